/*
 * Finds the launcher activity the manifest declares, starts it with its launch intent, advances
 * the main looper four seconds so the splash's delayed step runs, and returns the class name of
 * the first activity the splash started.
 */
package com.dorsalix.mellat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Starts the manifest's launcher and names the screen it opens after the splash. */
final class StartTestRoutes {

    static String route(Application app) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }
}
