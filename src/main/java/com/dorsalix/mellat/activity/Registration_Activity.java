/*
 * Runs the mobile-number registration screen that requests a one-time code and moves on to
 * OtpVerify_Activity on success. A button press checks a request counter kept in the "mySettings"
 * preferences, then the network, then validates the number. The request is then sent either
 * through Cls_Controller with this activity as callback, or through OtpRequestTask when
 * ConfigPrefs enables async requests. Results come back through handleOtpResponse, onItemSelected
 * or onItemDeselected, and each of these dismisses the shared progress dialog, so that dialog must
 * be shown before any request goes out.
 */
package com.dorsalix.mellat.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.dorsalix.mellat.utils.RootDetector;

import app.config.ServerResponse;
import app.listener.OnSelectionListener;
import app.security.ConfigPrefs;

import java.lang.ref.WeakReference;

public class Registration_Activity extends BasePermissionActivity implements OnSelectionListener {

    /**
     * The application object, cast in onCreate; it is used for network checks and for sending the
     * request.
     */
    Cls_Controller controller;
    EditText mobileNumberField;
    TextView captionView;
    /**
     * Copy of the stored "appLoginFlag" preference, loaded in onCreate.
     */
    public int loginFlag = 0;
    /**
     * Number of OTP requests already made, as last read from preferences; button_ReqOtp_onClick
     * reloads it before each request so the limits use the stored value.
     */
    private int otpCount = 0;
    /**
     * Created anew for each request in validateAndRequestOtp; every response handler dismisses it.
     */
    private SweetAlertDialog progressDialog;
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    AsyncTask<Void, Void, ServerResponse> otpTask;

    /**
     * Trimmed number captured on the button press; OtpRequestTask reads this field rather than a
     * parameter.
     */
    String mobileNumber = "";

    /**
     * Synchronous path: the controller receives this activity as its OnSelectionListener, so its
     * answer arrives through onItemSelected or onItemDeselected.
     */
    private void sendOtpRequest(String mobileNo) {
        controller.sendMobileRequest(mobileNo, Registration_Activity.this);
    }

    /**
     * The task reads mobileNumber from the activity, not the argument passed here.
     */
    private void sendOtpRequestAsync(String mobileNo) {
        otpTask = new OtpRequestTask(this).execute();
    }

    private void applyStatusBarColor(){
        //region [StatusBar Color]
        Window window = getWindow();
        // setStatusBarColor exists only from API 21, so older devices keep the default bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        //endregion
    }

