/*
 * Shows the message tags as checkboxes and saves which ones are ticked. In push mode the ticks
 * become links from one push message to tags in the database; when pushId is "0" they go into the
 * search screen's shared selected-tag lists. The activity's onCreate reads the intent extras and
 * default shared preferences into static fields before committing TagPreferencesFragment, and the
 * fragment reads pushId and prefs from those fields in its own onCreate. The fragment builds one
 * checkbox per tag, restores the ticks, and writes them back in onPause. A floating button, shown
 * only in push mode, opens a tag dialog.
 */
package com.dorsalix.mellat.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.config.MessageTag;
import app.database.MessageStore;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Map;

public class PreferenceTag_Activity extends BasePermissionActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
    /**
     * Reads the mode, shared preferences and screen through the enclosing activity's static fields
     * rather than holding its own copies.
     */
    public static class TagPreferencesFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Lets a long title wrap instead of being cut to one line; a view with no
         * android.R.id.title child is left as it is.
         */
        private void setTitleMultiline(View view) {
            TextView settingsTitle = (TextView) view.findViewById(android.R.id.title);
            if (settingsTitle != null) {
                settingsTitle.setSingleLine(false);
            }

        }
        /**
         * Created in populateTags and opened and closed around each query; savePreferences reuses
         * it, so populateTags must have run before the first onPause.
         */
        MessageStore dbHelper;
        /**
         * Checkbox keys are the tag ids, which restore and save read back as ids.
         */
        void populateTags(){
            // Stored in the activity's static field; tag boxes are appended after the entries
            // loaded from the XML resource.
            preferenceScreen=getPreferenceScreen();
            dbHelper = new MessageStore(getActivity());
            dbHelper.reopen();
            // The store is closed as soon as the list is read, and the loop below works on the
            // list in memory.
            ArrayList<MessageTag> tags=dbHelper.getAllTags();
            dbHelper.close();

            // One unticked box is added per tag first. Ticks are restored only after every box is
            // on the screen, because findPreference looks them up there.
            for(int i=0;i<=tags.size()-1;i++){
                CheckBoxPreference tagCheckBoxPreference = new CheckBoxPreference(getActivity());
                // A 45 by 45 square swatch used as the box icon; it keeps its default paint when
                // the tag has no colour.
                ShapeDrawable coloredCircle = new ShapeDrawable(new RectShape());
                coloredCircle.setIntrinsicHeight(45);
                coloredCircle.setIntrinsicWidth(45);
                coloredCircle.setBounds(new Rect(30,30,30,30));

                tagCheckBoxPreference.setKey(String.valueOf(tags.get(i).getId()));

                MessageTag tag=tags.get(i);


                tagCheckBoxPreference.setTitle(tag.getTagDesc());
                // A colour of "0" or empty leaves the swatch uncoloured; every other value goes to
                // Color.parseColor, which throws IllegalArgumentException on text it can't parse.
                if (!tag.getTagColor().equals("0") && !tag.getTagColor().equals("")) {
                    coloredCircle.getPaint().setColor(Color.parseColor(tag.getTagColor()));
                }
                tagCheckBoxPreference.setIcon(coloredCircle);

                tagCheckBoxPreference.setChecked(false);
                // A change listener is attached only in push mode; in search mode no listener is
                // set on the boxes.
                if(!pushId.equals("0")) {
                    tagCheckBoxPreference.setOnPreferenceChangeListener(new TagUncheckAllChangeListener(this));
                }
                preferenceScreen.addPreference(tagCheckBoxPreference);
            }
            // Push mode takes its ticks from the tags linked to this push in the database, not
            // from stored preference values.
            if(!pushId.equals("0")) {
                dbHelper.reopen();
                // pushId must be a decimal integer here, or Integer.valueOf throws
                // NumberFormatException.
                ArrayList<MessageTag> tagDescs=dbHelper.getTagsForPush(Integer.valueOf(pushId));
                dbHelper.close();

                // Every box whose key has a stored value is unticked first, so only this push's
                // links end up ticked.
                Map<String, ?> allEntries = prefs.getAll();
                for(String key: allEntries.keySet()){
                    Preference preference = findPreference(key);
                    if(preference instanceof CheckBoxPreference) {
                        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
                        checkBoxPreference.setChecked(false);
                    }
                }


                // Each linked tag's box is found by its key, whether or not a value was stored
                // under it.
                for(int i=0;i<=tagDescs.size()-1;i++){
                    MessageTag tmpTag = tagDescs.get(i);
                    Preference preference = findPreference(String.valueOf(tmpTag.getId()));
                    if(preference instanceof CheckBoxPreference) {
                        ((CheckBoxPreference) preference).setChecked(true);
                    }
                }
            } else {
                // Search mode takes its ticks from SearchParam_Activity.selectedTagIds, the list
                // that savePreferences fills; each id is compared as a string with the box key.
                Map<String, ?> allEntries = prefs.getAll();

                for(String key: allEntries.keySet()) {
                    Preference preference = findPreference(key);
                    if(preference instanceof CheckBoxPreference) {
                        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
                        checkBoxPreference.setChecked(false);
                    }
                }
                // For each selected id, every stored key is scanned. A box is ticked only when its
                // key has a stored value; for example, ids 3 and 7 with stored keys 3 and 5 tick
                // box 3 alone.
                for(int i=0;i<=SearchParam_Activity.selectedTagIds.size()-1;i++) {
                    for (String key : allEntries.keySet()) {
                        Preference preference = findPreference(key);
                        if (preference instanceof CheckBoxPreference) {
                            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
                            if (checkBoxPreference.getKey().equals(SearchParam_Activity.selectedTagIds.get(i).toString())) {
                                checkBoxPreference.setChecked(true);
                            }
                        }
                    }
                }
            }


        }

        /**
         * Runs from onPause and visits only keys that have a stored value in shared preferences,
         * reading each box's current tick.
         */
        public void savePreferences() {
            Map<String, ?> allEntries = prefs.getAll();

            // Push mode replaces the links: all of this push's tag links are removed, then one
            // link is added per ticked box, each insert opening and closing the store on its own.
            if(!pushId.equals("0")) {
                dbHelper.reopen();
                dbHelper.unlinkPushTags(pushId);
                dbHelper.close();

                for(String key: allEntries.keySet()){
                    Preference preference = findPreference(key);
                    if(preference instanceof CheckBoxPreference) {
                        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
                        if(checkBoxPreference.isChecked()) {
                            dbHelper.reopen();
                            // Box keys were set from tag ids in populateTags, so parsing the key
                            // gives the tag id back.
                            dbHelper.linkPushToTag(Integer.valueOf(pushId),Integer.valueOf(checkBoxPreference.getKey()));
                            dbHelper.close();
                        }
                    }
                }
            } else {
                // Search mode rebuilds both shared lists from scratch. Ids and titles are added in
                // pairs, so entry i of one list matches entry i of the other.
                SearchParam_Activity.selectedTagDescs.clear();
                SearchParam_Activity.selectedTagIds.clear();
                for(String key: allEntries.keySet()){
                    Preference preference = findPreference(key);
                    if(preference instanceof CheckBoxPreference) {
                        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
                        if(checkBoxPreference.isChecked()) {
                            SearchParam_Activity.selectedTagIds.add(checkBoxPreference.getKey());
                            SearchParam_Activity.selectedTagDescs.add(checkBoxPreference.getTitle());
                        }
                    }
                }
            }

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Let's remember to load the preferences from the xml resource.
            addPreferencesFromResource(R.xml.preferencetag);
            // Must follow addPreferencesFromResource, because it appends to the screen that call
            // creates.
            populateTags();
            onPreferencesReady();
        }

        /**
         * Empty hook called at the end of onCreate, after every tag box exists and its tick has
         * been restored.
         */
        void onPreferencesReady() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            if (view != null) {
                // Removes the list's default padding so rows reach the screen edges; the cast
                // requires the view to hold an android.R.id.list.
                ListView lv = (ListView) view.findViewById(android.R.id.list);
                lv.setPadding(0, 0, 0, 0);
            }
            setTitleMultiline(view);
            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onPause() {
            // Saving comes before super.onPause, so the ticks are written whenever the screen
            // leaves the foreground, including when it finishes.
            savePreferences();
            // Listeners are valuable resources that should be released when the fragment is not in use.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The registered callback is empty, so this registration does not change what is
            // saved; saving happens only in onPause.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        }
    }


    /**
     * Static so the nested fragment can reach these; each new activity's initData overwrites
     * pushId and prefs.
     */
    static PreferenceScreen preferenceScreen;
    static SharedPreferences prefs;
    /**
     * Taken from the intent; "0" selects search mode, and any other value is the numeric id of the
     * push whose tags are edited.
     */
    static String pushId;
    static String tagItemsDesc;
    Toolbar toolbar;
    FloatingActionButton fab;
    static LayoutInflater inflater;
    Cls_Controller controller;
    MessageStore dbHelper;


    /**
     * To find the title's TextView, the title is set to the marker "title", the child showing that
     * text gets the asset font, and then the real title is put back. With no matching child the
     * font stays unchanged.
     */
    private void setupToolbar(Toolbar toolbar)
    {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        CharSequence title = toolbar.getTitle();
        toolbar.setTitle("title");
        //get textview child, and set typeface
        int child_count = toolbar.getChildCount();
        for (int i = 0; i < child_count; i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView txtView = (TextView) view;
                if (txtView.getText().equals("title")) {
                    Typeface newFont = Typeface.createFromAsset(getApplication().getAssets(), "fonts/IRANSansMobile_FaNum_.ttf");
                    txtView.setTypeface(newFont);
                }
            }
        }
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
    }



    /**
     * HIDE_NOT_ALWAYS keeps open a keyboard that was shown with SHOW_FORCED.
     */
    final void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Reads pushId, so initData must run first. The toolbar is installed as the action bar but
     * then hidden.
     */
    private void initViews()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fab = (FloatingActionButton) findViewById(R.id.fab_add_tagmessage);

        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.GONE);
        if(pushId.equals("0")){
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }

    }

    private void initListeners()
    {
        fab.setOnClickListener(new TagDialogClickListener(this));
    }

    /**
     * Must run before initViews and before the fragment is committed, since both read the static
     * fields set here.
     */
    private void initData() {
        controller = (Cls_Controller)getApplicationContext();
        pushId =getIntent().getStringExtra("pushId") ;
        tagItemsDesc =getIntent().getStringExtra("tagItemsDesc") ;
        dbHelper = new MessageStore(getApplicationContext());

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

    }

    private void setupStatusBar() {
        Window window = this.getWindow();

        // From API 21, system bar backgrounds must be drawn and translucency cleared for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }
    }

    /**
     * Finishing handles the up arrow here; returning false reports that no further up navigation
     * took place.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * The order matters: initData fills the statics read by initViews and by the fragment
     * committed below, and setupToolbar needs the action bar that initViews installs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Forces a right-to-left layout whatever the device locale.
        this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        initData();
        initViews();
        initListeners();
        setupToolbar(toolbar);
        setupStatusBar();
        getFragmentManager().beginTransaction().replace(R.id.fragment_container,new TagPreferencesFragment()).commit();
        inflater = (LayoutInflater) getLayoutInflater();
        // Set before the screen finishes, so the caller receives it.
        setResult(RESULT_OK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

    }
}
