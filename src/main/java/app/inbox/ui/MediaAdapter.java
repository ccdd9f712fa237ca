/*
 * Binds a list of ChatMessage records to media card rows in a RecyclerView. Each bind fills the
 * text views and picks an icon from the file-type category of the message's extension. For audio
 * and video it shows a download button when the file is not on disk, and it attaches click
 * listeners that call back into downloadListener or clickListener. Selection is a
 * SparseBooleanArray keyed by adapter position, toggled and cleared through the adapter, which
 * refreshes the affected rows.
 */
package app.inbox.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ChatMessage;
import app.listener.OnItemActionListener;
import app.listener.OnMessageListener;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
    /**
     * Package-private so the click listener classes can read it; they read it when the tap
     * happens, so a listener created earlier sees whatever value this field holds at that moment.
     */
    OnMessageListener downloadListener;
    OnItemActionListener clickListener;
    private final int pageSize;
    private ArrayList<ChatMessage> items;
    private SparseBooleanArray selectedItems;
    private Context context;
    private Typeface regularFont;
    private Typeface boldFont;

    /**
     * Both listeners are stored as given with no null check, and the two typefaces are loaded from
     * assets once here and reused on every bind.
     */
    public MediaAdapter(Context context, ArrayList<ChatMessage> items, OnMessageListener downloadListener, OnItemActionListener clickListener) {
        this.pageSize = 196;
        this.downloadListener = null;
        this.clickListener = null;
        this.context = context;
        this.items = items;
        selectedItems = new SparseBooleanArray();
        this.downloadListener = downloadListener;
        this.clickListener = clickListener;
        regularFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/IRANSansMobile_FaNum_.ttf");
        boldFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/IRANSansMobile_FaNum_Bold.ttf");
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MediaViewHolder mediaViewHolder, final int position) {
        ChatMessage chatMessageRegular = getItem(position);
        ChatMessage chatMessage = chatMessageRegular;
        if (items.size() <= 0) {
            ((MediaViewHolder)mediaViewHolder).itemInfo.setText("");
        } else {

            ((MediaViewHolder)mediaViewHolder).itemView.setActivated(selectedItems.get(position, false));
            ((MediaViewHolder)mediaViewHolder).itemInfo.setText(chatMessage.toString());
            ((MediaViewHolder)mediaViewHolder).itemInfo.setTypeface(regularFont);
            ((MediaViewHolder)mediaViewHolder).dateView.setText(chatMessage.getdatetime());
            ((MediaViewHolder)mediaViewHolder).dateView.setTypeface(boldFont);
            ((MediaViewHolder)mediaViewHolder).idView.setText(chatMessage.getId());
            ((MediaViewHolder)mediaViewHolder).wasReadView.setText(chatMessage.getWas_read());
            ((MediaViewHolder)mediaViewHolder).extensionView.setText(chatMessage.getExtension());
            // getFileType maps the extension to a category, and only Image, Audio and Video are
            // handled. For any other category this block changes nothing, so the icon, button
            // visibility and button listener keep their state from the holder's previous bind.
            switch (Cls_Controller.getFileType(chatMessage.getExtension())) {
                // Images are decoded straight from the local path into the thumbnail and get no
                // download button; decodeFile returns null when the file cannot be decoded, which
                // leaves the view without a bitmap.
                case Image: {
                    ((MediaViewHolder)mediaViewHolder).downloadButton.setVisibility(View.GONE);
                    ((MediaViewHolder)mediaViewHolder).iconView.setImageBitmap(BitmapFactory.decodeFile(chatMessage.getPath()));
                    break;
                }
                case Audio: {
                    ((MediaViewHolder)mediaViewHolder).iconView.setImageResource(R.drawable.ic_audiotrack_black_48dp);
                    // The button shows when the path is empty or names no existing file, e.g. ""
                    // or a deleted file; an existing file hides it. getPath must not be null,
                    // since equals is called on it.
                    if (chatMessage.getPath().equals("") || ! new File(chatMessage.getPath()).exists()){
                        ((MediaViewHolder)mediaViewHolder).downloadButton.setVisibility(View.VISIBLE);
                    } else {
                        ((MediaViewHolder)mediaViewHolder).downloadButton.setVisibility(View.GONE);
                    }
                    ((MediaViewHolder)mediaViewHolder).downloadButton.setOnClickListener(new DownloadClickListener(MediaAdapter.this, chatMessage));
                    break;
                }
                case Video: {
                    ((MediaViewHolder)mediaViewHolder).iconView.setImageResource(R.drawable.ic_ondemand_video_black_48dp);
                    // Same visibility rule as audio, but the tap goes through OpenClickListener,
                    // which forwards the same URL, getSmsNo and id values to downloadListener.
                    if (chatMessage.getPath().equals("") || ! new File(chatMessage.getPath()).exists()){
                        ((MediaViewHolder)mediaViewHolder).downloadButton.setVisibility(View.VISIBLE);
                    } else {
                        ((MediaViewHolder)mediaViewHolder).downloadButton.setVisibility(View.GONE);
                    }
                    ((MediaViewHolder)mediaViewHolder).downloadButton.setOnClickListener(new OpenClickListener(MediaAdapter.this, chatMessage));
                    break;
                }
            }
            // Only the exact string "0" selects the unread icon and background; any other value,
            // such as "1", gets the read look. getWas_read must not be null.
            if (chatMessage.getWas_read().equals("0")) {
                ((MediaViewHolder)mediaViewHolder).statusIcon.setImageResource(R.drawable.ic_mail_white_36dp);
                ((MediaViewHolder)mediaViewHolder).layout.setBackgroundResource(R.drawable.statelist_unread_background);
            } else {
                ((MediaViewHolder)mediaViewHolder).statusIcon.setImageResource(R.drawable.ic_drafts_white_36dp);
                ((MediaViewHolder)mediaViewHolder).layout.setBackgroundResource(R.drawable.statelist_item_background);
            }
            ((MediaViewHolder)mediaViewHolder).tagView.setBackgroundColor(MediaAdapter.this.context.getResources().getColor(R.color.transparent));

            ((MediaViewHolder)mediaViewHolder).iconView.setOnClickListener(new ThumbnailClickListener(MediaAdapter.this, chatMessage, position));
        }
    }

    /**
     * Removes the first element that equals the given message, then rebinds every row because
     * later positions shift. Selection keys are positions and are not moved along with the rows.
     */
    public void removeItem(ChatMessage chatMessage){
        this.items.remove(chatMessage);
        notifyDataSetChanged();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_media_cardview, parent, false));
    }

    /**
     * Returns the live list element and throws IndexOutOfBoundsException for a position outside 0
     * to size-1.
     */
    public ChatMessage getItem(int position) {
        return this.items.get(position);
    }


    /**
     * Rebinds all rows because any visible row may have been showing as activated.
     */
    public void clearSelection() {
        this.selectedItems.clear();
        notifyDataSetChanged();
    }


    /**
     * Returns the internal array itself, so a caller's changes alter the selection without any row
     * refresh.
     */
    public SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }


    /**
     * Selecting stores true, and deselecting deletes the key rather than storing false. That keeps
     * getSelectedCount equal to the number of selected rows, e.g. toggling position 3 twice leaves
     * size 0. Only this row is rebound, so its activated state updates.
     */
    public void toggleSelection(int position) {
        if (this.selectedItems.get(position, false)) {
            this.selectedItems.delete(position);
        } else {
            this.selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }


    public int getSelectedCount() {
        return this.selectedItems.size();
    }


    /**
     * Looks up each child view once when the holder is created, so binding reuses these references
     * instead of searching the layout again.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        TextView itemInfo;
        FloatingActionButton downloadButton;
        CardView cardView;
        TextView dateView;
        TextView extensionView;
        ImageView iconView;
        TextView idView;
        public View itemView;
        RelativeLayout layout;
        ImageView statusIcon;
        TextView tagView;
        TextView wasReadView;

        public MediaViewHolder(View view) {
            super(view);
            this.itemInfo = view.findViewById(R.id.item_img_info);
            this.tagView = view.findViewById(R.id.text_media_tag);
            this.iconView = view.findViewById(R.id.item_img_icon);
            this.dateView = view.findViewById(R.id.item_image_date);
            this.idView = view.findViewById(R.id.item_image_id);
            this.wasReadView = view.findViewById(R.id.text_image_was_read);
            this.statusIcon = view.findViewById(R.id.img_image_icon2);
            this.extensionView = view.findViewById(R.id.item_fileextension);
            this.downloadButton = view.findViewById(R.id.fab_download_file);
            this.cardView = view.findViewById(R.id.card_viewmedia);
            this.layout = view.findViewById(R.id.RelativeLayout_image);
            this.itemView = view;
        }
    }
}
