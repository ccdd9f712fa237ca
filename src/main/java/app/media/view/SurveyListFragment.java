/*
 * Shows stored survey messages in a vertical list and lets the user open one, or select several
 * through a contextual action mode. onCreateView finds the survey tab's badge, registers
 * updateReceiver and calls loadSurveys, which reads all surveys and a key from MessageStore and
 * builds the adapter and the gesture detector. Touches reach the detector through
 * onInterceptTouchEvent: a long press starts the action mode, and a confirmed tap goes to onClick.
 * Menu actions copy, share, delete, select all or mark read the selected rows, and updateBadge
 * refreshes the tab badge from the store's unread count after reads.
 */
package app.media.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.SurveyMessage;
import app.config.types.MessageType;
import app.database.MessageStore;
import app.inbox.ui.SurveyAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.activity.SurveyDetail_Activity;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the RecyclerView's item touch listener and as the ActionMode callback, so
 * row touches and selection-menu events all come back to this one instance.
 */
public class SurveyListFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {


    public RecyclerView recyclerView;
    Cls_Controller app;
    /**
     * Reused by updateBadge, which reopens whichever MessageStore was assigned here last, so the
     * field must be set before updateBadge runs.
     */
    MessageStore database;
    public SurveyAdapter adapter;
    List<SurveyMessage> surveys;
    GestureDetectorCompat gestureDetector;
    /**
     * Non-null only while selection mode is active; onDestroyActionMode sets it back to null.
     */
    ActionMode actionMode;
    TabLayout tabLayout;
    /**
     * Badge text view inside the survey tab's custom view, found once in onCreateView.
     */
    TextView badgeView;
    TabLayout.Tab tab;

    /**
     * Reads all surveys and the key while the store is open, and closes the store before building
     * the adapter, which receives the key. Must run after recyclerView is found in onCreateView,
     * and it creates the gestureDetector that onInterceptTouchEvent needs.
     */
    final void loadSurveys() {
        surveys = new ArrayList<>();
        database = new MessageStore(getActivity());
        database.reopen();
        surveys = database.getAllSurveys();
        String keyEnDe = database.getKeyEnDe();
        database.close();
        adapter = new SurveyAdapter(getActivity(), surveys, keyEnDe);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(getActivity(), new GestureListener());

    }

    /**
     * Turns raw touches into row actions: a long press on a row starts selection mode with that
     * row selected, and a confirmed single tap is handled as a click.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A long press while selection mode is already running, or one on empty space, does
            // nothing.
            if (actionMode != null || view == null) {
                return;
            }
            // actionMode must be assigned before toggleSelection, which sets its title.
            actionMode = getActivity().startActionMode(SurveyListFragment.this);
            int idx = recyclerView.getChildAdapterPosition(view);
            toggleSelection(idx);

            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // findChildViewUnder returns null for taps between or below rows, and those taps are
            // ignored.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null)
                onClick(view);
            return super.onSingleTapConfirmed(e);
        }

    }

    /**
     * The title is the selected count followed by the caption, so three selected rows give "3 "
     * plus caption_select.
     */
    private void updateSelectionTitle() {
        String count = String.valueOf(adapter.getSelectedCount() + " " + getString(R.string.caption_select));
        actionMode.setTitle(count);
    }

    /**
     * Flips one row's selection and refreshes the action mode title; actionMode must be non-null
     * when this is called.
     */
    private void toggleSelection(int idx) {
        adapter.toggleSelection(idx);
        String count = String.valueOf(adapter.getSelectedCount() + " " + getString(R.string.caption_select));
        actionMode.setTitle(count);
    }

