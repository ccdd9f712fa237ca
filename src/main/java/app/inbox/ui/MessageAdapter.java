/*
 * Binds PushMessage records to message card rows in a RecyclerView and tracks selected rows by
 * position. Each bind fills text and fonts and picks read or unread styling and a comment icon. It
 * then opens a MessageStore to fetch the message's tags and tint the tag view, closing the store
 * before the bind ends. Tapping the tag icon calls the listener's onItemReleased, and tapping the
 * comment icon calls onItemPressed, both with the message id and the bind-time position.
 */
package app.inbox.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    /**
     * Package-private so MessageOptionsClickListener and MessageOpenClickListener can call it when
     * a tap happens.
     */
    OnItemEventListener listener = null;
    private Context context;
    private List<PushMessage> items;
    private Typeface regularFont;
    private Typeface boldFont;
    private Typeface headingFont;
    private SparseBooleanArray selectedItems;

    /**
     * The typefaces are loaded from assets once here rather than on every bind; the listener is
     * stored without a null check.
     */
    public MessageAdapter(Context context, List<PushMessage> items, OnItemEventListener listener) {
        this.context = context;
        this.items = items;
        this.regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_FaNum_.ttf");
        this.boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_FaNum_Bold.ttf");
        this.headingFont = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        this.selectedItems = new SparseBooleanArray();
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MessageViewHolder messageViewHolder, final int position) {
    PushMessage message = items.get(position);
        messageViewHolder.itemView.setActivated(selectedItems.get(position, false));
        messageViewHolder.messageView.setText(message.getpush_message());
        messageViewHolder.messageView.setTypeface(regularFont);
        messageViewHolder.dateView.setText(message.getdatetime());
        messageViewHolder.dateView.setTypeface(boldFont);
        messageViewHolder.idView.setText(message.getId());
        messageViewHolder.wasReadView.setText(message.getwas_read());
        // Only the exact string "0" gets the unread icon and background; getwas_read must not be
        // null.
        if (message.getwas_read().equals("0")) {
            messageViewHolder.statusIcon.setImageResource(R.drawable.ic_mail_white_36dp);
            messageViewHolder.layout.setBackgroundResource(R.drawable.statelist_unread_background);
        } else {
            messageViewHolder.statusIcon.setImageResource(R.drawable.ic_drafts_white_36dp);
            messageViewHolder.layout.setBackgroundResource(R.drawable.statelist_item_background);
        }
        // A non-empty comment picks one icon and an empty string picks the other; getComment must
        // not be null.
        if (!message.getComment().equals("")) {
            messageViewHolder.commentIcon.setImageResource(R.drawable.ic_insert_comment);
        } else {
            messageViewHolder.commentIcon.setImageResource(R.drawable.ic_mode_comment);
        }
         // The store is opened and closed within each bind, so no connection stays held between
         // rows. The id string must parse as an int, or Integer.valueOf throws
         // NumberFormatException.
         MessageStore messageStore = new MessageStore(this.context);
        messageStore.reopen();
        ArrayList<MessageTag> messageTagArrayList = messageStore.getTagsForPush(Integer.valueOf(message.getId()).intValue());
        messageStore.close();
        TextView[] arrayOfTextView = new TextView[messageTagArrayList.size() + 2];
        // Cleared on every bind so a recycled holder keeps no child views from an earlier message.
        messageViewHolder.tagsLayout.removeAllViews();
        if (messageTagArrayList.size() != 0) {
            // Each tag overwrites the tag view's color, so the last tag in the list decides it:
            // tags red then blue leave blue. Color.parseColor throws IllegalArgumentException on a
            // color string it cannot parse.
            for (int i = 0; ; i++) {
                if (i > messageTagArrayList.size() - 1) {
                    break;
                }
                MessageTag messageTag = messageTagArrayList.get(i);
                messageViewHolder.tagView.setBackgroundColor(Color.parseColor(messageTag.getTagColor()));
            }
        } else {
            // With no tags the tag view is made transparent, so a recycled holder does not keep an
            // earlier message's tint.
            messageViewHolder.tagView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            messageViewHolder.tagsLayout.setVisibility(View.GONE);
        }
        // The tags layout ends up hidden whichever branch ran above.
        messageViewHolder.tagsLayout.setVisibility(View.GONE);
        // Both listeners capture the position at bind time; if rows shift without a rebind, the
        // reported position can differ from the row's current one.
        messageViewHolder.tagIcon.setOnClickListener(new MessageOptionsClickListener(MessageAdapter.this, message, position));
        messageViewHolder.commentIcon.setOnClickListener(new MessageOpenClickListener(MessageAdapter.this, message, position));
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_message_cardview, parent, false));
    }

    public PushMessage getItem(int position) {
        return this.items.get(position);
    }
    
    /**
     * Rebinds all rows because any visible row may have been showing as activated.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the internal array itself, so a caller's changes alter the selection without any row
     * refresh.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }


    /**
     * Deselecting deletes the key instead of storing false, so getSelectedCount stays equal to the
     * number of selected rows; only the toggled row is rebound.
     */
    public void toggleSelection( final int position)
    {

        if(selectedItems .get( position, false))
            selectedItems.delete ( position );
        else
            selectedItems.put (position, true );
        notifyItemChanged ( position );
    }


    public int getSelectedCount() {
        return selectedItems.size();
    }


    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView idView;
        public View itemView;
        public RelativeLayout layout;
        public TextView messageView;
        public ImageView statusIcon;
        public TextView tagView;
        public LinearLayout tagsLayout;
        public TextView wasReadView;
        public ImageView commentIcon;
        public ImageView tagIcon;

        public MessageViewHolder(View view) {
            super(view);
            this.dateView = view.findViewById(R.id.text_date);
            this.messageView = view.findViewById(R.id.text_message);
            this.idView = view.findViewById(R.id.text_id);
            this.wasReadView = view.findViewById(R.id.text_was_read);
            this.statusIcon = view.findViewById(R.id.img_icon2);
            this.commentIcon = view.findViewById(R.id.img_icon_insert_comment);
            this.tagIcon = view.findViewById(R.id.img_icon_tag_message);
            this.layout = view.findViewById(R.id.layout_message);
            this.tagView = view.findViewById(R.id.text_message_tag);
            this.tagsLayout = view.findViewById(R.id.layoutTags);
            this.itemView = view;
        }
    }
}
