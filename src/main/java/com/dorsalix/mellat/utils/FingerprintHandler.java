/*
 * Drives fingerprint login. authenticate checks the fingerprint permission and starts compat
 * authentication with this object as the callback, and each callback turns its outcome into a
 * message shown through showResult. Failures, help events and errors only change the TextView
 * text. Success also colors the text, sets the login flag to 1, opens Main_Activity and finishes
 * the current activity, so the context passed in must be an Activity.
 */
package com.dorsalix.mellat.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.security.ConfigPrefs;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.activity.Main_Activity;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManagerCompat.AuthenticationCallback {

    private Context context;
    private TextView textView;

    public FingerprintHandler(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void onAuthenticationFailed() {
        showResult(context.getString(R.string.desc_fingerprint_error), false);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence helpString) {
        String res = "";
        // Compat error codes are matched against the platform FingerprintManager constants. Codes
        // not listed return without any message.
        switch (errMsgId) {
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                res = context.getString(R.string.fingertprint_error_hw_unavailable);
                break;

            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                res = context.getString(R.string.fingertprint_error_unable_to_process);
                break;

            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                res = context.getString(R.string.fingertprint_error_timeout);
                break;

            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                res = context.getString(R.string.fingertprint_error_no_space);
                break;

            // Cancellation keeps res empty and the check below skips showing it, so a cancel
            // leaves the text unchanged.
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                break;

            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                res = context.getString(R.string.fingertprint_error_lockout);
                break;

            default:
                return;
        }

        if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED)
            showResult(res, false);
    }

    @Override
    public void onAuthenticationHelp(int errMsgId, CharSequence helpString) {
        // Every help code other than a good acquisition shows the help text.
        if (errMsgId != FingerprintManager.FINGERPRINT_ACQUIRED_GOOD)
            showResult(context.getString(R.string.fingertprint_help), false);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {

        showResult(context.getString(R.string.desc_fingerprint_succeeded), true);
    }

    public void authenticate(FingerprintManagerCompat manager, FingerprintManagerCompat.CryptoObject cryptoObject) {

        CancellationSignal cancellationSignal = new CancellationSignal();
        // Without the permission the method returns silently: no callback runs and the text stays
        // as it was.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return;
        }
        try {
            // Flags 0 and a null handler are passed; results arrive through the overridden
            // callbacks above.
            manager.authenticate(cryptoObject, 0, cancellationSignal, this, null);
        } catch (Exception e) {
            // If the authenticate call throws, the generic help text is shown and the exception
            // does not propagate.
            showResult(context.getString(R.string.fingertprint_help), false);
        }
    }

    public void showResult(String res, Boolean success) {
        textView.setText(res);
        // The login flag is written before Main_Activity starts. The host activity is then
        // finished, so back navigation does not return to it.
        if (success) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.textColor_success));
            ConfigPrefs.setLoginFlag(context.getApplicationContext(), 1);
            Intent intent = new Intent(context, Main_Activity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

}