    /**
     * Rebinds every row from the adapter's current list so in-memory read flags show; the store is
     * not queried again.
     */
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs the registration in onCreateView.
        try {
            getActivity().unregisterReceiver(updateReceiver);
        } catch (Exception ignore) {
        }
    }

    /**
     * Created with the fragment, so the same receiver instance is registered in onCreateView and
     * unregistered in onDestroyView; it is handed this fragment.
     */
    public final BroadcastReceiver updateReceiver = new SurveyReceiver(this);

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_survey, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_survey);
        app = (Cls_Controller) getActivity().getApplicationContext();
        tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        // The survey tab is the one at the index that MessageType.Survey gives; its custom view
        // must contain the badge view, or the next line throws.
        tab = tabLayout.getTabAt(MessageType.Survey.getNumVal());
        badgeView = (TextView) tab.getCustomView().findViewById(R.id.badge);
        try {
            // Listens for the DISPLAY_SURVEYMESSAGE broadcast action for as long as the view
            // exists.
            getActivity().registerReceiver(updateReceiver, new IntentFilter("com.dorsalix.mellat.DISPLAY_SURVEYMESSAGE"));
        } catch (Exception xxxxxas) {
            // registration failures are ignored
        }
        // Runs last because it needs the recyclerView found above.
        loadSurveys();
        return rootView;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in the options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Feeds every touch to the gesture detector but returns false, so the RecyclerView still
     * scrolls and dispatches events normally while the detector picks out taps and long presses.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Removes the notification with this tag and id 0; updateBadge calls it once no unread surveys
     * remain.
     */
    void cancelNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel("payamresan_survey", 0);
    }

    /**
     * Handles the contextual menu. Copy, share and select_read finish the mode themselves, while
     * select_all leaves it open and delete lets the dialog decide. An exception outside the inner
     * handlers finishes the mode and returns false.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.copy:
                    try {
                        String text = "";
                        SparseBooleanArray selected = adapter.getSelectedItems();
                        // Walks the selection from the highest key down, so selected rows 1 and 4
                        // give "\n" plus row 4's description, then "\n" plus row 1's; entries
                        // whose value is false are skipped.
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                int pos = selected.keyAt(i);



                                SurveyMessage survey = adapter.getItem(pos);
                                text += "\n" + survey.getSurveyMessageObj().getDescription();

                            }
                        }
                        // When nothing was gathered, the clipboard is left untouched, but the mode
                        // still ends.
                        if (!text.equals("")) {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("push text", text);
                            clipboard.setPrimaryClip(clip);
                            Cls_Controller.showToast(getActivity(), getString(R.string.Copy_Message), Toast.LENGTH_SHORT);
                        }
                        mode.finish();
                        return true;
                    } catch (Exception x) {
                        mode.finish();
                    }
                    // a failed copy goes on to the share action
                case R.id.share:

                    try {
                        String txt = "";
                        SparseBooleanArray selected = adapter.getSelectedItems();
                        // Same reverse walk as copy; trim removes the leading newline before the
                        // text is sent.
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            int pos = selected.keyAt(i);
                            if (selected.valueAt(i)) {
                                SurveyMessage SurvType = adapter.getItem(pos);
                                txt += "\n" + SurvType.getSurveyMessageObj().getDescription();

                            }
                        }

                        if (!txt.equals("")) {
                            // An ACTION_SEND text/plain intent, shown through a chooser titled
                            // share_via.
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_TEXT, txt.toString().trim());
                            share.setType("text/plain");
                            startActivity(Intent.createChooser(share, getResources().getString(R.string.share_via)));
                        }
                        mode.finish();
                        return true;
                    } catch (Exception x) {
                        mode.finish();
                    }

                    return false;
                case R.id.select_all:
                    // Clears first so every position is toggled from a cleared state; an empty
                    // list leaves the count at zero, and the title is not updated.
                    adapter.clearSelection();
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        adapter.toggleSelection(i);
                    }
                    if (adapter.getSelectedCount() == 0) {
                        return true;
                    }
                    updateSelectionTitle();
                    return true;
                case R.id.delete:
                    // The selection is captured now and handed, with the mode, to
                    // SurveyDeleteConfirmListener, which handles the confirmed delete; cancelling
                    // only closes the dialog and ends the mode.
                    final SparseBooleanArray selected = adapter.getSelectedItems();
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.options_delete))
                            .setContentText(getString(R.string.confirm_delete_caption))
                            .setConfirmText(getString(R.string.caption_yes))
                            .setCancelText(getString(R.string.caption_no))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    //alert cancelled
                                    mode.finish();

                                }
                            })
                            .setConfirmClickListener(new SurveyDeleteConfirmListener(SurveyListFragment.this, selected, mode))
                            .show();
                    // Returns at once; the mode stays open until one of the dialog's buttons is
                    // pressed.
                    return true;
                case R.id.select_read:
                    SparseBooleanArray selectedfornew = adapter.getSelectedItems();
                    try {

                        // A cancelable progress dialog covers the loop and is dismissed after the
                        // badge is refreshed and the mode has ended.
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                        alertDialog.setCancelable(true);
                        alertDialog.setTitleText(getActivity().getApplicationContext().getString(R.string.Progress_Wait));
                        alertDialog.show();

                        // Each selected survey is marked read in a fresh MessageStore, then its
                        // in-memory copy gets was_read "1", so rebinding shows it as read without
                        // a reload.
                        for (int i = (selectedfornew.size() - 1); i >= 0; i--) {
                            if (selectedfornew.valueAt(i)) {
                                SurveyMessage data = adapter.getItem(selectedfornew.keyAt(i));
                                database = new MessageStore(getActivity());

                                database.reopen();
                                database.markSurveyRead(data.getId());
                                database.close();

                                data.setWas_read("1");
                            }
                        }

                        // Relies on database holding the last store opened above, or the one from
                        // loadSurveys when nothing was selected.
                        updateBadge();

                        mode.finish();
                        alertDialog.dismiss();
                    } catch (Exception x) {
                        mode.finish();
                    }
                    return true;
                default:
            }
        } catch (Exception x) {
            mode.finish();
        }
        return false;
    }

    /**
     * Reopens the current database field, reads the unread survey count as a string and shows it
     * on the badge. The string "0" hides the badge and clears the survey notification; any other
     * value shows the badge.
     */
    final void updateBadge() {
        database.reopen();
        String BadgeValue = database.getUnreadSurveyCount();
        database.close();
        badgeView.setText("" + BadgeValue);
        if (BadgeValue.equals("0")) {
            badgeView.setVisibility(View.GONE);
            cancelNotification();
        } else {
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // In selection mode a tap flips that row, and deselecting the last row finishes the mode,
        // which clears the selection through onDestroyActionMode.
        int idx = recyclerView.getChildAdapterPosition(view);
        if (actionMode != null) {
            toggleSelection(idx);
            if (adapter.getSelectedCount() == 0) {
                actionMode.finish();
            }
        } else {
            try {
                // Outside selection mode, an unread survey (was_read "0" after trim) is marked
                // read in the store, and its row's icon and background are changed directly before
                // the detail screen opens.
                SurveyMessage survey = adapter.getItem(idx);
                //unread survey
                if (survey.getWas_read().toString().trim().equals("0")) {
                    database = new MessageStore(getActivity());

                    database.reopen();
                    database.markSurveyRead(survey.getId());
                    database.close();
                    ImageView imageView = (ImageView) view.findViewById(R.id.img_icon2);
                    RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.layout_message);
                    imageView.setImageResource(R.drawable.ic_drafts_white_36dp);
                    survey.setWas_read("1");
                    relativeLayout.setBackgroundResource(R.drawable.statelist_item_background);
                    updateBadge();
                }
                // The detail activity gets the survey as a Serializable extra under "data"; any
                // exception on this path is swallowed, and nothing opens.
                Intent newActivity = new Intent(getActivity(), SurveyDetail_Activity.class);
                Bundle b = new Bundle();
                b.putSerializable("data", survey);
                newActivity.putExtras(b);
                startActivity(newActivity);
            } catch (Exception x) {
            }
        }
    }

    /**
     * Called once when created.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start with the selection menu.
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.selection_menu, menu);
        return true;
    }


    /**
     * Called multiple times as needed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Forces all five selection actions into the bar rather than into an overflow menu.
        menu.findItem(R.id.delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.select_read).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return false;

    }

    /**
     * Called when destroyed
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Reset so the next long press can start a new mode; the adapter's selection is cleared as
        // well.
        actionMode = null;
        adapter.clearSelection();
    }


}
