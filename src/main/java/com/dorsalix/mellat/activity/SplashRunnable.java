/*
 * Runnable that, when run, calls checkRegistration on the splash activity it holds.
 */
package com.dorsalix.mellat.activity;

class SplashRunnable implements Runnable {
    final Splash_Activity activity;

    SplashRunnable(Splash_Activity splash_activity) {
        this.activity = splash_activity;
    }

    @Override
    public void run() {
        activity.checkRegistration();
    }
}
