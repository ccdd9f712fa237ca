/*
 * Shows a splash screen and, after a delay read from ConfigPrefs, runs a SplashRunnable built with
 * this activity. checkRegistration sends an unregistered device, one whose stored client id is
 * empty, to registration and otherwise calls checkAccessAndNavigate through proceed. That method
 * compares the stored phone number, IMEI and SIM id against the device before choosing the
 * access-denied, login or main screen. The pending runnable is cancelled in onDestroy.
 */
package com.dorsalix.mellat.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.dorsalix.mellat.utils.DeviceInfo;

import app.database.MessageStore;
import app.security.ConfigPrefs;

public class  Splash_Activity extends BasePermissionActivity {
    public String deviceId = "";
    private MessageStore database;
    private Cls_Controller controller;
    private TextView titleView,versionView;
    private final Handler handler = new Handler();
    private SplashRunnable splashRunnable;

    /**
     * Reads the stored credentials and closes the database before deciding. When a phone number is
     * stored, the device passes if its IMEI matches the stored IMEI. On a multi-SIM device at API
     * 22 or above, it also passes if either SIM's ICC id equals the stored SIM id. A failed check
     * goes to AccessDeny_Activity and stops here.
     */
    void checkAccessAndNavigate() {
        String deviceImei = controller.getIMEI();
        controller.getIMEI();
        controller.getPhoneNumber();
        database = new MessageStore(this);
        database.reopen();
        String database_phoneNumber = database.getPhoneNumber();
        String database_Password = database.getPassword();
        String database_SimId = database.getSimId();
        String database_IMEI = database.getImei();
        database.close();

        boolean hasMultiSim = DeviceInfo.getInstance(this).hasSecondDeviceId();

        if (!database_phoneNumber.equals("")) {
            boolean isAllow = false;
            if (database_IMEI.equals(deviceImei))
                isAllow = true;
            else if (hasMultiSim && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                String sim1Id = controller.getSim1IccId();
                String sim2Id = controller.getSim2IccId();
                if (database_SimId.equals(sim1Id) || database_SimId.equals(sim2Id))
                    isAllow = true;
            }

            if (!isAllow) {
                Intent intent = new Intent(this, AccessDeny_Activity.class);
                startActivity(intent);
                finish();

                return;
            }
        }

        // A stored password leads to the login screen. Without one, a stored phone number sets the
        // login flag to 1 and opens the main screen directly. If both are empty, no screen is
        // started and this activity stays open.
        if (!database_Password.equals("")) {
            Intent intent = new Intent(this, UserLogin_Activity.class);
            startActivity(intent);
            finish();
        } else if (!database_phoneNumber.equals("")) {
            ConfigPrefs.setLoginFlag(getApplicationContext(), 1);
            Intent intent = new Intent(this, Main_Activity.class);
            startActivity(intent);
            finish();
        }
    }

    private void proceed() {
         checkAccessAndNavigate();
    }

    private void styleStatusBar() {
        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        styleStatusBar();
        // The application object is cast to Cls_Controller, so the app's Application class must be
        // that type or this cast throws ClassCastException.
        controller=((Cls_Controller) getApplicationContext());
        database=new MessageStore(this);
        setContentView(R.layout.frm_splash);
        titleView=(TextView) findViewById(R.id.txt_app_caption_splash);
        versionView=(TextView)findViewById(R.id.textView_appversion);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Mellat_Font_1.ttf");
        titleView.setTypeface(font);
        versionView.setText(versionView.getText().toString()+"");

        // SplashRunnable runs once, after the configured timeout in milliseconds, unless the
        // screen is closed first.
        handler.postDelayed(
                splashRunnable = new SplashRunnable(this),
                ConfigPrefs.getSplashTimeOut(getApplicationContext())
        );

    }

    @Override
    protected void onDestroy() {
        // Removes the pending runnable, so navigation cannot start after this activity has been
        // destroyed.
        handler.removeCallbacks(splashRunnable);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * An empty client id means the device is not registered, and registration opens instead of the
     * access checks.
     */
    public void checkRegistration(){
        deviceId = ConfigPrefs.getClient(this);
        if (deviceId.equals("")) {
            Intent intent = new Intent(this, Registration_Activity.class);
            startActivity(intent);
            finish();
        }else {
            proceed();
        }
    }



}
