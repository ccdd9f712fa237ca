/*
 * Binds push messages to card rows, lets the user select rows by position, and narrows the list
 * with a text filter. onBindViewHolder fills each row from items and reads the message's tags from
 * MessageStore to color a strip. It also wires the tag and comment icons to click listeners that
 * receive the adapter, the message and the position. MessageFilter searches allItems on a worker
 * thread, and publishResults installs the result as items and clears the selection. removeItem
 * edits both lists, and callers share the selection array through getSelectedItems.
 */
package app.inbox.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.MessageTag;
import app.config.PushMessage;

import app.database.MessageStore;

import app.listener.OnItemEventListener;

import com.dorsalix.mellat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows push messages with tag colors, a comment icon and position-based selection. items is the
 * list on screen and allItems is the list the filter searches.
 */
public class FilterableMessageAdapter extends RecyclerView.Adapter<FilterableMessageAdapter.MessageViewHolder> implements Filterable{

    // Data fields
    private Context context;
    /**
     * The list the RecyclerView shows; getItemCount, getItem and onBindViewHolder all index into
     * it, and publishResults replaces it.
     */
    private List<PushMessage> items;
    /**
     * Starts as the same list object as items, so until a filter publishes a copy, changes to
     * items also change allItems.
     */
    private List<PushMessage> allItems;
    private Typeface regularFont;
    private Typeface boldFont;
    private Typeface iconFont;
    /**
     * Maps adapter position to true for each selected row; deselected positions are deleted rather
     * than stored as false, so size() counts selected rows.
     */
    private SparseBooleanArray selectedItems;
    private MessageFilter filter;

    OnItemEventListener listener = null;


