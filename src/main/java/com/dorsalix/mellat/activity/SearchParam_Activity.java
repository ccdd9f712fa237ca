/*
 * Collects search criteria for stored messages and hands them to SearchResult_Activity as string
 * extras: dates, time, price range, account, message text, comment and tags. onCreate binds the
 * fields and attaches listeners to their drawables and to the price text. Tag choices live in two
 * static lists shared across instances: openTagPicker passes the id list to TagMessage_Activity,
 * onActivityResult shows the description list in the tag field, and onDestroy clears both lists
 * along with the stored search dates. Before anything is sent, validateFields enforces paired
 * ranges, and every value has its Persian digits converted to ASCII.
 */
package com.dorsalix.mellat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.UC.CustomEditText;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.persianmaterial.datetimepicker.time.RadialPickerLayout;

import app.database.MessageStore;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * search parameter editing:
 * date,time,sent amont ,hesab number, message, ...
 */
public class SearchParam_Activity extends BasePermissionActivity implements com.persianmaterial.datetimepicker.time.TimePickerDialog.OnTimeSetListener,
        View.OnClickListener, com.persianmaterial.datetimepicker.date.DatePickerDialog.OnDateSetListener {

    CustomEditText startDateField, endDateField;
    private Toolbar toolbar;

    /**
     * Static, so their contents are shared across activity instances until onDestroy clears them.
     */
    public static ArrayList selectedTagDescs = new ArrayList();
    public static ArrayList selectedTagIds = new ArrayList();
    private Cls_Controller controller = null;
    private CustomEditText timeField, tagField;
    MessageStore database;
    EditText fromPriceField, toPriceField;
    private EditText accountField, messageField, commentField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Forces a right-to-left layout whatever the device locale, before the content view is
        // inflated.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setContentView(R.layout.frm_search_param);

        // Services must exist and views must be bound before listeners are attached, and the
        // toolbar must be bound before setSupportActionBar.
        initServices();
        bindViews();
        bindDrawableListeners();
setStatusBarColor();
        setSupportActionBar(toolbar);
        styleToolbar(toolbar);

    }

    /**
     * Finds the title view by briefly setting the placeholder "title", scanning the toolbar
     * children for a TextView with that text, and giving it the custom font; the real title is set
     * afterwards.
     */
    private void styleToolbar(Toolbar toolbar) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        String title = getString(R.string.search_menu_title);

        toolbar.setTitle("title");
        int childcount = toolbar.getChildCount();
        for (int i = 0; i < childcount; i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals("title")) {
                    Typeface titleTypeface = Typeface.createFromAsset(getApplication().getAssets(),
                            "fonts/IRANSansMobile_FaNum_.ttf");
                    tv.setTypeface(titleTypeface);
                }
            }
        }
        // Replaces the placeholder with the real title only after the font has been applied.
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
    }

    /**
     * Request code 1020 is matched in onActivityResult; the current id list is passed under
     * "tagIds" together with search mode.
     */
    final void openTagPicker() {
        Intent intent = new Intent(this, TagMessage_Activity.class);
        intent.putExtra("pushId", "0");
        intent.putExtra("SearchMode", true);
        intent.putIntegerArrayListExtra("tagIds", selectedTagIds);
        startActivityForResult(intent, 1020);

    }

    /**
     * Each listener receives this activity; the two price fields get separate text watchers.
     */
    private void bindDrawableListeners() {
        tagField.setDrawableClickListener(new SwipeListener(this));
        startDateField.setDrawableClickListener(new SwipeRightDatePickerListener(this));
        endDateField.setDrawableClickListener(new DatePickerListener(this));
        timeField.setDrawableClickListener(new TimePickListener(this));
        fromPriceField.addTextChangedListener(new ThousandSeparatorWatcher(this));
        toPriceField.addTextChangedListener(new ToPriceSeparatorWatcher(this));


    }

    private void bindViews() {

        startDateField = (CustomEditText) findViewById(R.id.startdate_editText);
        endDateField = (CustomEditText) findViewById(R.id.enddate_editText);
        toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        fromPriceField = (EditText) findViewById(R.id.from_price_editText);
        toPriceField = (EditText) findViewById(R.id.to_price_editText);
        accountField = (EditText) findViewById(R.id.hesab_editText);
        messageField = (EditText) findViewById(R.id.message_editText);
        commentField = (EditText) findViewById(R.id.comment_editText);
        timeField = (CustomEditText) findViewById(R.id.timeeditText);
        tagField = (CustomEditText) findViewById(R.id.tag_editText);
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(java.util.Locale.ENGLISH);


    }

    /**
     * Casts the application context to Cls_Controller, which onDestroy uses to clear the stored
     * dates.
     */
    private void initServices() {

        controller = (Cls_Controller) getApplicationContext();
        database = new MessageStore(getApplicationContext());
    }

    private void setStatusBarColor() {
        Window window = getWindow();
        // Status bar colour requires API 21; here it runs after setContentView.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onDateSet(com.persianmaterial.datetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
    }


    /**
     * mobile time pick: store value on editText
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

        // Pads to two digits, e.g. 9 and 5 become "09:05", while 14 and 30 stay "14:30".
        String hour = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
        String min = minute < 10 ? "0" + minute : minute + "";
        this.timeField.setText(hour + ":" + min);
    }

    /**
     * button ok clicked, validation then for not null editText shared with results view by intent.putExtra
     */
    public void button_Ok_Search_onClick(View view) {
        // Stops with field errors shown when a range is only half filled.
        if (!validateFields()) return;

        Intent intent = new Intent(this, SearchResult_Activity.class);
        // Empty fields are still sent as empty strings, so the results screen receives every key.
        intent.putExtra("Sdate", convertPersianDigits(startDateField.getText().toString().trim()));
        intent.putExtra("Edate", convertPersianDigits(endDateField.getText().toString().trim()));
        intent.putExtra("from_price", convertPersianDigits(fromPriceField.getText().toString().trim()));
        intent.putExtra("to_price", convertPersianDigits(toPriceField.getText().toString().trim()));
        intent.putExtra("message", convertPersianDigits(messageField.getText().toString().trim()));
        intent.putExtra("time", convertPersianDigits(timeField.getText().toString().trim()));
        intent.putExtra("hesab", convertPersianDigits(accountField.getText().toString().trim()));
        intent.putExtra("comment", convertPersianDigits(commentField.getText().toString().trim()));
        // The list's toString gives "[3, 7]", which is trimmed to "3, 7"; an empty list sends "".
        intent.putExtra("tagItemsId", selectedTagIds.toString().replace("[", "").replace("]", ""));
        startActivity(intent);

    }

    /**
     * convert Persian to English numbers for global methods to proceed
     * such as parsing time and date
     */
    String convertPersianDigits(String in) {
        // Replaces each Extended Arabic-Indic digit with its ASCII counterpart, e.g. "۱۲:۳۰"
        // becomes "12:30"; other characters are left unchanged.
        if (in.length() == 0) return in;
        return in.replace("۰", "0")
                .replace("۱", "1")
                .replace("۲", "2")
                .replace("۳", "3")
                .replace("۴", "4")
                .replace("۵", "5")
                .replace("۶", "6")
                .replace("۷", "7")
                .replace("۸", "8")
                .replace("۹", "9");
    }

    //region [Back Press]
    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen when the toolbar up arrow is pressed.
        finish();
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any result code, including a cancelled picker, so the field shows whatever the
        // static list now holds.
        if (requestCode == 1020) {
            tagField.setText(selectedTagDescs.toString().replace("[", "").replace("]", ""));

        }
    }

    //endregion

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored search dates and both tag lists so the next search screen starts
        // empty.
        controller.storeSearchStartDate(getApplicationContext(), "");
        controller.storeSearchEndDate(getApplicationContext(), "");
        selectedTagDescs.clear();
        selectedTagIds.clear();
    }

    /**
     * validating price and date must not be empty upon search
     */
    boolean validateFields() {
        // All four checks run, so several fields can be flagged at once; a range is valid when
        // both ends are empty or both are filled.
        boolean ret = true;
        if (fromPriceField.getText().toString().trim().equals("") && !toPriceField.getText().toString().trim().equals("")) {
            fromPriceField.setError(getString(R.string.error_price));
            ret = false;
        }
        // E.g. from "1000" with to left blank marks the to field and returns false.
        if (!fromPriceField.getText().toString().trim().equals("") && toPriceField.getText().toString().trim().equals("")) {
            toPriceField.setError(getString(R.string.error_price));
            ret = false;
        }
        // Dates follow the same pairing rule as prices.
        if (startDateField.getText().toString().trim().equals("") && !endDateField.getText().toString().trim().equals("")) {
            startDateField.setError(getString(R.string.error_date));
            ret = false;
        }
        if (!startDateField.getText().toString().trim().equals("") && endDateField.getText().toString().trim().equals("")) {
            endDateField.setError(getString(R.string.error_date));
            ret = false;
        }
        return ret;
    }
}
