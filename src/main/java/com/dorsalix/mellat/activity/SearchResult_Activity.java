/*
 * Shows the messages that match search criteria passed in the launching Intent, and lets the user
 * select, delete, copy, share or tag them. loadMessages queries MessageStore by date, price,
 * comment and tag, then narrows the rows with the adapter's text filter. Touches reach the
 * RecyclerView through onInterceptTouchEvent, which feeds a gesture detector. A long press opens
 * an ActionMode, and single taps then toggle rows while it is open. The actionMode field is
 * non-null only while that mode is open, and onDestroyActionMode resets it and clears the
 * adapter's selection.
 */
package com.dorsalix.mellat.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.UC.CommentDialog;
import com.dorsalix.mellat.utils.Cls_Controller;

import app.config.PushMessage;
import app.database.MessageStore;
import app.inbox.ui.FilterableMessageAdapter;
import app.listener.OnItemEventListener;
import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own touch listener, click handler, action-mode callback and item-event listener. The
 * adapter is built with this object, so its per-row press and release events return to
 * onItemPressed and onItemReleased.
 */
public class SearchResult_Activity extends BasePermissionActivity implements RecyclerView.OnItemTouchListener,View.OnClickListener,ActionMode.Callback,OnItemEventListener {
    FilterableMessageAdapter adapter;
    private RecyclerView recyclerView;
    private List<PushMessage> messages;
    MessageStore database;
    private Toolbar toolbar;
    ActionMode actionMode;
    GestureDetectorCompat gestureDetector;
    /**
     * Loads the results last, because loadMessages needs the inflated layout for the RecyclerView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setContentView(R.layout.frm_search_result);

        setStatusBarColor();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        styleToolbar(toolbar);
        loadMessages();
    }
    /**
     * Finds the toolbar's title TextView by setting a known placeholder title and comparing each
     * child's text with it. It applies the asset font to that view, then restores the real title,
     * so the placeholder is never left showing.
     */
    private void styleToolbar(Toolbar toolbar){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        CharSequence title = toolbar.getTitle();
        toolbar.setTitle("title");
        for(int i = 0; i < toolbar.getChildCount(); i++){
            View view = toolbar.getChildAt(i);
            if(view instanceof TextView){
                TextView tv = (TextView) view;
                if(tv.getText().equals("title")){
                    Typeface myTypeface = Typeface.createFromAsset(getApplication().getAssets(), "fonts/IRANSansMobile_FaNum_.ttf");
                    tv.setTypeface(myTypeface);
                }
            }
        }
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        toolbar.setSubtitleTextColor(0xFFFFFFFF);
    }

