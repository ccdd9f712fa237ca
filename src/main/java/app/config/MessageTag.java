/*
 * Models a message tag as a description with a color, or alternatively builds a fixed table of
 * description keys mapped to hex color strings. One constructor fills tagDesc and tagColor, the
 * other only the table.
 */
package app.config;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MessageTag {
	private int id	;
	private String tagDesc, tagColor;
	private Map<String, String> tagDescs;


	public MessageTag(String desc, String color) {
		this.tagColor = color;
		this.tagDesc = desc;
	}

	/**
	 * With true, fills fifteen fixed entries, two of which share the color "#088da5". With false,
	 * tagDescs stays null.
	 */
	public MessageTag(boolean createStaticTags) {
		if (createStaticTags) {
			try {
				tagDescs = new HashMap<>();
				tagDescs.put("\u0633\u0648\u062f \u0633\u067e\u0631\u062f\u0647", "#bbc6ce");
				tagDescs.put("\u067e\u0633 \u0627\u0646\u062f\u0627\u0632", "#660066");
				tagDescs.put("\u062d\u0642\u0648\u0642 \u0645\u0627\u0647\u0627\u0646\u0647", "#f6546a");
				tagDescs.put("\u0642\u0628\u0636 \u062a\u0644\u0641\u0646", "#088da5");
				tagDescs.put("\u0642\u0628\u0636 \u0628\u0631\u0642", "#003366");
				tagDescs.put("\u0642\u0628\u0636 \u0622\u0628", "#d0a0ff");
				tagDescs.put("\u0642\u0628\u0636 \u06af\u0627\u0632", "#f45900");
				tagDescs.put("\u0642\u0628\u0636 \u062c\u0631\u06cc\u0645\u0647", "#693278");
				tagDescs.put("\u0628\u0646\u0632\u06cc\u0646", "#3b6938");
				tagDescs.put("\u0627\u062c\u0627\u0631\u0647 \u062e\u0627\u0646\u0647", "#00ff80");
				tagDescs.put("\u0627\u062c\u0627\u0631\u0647 \u0645\u063a\u0627\u0632\u0647", "#088da5");
				tagDescs.put("\u0627\u0642\u0633\u0627\u0637 \u0628\u0627\u0646\u06a9", "#ff8e8e");
				tagDescs.put("\u062e\u0631\u06cc\u062f \u0645\u0627\u0647\u0627\u0646\u0647", "#ff3e50");
				tagDescs.put("\u062e\u0631\u06cc\u062f \u0647\u0641\u062a\u06af\u06cc", "#577ae4");
				tagDescs.put("\u062e\u0631\u06cc\u062f \u0631\u0648\u0632\u0627\u0646\u0647", "#b56357");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public int getId() {
		return id;
	}

	public String getTagColor() {
		return tagColor;
	}

	public String getTagDesc() {
		return tagDesc;
	}

	/**
	 * Returns a new TreeMap sorted by key, so edits to the result don't touch the stored map. When
	 * tagDescs is null the TreeMap constructor throws NullPointerException, so call this only
	 * after the table constructor with true or after setTagDescs.
	 */
	public Map<String, String> getTagDescs() {
		return new TreeMap<>(tagDescs);
	}


	public void setId(int id) {
		this.id = id;
	}

	public void setTagColor(String tagColor) {
		this.tagColor = tagColor;
	}

	public void setTagDesc(String tagDesc) {
		this.tagDesc = tagDesc;
	}

	public void setTagDescs(Map<String, String> tagDescs) {
		this.tagDescs = tagDescs;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
