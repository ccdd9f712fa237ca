/*
 * Shows every stored message tag in a list. Tapping a row opens a dialog to edit the tag's
 * description and colour, and long-pressing asks to delete it. Intent extras set the mode:
 * "pushId" and "tagIds" name a message and its current tag ids, while "SearchMode" switches to
 * picking tags for a search. onPause writes the selection back. In search mode it goes into static
 * fields of SearchParam_Activity; otherwise all of the message's tag links are removed and each
 * selected id is linked again.
 */
package com.dorsalix.mellat.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.config.MessageTag;
import app.database.MessageStore;
import app.inbox.ui.TagListAdapter;
import app.listener.OnRowListener;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.UC.CommentDialog;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the message tags and lets the user edit, delete and select them.
 * */
public class TagMessage_Activity extends BasePermissionActivity implements OnRowListener, AdapterView.OnItemClickListener {
    private Cls_Controller controller = null;
    ListView tagList;
    Toolbar toolbar;
    FloatingActionButton addButton;
    TagListAdapter adapter;
    /**
     * Static, so it holds the "pushId" of the most recently created instance and is shared across
     * instances.
     */
    static String pushId;
    /**
     * Filled from the "tagIds" extra; outside search mode, onRowBound updates it and
     * saveTagChanges writes it back.
     */
    ArrayList<Integer> selectedIds;
    MessageStore database;

    /**
     * Read from the "SearchMode" extra; it hides the add button and changes where the selection is
     * saved.
     */
    boolean searchMode = false;

    List<MessageTag> tags = new ArrayList<>();