    /**
     * Every extra read here must be present. Each value is dereferenced with replace or equals, so
     * a missing extra throws NullPointerException.
     */
    private void loadMessages() {
        String tagItemsId;
        String Edate;
        String Sdate;
        String message;
        String time;
        String from_price;
        String to_price;
        String comment;
        String hesab;

        comment        = getIntent().getStringExtra("comment");
        Sdate          = getIntent().getStringExtra("Sdate");
        Edate          = getIntent().getStringExtra("Edate");
        from_price     = getIntent().getStringExtra("from_price");
        to_price       = getIntent().getStringExtra("to_price");
        message        = getIntent().getStringExtra("message");
        time           = getIntent().getStringExtra("time");
        hesab          = getIntent().getStringExtra("hesab");
        tagItemsId     = getIntent().getStringExtra("tagItemsId");
        recyclerView   =  (RecyclerView) findViewById(R.id.recycler_view_search);
        messages = new ArrayList<>();
        database = new MessageStore(this);
        database.reopen();
        // Strips separators before querying: a date such as "12/34" becomes "1234", and a price
        // "1,250,000" becomes "1250000". The database is reopened just for this call and closed
        // straight after, and later methods repeat that pattern.
        messages = database.searchMessages(Sdate.replace("/", ""),Edate.replace("/", ""),
                from_price.replace(",",""),to_price.replace(",",""),comment,tagItemsId);
        database.close();
        adapter = new FilterableMessageAdapter(this, messages,this);
        // Joins the free-text criteria into one filter string. For example, message "abc", empty
        // time and hesab "12" give "abc;" followed by the hesab label, a space and "12".
        String searchText="";
        if(!message.equals("")) searchText+=message+";";
        if(!time.equals("")) searchText+=time+";";
        if(!hesab.equals("")) searchText+=getString(R.string.hesab)+" "+hesab;
        // Runs the adapter filter only when at least one criterion is non-empty. Otherwise the
        // unfiltered query result is shown as loaded.
        if(!searchText.equals("")|| !Sdate.equals("") || !Edate.equals("") ||
                !from_price.equals("") || !to_price.equals("") || !comment.equals("") || !tagItemsId.equals("")) {
            adapter.getFilter().filter(searchText, new SearchResultFilterListener(this));
        }
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(this);
        // The detector must exist before any touch arrives, because onInterceptTouchEvent forwards
        // every event to it.
        gestureDetector = new GestureDetectorCompat(this, new GestureListener());

    }
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The touch coordinates are mapped to the row view under them. Over empty space this
            // is null, and onClick then gets a position of NO_POSITION.
            View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
            onClick(v);
            return super.onSingleTapConfirmed(e);
        }
        @Override
        public void onLongPress(MotionEvent e) {
            View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (actionMode != null) {
                return;
            }
            // The mode is assigned before updateSelection, which writes the selection count into
            // the mode's title.
            actionMode = startActionMode(SearchResult_Activity.this);
            int i = recyclerView.getChildAdapterPosition(v);
            updateSelection(i);
            super.onLongPress(e);
        }

    }

    /**
     * On API 21 and above, draws the status bar in the dark primary colour instead of leaving it
     * translucent.
     */
    private void setStatusBarColor() {
        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }
    }
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws all rows, so in-memory changes to message objects show when the screen returns
        // to the foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return false;


    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

    }

    @Override
    public void onClick(View view) {
        int i = recyclerView.getChildAdapterPosition(view);
        if (actionMode != null) {
            updateSelection(i);
            if(adapter.getSelectedCount() == 0)
                actionMode.finish();
        }
    }
    @Override
    public void onItemPressed(String id, View v, int p) {
        final CommentDialog commentDialog = new CommentDialog(this);
        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentDialog.setContentView(R.layout.frm_commentmessage_dialog);
        final TextView txt_comment_message=(TextView) commentDialog.findViewById(R.id.txt_comment_message);
        Button cancelButton = (Button) commentDialog.findViewById(R.id.cancel_button_comment);
        Button okButton = (Button) commentDialog.findViewById(R.id.ok_button_comment);
        database.reopen();
        int currentid=Integer.valueOf(id);
        String comment= database.getComment(currentid);
        database.close();
        txt_comment_message.setText(comment);
        okButton.setOnClickListener(new CommentSaveListener(this,id,txt_comment_message,p,commentDialog));
        cancelButton.setOnClickListener(new DismissClickListener(this,commentDialog));
        commentDialog.show();
    }


    @Override
    public void onItemReleased(String id, View v, int p) {

        Intent tagIntent = new Intent(this, TagMessage_Activity.class);
        tagIntent.putExtra("pushId",id);
        tagIntent.putIntegerArrayListExtra("tagIds", TagMessage_Activity.tagIdsOf(this, id));
        startActivity(tagIntent);
    }
    /**
     * Toggles one row and shows the new count in the action mode title, for example the select
     * caption followed by " 3".
     */
    private void updateSelection(int i){
        adapter.toggleSelection(i);
        String title = getString(R.string.caption_select) + " " + String.valueOf(adapter.getSelectedCount());
        actionMode.setTitle(title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.selection_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            menu.findItem(R.id.delete).setShowAsAction(2);
            menu.findItem(R.id.share).setShowAsAction(2);
            menu.findItem(R.id.select_all).setShowAsAction(2);
            menu.findItem(R.id.copy).setShowAsAction(2);
            menu.findItem(R.id.select_read).setVisible(false);
        return false;
    }


    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.delete:
                    // The selection is captured now and handed to the delete listener, which acts
                    // only once the user confirms. The cancel listener receives the mode.
                    final SparseBooleanArray selectedItems = adapter.getSelectedItems();
                    SweetAlertDialog dialog=new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.options_delete))
                            .setContentText(getString(R.string.confirm_delete_caption))
                            .setConfirmText(getString(R.string.caption_yes))
                            .setCancelText(getString(R.string.caption_no))
                            .showCancelButton(true)
                            .setCancelClickListener(new ActionModeCancelListener(this, mode))
                            .setConfirmClickListener(new DeleteSelectedListener(this,selectedItems, mode))
                            .show();
                    return true;
                case R.id.select_all:
                    // Clears the selection first, so toggling each index leaves every row selected
                    // whatever was selected before.
                    adapter.clearSelection();
                    for (int i = 0; i < adapter.getItemCount(); i++)
                        adapter.toggleSelection(i);

                    // An empty list selects nothing, and the title then keeps its previous count.
                    if(adapter.getSelectedCount()!=0)
                        updateActionTitle();
                    return true;
                case R.id.select_read:
                    final SparseBooleanArray selected = adapter.getSelectedItems();
                    try {

                        final SweetAlertDialog d = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                        d.setCancelable(true);
                        d.setTitleText(getApplicationContext().getString(R.string.Progress_Wait));
                        d.show();
                        // Walks the selection from the highest key down, marking each selected
                        // message read in the database and on its in-memory object, then closes
                        // the mode and the progress dialog.
                        for (int i = selected.size() - 1; i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                final PushMessage selectedmessage = adapter.getItem(selected.keyAt(i));
                                database=new MessageStore(this);
                                database.reopen();
                                database.markMessageRead(selectedmessage.getId());
                                database.close();
                                selectedmessage.setwas_read("1");

                            }
                        }
                        mode.finish();
                        d.dismiss();
                    }catch (Exception e){
                        mode.finish();
                    }

                    return true;
                case R.id.copy:
                    // a failed copy falls through to sharing
                    try {
                        final SparseBooleanArray toCopy = adapter.getSelectedItems();

                        String copyText="";
                        // Keys are visited in descending order, each message prefixed by a
                        // newline. Selections at positions 0 and 2 give "\n" + message2 + "\n" +
                        // message0.
                        for (int i = toCopy.size() - 1; i >= 0; i--) {
                            if (toCopy.valueAt(i)) {
                                final PushMessage selectedmessage = adapter.getItem(toCopy.keyAt(i));


                                copyText+="\n"+selectedmessage.getpush_message();
                            }

                        }
                        if(!copyText.equals("")){
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("push text",copyText);
                            clipboard.setPrimaryClip(clip);
                            Cls_Controller.showToast(this, getString(R.string.Copy_Message), Toast.LENGTH_SHORT);
                        }
                        mode.finish();
                        return true;
                    }catch (Exception e){
                        mode.finish();
                    }
                case R.id.share:
                    // a failed share falls through to the default result
                    try {
                        final SparseBooleanArray toShare = adapter.getSelectedItems();

                        String shareText="";
                        for (int i = toShare.size() - 1; i >= 0; i--) {
                            if (toShare.valueAt(i)) {
                                final PushMessage selectedmessage = adapter.getItem(toShare.keyAt(i));
                                shareText+="\n"+selectedmessage.getpush_message();
                            }

                        }
                        if(!shareText.equals("")) {
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            // The leading newline that the loop adds is trimmed before sharing.
                            share.putExtra(Intent.EXTRA_TEXT, shareText.trim());
                            share.setType("text/plain");
                            startActivity(Intent.createChooser(share, getResources().getString(R.string.share_via)));
                        }
                        mode.finish();
                        return true;
                    }catch (Exception e){
                        mode.finish();
                    }
                default:
                    return false;
            }
        } catch (Exception e) {
            mode.finish();
            return false;
        }
    }
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Resetting the field lets the next long press open a new action mode.
        actionMode = null;
        adapter.clearSelection();
    }
    /**
     * Same title format as updateSelection, without toggling anything.
     */
    private void updateActionTitle(){
        String title = getString(R.string.caption_select) + " " + String.valueOf(adapter.getSelectedCount());
        actionMode.setTitle(title);
    }

}
