/*
 * Shows the stored messages of one type in a RecyclerView, with taps, long-press multi-selection
 * and a contextual action bar, and keeps the tab badge in step with the unread count. onCreateView
 * finds the tab badge, registers messageReceiver and calls initList, which loads messages from
 * MessageStore into the adapter and hooks up touch handling. Taps and long presses reach onClick
 * and the action mode through GestureListener. The copy, share, mark-read, delete and select-all
 * actions work on the adapter's selection. Each MessageStore access is wrapped in reopen and
 * close, and the two AsyncTasks read selectedItems and adapter from the fragment, so the field
 * must be set before they run.
 */
package app.media.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.config.PushMessage;
import app.config.types.MessageType;
import app.database.MessageStore;
import app.inbox.ui.MessageAdapter;
import app.listener.OnItemEventListener;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.UC.CommentDialog;
import com.dorsalix.mellat.activity.TagMessage_Activity;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements RecyclerView.OnItemTouchListener,  View.OnClickListener, ActionMode.Callback,OnItemEventListener {

    /**
     * Store handle shared with MessageCommentSaveListener; it is reopened before and closed after
     * each use, and onClick replaces it with a new instance.
     */
    MessageStore db;
    /**
     * Built in initList; onInterceptTouchEvent feeds it every touch so that GestureListener can
     * turn touches into taps and long presses.
     */
    GestureDetectorCompat gestureDetector;
    Cls_Controller controller;
    public RecyclerView recyclerView;
    public MessageAdapter adapter;
    private List<PushMessage> messages;
    /**
     * Non-null only while the contextual action bar is shown; onDestroyActionMode resets it, and
     * onClick and onLongPress check it to tell selection mode from normal mode.
     */
    ActionMode actionMode;
    /**
     * Snapshot of the adapter's selection taken by the select_read and delete actions; each key is
     * an adapter position and each value says whether it is selected, and both tasks read
     * positions from it.
     */
    SparseBooleanArray selectedItems;
    /**
     * Progress or confirm dialog of the last bulk action; MarkReadTask dismisses it and
     * DeleteSelectedTask turns it into a success notice.
     */
    SweetAlertDialog alertDialog;
    TextView badgeView;
    TabLayout tabLayout;
    /**
     * Registered in onCreateView for the DISPLAY_MESSAGE action and unregistered in onDestroyView.
     */
    public final BroadcastReceiver messageReceiver = new MessageReceiver(this);

    TabLayout.Tab messageTab;

    // Constructor
    public MessageFragment() {

    }

    /**
     * Loads all typed messages from the store and binds them to a new adapter. recyclerView must
     * already be found, so onCreateView calls this after findViewById. The list handed to the
     * adapter is the same messages list that DeleteSelectedTask later removes from.
     */
    final void initList() {

        messages = new ArrayList<>();
        db = new MessageStore(getActivity());

        db.reopen();
        messages = db.getTypedMessages();
        db.close();

        adapter = new MessageAdapter(getActivity(), messages, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // Makes this fragment an item touch listener so that onInterceptTouchEvent sees every
        // touch before the list handles it.
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(getActivity(), new GestureListener());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows so that changes made to message objects while the fragment was paused,
        // such as read flags, become visible.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs the registration in onCreateView.
        try {
            getActivity().unregisterReceiver(messageReceiver);
        } catch (Exception ignore) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_message, container, false);

        // RecyclerView node initiated
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_message);
        controller = (Cls_Controller) getActivity().getApplicationContext();
        tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        // The message tab is found at index MessageType.Message.getNumVal(), and its custom view
        // must contain a badge view or the next line throws.
        messageTab = tabLayout.getTabAt(MessageType.Message.getNumVal());
        badgeView = (TextView) messageTab.getCustomView().findViewById(R.id.badge);

        try {
            // Registration errors are swallowed, so the list still shows even if the receiver
            // cannot be registered.
            getActivity().registerReceiver(messageReceiver, new IntentFilter("com.dorsalix.mellat.DISPLAY_MESSAGE"));
        } catch (Exception e) {
        }

        // Runs last, once recyclerView, the controller and the badge are in place.
        initList();
        return rootView;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean menuVisible) {

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    /**
     * Sets the action bar title to the selected count, a space and the caption; for example, three
     * selected rows give "3 " followed by the caption string.
     */
    private void updateSelectionTitle() {
        String title = String.valueOf(adapter.getSelectedCount() + " " + getString(R.string.caption_select));
        actionMode.setTitle(title);
    }

    /**
     * Flips the selection of one adapter position and sets the title the same way
     * updateSelectionTitle does; actionMode must be non-null.
     */
    private void toggleItem(int position) {
        adapter.toggleSelection(position);
        String title = String.valueOf(adapter.getSelectedCount() + " " + getString(R.string.caption_select));
        actionMode.setTitle(title);
    }

    /**
     * Reads the unread count from the store as a string and shows it on the tab badge. Only the
     * exact text "0" hides the badge and clears the message notification.
     */
    final void updateBadge() {
        db.reopen();
        String unreadCount = db.getUnreadTypedCount();
        db.close();

        badgeView.setText("" + unreadCount);
        if (!unreadCount.equals("0")) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
            cancelNotification();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the fragment take part in the options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Opens a comment dialog for the pressed message, filled with its stored comment; pushId must
     * parse as an integer for the store lookup. The save button writes the edited text back, and
     * the cancel button only closes the dialog.
     */
    @Override
    public void onItemPressed(final String pushId, View view, final int position) {

        final CommentDialog dialog = new CommentDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.frm_commentmessage_dialog);
        final TextView txtComment = (TextView) dialog.findViewById(R.id.txt_comment_message);
        Button btnOK = (Button) dialog.findViewById(R.id.ok_button_comment);
        Button btnCancel = (Button) dialog.findViewById(R.id.cancel_button_comment);

        db.reopen();
        String comment = db.getComment(Integer.valueOf(pushId));
        db.close();
        txtComment.setText(comment);

        // The save listener gets the position so it can update the in-memory row as well as the
        // store.
        btnOK.setOnClickListener(new MessageCommentSaveListener(this, pushId, txtComment, position, dialog));

        btnCancel.setOnClickListener(new MessageCommentCancelListener(this, dialog));

        dialog.show();

    }

    /**
     * Opens TagMessage_Activity for the released message and passes its pushId and the tag ids
     * that TagMessage_Activity.tagIdsOf returns for it.
     */
    @Override
    public void onItemReleased(String pushId, View view, int position) {
        Intent i = new Intent(getActivity(), TagMessage_Activity.class);
        i.putExtra("pushId", pushId);
        i.putIntegerArrayListExtra("tagIds", TagMessage_Activity.tagIdsOf(getActivity(), pushId));
        startActivity(i);
    }


    /**
     * Every touch goes to the gesture detector, but the method returns false, so the RecyclerView
     * keeps its own scrolling; taps and long presses are handled only through GestureListener.
     */
    @Override

    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
    }

    // Cancels the message notification
    void cancelNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getActivity().getApplicationContext().getSystemService(ns);
        // Cancels only the notification posted with exactly this tag and id 0; a notification with
        // another tag or id stays.
        nMgr.cancel("payamresan_message", 0);
    }

    // ACTION MENU CALLBACK METHODS

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {


        // Returns true when an action was handled; an exception escaping any case ends the action
        // mode and falls through to return false.
        try {
            switch (item.getItemId()) {

                case R.id.copy:
                    try {

                        SparseBooleanArray selected = adapter.getSelectedItems();
                        int size = selected.size();

                        String shareText = "";
                        // Walks the selection from the last key down, so higher positions come
                        // first. With positions 1 and 4 selected, the text is "\n" + message 4 +
                        // "\n" + message 1, and the copied text keeps that leading newline.
                        for (int i = size - 1; i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                shareText = shareText + "\n" + adapter.getItem(selected.keyAt(i)).getpush_message();
                            }
                        }

                        // If no entry is true, nothing is copied, but the action mode still ends.
                        if (!shareText.equals("")) {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("push text", shareText);
                            clipboard.setPrimaryClip(clip);
                            Cls_Controller.showToast(getActivity(), getString(R.string.Copy_Message), Toast.LENGTH_SHORT);
                        }
                        // Ending the action mode clears the selection through onDestroyActionMode.
                        mode.finish();
                        return true;
                    } catch (Exception e) {
                        mode.finish();
                    }
                    // when copying fails, this goes on with the share case

                case R.id.share:

                    try {

                        SparseBooleanArray selected = adapter.getSelectedItems();
                        int size = selected.size();

                        String shareText = "";
                        // Builds the text in the same order as copy; the trim when the text is put
                        // in the intent drops the leading newline.
                        for (int i = size - 1; i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                shareText = shareText + "\n" + adapter.getItem(selected.keyAt(i)).getpush_message();
                            }
                        }

                        if (!shareText.equals("")) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString().trim());
                            sendIntent.setType("text/plain");
                            // The chooser lets the user pick the app that receives the plain text.
                            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_via)));
                        }
                        mode.finish();
                        return true;
                    } catch (Exception e) {
                        mode.finish();
                        return false;
                    }

                case R.id.select_read:


                    // Saved to the field because MarkReadTask reads it on a background thread.
                    selectedItems = adapter.getSelectedItems();

                    try {
                        alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                        alertDialog.setCancelable(true);
                        alertDialog.setTitleText(getActivity().getApplicationContext().getString(R.string.Progress_Wait));
                        // The progress dialog is shown before the task starts; MarkReadTask
                        // dismisses it and ends the action mode when it finishes.
                        alertDialog.show();
                        (new MarkReadTask(MessageFragment.this)).execute();

                    } catch (Exception e) {
                        mode.finish();
                    }
                    // Returns true even when setup failed, after the catch has ended the action
                    // mode.
                    return true;

                case R.id.delete:
                    // The selection is kept for the confirm listener, and the action mode stays
                    // open until the user confirms or cancels.
                    selectedItems = adapter.getSelectedItems();
                    alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    alertDialog.setTitleText(getString(R.string.options_delete));
                    alertDialog.setContentText(getString(R.string.confirm_delete_caption));
                    alertDialog.setConfirmText(getString(R.string.caption_yes));
                    alertDialog.setCancelText(getString(R.string.caption_no));
                    alertDialog.showCancelButton(true);
                    // The cancel handler gets the mode so it can close the selection.
                    alertDialog.setCancelClickListener(new CancelClickListener(MessageFragment.this, mode));
                    alertDialog.setConfirmClickListener(new DeleteConfirmListener(MessageFragment.this)).show();

                    return true;

                case R.id.select_all:
                    // Clearing first makes each toggleSelection select its row instead of flipping
                    // it, so every row ends up selected whatever was selected before.
                    adapter.clearSelection();
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        adapter.toggleSelection(i);
                    }

                    // With an empty list nothing is selected, and the title is left as it was.
                    if (adapter.getSelectedCount() != 0) {
                        updateSelectionTitle();
                    }
                    return true;

                default:
                    return false;

            }
        } catch (Exception e) {
            mode.finish();
        }

        return false;
    }

    // MARK-AS-READ AND DELETE TASKS

    private static class MarkReadTask extends AsyncTask<Void, Void, String> {

        /**
         * Held weakly so the task does not keep the fragment alive; onPostExecute skips its work
         * when the fragment is gone.
         */
        WeakReference<MessageFragment> fragment;

        public MarkReadTask(MessageFragment context) {
            fragment = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Void... voids) {

            MessageStore db = new MessageStore(fragment.get().getActivity());

            // Marks each selected message read in the store, opening and closing it for every
            // item, and sets the in-memory flag to "1" so the rows redraw as read.
            for (int i = fragment.get().selectedItems.size() - 1; i >= 0; i--) {
                if (fragment.get().selectedItems.valueAt(i)) {
                    PushMessage selectedItem = fragment.get().adapter.getItem(fragment.get().selectedItems.keyAt(i));
                    db.reopen();
                    db.markMessageRead(selectedItem.getId());
                    db.close();
                    selectedItem.setwas_read("1");
                }
            }

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            if (null != fragment.get()) {
                // updateBadge reads the new unread count, and finishing the action mode clears the
                // selection.
                fragment.get().updateBadge();
                fragment.get().actionMode.finish();
                fragment.get().alertDialog.dismiss();
            }
        }
    }

    static class DeleteSelectedTask extends AsyncTask<Void, Void, String> {

        WeakReference<MessageFragment> fragment;
        /**
         * The application context is captured at construction, so the background work does not
         * need the fragment's activity.
         */
        Context context;
        /**
         * Messages already deleted from the store; they are removed from the displayed list later,
         * on the UI thread.
         */
        ArrayList<PushMessage> removed = new ArrayList<PushMessage>();

        public DeleteSelectedTask(MessageFragment context) {
            fragment = new WeakReference<>(context);
            this.context = context.getActivity().getApplicationContext();
        }

        @Override
        protected String doInBackground(Void... voids) {
            MessageFragment owner = fragment.get();
            if (owner == null)
                return "";

            MessageStore db = new MessageStore(context);

            // Selected items are collected here and removed from messages by object, not by index,
            // on the UI thread. The read flag is passed to the store together with the id.
            for (int i = owner.selectedItems.size() - 1; i >= 0; i--) {
                if (owner.selectedItems.valueAt(i)) {
                    PushMessage selectedItem = owner.adapter.getItem(owner.selectedItems.keyAt(i));
                    db = new MessageStore(context);
                    db.reopen();
                    // The message's read flag is passed together with its id.
                    db.deleteMessage(selectedItem.getId(), selectedItem.getwas_read());
                    db.close();
                    removed.add(selectedItem);

                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // Skips all UI updates when the fragment is gone or no longer attached to its
            // activity.
            if (null != fragment.get() && fragment.get().isAdded()) {
                // removeAll matches by equals, so each collected object is taken out of the list
                // the adapter shows.
                fragment.get().messages.removeAll(removed);
                fragment.get().adapter.notifyDataSetChanged();
                fragment.get().updateBadge();
                fragment.get().actionMode.finish();
                // Turns the confirm dialog into a success notice with a single close button and no
                // confirm action.
                fragment.get().alertDialog.setTitleText(fragment.get().getString(R.string.options_delete))
                        .setContentText(fragment.get().getString(R.string.info_delete_caption))
                        .setConfirmText(fragment.get().getString(R.string.Caption_ButtClose))
                        .setConfirmClickListener(null)
                        .showCancelButton(false)
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Maps the tapped row view to its adapter position.
        int idx = recyclerView.getChildAdapterPosition(v);

        // In selection mode a tap toggles the row, and the mode ends once nothing is left
        // selected.
        if (null != actionMode) {
            toggleItem(idx);
            if (adapter.getSelectedCount() == 0) {
                actionMode.finish();
            }

        } else {
            try {
                PushMessage selectedItem = adapter.getItem(idx);
                // Only unread rows, whose flag is "0", change: the store, the row's icon and
                // background, the cached flag and the badge are updated together, and any error is
                // swallowed.
                if (selectedItem.getwas_read().toString().trim().equals("0")) {
                    db = new MessageStore(getActivity());

                    db.reopen();
                    db.markMessageRead(selectedItem.getId());
                    db.close();


                    ImageView image = (ImageView) v.findViewById(R.id.img_icon2);
                    RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout_message);
                    image.setImageResource(R.drawable.ic_drafts_white_36dp);
                    selectedItem.setwas_read("1");
                    layout.setBackgroundResource(R.drawable.statelist_item_background);
                    updateBadge();
                }
            } catch (Exception e) {
            }

        }

    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflates the menu from selection_menu; returning true lets the action mode start.
        mode.getMenuInflater().inflate(R.menu.selection_menu, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing actionMode returns taps to normal mode, and clearing the selection removes the
        // row highlights.
        actionMode = null;
        adapter.clearSelection();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        // Pins all five actions to the action bar.
        menu.findItem(R.id.delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.select_read).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return false;
    }

    // CUSTOM TAP & SELECTION GESTURE LISTENER

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {

            // A long press starts selection only when none is active and a row lies under the
            // finger, and it then selects that row.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (null != actionMode || child == null) {
                return;
            }
            // Start the CAB using the ActionMode.Callback defined above
            actionMode = getActivity().startActionMode(MessageFragment.this);
            int idx = recyclerView.getChildAdapterPosition(child);
            toggleItem(idx);
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A single tap is confirmed only once a double tap is ruled out, and it is then sent
            // to onClick for the row under the touch.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null)
                onClick(view);
            return super.onSingleTapConfirmed(e);
        }
    }

}
