/*
 * Polls a condition for tests, running queued main-looper tasks and sleeping 20 ms between checks,
 * failing with an AssertionError once 15 seconds of wall time pass, and running the looper once
 * more after success.
 */
package com.dorsalix.mellat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while background work (HTTP, MQTT) finishes, up to a bound. */
final class Waits {

    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
