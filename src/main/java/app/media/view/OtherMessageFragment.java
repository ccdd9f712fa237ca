/*
 * Lists untyped push messages from MessageStore in a RecyclerView and keeps the tab's unread badge
 * in step with the store. Touches reach a gesture detector through onInterceptTouchEvent: a long
 * press starts a contextual action mode, and a tap either toggles selection while that mode is
 * open or marks the tapped message read. Menu actions work on the adapter's selection, which is
 * stored in selectedItems before DeleteSelectedTask or MarkReadTask reads it in the background;
 * those tasks then finish the action mode and update the shared dialog. Store access follows
 * reopen, query, close, and the receiver is registered in onCreateView and unregistered in
 * onDestroyView.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class OtherMessageFragment extends androidx.fragment.app.Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback, OnItemEventListener {
    public RecyclerView recyclerView;
    /**
     * Same list instance handed to the adapter in setupRecycler; DeleteSelectedTask removes
     * deleted items from it before notifying the adapter.
     */
    private List<PushMessage> messages;
    public final BroadcastReceiver receiver = new MessageToastReceiver(this);
    /**
     * Reassigned in several places; callers reopen it before each use and close it right after,
     * and updateBadge relies on setupRecycler having created it.
     */
    MessageStore database;
    public MessageAdapter adapter;
    /**
     * Fed every touch from onInterceptTouchEvent and turns those touches into the long press and
     * tap callbacks of GestureListener.
     */
    androidx.core.view.GestureDetectorCompat gestureDetector;
    /**
     * Non-null only while the selection mode is open; onClick uses it to choose between toggling a
     * row and marking it read.
     */
    ActionMode actionMode;
    /**
     * Taken from the adapter when delete or mark read is chosen, and read later by the background
     * tasks.
     */
    SparseBooleanArray selectedItems;
    Cls_Controller controller;
    TabLayout tabLayout;
    TabLayout.Tab tab;
    TextView badge;
    /**
     * Shared between the menu actions and the tasks: DeleteSelectedTask turns it into a success
     * notice and MarkReadTask dismisses it.
     */
    SweetAlertDialog dialog;
    /**
     * Loads the messages and wires the list; recyclerView must already be set, which is why
     * onCreateView calls this last.
     */
    final void setupRecycler() {
        messages = new ArrayList<PushMessage>();
        database = new MessageStore(getActivity());
        database.reopen();
        messages = database.getUntypedMessages();
        database.close();

        adapter = new MessageAdapter(getActivity(), messages, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);


        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new androidx.core.view.GestureDetectorCompat(getActivity(), new OtherMessageFragment.GestureListener());
    }
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // Ignores a long press when a selection is already running or the press is not over a
            // row, so a second press cannot start a second action mode.
            if (actionMode != null || v == null) {
                return;
            }
            // actionMode must be assigned before toggleSelection, which writes the selected count
            // into its title.
            actionMode = getActivity().startActionMode(OtherMessageFragment.this);
            int idx = recyclerView.getChildAdapterPosition(v);
            toggleSelection(idx);
            super.onLongPress(e);

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // Taps go to onClick with the row view, so one method handles taps whether or not a
            // selection is open.
            if (v != null)
                onClick(v);
            return super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);

        // Returning false leaves scrolling and the rows' own touch handling to the RecyclerView;
        // the fragment only observes the events.
        return false;
    }



    private void updateTitle() {
        // The title is the count followed by the selection caption; for example, 3 selected rows
        // give "3 " plus that caption.
        String title = String.valueOf(adapter.getSelectedCount() + " " + getString(R.string.caption_select));
        actionMode.setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Flips one position in the adapter and refreshes the title the same way updateTitle does, so
     * actionMode must be non-null.
     */
    private void toggleSelection(int index) {
        adapter.toggleSelection(index);
        String title = String.valueOf(adapter.getSelectedCount() + " " + getString(R.string.caption_select));
        actionMode.setTitle(title);
    }
    /**
     * Reads the unread count from the store as a string and compares it as text with "0". For "5"
     * the badge shows 5 and is visible; for "0" the badge is hidden and the notification is
     * cancelled.
     */
    final void updateBadge() {
        database.reopen();

        String unreadCount = database.getUnreadUntypedCount();

        database.close();
        badge.setText(unreadCount+"");

        if (!unreadCount.equals("0")) {
            badge.setVisibility(View.VISIBLE);
        }
        else{
            badge.setVisibility(View.GONE);
            cancelNotification();
        }
    }

    void cancelNotification() {

        NotificationManager notificationManager = (NotificationManager) getActivity().getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted under this tag with id 0.
        notificationManager.cancel("payamresan_othermessage", 0);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the adapter every time this runs.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs the registration in onCreateView.
        try {
            // unregisterReceiver throws when the receiver is not registered, for instance if
            // registration in onCreateView failed; the exception is swallowed so teardown
            // continues.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception ignore) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_othermessage, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_othermessage);
        controller = (Cls_Controller) getActivity().getApplicationContext();
        // The badge lives in the host activity's tab bar, in the custom view of the tab whose
        // index is the OtherMessage type number. The activity must therefore already have that tab
        // layout, with custom tab views.
        tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        tab = tabLayout.getTabAt(MessageType.OtherMessage.getNumVal());
        badge = (TextView) tab.getCustomView().findViewById(R.id.badge);
        try
        {
            // Registration failures are ignored, and onDestroyView tolerates the matching
            // unregister failing.
            getActivity().registerReceiver(receiver, new IntentFilter(
                    "com.dorsalix.mellat.DISPLAY_OTHERMESSAGE"));
        }
        catch(Exception ex)
        {

        }
        setupRecycler();
        return view;
    }

    @Override
    public void onItemPressed(String messageId, View Object, int Position) {
        // Shows the stored comment for the message in an editable dialog; messageId must parse as
        // an integer for the lookup.
        CommentDialog dialog = new CommentDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.frm_commentmessage_dialog);

        final TextView txtComment = (TextView) dialog.findViewById(R.id.txt_comment_message);
        Button okButton = (Button) dialog.findViewById(R.id.cancel_button_comment);
        Button cancelButton = (Button) dialog.findViewById(R.id.ok_button_comment);
        database.reopen();
        String comment = database.getComment(Integer.valueOf(messageId));
        database.close();
        txtComment.setText(comment);
        // The view with id ok_button_comment gets the save listener and cancel_button_comment gets
        // the cancel listener, whatever the local variable names suggest.
        cancelButton.setOnClickListener(new ListCommentSaveListener(this, messageId, txtComment, Position,dialog));
        okButton.setOnClickListener(new ListCommentCancelListener(this,dialog));

        dialog.show();

    }

    @Override
    public void onItemReleased(String messageId, View Object, int Position) {
        // Opens the tag screen for this message, passing its id and the tag ids looked up for it.
        Intent msgrcv = new Intent(getActivity(), TagMessage_Activity.class);
        msgrcv.putExtra("pushId", messageId);
        msgrcv.putIntegerArrayListExtra("tagIds", TagMessage_Activity.tagIdsOf(getActivity(), messageId));
        startActivity(msgrcv);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.selection_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Forces all five selection actions to show directly in the action bar.
        menu.findItem(R.id.delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.select_read).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        try {
            switch (item.getItemId()) {
                case R.id.delete:
                    // The selection is captured now because the delete runs later, after the user
                    // confirms in the dialog.
                    selectedItems = adapter.getSelectedItems();

                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.options_delete));
                    dialog.setContentText(getString(R.string.confirm_delete_caption));
                    dialog.setConfirmText(getString(R.string.caption_yes));
                    dialog.setCancelText(getString(R.string.caption_no));
                    dialog.showCancelButton(true);
                    // This branch does not finish the action mode; the cancel listener receives
                    // it, and DeleteSelectedTask finishes it after deleting.
                    dialog.setCancelClickListener(new DeleteCancelListener(this, mode));
                    dialog.setConfirmClickListener(new OtherMessageDeleteConfirmListener(this)).show();


                    return true;
                case R.id.select_all:
                    // Clearing first makes toggling each position leave every row selected, even
                    // rows that were selected before; the title is only updated when at least one
                    // row exists.
                    adapter.clearSelection();
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        adapter.toggleSelection(i);
                    }
                    if (adapter.getSelectedCount() != 0) {
                        updateTitle();
                    }
                    return true;

                case R.id.select_read:
                    selectedItems = adapter.getSelectedItems();
                    try {

                        dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                        // The progress dialog is cancelable, and MarkReadTask dismisses it and
                        // ends the action mode once the store updates are done.
                        dialog.setCancelable(true);
                        dialog.setTitleText(getActivity().getApplicationContext().getString(R.string.Progress_Wait));
                        dialog.show();

                        new MarkReadTask(this).execute();
                    } catch (Exception ex) {
                        mode.finish();
                    }


                    return true;

                case R.id.copy:
                    try {
                        SparseBooleanArray selected = adapter.getSelectedItems();
                        int size = selected.size();
                        String ss = "";

                        // Entries are joined from the last selection entry to the first, each
                        // prefixed by a newline. Rows 1 and 3 therefore give a newline, the text
                        // of row 3, a newline, then the text of row 1.
                        for (int i = size - 1; i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                ss += "\n" + adapter.getItem(selected.keyAt(i)).getpush_message();
                            }

                        }
                        // Nothing is copied when no selected row was found; either way the action
                        // mode ends below.
                        if (!ss.equals("")) {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("push text", ss);
                            clipboard.setPrimaryClip(clip);
                            Cls_Controller.showToast(getActivity(), getString(R.string.Copy_Message), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception ex) {
                        mode.finish();
                    }


                    mode.finish();
                    return true;
                case R.id.share:
                    try {
                        SparseBooleanArray selected = adapter.getSelectedItems();
                        int size = selected.size();
                        String ss = "";

                        for (int i = size - 1; i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                ss += "\n" + adapter.getItem(selected.keyAt(i)).getpush_message();
                            }

                        }
                        if (!ss.equals("")) {

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // trim removes the leading newline that the join loop adds, along with
                            // any surrounding whitespace.
                            sendIntent.putExtra(Intent.EXTRA_TEXT, ss.toString().trim());
                            sendIntent.setType("text/plain");

                            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_via)));

                        }
                    } catch (Exception ex) {
                        mode.finish();
                    }


                    mode.finish();
                    return true;
            }
            // An unknown menu id returns false, and any exception ends the action mode.
            return false;
        } catch (Exception ex) {

            mode.finish();
            return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing actionMode sends later taps back to the mark-read path in onClick.
        actionMode = null;
        adapter.clearSelection();
    }

    @Override
    public void onClick(View view) {
        int idx = recyclerView.getChildAdapterPosition(view);

        if (actionMode != null) {


            // While selecting, a tap toggles the row, and deselecting the last row ends the mode.
            toggleSelection(idx);

            if (adapter.getSelectedCount() == 0) {
                actionMode.finish();
            }

            return;
        }
        try {

            PushMessage item = adapter.getItem(idx);
            // Only a row whose read flag trims to "0" is updated, in this order: the store, then
            // the in-memory item and the row's icon and background in place, then the badge.
            // Errors are swallowed.
            if (item.getwas_read().toString().trim().equals("0")) {

                database = new MessageStore(getActivity());
                database.reopen();
                database.markMessageRead(item.getId());
                database.close();

                ImageView img = (ImageView) view.findViewById(R.id.img_icon2);
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_message);
                img.setImageResource(R.drawable.ic_drafts_white_36dp);
                item.setwas_read("1");
                layout.setBackgroundResource(R.drawable.statelist_item_background);
                updateBadge();

            }
        } catch (Exception ex) {

        }


    }

    /**
     * Deletes the selected messages in the background. A weak reference keeps the task from
     * holding the fragment alive, and the application context is taken at construction, so the
     * fragment must be attached then.
     */
    static class DeleteSelectedTask extends AsyncTask<Void, Void, String> {

        WeakReference<OtherMessageFragment> fragmentRef;
        Context context;
        ArrayList<PushMessage> removed = new ArrayList<PushMessage>();

        public DeleteSelectedTask(OtherMessageFragment instance) {
            this.fragmentRef = new WeakReference<OtherMessageFragment>(instance);
            this.context = instance.getActivity().getApplicationContext();
        }

        protected String doInBackground(Void...urls) {
            OtherMessageFragment fragment = fragmentRef.get();
            if (fragment == null)
                return "";
            MessageStore database = new MessageStore(context);

            int size = fragment.selectedItems.size();
            // Positions are visited from highest to lowest; the items are removed from messages
            // on the UI thread, after this loop.
            for(int i=size-1; i>=0;i--) {
                if (fragment.selectedItems.valueAt(i)) {
                    PushMessage mess = fragment.adapter.getItem(fragment.selectedItems.keyAt(i));
                    // Each deletion uses a freshly created store opened and closed around it, and
                    // each deleted item is kept for onPostExecute.
                    database = new MessageStore(context);
                    database.reopen();
                   database.deleteMessage(mess.getId(),mess.getwas_read());
                    database.close();
                    removed.add(mess);
                 }
            }

             return "";
        }
        protected void onPostExecute(String result) {
            // Updates run only while the fragment still exists and is attached; they rely on
            // actionMode and dialog still being the ones set up by the delete action.
            if(fragmentRef.get() !=null && fragmentRef.get().isAdded()) {
                fragmentRef.get().messages.removeAll(removed);
                fragmentRef.get().adapter.notifyDataSetChanged();
                fragmentRef.get().updateBadge();
                fragmentRef.get().actionMode.finish();
                fragmentRef.get().dialog.setTitleText(fragmentRef.get().getString(R.string.options_delete));
                fragmentRef.get().dialog.setContentText(fragmentRef.get().getString(R.string.info_delete_caption));
               fragmentRef.get().dialog.setConfirmText(fragmentRef.get().getString(R.string.Caption_ButtClose));
                fragmentRef.get().dialog.setConfirmClickListener(null);
                fragmentRef.get().dialog.showCancelButton(false);
                fragmentRef.get().dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }
        }


    }

    /**
     * Marks the selected messages read off the UI thread, using the same weak-reference pattern as
     * DeleteSelectedTask.
     */
    private static class MarkReadTask extends AsyncTask<Void, Void, String> {

        WeakReference<OtherMessageFragment> fragmentRef;

        public MarkReadTask(OtherMessageFragment instance) {
            this.fragmentRef = new WeakReference<OtherMessageFragment>(instance);
        }

        protected String doInBackground(Void...urls) {
             MessageStore database = new MessageStore(fragmentRef.get().getActivity());

              int size = fragmentRef.get().selectedItems.size();
            for (int i = size - 1; i >= 0; i--) {
                if (fragmentRef.get().selectedItems.valueAt(i)) {
                    PushMessage mesaj = fragmentRef.get().adapter.getItem(fragmentRef.get().selectedItems.keyAt(i));
                    database.reopen();
                    database.markMessageRead(mesaj.getId());
                    database.close();
                    // The in-memory item is updated too, so the adapter's item agrees with the
                    // store without a reload.
                    mesaj.setwas_read("1");
                }
            }
            return "";
        }
        protected void onPostExecute(String result) {
            // Refreshes the badge, ends the action mode (which clears the selection through
            // onDestroyActionMode) and dismisses the progress dialog opened by select_read.
            if(fragmentRef.get() !=null) {
                fragmentRef.get().updateBadge();
                fragmentRef.get().actionMode.finish();
                fragmentRef.get().dialog.dismiss();
            }
        }



    }
}
