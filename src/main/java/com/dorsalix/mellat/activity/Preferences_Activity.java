/*
 * Hosts the settings screen, whose switches choose the SMS and push channels and which kinds of
 * content are received, and sends changes to the server when the screen is destroyed.
 * SettingsFragment loads the switches from the XML resource and then adjusts them from values in
 * the local message store. It also shows the chosen alarm ringtone's title. In onDestroy,
 * hasPermissions turns the switch values in default shared preferences into status strings and
 * compares them with the store. Only when they differ does it submit them, either through a
 * background SaveSettingsTask or directly through the controller, as ConfigPrefs decides; results
 * and errors appear as toasts.
 */
package com.dorsalix.mellat.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.config.ServerResponse;
import app.database.MessageStore;
import app.security.ConfigPrefs;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.UC.SwitchPreferenceCompat;
import com.dorsalix.mellat.utils.Cls_Controller;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;

public class Preferences_Activity extends BasePermissionActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
    /**
     * Keeps the switches in fields that loadSwitchStates looks up and bindListeners then uses.
     */
    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Store values can only force switches off or set the channel pair; a content flag other
         * than "0" leaves its switch as the XML or stored value set it.
         */
        void loadSwitchStates() {
            alarmSwitch = (SwitchPreferenceCompat) findPreference(getString(R.string.Switch_Alarm));
            vibrateSwitch = (SwitchPreferenceCompat) findPreference(getString(R.string.Switch_Vibrate));
            smsSwitch = (SwitchPreferenceCompat) findPreference(getString(R.string.switch_SMS));
            pushSwitch = (SwitchPreferenceCompat) findPreference(getString(R.string.switch_PUSH));
            imageSwitch = (SwitchPreferenceCompat) findPreference(getString(R.string.switch_Has_Image));
            messageSwitch = (SwitchPreferenceCompat) findPreference(getString(R.string.switch_Has_Message));
            otherMessageSwitch = (SwitchPreferenceCompat) findPreference(getString(R.string.switch_Has_OtherMessage));

            MessageStore applicationDatabase = new MessageStore(getActivity());
            applicationDatabase.reopen();
            String smsStatus=applicationDatabase.getSmsStatus();
            String hasImage=applicationDatabase.getHasImage();
            String hasMessage=applicationDatabase.getHasMessage();
            String hasOtherMessage=applicationDatabase.getHasOtherMessage();

            applicationDatabase.close();



            // Each status string must be non-null, as equals is called on it.
            if(hasImage.equals("0")) {
                imageSwitch.setChecked(false);
            }

            if(hasMessage.equals("0")){
                messageSwitch.setChecked(false);
            }
            if(hasOtherMessage.equals("0")){
                otherMessageSwitch.setChecked(false);
            }

            // Status "3" turns both channels on, "2" turns on push only, and "0" turns on SMS
            // only, with push off and the three content switches disabled. Any other value leaves
            // both channel switches as loaded.
            if(smsStatus.equals("3")){
                smsSwitch.setChecked(true);
                pushSwitch.setChecked(true);
            } else if(smsStatus.equals("0")){
                smsSwitch.setChecked(true);
                pushSwitch.setChecked(false);
                imageSwitch.setEnabled(false);
                messageSwitch.setEnabled(false);
                otherMessageSwitch.setEnabled(false);
            }else if(smsStatus.equals("2")){
                smsSwitch.setChecked(false);
                pushSwitch.setChecked(true);
            }




        }

        private void setTitleMultiline(View view) {
            TextView settingsTitle = (TextView) view.findViewById(android.R.id.title);
            if (settingsTitle != null) {
                settingsTitle.setSingleLine(false);
            }

        }

        SwitchPreferenceCompat alarmSwitch;
        SwitchPreferenceCompat vibrateSwitch;
        SwitchPreferenceCompat smsSwitch;
        SwitchPreferenceCompat pushSwitch;
        SwitchPreferenceCompat imageSwitch;
        SwitchPreferenceCompat messageSwitch;
        SwitchPreferenceCompat otherMessageSwitch;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Let's remember to load the preferences from the xml resource.
            addPreferencesFromResource(R.xml.preference);
            loadSwitchStates();
            bindListeners();
        }

        /**
         * Needs loadSwitchStates first, because it uses the switch fields found there; pushSwitch
         * gets both a click listener and a change listener.
         */
        void bindListeners() {
            pushSwitch.setOnPreferenceClickListener(new PushRequiredClickListener(this));
            smsSwitch.setOnPreferenceClickListener(new ReminderRequiredClickListener(this));
            pushSwitch.setOnPreferenceChangeListener(new ToggleDependentPrefsListener(this));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            if (view != null) {
                ListView lv = (ListView) view.findViewById(android.R.id.list);
                lv.setPadding(0, 0, 0, 0);
            }
            setTitleMultiline(view);
            return view;
        }

        @Override
        public void onPause() {
            super.onPause();

            // Listeners are valuable resources that should be released when the fragment is not in use.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);


        }

        @Override
        public void onResume() {
            super.onResume();

            // Let's set up a listener so that whenever one of our preferences is changed we are
            // notified immediately.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);



            // The summary is rebuilt on every resume, so a ringtone picked in the system chooser
            // shows as soon as the screen returns.
            RingtonePreference ring = (RingtonePreference) findPreference(getActivity().getString(R.string.AlarmRingtonePref));
            // With no stored choice, the system notification sound URI is used as the default.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            //Prepare the summary to display the Title of the Selected Ringtone. If not selected, display a string "Default"
            String ringtone = prefs.getString(getActivity().getString(R.string.AlarmRingtonePref),
                    "content://settings/system/notification_sound");

            Uri notification = Uri.parse(ringtone);
            Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
            // Silent ("") has no ringtone to name, and the sound may be missing on the device.
            String alarmRingtoneSummary = "".equals(ringtone) || r == null ? getString(R.string.AlarmDefault) : r.getTitle(getActivity());
            ring.setSummary(alarmRingtoneSummary);

        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        }
    }



    Toolbar toolbar;

    static LayoutInflater inflater;
    Cls_Controller controller;


    /**
     * The arguments are passed in this order to both senders: status, image, message, other
     * message, phone number, otpCode.
     */
    private void submitSettings(String switchSMS,String hasImage,String hasMessage,String hasOtherMessage,String phoneNumber,String otpCode) {
        SweetAlertDialog pDialog = new SweetAlertDialog(this,SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setCancelable(true);
        pDialog.setTitleText(getApplicationContext().getString(R.string.Progress_Wait));
        pDialog.show();

        try {
            // With REST enabled, SaveSettingsTask sends the settings off the main thread;
            // otherwise controller.sendSmsStatus is called here on the calling thread.
            if(ConfigPrefs.isRestEnabled(getApplicationContext())) {
                Preferences_Activity.SaveSettingsTask ttask = new Preferences_Activity.SaveSettingsTask(this);
                ttask.execute(switchSMS, hasImage, hasMessage,hasOtherMessage,phoneNumber,otpCode);
            } else {
                controller.sendSmsStatus(switchSMS,hasImage,hasMessage,hasOtherMessage,phoneNumber,otpCode);

            }


        } catch (UnsupportedEncodingException e) {
            // Encoding and digest-algorithm exceptions are only printed; any other exception shows
            // the connection error toast.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e){
            Cls_Controller.showToast(Preferences_Activity.this,getString(R.string.error_connection_server), Toast.LENGTH_SHORT);
        } finally {
            // Runs on every path. On the task path this is right after the task is queued, so the
            // result arrives later as a toast rather than inside the dialog.
            pDialog.dismiss();
        }

    }



    /**
     * Sets the asset font on the toolbar title by briefly giving it the marker text "title" to
     * find its TextView, then restores the real title.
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

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing here leads to onDestroy, which is where the settings get sent.
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // hasPermissions uses controller from onDestroy, so it must be set during creation.
        controller = (Cls_Controller)getApplicationContext();

        toolbar = (Toolbar) findViewById(R.id.toolbar);


            setSupportActionBar(toolbar);

        setupToolbar(toolbar);
        setupStatusBar();
        getFragmentManager().beginTransaction().replace(R.id.fragment_container,new SettingsFragment()).commit();
        inflater = (LayoutInflater) getLayoutInflater();
    }

    /**
     * Maps the switches to the store's encoding. Content flags become "1" or "0". The channel
     * status starts at "3", becomes "2" when SMS is off, and becomes "0" when push is off, with
     * "0" winning when both are off. For example, SMS on and push off give "0"; if the store holds
     * "3", the values differ and a submit follows.
     */
    void hasPermissions( ){
        try {
            String switchSMS = "3";
            String hasImage = "1";
            String hasMessage = "1";
            String hasOtherMessage = "1";
            String phoneNumber;
            String otpCode;

            MessageStore applicationDatabase=new MessageStore(this.getBaseContext());
            applicationDatabase.reopen();
            String smsStatus=applicationDatabase.getSmsStatus();
            String imageStatus=applicationDatabase.getHasImage();
            String messageStatus=applicationDatabase.getHasMessage();
            String otherMessageStatus=applicationDatabase.getHasOtherMessage();
            phoneNumber=applicationDatabase.getPhoneNumber();
            otpCode=applicationDatabase.getOtpCode();

            applicationDatabase.close();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // Any switch with no stored value counts as on, matching the "3" and "1" starting
            // values above.
            Boolean image_BOOLEAN = prefs.getBoolean(getString(R.string.switch_Has_Image), true);
            Boolean message_BOOLEAN = prefs.getBoolean(getString(R.string.switch_Has_Message), true);
            Boolean otherMessage_BOOLEAN = prefs.getBoolean(getString(R.string.switch_Has_OtherMessage), true);
            Boolean switchSMS_BOOLEAN = prefs.getBoolean(getString(R.string.switch_SMS), true);
            Boolean switchPUSH_BOOLEAN = prefs.getBoolean(getString(R.string.switch_PUSH), true);

            if (!image_BOOLEAN) {
                hasImage = "0";
            } else {
                hasImage = "1";
            }

            if (!message_BOOLEAN) {
                hasMessage = "0";
            } else {
                hasMessage = "1";
            }
            if (!otherMessage_BOOLEAN) {
                hasOtherMessage = "0";
            } else {
                hasOtherMessage = "1";
            }

            if (!switchSMS_BOOLEAN) {
                switchSMS = "2";
            }
            if (!switchPUSH_BOOLEAN) {
                switchSMS = "0";
            }



            // Nothing is sent when all four strings match the store; phone number and otpCode are
            // not compared.
            if(smsStatus.equals(switchSMS) && imageStatus.equals(hasImage) && messageStatus.equals(hasMessage) && otherMessageStatus.equals(hasOtherMessage)) {

            } else {
                // With both channels off, an error is shown and nothing is sent. This runs as the
                // screen is destroyed, so errors are shown as toasts, which outlive it.
                if(!switchSMS_BOOLEAN && !switchPUSH_BOOLEAN){
                    Cls_Controller.showToast(getApplicationContext(), getApplicationContext().getString(R.string.error_Switch_PUSH), Toast.LENGTH_LONG);
                }else {
                    // Sending also needs a network connection; without one, a toast reports it and
                    // nothing is sent.
                    if(!controller.isNetworkConnected()){
                        Cls_Controller.showToast(getApplicationContext(), getApplicationContext().getString(R.string.error_internetConnection_message), Toast.LENGTH_LONG);
                    } else {
                        submitSettings(switchSMS, hasImage, hasMessage, hasOtherMessage, phoneNumber, otpCode);
                    }
                }
            }
        } catch (Exception e){
            Cls_Controller.showToast(Preferences_Activity.this,getString(R.string.error_connection_server), Toast.LENGTH_SHORT);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so settings are sent once per destroyed screen, whether it
        // was left by back, by the up arrow or by finish.
        hasPermissions();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }



    /**
     * Static, holding the activity only weakly, so a pending request does not keep a finished
     * activity from being collected.
     */
    private static class SaveSettingsTask extends AsyncTask<String, Void, ServerResponse> {

        private WeakReference<Preferences_Activity> activityRef;

        public SaveSettingsTask(Preferences_Activity context){
            super();
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected ServerResponse doInBackground(String... switchs)  {
            try {
                // If the activity has already been collected, get() returns null and the
                // NullPointerException is caught like any other failure, giving a null result.
                return activityRef.get().controller.updateUserSettings(switchs[0],switchs[1],switchs[2],switchs[3],switchs[4],switchs[5]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected  void onPostExecute(ServerResponse result){
            Preferences_Activity activity = activityRef.get();
            // A collected activity shows nothing; a null result, from a failed request, shows the
            // connection error.
            if (activity == null) {
                return;
            }
            // The application context lets the toast outlive the destroyed activity.
            Cls_Controller.showToast(activity.getApplicationContext(), result == null ? activity.getString(R.string.error_connection_server) : result.getResponseString(), Toast.LENGTH_SHORT);

        }
    }



}
