/*
 * Shows message tags in a ListView, one row per tag with a title, a colour swatch and a checkbox,
 * and keeps the user's checked tags as parallel lists of titles and ids. getView binds each row
 * and gives its checkbox a TagCheckListener. That listener writes checkedStates, calls
 * updateSelection and then notifies the OnRowListener. Tapping anywhere on a row flips its
 * checkbox, which goes through the same path. With useStringIds set, rows offer only the checkbox;
 * otherwise their delete and edit buttons report to the OnRowListener through TagDeleteListener
 * and TagEditListener.
 */
package app.inbox.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import app.config.MessageTag;

import app.listener.OnRowListener;

import com.dorsalix.mellat.R;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends ArrayAdapter implements View.OnClickListener {

    private List<MessageTag> tags;
    private boolean useStringIds;
    private ArrayList<String> selectedTitles;
    private ArrayList<String> selectedIds;
    LayoutInflater inflater;
    OnRowListener listener = null;
    private ArrayList<Integer> checkedIds = null;
    /**
     * Maps row index to the last checked value the user gave that row; getView reads it only in
     * string-id mode, where it overrides the preset ids.
     */
    SparseBooleanArray checkedStates;

    public TagListAdapter(Context context,
                          List<MessageTag> tags, boolean useStringIds, OnRowListener listener, ArrayList<Integer> checkedIds) {
        super(context, 0, tags);
        selectedTitles = new ArrayList<String>();
        selectedIds = new ArrayList<String>();
        checkedStates = new SparseBooleanArray(tags.size());
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tags = tags;
        this.useStringIds = useStringIds;
        this.listener = listener;
        this.checkedIds = checkedIds;
    }

    /**
     * Removing before adding keeps each tag at most once: checking tag 7 twice leaves a single
     * "7", and unchecking removes it wherever it sits in the list.
     */
    final void updateSelection(int position, boolean isChecked)
    {
        MessageTag tag = tags.get(position);
        selectedTitles.remove(tag.getTagDesc());
        selectedIds.remove(String.valueOf(tag.getId()));
        if (isChecked) {
            selectedTitles.add(tag.getTagDesc());
            selectedIds.add(String.valueOf(tag.getId()));
        }
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Drops the tag from the data and from both selection lists, so a deleted tag is no longer
     * reported as selected, then redraws the list.
     */
    public void removeTag(MessageTag tag)
    {
        tags.remove(tag);
        selectedTitles.remove(tag.getTagDesc());
        selectedIds.remove(String.valueOf(tag.getId()));
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedTitles()
    {
        return selectedTitles;
    }

    static class TagViewHolder
    {
        TextView titleText;
        CheckBox checkBox;
        TextView colorView;
        ImageButton deleteButton;
        ImageButton editButton;
    }

    /**
     * Shared across calls; after getView returns it holds the holder of the row bound most
     * recently.
     */
    private TagViewHolder holder;
    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public MessageTag getItem(int i) {
        return tags.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new TagViewHolder();
            view = inflater.inflate(R.layout.listview_with_checkbox, viewGroup, false);
            holder.titleText = (TextView) view.findViewById(R.id.textView);

            holder.colorView = (TextView) view.findViewById(R.id.textView_color);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox_TagMessage);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.Img_Delete_TagMessage);
            holder.editButton = (ImageButton) view.findViewById(R.id.Img_Edit_TagMessage);

            view.setTag(holder);
        } else {
            holder = (TagViewHolder) view.getTag();
        }
        MessageTag tag = tags.get(i);
        holder.titleText.setText(tag.getTagDesc());
        // Both "0" and an empty string mean no colour. Any other value goes to Color.parseColor,
        // so it must be a form that method accepts, such as "#FF0000".
        if (!tag.getTagColor().equals("0") && !tag.getTagColor().equals(""))
            holder.colorView.setBackgroundColor(Color.parseColor(tag.getTagColor()));
        else
            holder.colorView.setBackgroundColor(Color.TRANSPARENT);
        // The tag and listener are set before the setChecked calls below. A recycled checkbox
        // whose state changes fires its current listener, so replacing it first makes that
        // callback report this row's index and tag rather than the previous row's.
        holder.checkBox
                .setTag(i);
        holder.checkBox
                .setOnCheckedChangeListener(new TagCheckListener(this, tag, i));
        // Row taps go to this adapter's onClick, which toggles the row's checkbox.
        view.setOnClickListener(this);
        // With no checkedIds, the checkbox keeps whatever state the recycled view already had.
        if (checkedIds != null) {
            if (useStringIds) {
                // The search form hands its ids back as text. A row already bound keeps the state
                // the user gave it, since checkedIds does not follow the checkboxes in this mode.
                if (checkedStates.get(i, checkedIds.contains(String
                        .valueOf(tag.getId()))))
                    holder.checkBox.setChecked(true);
                else
                    holder.checkBox.setChecked(false);
            } else {
                if (checkedIds.contains(tag.getId()))
                    holder.checkBox.setChecked(true);
                else
                    holder.checkBox.setChecked(false);
            }
        }

        if (useStringIds) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton
                    .setOnClickListener(new TagDeleteListener(this, tag, i));
            holder.editButton.setOnClickListener(new TagEditListener(this, tag, i));
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // The row view's tag is the TagViewHolder stored in getView. Toggling the checkbox fires
        // TagCheckListener exactly as a direct tap on the checkbox would.
        TagViewHolder vholder = (TagViewHolder) view.getTag();
        CheckBox cb = vholder.checkBox;
        cb.setChecked(!cb.isChecked());
    }
}
