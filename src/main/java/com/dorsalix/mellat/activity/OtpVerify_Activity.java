/*
 * Takes the typed code, checks that it is all digits and that the network is up, shows a progress
 * dialog, then runs one of two chains. With REST on, VerifyTask checks the code and only on
 * success registers the device, reporting both answers at once. Otherwise the controller's form
 * posts answer through the OnMessageEventListener callbacks: a code check that answers 1 leads to
 * registerUser, whose answer leads to completion. Both chains end in completeRegistration or
 * showError, each of which dismisses the progress dialog.
 */
package com.dorsalix.mellat.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.utils.Cls_Controller;

import app.config.ServerResponse;
import app.database.MessageStore;
import app.listener.OnMessageEventListener;
import app.security.ConfigPrefs;

import java.lang.ref.WeakReference;

/**
 * The second step of registration: the user types the code sent to the mobile number given on the
 * registration screen. The code is checked, the device is registered with its message key, the user
 * row is stored and the client id is asked for; then the app goes on as the splash screen routes a
 * registered user. The server calls go through OkHttp or the form posts, as ConfigPrefs says.
 */
public class OtpVerify_Activity extends BasePermissionActivity implements OnMessageEventListener {

    Cls_Controller controller;
    EditText otpField;
    /**
     * Read from preferences in onCreate and trimmed; sent with the code in both chains and saved
     * with the user row.
     */
    String mobileNumber = "";
    /**
     * Set on each verify tap and read later by the callbacks and VerifyTask, so a second tap
     * before an answer replaces the code they send and store.
     */
    String otpCode = "";
    /**
     * Created on each verify tap; completeRegistration and showError dismiss it, so they must only
     * run after a tap has made one.
     */
    private SweetAlertDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_otpverify);
        controller = (Cls_Controller) getApplicationContext();
        mobileNumber = ConfigPrefs.getMobileNumber(getApplicationContext()).trim();
        otpField = (EditText) findViewById(R.id.txt_otpcode);
        ((TextView) findViewById(R.id.txt_mobileno)).setText(mobileNumber);
    }

    public void button_VerifyOtp_onClick(View view) {
        otpCode = otpField.getText().toString().trim();
        // A whole-string digit match after trimming: an empty field or 12a4 is refused, 1234
        // passes.
        if (!otpCode.matches("\\d+")) {
            Cls_Controller.showDialog(this, getString(R.string.error_dataentry_header), getString(R.string.error_otp_entry), 3);
            return;
        }
        // Checked before the progress dialog is made, so a refusal leaves nothing to dismiss.
        if (!controller.isNetworkConnected()) {
            Cls_Controller.showDialog(this, getString(R.string.error_internetConnection_title),
                    getString(R.string.error_internetConnection_message), 3);
            return;
        }
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText(getString(R.string.Progress_Wait));
        progressDialog.show();
        // The REST setting is read on every tap, so the chain follows the current preference.
        if (ConfigPrefs.isRestEnabled(getApplicationContext())) {
            new VerifyTask(this).execute();
        } else {
            controller.sendResponseDesc(mobileNumber, otpCode, this);
        }
    }

    /** Stores the registered user and its message key, asks for the client id and opens the main screen. */
    void completeRegistration(String keyEnDe) {
        progressDialog.dismiss();
        MessageStore database = new MessageStore(this);
        database.insertSettings(mobileNumber, otpCode, controller.getSimSerial(), controller.getIMEI(),
                controller.getPhoneNumber(), "3");
        // keyEnDe is the message key from the registration answer: the response string in the REST
        // chain, the callback argument in the form chain.
        database.updateEncryptionKey(keyEnDe);
        database.close();
        // Asked for only after the user row and its key are stored.
        controller.requestRandomImei(getApplicationContext(), mobileNumber);
        Cls_Controller.showToast(this, getString(R.string.server_registered), Toast.LENGTH_SHORT);
        // The login flag is set to 1 only here, after the row and key are stored; finish then
        // removes this screen so back does not return to it.
        ConfigPrefs.setLoginFlag(getApplicationContext(), 1);
        startActivity(new Intent(this, Main_Activity.class));
        finish();
    }

    void showError(String message) {
        progressDialog.dismiss();
        Cls_Controller.showDialog(this, getString(R.string.error_header_caption), message, 1);
    }

    /** The form post's answer to the code: "1" when it is right. */
    @Override
    public void onMessageRemoved(String body) {
        // Only an exact 1 after trimming counts as a correct code; any other text reports a wrong
        // code.
        if (body.trim().equals("1")) {
            // The second request of the form chain; its answer arrives in onTitleAndBodyChanged.
            controller.registerUser(mobileNumber, otpCode, this);
        } else {
            showError(getString(R.string.error_otp_wrong));
        }
    }

    /** The form post's answer to the registration, with the message key that was sent. */
    @Override
    public void onTitleAndBodyChanged(String body, String keyEnDe) {
        if (body.trim().equals("1")) {
            completeRegistration(keyEnDe);
        } else {
            showError(getString(R.string.error_connection_server));
        }
    }

    /**
     * onCleared, onFinished and onTitleChanged all end the attempt with an error; onTitleChanged
     * shows the text it is given.
     */
    @Override
    public void onCleared() {
        showError(getString(R.string.error_connection_server));
    }

    @Override
    public void onFinished() {
        showError(getString(R.string.error_connection_server));
    }

    @Override
    public void onTitleChanged(String title) {
        showError(title);
    }

    /**
     * Left empty, so this event changes nothing on this screen.
     */
    @Override
    public void onBodyChanged(String body) {
    }

    /** Checks the code, then registers the device, off the UI thread. */
    private static class VerifyTask extends AsyncTask<Void, Void, ServerResponse[]> {
        WeakReference<OtpVerify_Activity> activityRef;

        VerifyTask(OtpVerify_Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected ServerResponse[] doInBackground(Void... params) {
            OtpVerify_Activity activity = activityRef.get();
            // The code check runs first; the registration request is made only when it reports no
            // error.
            ServerResponse verified = activity.controller.verifyOtp(activity.otpCode, activity.mobileNumber);
            if (verified.isHasError()) {
                // A null second entry tells onPostExecute that the code check failed.
                return new ServerResponse[]{verified, null};
            }
            return new ServerResponse[]{verified, activity.controller.sendRegistrationRequest(activity.mobileNumber, activity.otpCode)};
        }

        @Override
        protected void onPostExecute(ServerResponse[] responses) {
            OtpVerify_Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Null means the code check failed, shown as a wrong code; an error or a response code
            // other than 1 from registration is shown as a server connection error.
            if (responses[1] == null) {
                activity.showError(activity.getString(R.string.error_otp_wrong));
            } else if (responses[1].isHasError() || responses[1].getResponseCode() != 1) {
                activity.showError(activity.getString(R.string.error_connection_server));
            } else {
                // The registration answer's string is the message key to store.
                activity.completeRegistration(responses[1].getResponseString());
            }
        }
    }
}