    /**
     * Fonts are loaded once here rather than on every bind. The listener is stored but not read in
     * the shown code.
     */
    public FilterableMessageAdapter(Context context, List<PushMessage> items,
                           OnItemEventListener listener) {
        // context is kept for the adapter's whole life; each bind uses it to open MessageStore and
        // to read color resources.
        this.context = context;
        this.items = items;
        this.allItems = items;
        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/"
                + "IRANSansMobile_FaNum_" + ".ttf");
        boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/"
                + "IRANSansMobile_FaNum_Bold" + ".ttf");
        iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/"
                + "fontawesome-webfont" + ".ttf");
        selectedItems = new SparseBooleanArray();
        this.listener = listener;

    }

    @Override
    public int getItemCount()
    {
        // Counts the shown list, so while a filter is applied this is the number of matches, not
        // of all messages.
        return items.size();

    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position)
    {
        // position indexes items, the current filtered list, never allItems.
        final PushMessage item = items.get(position);
        // Selection is keyed by adapter position, not by message, so a recycled row gets the state
        // of the position it now shows.
        holder.root.setActivated(selectedItems.get(position, false));
        // The constructor loaded these Typeface objects once, and every row reuses them on each
        // bind.
        holder.messageText.setText(item.getpush_message());
        holder.messageText.setTypeface(regularFont);
        holder.dateText.setText(item.getdatetime());
        holder.dateText.setTypeface(boldFont);
        holder.idText.setText(item.getId());
        holder.wasReadText.setText(item.getwas_read());

        // The badge is hidden on every bind, whatever state the row had before recycling.
        holder.badgeIcon.setVisibility(View.GONE);


        // آیکون توضیح بر اساس وضعیتی که داره میبایست تغییر کنه
        if (item.getComment().equals("")) {
            // An empty comment gets the plain icon and any other text gets the filled one.
            // getComment() must not return null.
            holder.commentIcon.setImageResource(R.drawable.ic_mode_comment);
        } else {
            holder.commentIcon.setImageResource(R.drawable.ic_insert_comment);
        }

        //fill tag colors
        MessageStore db = new MessageStore(context);
        // The store is opened and closed on every bind, so each row costs one database read on the
        // UI thread.
        db.reopen();
        // Integer.valueOf parses the string id, so a non-numeric id throws NumberFormatException
        // while binding. The store is closed right after this read, before any view work.
        ArrayList<MessageTag> taglist = db.getTagsForPush(Integer.valueOf(item.getId()).intValue());
        db.close();

        TextView[] tagViews = new TextView[taglist.size() + 2];

        // Recycled rows may still hold tag views from an earlier message, so they are cleared
        // first.
        holder.tagsLayout.removeAllViews();


        // With no tags the strip is made transparent, so a recycled row does not keep the previous
        // message's color.
        if (taglist.size() == 0 ) {
            holder.tagColorView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.tagsLayout.setVisibility(View.GONE);
        } else {
                // Each pass overwrites the strip, so the last tag's color is the one shown.
                // Color.parseColor throws IllegalArgumentException on a color string it cannot
                // parse.
                for (int i = 0; i <= taglist.size() - 1; i++) {
            MessageTag tag = taglist.get(i);
                holder.tagColorView.setBackgroundColor(Color.parseColor(tag.getTagColor()));
            }
        }
        // Runs after both branches, so the tags layout ends hidden on every bind.
        holder.tagsLayout.setVisibility(View.GONE);
        // Both click listeners capture this row's item and position at bind time.
        holder.tagIcon.setOnClickListener(new ListItemClickListener(this, item, position));

        // The comment icon uses a different listener class from the tag icon, and both are built
        // with this adapter.
        holder.commentIcon.setOnClickListener(new ListItemOpenClickListener(this, item, position));

    }

    /*
        Delete Messages
     */

    public void removeItem(PushMessage item) {
        // A filter shows copies of the messages, so the message is also removed from the
        // searchable list by its id. Selection is not shifted.
        items.remove(item);
        // Walks backward so that removing index i does not shift entries still to be checked;
        // every entry with a matching id is removed, duplicates included.
        for (int i = allItems.size() - 1; i >= 0; i--)
            if (allItems.get(i).getId().equals(item.getId()))
                allItems.remove(i);
        // A full refresh, since every row after the removed one moves up by one position.
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row XML's layout params apply.
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.frm_search_cardview, parent, false);
        // viewType is ignored, so every row uses the same layout.
        return new MessageViewHolder(itemView);
    }

    /**
     * Reads the shown list, so under a filter a position maps to the copy the filter built, not to
     * the original message.
     */
    public PushMessage getItem(int position) {
        return items.get(position);
    }

    /**
     * Looks up each child view once, when the row is created, so binds only set values.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        // Views
        public TextView dateText;
        public TextView messageText;
        public TextView idText;
        public TextView wasReadText;
        public ImageView badgeIcon;
        public ImageView commentIcon;
        public ImageView tagIcon;
        public RelativeLayout messageLayout;
        public TextView tagColorView;
        public LinearLayout tagsLayout;
        public View root;

        public MessageViewHolder(View itemView)
        {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.text_date);

            messageText = (TextView) itemView
                    .findViewById(R.id.text_message);

            idText = (TextView) itemView.findViewById(R.id.text_id);
            wasReadText = (TextView) itemView
                    .findViewById(R.id.text_was_read);

            // The badge is in the layout, but onBindViewHolder only ever hides it.
            badgeIcon = (ImageView) itemView.findViewById(R.id.img_icon2);

            commentIcon = (ImageView) itemView.findViewById(R.id.img_icon_insert_comment);

            tagIcon = (ImageView) itemView.findViewById(R.id.img_icon_tag_message);

            messageLayout = (RelativeLayout) itemView.findViewById(R.id.layout_message);
            tagColorView = (TextView) itemView.findViewById(R.id.text_message_tag);
            tagsLayout = (LinearLayout) itemView.findViewById(R.id.layoutTags);

            // The whole card; its activated state shows selection.
            root = itemView;
        }
    }

    /**
     * Clears every position and rebinds all rows, since any of them may have been activated.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live field, so a caller's changes to it change what rows show after their next
     * bind.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    /**
     * Flips one position and rebinds only that row.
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

    /**
     * Equals the number of selected rows, because toggleSelection deletes positions instead of
     * storing false.
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so later getFilter() calls share the same filter.
        if(filter == null) {
            filter = new MessageFilter();
        }
        return filter;
    }

    /**
     * For each filter call, performFiltering builds FilterResults, and publishResults then
     * installs them.
     */
    private class MessageFilter extends Filter {
        /**
         * Filter runs this off the UI thread and reads allItems there.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Matches are collected in allItems order.
            ArrayList<PushMessage> filteredresult = new ArrayList<PushMessage>();

            // A null or empty constraint restores the full list itself, not a copy.
            if(constraint != null && constraint.length() > 0) {
            // every ';'-separated term must occur in the message
            String[] query = constraint.toString().trim().split(";");
            // Each match is a new PushMessage built from five fields of the original, not the
            // original object.
            for(int i = 0; i < allItems.size();i++) {

                // Only one to five terms are handled, and a query with more terms matches nothing.
                // Matching ignores case. For example, "pay;card" keeps messages containing both
                // "PAY" and "CARD". Trim applies only to the whole string, so in " pay ; card "
                // the terms keep their inner spaces.
                if (query.length == 1)
                    if (allItems.get(i).getpush_message().toUpperCase().contains(query[0].toUpperCase()))
                            filteredresult.add(new PushMessage(allItems.get(i).getpush_message(),
                                    allItems.get(i).getGregorianDatetime(),
                                    allItems.get(i).getpersianDate(),
                                    allItems.get(i).getId(),
                                    allItems.get(i).getwas_read()));

                // Each length branch repeats the same contains test per term and the same
                // five-field copy; only the branch that matches query.length can add anything.
                if (query.length == 2)
                    if (allItems.get(i).getpush_message().toUpperCase().contains(query[0].toUpperCase()) &&
                            allItems.get(i).getpush_message().toUpperCase().contains(query[1].toUpperCase())
                    )
                        filteredresult.add(new PushMessage(allItems.get(i).getpush_message(),
                                allItems.get(i).getGregorianDatetime(),
                                allItems.get(i).getpersianDate(),
                                allItems.get(i).getId(),
                                allItems.get(i).getwas_read()));

                // toUpperCase uses the default locale on both the message and the term, so both
                // sides are compared under the same rules.
                if (query.length == 3)
                    if (allItems.get(i).getpush_message().toUpperCase().contains(query[0].toUpperCase()) &&
                            allItems.get(i).getpush_message().toUpperCase().contains(query[1].toUpperCase()) &&
                            allItems.get(i).getpush_message().toUpperCase().contains(query[2].toUpperCase())
                            )
                        filteredresult.add(new PushMessage(allItems.get(i).getpush_message(),
                                allItems.get(i).getGregorianDatetime(),
                                allItems.get(i).getpersianDate(),
                                allItems.get(i).getId(),
                                allItems.get(i).getwas_read()));
                if (query.length == 4)
                    if (allItems.get(i).getpush_message().toUpperCase().contains(query[0].toUpperCase()) &&
                            allItems.get(i).getpush_message().toUpperCase().contains(query[1].toUpperCase()) &&
                            allItems.get(i).getpush_message().toUpperCase().contains(query[2].toUpperCase()) &&
                            allItems.get(i).getpush_message().toUpperCase().contains(query[3].toUpperCase())
                            )
                        filteredresult.add(new PushMessage(allItems.get(i).getpush_message(),
                                allItems.get(i).getGregorianDatetime(),
                                allItems.get(i).getpersianDate(),
                                allItems.get(i).getId(),
                                allItems.get(i).getwas_read()));

                if (query.length == 5)
                    if (allItems.get(i).getpush_message().toUpperCase().contains(query[0].toUpperCase()) &&
                            allItems.get(i).getpush_message().toUpperCase().contains(query[1].toUpperCase()) &&
                            allItems.get(i).getpush_message().toUpperCase().contains(query[2].toUpperCase()) &&
                            allItems.get(i).getpush_message().toUpperCase().contains(query[3].toUpperCase()) &&
                            allItems.get(i).getpush_message().toUpperCase().contains(query[4].toUpperCase())
                            )
                        filteredresult.add(new PushMessage(allItems.get(i).getpush_message(),
                                allItems.get(i).getGregorianDatetime(),
                                allItems.get(i).getpersianDate(),
                                allItems.get(i).getId(),
                                allItems.get(i).getwas_read()));
            }
                // The count is the number of matched messages.
                results.count = filteredresult.size();
                // values holds a new list of copies, so items stops being the same object as
                // allItems until an empty constraint restores it.
                results.values = filteredresult;
            } else {
                // count is set, but publishResults reads only values.
                results.count = allItems.size();
                // After this, items and allItems are the same list object again.
                results.values = allItems;
            }
            // The same FilterResults object reaches publishResults on the UI thread.
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and replaces the shown list. The selection is cleared, since
            // its positions belong to the list shown before.
            items = (ArrayList<PushMessage>) results.values;
            selectedItems.clear();
            // Full refresh, because both the row count and the row contents can change.
            notifyDataSetChanged();
        }
    }


}
