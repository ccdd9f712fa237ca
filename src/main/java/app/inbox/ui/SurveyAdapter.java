/*
 * Binds a list of survey messages to card views in a RecyclerView, styling each card by its read
 * flag and tracking which positions the user has selected. onCreateViewHolder inflates a card and
 * SurveyViewHolder caches its child views once; onBindViewHolder then fills them from the message
 * at that position. Selection lives in a SparseBooleanArray keyed by adapter position.
 * toggleSelection and clearSelection change it and refresh the affected rows, and each bind reads
 * it to set the card's activated state.
 */
package app.inbox.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.SurveyMessage;

import com.dorsalix.mellat.R;

import java.util.List;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.SurveyViewHolder> {

	// Data fields
	private Context context;
	/**
	 * Held by reference: the adapter reads this list on every count and bind, so changes the
	 * caller makes appear only after a notify call.
	 */
	private List<SurveyMessage> items;
	private Typeface regularFont;
	private Typeface boldFont;
	private String title;
	/**
	 * Maps adapter position to true for each selected card. Unselected positions are deleted
	 * rather than stored as false, so size() equals the selected count.
	 */
	private SparseBooleanArray selectedItems;

	public SurveyAdapter(Context context, List<SurveyMessage> items,String title) {
		this.context = context;
		this.items = items;
		// Both typefaces are loaded from assets once per adapter and reused for every bind rather
		// than per row.
		regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/"
				+ "IRANSansMobile_FaNum_" + ".ttf");
		boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/"
				+ "IRANSansMobile_FaNum_Bold" + ".ttf");
		selectedItems = new SparseBooleanArray();
		this.title = title;
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	@Override
	public void onBindViewHolder(SurveyViewHolder holder, int position)
	{
		SurveyMessage item = items.get(position);
		// The activated state lets state-list backgrounds show the selection; a position absent
		// from selectedItems counts as unselected.
		holder.root.setActivated(selectedItems.get(position, false));
		holder.descriptionText.setText(item.getSurveyMessageObj().getDescription());
		holder.descriptionText.setTypeface(regularFont);
		holder.dateText.setText(item.getdatetime());
		holder.dateText.setTypeface(boldFont);
		holder.idText.setText(item.getId());
		holder.wasReadText.setText(item.getWas_read());

		// Only "0" means unread; any other value, including an empty string, is drawn as read.
		if (item.getWas_read().equals("0")) {
			holder.iconView.setImageResource(R.drawable.ic_mail_white_36dp);
			holder.messageLayout
					.setBackgroundResource(R.drawable.statelist_unread_background);
		} else {
			holder.iconView.setImageResource(R.drawable.ic_drafts_white_36dp);
			holder.messageLayout
					.setBackgroundResource(R.drawable.statelist_item_background);
		}
	}

	@Override
	public SurveyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(parent.getContext()).
				inflate(R.layout.frm_survey_cardview, parent, false);
		return new SurveyViewHolder(itemView);
	}

	public SurveyMessage getItem(int position) {
		return items.get(position);
	}

	public class SurveyViewHolder extends RecyclerView.ViewHolder {
		public TextView dateText;
		public TextView descriptionText;
		public TextView idText;
		public TextView wasReadText;
		public ImageView iconView;
		public RelativeLayout messageLayout;
		public View root;

		public SurveyViewHolder(View itemView)
		{
			super(itemView);
			dateText = (TextView) itemView.findViewById(R.id.text_date);
			descriptionText = (TextView) itemView.findViewById(R.id.text_description);
			idText = (TextView) itemView.findViewById(R.id.text_id);
			wasReadText = (TextView) itemView
					.findViewById(R.id.text_was_read);

			iconView = (ImageView) itemView.findViewById(R.id.img_icon2);

			messageLayout = (RelativeLayout) itemView
					.findViewById(R.id.layout_message);

			root = itemView;
		}

	}

	public void clearSelection() {
		selectedItems.clear();
		notifyDataSetChanged();
	}

	public SparseBooleanArray getSelectedItems() {
		return selectedItems;
	}

	/**
	 * Toggling position 3 twice stores true and then deletes the key, so getSelectedCount goes 1
	 * then 0; only that row is rebound.
	 */
	public void toggleSelection(int position) {
		if (selectedItems.get(position, false)) {
			selectedItems.delete(position);
		}
		else {
			selectedItems.put(position, true);
		}

		notifyItemChanged(position);
	}

	public int getSelectedCount() {
		return selectedItems.size();
	}


}