    /**
     * Keeps the toolbar's existing title, and briefly swaps in "title" to find the title TextView
     * and set its font.
     */
    private void setupToolbar(Toolbar toolbar) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        CharSequence ss = toolbar.getTitle();
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("title");
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                if (tv.getText().equals("title")) {
                    tv.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), "fonts/IRANSansMobile_FaNum_.ttf"));
                }
            }
        }
        toolbar.setTitle(ss);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
    }

    private void setupFabListener() {
        addButton.setOnClickListener(new TagAddClickListener(this));
    }

    private void setupStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onRowBound(Integer rowId, View row, int position, boolean isInSelectedList) {
        if (!searchMode) {
            if (isInSelectedList) {
                selectedIds.remove(rowId);
                selectedIds.add(rowId);
            } else {
                selectedIds.remove(rowId);
            }
        }
    }

    @Override
    public void onRowClick(String msgId, View row, int position) {
        final CommentDialog commentDialog = new CommentDialog(this);
        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentDialog.setContentView(R.layout.frm_tagmessage_dialog);
        final TextView description = (TextView) commentDialog.findViewById(R.id.txt_tag_message);
        TextView title = (TextView) commentDialog.findViewById(R.id.title_text);
        Button cancel_btn = (Button) commentDialog.findViewById(R.id.cancel_button_tag);
        Button ok_btn = (Button) commentDialog.findViewById(R.id.ok_button_tag);
        ImageButton colorButton = (ImageButton) commentDialog.findViewById(R.id.tag_color);

        title.setText(R.string.update_tag_title);
        MessageTag m = adapter.getItem(position);
        description.setText(m.getTagDesc());
        // A colour of "0" or an empty string means no colour, so the button keeps its default
        // background. Any other value is parsed with Color.parseColor.
        if (!m.getTagColor().equals("0") && !m.getTagColor().equals("")) {
            colorButton.setBackgroundColor(Color.parseColor(m.getTagColor()));
        }
        commentDialog.show();

        colorButton.setOnClickListener(new ColorPickButtonListener(TagMessage_Activity.this, colorButton));
        ok_btn.setOnClickListener(
                new TagSaveListener(TagMessage_Activity.this, colorButton, description, commentDialog, msgId, position));

        cancel_btn.setOnClickListener(new TagCancelListener(TagMessage_Activity.this, commentDialog));
    }

    @Override
    public void onRowLongClick(String msgId, View row, int position) {
        MessageTag m = adapter.getItem(position);

        SweetAlertDialog alert = new SweetAlertDialog(TagMessage_Activity.this, SweetAlertDialog.WARNING_TYPE);
        alert.setTitleText(getString(R.string.options_delete) + "[" + m.getTagDesc() + "]")
                .setContentText(getString(R.string.confirm_delete_tag))
                .setConfirmText(getString(R.string.caption_yes))
                .setCancelText(getString(R.string.caption_no))
                .showCancelButton(true)
                .setCancelClickListener(new TagDeleteCancelListener(TagMessage_Activity.this))
                .setConfirmClickListener(new TagDeleteConfirmListener(TagMessage_Activity.this, msgId, m))
                .show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setContentView(R.layout.activity_tagmessage);

        initFields();

        requestPermissions();

        setupFabListener();

        hasPermissions();

        setupStatusBar();
        setSupportActionBar(toolbar);
        setupToolbar(toolbar);
        // Set before the screen finishes, so the caller receives it.
        setResult(RESULT_OK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPause() {
        saveTagChanges();
        super.onPause();
    }

    /**
     * Loads every tag and gives the adapter the shared selectedIds list and this activity as its
     * row listener.
     */
    void hasPermissions() {

        database.reopen();
        tags = database.getAllTags();
        database.close();

        adapter = new TagListAdapter(TagMessage_Activity.this, tags, searchMode, this, selectedIds);

        tagList.setItemsCanFocus(false);
        tagList.setTextFilterEnabled(true);
        tagList.setOnItemClickListener(this);
        tagList.setAdapter(adapter);
    }

    /**
     * Binds the views; it must run after initFields, because searchMode decides whether the add
     * button is hidden.
     */
    void requestPermissions() {
        tagList = (ListView) findViewById(R.id.listView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        addButton = (FloatingActionButton) findViewById(R.id.fab_add_tagmessage);
        if(searchMode) {
            addButton.setVisibility(View.GONE);
        }
    }

    /** The ids of the tags a message carries now, for the "tagIds" extra. */
    public static ArrayList<Integer> tagIdsOf(Context context, String pushId) {
        // pushId must be numeric, or Integer.valueOf throws. A null tag list gives an empty
        // result, and the store is closed after the read.
        ArrayList<Integer> ids = new ArrayList<>();
        MessageStore store = new MessageStore(context);
        ArrayList<MessageTag> pushTags = store.getTagsForPush(Integer.valueOf(pushId));
        store.close();
        if (pushTags != null) {
            for (MessageTag tag : pushTags) {
                ids.add(tag.getId());
            }
        }
        return ids;
    }

    void initFields() {
        // Uses the application context for the store; the intent extras set the message, its
        // starting tag ids and the mode.
        database = new MessageStore(getApplicationContext());
        pushId = getIntent().getStringExtra("pushId");
        selectedIds = getIntent().getIntegerArrayListExtra("tagIds");
        searchMode = getIntent().getBooleanExtra("SearchMode", false);
    }

    public void saveTagChanges() {
        // In search mode the adapter's selected ids and titles go into static fields of
        // SearchParam_Activity. Otherwise, a pushId of "0" writes nothing.
        if (searchMode) {
            SearchParam_Activity.selectedTagIds = adapter.getSelectedIds();
            SearchParam_Activity.selectedTagDescs = adapter.getSelectedTitles();
        } else {

            if (!pushId.equals("0")) {
                database.reopen();
                // All existing links for the message are removed first, so the selected ids become
                // its complete tag set. For example, selectedIds [5, 2] is sorted to [2, 5], and
                // the tags are linked in that order.
                database.unlinkPushTags(pushId);
                database.close();

                Collections.sort(selectedIds);

                if (selectedIds.size() != 0) {
                    for (int i = 0; i <= selectedIds.size() - 1; i++) {
                        database.reopen();
                        database.linkPushToTag(Integer.valueOf(pushId), selectedIds.get(i));
                        database.close();
                    }
                }
            }
        }
    }
}