    /**
     * Decides only on the trimmed response text, which comes from the async path.
     */
    public void handleOtpResponse(int responseCode, String responseString) {
        progressDialog.dismiss();
        // "1" means the code was sent: the request is counted, the number is saved for the verify
        // screen, and the activity finishes so Back does not return here.
        if (responseString.trim().equals("1")) {
            Cls_Controller.showToast(this, getString(R.string.send_request), Toast.LENGTH_SHORT);
            saveOtpCount(otpCount);
            ConfigPrefs.saveMobileNumber(getApplicationContext(), mobileNumberField.getText().toString().trim());
            Intent intent = new Intent(this, OtpVerify_Activity.class);
            startActivity(intent);
            finish();

        } else if (responseString.trim().equals("1017")) {

            // "1017" shows the request error dialog but still counts the attempt, so failed
            // requests also move toward the five-request limit.
            Cls_Controller.showDialog(this, getApplicationContext().getString(R.string.error_header_caption),
                    getApplicationContext().getString(R.string.error_31567_otpRequest), 1);
            saveOtpCount(otpCount);
        } else {
            // Any other text is treated as a server connection error.
            Cls_Controller.showToast(this, getString(R.string.error_connection_server), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Stores one more than the given count, e.g. a loaded count of 2 is saved as 3; callers pass
     * the value from the last load.
     */
    public void saveOtpCount(Integer otpCount) {
        SharedPreferences myPrefs = Registration_Activity.this.getSharedPreferences("mySettings", Registration_Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putInt("otpcount", otpCount + 1);
        prefsEditor.apply();
    }

    /**
     * Error path: receives the error text, or an empty string when no response arrived, which is
     * replaced by the generic server error message.
     */
    @Override
    public void onItemSelected(String selectedValue) {
        progressDialog.dismiss();
        if (selectedValue.equals("")) {
            selectedValue = getString(R.string.error_connection_server);
        }
        Cls_Controller.showToast(this, selectedValue, Toast.LENGTH_SHORT);
    }

    /**
     * Result path for the synchronous controller request; it mirrors handleOtpResponse but treats
     * "-31567" as the request error.
     */
    @Override
    public void onItemDeselected(String selectedValue) {
        progressDialog.dismiss();
        if (selectedValue.trim().equals("1")) {
            Cls_Controller.showToast(this, getString(R.string.send_request), Toast.LENGTH_SHORT);
            saveOtpCount(otpCount);
            ConfigPrefs.saveMobileNumber(getApplicationContext(), mobileNumberField.getText().toString().trim());
            Intent intent = new Intent(this, OtpVerify_Activity.class);
            startActivity(intent);
            finish();

        } else if (selectedValue.trim().equals("-31567")) {

            // Same handling as "1017" in handleOtpResponse: an error dialog plus a counted
            // attempt.
            Cls_Controller.showDialog(this, getApplicationContext().getString(R.string.error_header_caption),
                    getApplicationContext().getString(R.string.error_31567_otpRequest), 1);
            saveOtpCount(otpCount);
        } else {
            Cls_Controller.showToast(this, getString(R.string.error_connection_server), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Checks run in order: reload the counter, warn, apply the hard limit, check the network, then
     * validate and send.
     */
    public void button_ReqOtp_onClick(View view) {

        this.loadOtpCount();
        // Exactly 2 earlier requests gives a warning toast, but the request still goes ahead.
        if (otpCount == 2) {
            Cls_Controller.showToast(this, getString(R.string.otp_requestAlert),
                    Toast.LENGTH_SHORT);
        }
        // From 5 stored requests on, no more requests are sent from this screen.
        if (otpCount >= 5) {
            Cls_Controller.showDialog(this, getApplicationContext().getString(R.string.otp_requesterror_title),
                    getApplicationContext().getString(R.string.otp_requesterror), 3);
            return;
        }
        if (!controller.isNetworkConnected()) {
            Cls_Controller.showDialog(this, getApplicationContext().getString(R.string.error_internetConnection_title),
                    getApplicationContext().getString(R.string.error_internetConnection_message), 3);
            return;
        }
        //-Send OTP request-
        mobileNumber = mobileNumberField.getText().toString().trim();
        // mobileNumber has to be set just above, because both send paths read that field.
        validateAndRequestOtp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, resets the stored login flag to 0 and finishes.
        this.hasPermissions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are applied before setContentView.
        applyStatusBarColor();
        setContentView(R.layout.frm_registration);
        loadSettings();
        controller = (Cls_Controller) getApplicationContext();
        mobileNumberField = (EditText) findViewById(R.id.txt_mobileno);
        captionView = (TextView) findViewById(R.id.txt_app_caption);
        Typeface font = Typeface.createFromAsset( getAssets(), "fonts/Mellat_Font_1.ttf" );
        captionView.setTypeface( font );
        mobileNumberField.setText(ConfigPrefs.getMobileNumber(getApplicationContext()));


        // Without a network the error dialog is shown and the rooted-device check is skipped.
        if (!controller.isNetworkConnected()) {
            Cls_Controller.showDialog(this, getApplicationContext().getString(R.string.error_internetConnection_title),
                    getApplicationContext().getString(R.string.error_internetConnection_message), 3);
            return;

        }
        requestPermissions();
    }

    @Override
    protected void onDestroy() {

        // Cancelling with interruption means onPostExecute is not called for that request.
        if (otpTask != null) {
            otpTask.cancel(true);
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears the stored login flag to 0 and closes the activity.
     */
    public void hasPermissions() {
        ConfigPrefs.setLoginFlag(getApplicationContext(), 0);
        finish();
    }

    // Asks for confirmation when the device is rooted
    void requestPermissions() {

        // Only rooted devices see the warning; the yes and no buttons each get their own listener
        // built with this activity.
        if (RootDetector.isRooted()) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.app_caption))
                    .setContentText(getString(R.string.Confirm_isRooted))
                    .setConfirmText(getString(R.string.caption_yes))
                    .setCancelText(getString(R.string.caption_no))
                    .showCancelButton(true)
                    .setCancelClickListener(new DialogDismissRetryListener(this))
                    .setConfirmClickListener(new DialogDismissListener(this));
            pDialog.show();

        }
    }

    /**
     * Reads only the counter and leaves loginFlag alone; it defaults to 0 when nothing is stored.
     */
    public void loadOtpCount() {
        SharedPreferences profile = Registration_Activity.this.getSharedPreferences("mySettings", Registration_Activity.MODE_PRIVATE);
        otpCount = profile.getInt("otpcount", 0);
    }

    //Load Setting Values
    public void loadSettings() {

        SharedPreferences profile = Registration_Activity.this.getSharedPreferences("mySettings", Registration_Activity.MODE_PRIVATE);
        loginFlag = profile.getInt("appLoginFlag", 0);
        otpCount = profile.getInt("otpcount", 0);
    }

    void validateAndRequestOtp() {

        // Shown before validation, so every exit below must either dismiss it or leave that to a
        // response handler.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        // Cancelable so the user can back out of a slow request.
        progressDialog.setCancelable(true);
        progressDialog
                .setTitleText(getApplicationContext().getString(R.string.Progress_Wait));
        progressDialog.show();
        try {
            // An empty field gets its own message; a non-empty one must pass the format check.
            if (mobileNumberField.getText().toString().trim().length() > 0) {

                // Requires "09" followed by 9 digits, e.g. "09123456789" passes while "9123456789"
                // or "0912345678x" fails; the regex alone already fixes the length at 11.
                if (mobileNumberField.getText().toString().trim().length() != 11 || !mobileNumberField.getText().toString().trim().matches("^[0][9]\\d{9}$")) {
                    Cls_Controller.showDialog(this, getApplicationContext().getString(R.string.error_dataentry_header),
                            getApplicationContext().getString(R.string.error_mobilenumber_caption), 1);
                    progressDialog.dismiss();
                    return;
                }
                //-Send OTP request-
                if (ConfigPrefs.useAsyncOtpRequest(getApplicationContext())) {
                    // Returns here so the synchronous path below is not also taken.
                    sendOtpRequestAsync(mobileNumber);
                    return;
                }
                sendOtpRequest(mobileNumber);
            } else {
                Cls_Controller.showDialog(this, getApplicationContext().getString(R.string.error_dataentry_header),
                        getApplicationContext().getString(R.string.error_mobile_number_entry_caption), 3);
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            // Any exception while validating or sending closes the progress dialog and shows the
            // server error toast.
            progressDialog.dismiss();
            Cls_Controller.showToast(this, getString(R.string.error_connection_server), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Static, with a weak reference, so a running request does not keep a destroyed activity in
     * memory.
     */
    private static class OtpRequestTask extends AsyncTask<Void, Void, ServerResponse> {
        WeakReference<Registration_Activity> activityRef;

        public OtpRequestTask(Registration_Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected ServerResponse doInBackground(Void... params) {
            try {
                // Runs off the main thread; if the activity is already gone, get() yields null and
                // the resulting exception is caught, giving a null result.
                return activityRef.get().controller.requestOtp(activityRef.get().mobileNumber);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ServerResponse responseString) {
            // Nothing is shown once the activity is gone.
            if (activityRef.get() == null) {
                return;
            }
            // A null result, whether from an exception or a missing activity, becomes the generic
            // server error through onItemSelected("").
            if (responseString == null) {
                activityRef.get().onItemSelected("");
                return;
            }
            // Error responses show their own text; the rest go to handleOtpResponse, which checks
            // the code.
            if (responseString.isHasError()) {
                activityRef.get().onItemSelected(responseString.getResponseString());
            } else {
                activityRef.get().handleOtpResponse(responseString.getResponseCode(), responseString.getResponseString());
            }
        }
    }

}
