/*
 * Unlocks the app with a stored password or a fingerprint. onCreate reads the saved salted hash
 * and salt from the message store, and an empty stored hash opens the main screen at once.
 * Otherwise the typed password is hashed with the same salt and compared; the third wrong try logs
 * out and closes the screen. Where the device allows it, fingerprint login creates an Android
 * Keystore AES key and cipher and hands them to FingerprintHandler. createSecretKey must run
 * before initCipher, because it sets the keyStore that initCipher loads.
 */
package com.dorsalix.mellat.activity;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.dorsalix.mellat.utils.CryptoHelper;
import com.dorsalix.mellat.utils.FingerprintHandler;
import app.security.ConfigPrefs;
import app.database.MessageStore;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class UserLogin_Activity extends BasePermissionActivity {

    /**
     * Copy of the appLoginFlag preference, filled by loadLoginFlag in onCreate; 0 when the
     * preference is missing.
     */
    public int loginFlag = 0;
    String enteredPassword;
    TextView errorTextView;
    /**
     * Salted SHA-256 hash read from the store; an empty string means no password has been set.
     */
    String savedPassword;
    /**
     * Salt stored with the hash; the typed password must be hashed with these same bytes for the
     * comparison to match.
     */
    byte[] passwordSalt;
    EditText passwordInput;
    Cls_Controller controller;
    MessageStore dbHelper;
    /**
     * Set only by createSecretKey and read by initCipher.
     */
    private KeyStore keyStore;
    private Cipher cipher;
    /**
     * Wrong-password tries left; when it reaches 0 the user is logged out and the screen closes.
     */
    private int attemptsLeft = 3;
    private boolean fingerprintEnabled = false;

    /**
     * Writes the reason to the error text and returns false when there is no sensor or no enrolled
     * fingerprint on Marshmallow and later, or when the lock screen is not secured on any version.
     * A SecurityException is printed, and the method then returns true.
     */
    private boolean isFingerprintAvailable(FingerprintManagerCompat fm) {
        TextView error_fingerprint = findViewById(R.id.errorText);

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        try {
            // Check Android Marshmallow API version
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // check fingerPrint Scanner Exists
                if (!fm.isHardwareDetected()) {
                    error_fingerprint.setText(getString(R.string.desc_fingerprint_notexists));
                    return false;
                }

                // check that at least one fingerprint is enrolled
                if (!fm.hasEnrolledFingerprints()) {
                    error_fingerprint.setText(getString(R.string.desc_fingerprint_notSettings));
                    return false;
                }
            }
            // A secured lock screen is needed because the key made in createSecretKey requires
            // user authentication.
            if (!keyguardManager.isKeyguardSecure()) {
                error_fingerprint.setText(getString(R.string.desc_fingerprint_notSettings));
                return false;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return true;
    }

    // Start the fingerprint login flow. Check if Fingerprint Hardware exists and user has permission to use it.
    private void startFingerprintLogin() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        FingerprintManagerCompat fm = FingerprintManagerCompat.from(this);

        if (isFingerprintAvailable(fm)) {

            // Prepare FingerPrint stuff
            // We don't have a KeyStore, Key and Cipher at start, So lets create them
            createSecretKey();
            // initCipher returns true on success and throws RuntimeException on failure, so a
            // failure leaves this method by exception.
            boolean inited = initCipher();
            if (inited) {
                // Once initialized, Create a FingerprintManager.CryptoObject, Wrapping the cipher inside it.
                FingerprintManagerCompat.CryptoObject cryptoObject = null;
                // Below Marshmallow the CryptoObject stays null.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
                }

                // Starting FingerPrint Manager to authenticating. Pass TextView element to show status message.
                FingerprintHandler fingerPrintHelper = new FingerprintHandler(UserLogin_Activity.this, errorTextView);
                fingerPrintHelper.authenticate(fm, cryptoObject);
            }
        }
    }

    /**
     * On Lollipop and later, gives the status bar a solid colorPrimaryDark background.
     */
    private void setupStatusBar() {
        Window window = this.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    public void butt_login_onClick(View view) {
        SweetAlertDialog progressDialog = new SweetAlertDialog(
                UserLogin_Activity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setCancelable(true);
        progressDialog.setTitleText(getApplicationContext().getString(R.string.Progress_Wait));

        // compare the current sign in password with the original
        progressDialog.show();

        // Hashes the typed text with the stored salt so it can be compared with savedPassword; the
        // same text and salt always yield the same hash.
        enteredPassword = CryptoHelper.sha256Salted(
                passwordInput.getText().toString(), passwordSalt
        );

        // On a match the login flag is set to 1 and Main_Activity opens.
        if (enteredPassword.equals(savedPassword)) {
            // If passwords match, set login flag to true
            ConfigPrefs.setLoginFlag(getApplicationContext(), 1);

            // If passwords match, open main menu activity
            Intent intent = new Intent(UserLogin_Activity.this,
                    Main_Activity.class);
            // Main_Activity receives the salted hash, not the typed text, under current_password.
            intent.putExtra("current_password", enteredPassword);
            UserLogin_Activity.this.startActivity(intent);

            // end current form
            progressDialog.dismiss();
            finish();

        } else {
            progressDialog.dismiss();

            // If passwords don't match, then display wrong password message
            Cls_Controller.showDialog(
                    UserLogin_Activity.this,
                    getString(R.string.error_header_caption),
                    getString(R.string.error_passwrong_caption),
                    1
            );

            // Counts down from 3, so the third wrong attempt calls logoutAndFinish.
            attemptsLeft--;
            if (attemptsLeft == 0) {
                this.logoutAndFinish();
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // After the default back handling, the login flag is reset to 0 and this screen is
        // finished.
        logoutAndFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frm_user_login);
        setupStatusBar();

        loadLoginFlag();
        errorTextView = (TextView) findViewById(R.id.errorText);

        // The store is open only long enough to read the hash and salt.
        this.dbHelper = new MessageStore(this);
        this.controller = (Cls_Controller) getApplicationContext();

        this.dbHelper.reopen();
        this.savedPassword = this.dbHelper.getPassword();
        this.passwordSalt = this.dbHelper.getSalt();
        this.dbHelper.close();

        // An empty stored hash means no password is set. The flag is set and Main_Activity opens
        // without a prompt, and returning here skips the fingerprint setup.
        if(savedPassword.equals("")) {
            // no password set: log in directly
            ConfigPrefs.setLoginFlag(getApplicationContext(), 1);

            Intent intent = new Intent(UserLogin_Activity.this, Main_Activity.class);
            UserLogin_Activity.this.startActivity(intent);

            finish();
            return;
        }

        this.passwordInput = findViewById(R.id.txt_password);

        // fingerPrint
        try {
            final RelativeLayout relativeLayout = findViewById(R.id.layout_fingerprint);
            // Hidden by default; shown only when the fingerprint permission is granted and a
            // sensor exists.
            relativeLayout.setVisibility(View.GONE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Check whether the app may use the fingerprint sensor.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.USE_FINGERPRINT) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // Without this permission the fingerprint layout stays hidden
                    relativeLayout.setVisibility(View.GONE);
                } else {

                    // If your app has this permission, check whether the device has a
                    // Fingerprint sensor.
                    FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

                    if (fingerprintManager.isHardwareDetected()) {
                        // If a Fingerprint sensor exists, show the fingerprint layout
                        // and start using the sensor from there on.
                        relativeLayout.setVisibility(View.VISIBLE);
                        // startFingerprintLogin repeats the hardware check and also checks
                        // enrollment and lock-screen security.
                        startFingerprintLogin();
                    }
                }
            }
        } catch (Exception ignored) {
            // Any failure in the fingerprint setup, including a RuntimeException from creating the
            // key or cipher, is printed, and password login stays available.
            ignored.printStackTrace();
        }

    }

    /**
     * Sets the login flag to 0 and closes the screen; called on back press and after the last
     * wrong password.
     */
    public void logoutAndFinish() {
        // log the user out
        ConfigPrefs.setLoginFlag(UserLogin_Activity.this.getApplicationContext(), 0);

        // end current form
        finish();
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher and initialises it for encryption with the keystore key under
     * the payamresanmellat alias, which createSecretKey must already have generated. Failures are
     * thrown as RuntimeException rather than returned as false.
     */
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            // An AndroidKeyStore has to be loaded with null before keys can be read from it.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("payamresanmellat", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Generates an AES key under the payamresanmellat alias on every call, replacing any key
     * already stored there.
     */
    protected void createSecretKey() {
        // Obtain a reference to the Keystore using the standard Android keystore container identifier ("AndroidKeyStore")//
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Generate the key//
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (NoSuchAlgorithmException |
                NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }

        //Initialize an empty KeyStore//
        try {
            keyStore.load(null);

            // The spec, limited to CBC with PKCS7 padding and requiring user authentication, is
            // applied only on Marshmallow and later, where KeyGenParameterSpec exists.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                keyGenerator.init(new
                        KeyGenParameterSpec.Builder("payamresanmellat",
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
            }

            //Generate the key//
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    public void loadLoginFlag() {
        // Restore preferences
        SharedPreferences settings = getSharedPreferences("mySettings", 0);
        // Reads appLoginFlag from the private mySettings preferences (mode 0), with 0 as the
        // default when it is missing.
        loginFlag = settings.getInt("appLoginFlag", 0);

    }

}
