/*
 * The host that starts the app (the README's start command): Robolectric stands for the device. It
 * does only what the device and its user do: a device identity for TelephonyManager, the app's
 * permissions granted, the stand-ins of stubs/ registered. Then it starts the activity the
 * manifest names as the launcher, runs the main looper for host.seconds, starts each activity and
 * service the app asks for, sends the app's alarm when it falls due, prints each screen and saves a
 * PNG of it under target/screens/, as a phone 360dp wide at xxhdpi (1080x1920 px) shows it.
 *
 * As the user, with host.mobile set it types that number on the registration screen, and then the
 * code that the server stand-in's log (host.smslog, its SMS) shows for it on the OTP screen.
 */
package com.dorsalix.mellat.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
        long seconds = Long.parseLong(System.getProperty("host.seconds", "8"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = start(launch, 1);
        int shown = 1;
        long alarmSent = 0;
        for (long waited = 0; waited < seconds * 1000; waited += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
            long now = System.currentTimeMillis();
            // Only the earliest scheduled alarm is sent, and a repeat waits a full interval after
            // the last send, while a device's AlarmManager fires every alarm that falls due.
            if (alarm != null && alarm.triggerAtTime <= now && now - alarmSent >= alarm.interval) {
                alarm.operation.send();
                alarmSent = now;
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
                System.out.println("[host] runs " + service.getComponent().getShortClassName());
            }
            actAsUser(current);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The screen left behind is never paused or stopped, as a device would do when a
                // new activity comes to the front.
                current = start(next, ++shown);
            }
        }
        snapshot(current, "last");
    }

    private Activity typedFor;

    /** The user's part: the mobile number on the registration screen, the SMS's code on the OTP screen. */
    private void actAsUser(Activity screen) throws Exception {
        String mobile = System.getProperty("host.mobile", "");
        if (mobile.isEmpty() || screen == typedFor) return;
        String name = screen.getClass().getSimpleName();
        if (name.equals("Registration_Activity")) {
            ((EditText) screen.findViewById(screen.getResources().getIdentifier("txt_mobileno", "id", screen.getPackageName()))).setText(mobile);
            screen.getClass().getMethod("button_ReqOtp_onClick", View.class).invoke(screen, (View) null);
            typedFor = screen;
        } else if (name.equals("OtpVerify_Activity")) {
            java.nio.file.Path sms = java.nio.file.Paths.get(System.getProperty("host.smslog", "target/server.log"));
            if (!java.nio.file.Files.exists(sms)) return;
            String code = null;
            for (String line : java.nio.file.Files.readAllLines(sms)) {
                if (line.startsWith("OTP for " + mobile + " is ")) code = line.substring(line.lastIndexOf(' ') + 1);
            }
            if (code == null) return;
            ((EditText) screen.findViewById(screen.getResources().getIdentifier("txt_otpcode", "id", screen.getPackageName()))).setText(code);
            screen.getClass().getMethod("button_VerifyOtp_onClick", View.class).invoke(screen, (View) null);
            typedFor = screen;
        }
    }

    private Activity start(Intent intent, int index) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[host] shows " + type.getSimpleName());
        snapshot(activity, String.format("%02d-%s", index, type.getSimpleName()));
        return activity;
    }

    static void snapshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] saved " + file.getPath());
    }
}
