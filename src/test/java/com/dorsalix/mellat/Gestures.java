/*
 * Drives a RecyclerView with synthetic MotionEvents sent through dispatchTouchEvent, so the list's
 * own touch handling decides whether a gesture is a tap or a long press. Each gesture uses one
 * down time for its DOWN and UP events. It then advances Robolectric's paused main looper, so
 * delayed callbacks such as tap confirmation or the long-press timeout run before the caller
 * checks the result.
 */
package com.dorsalix.mellat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

/** A finger on a list row: a tap or a long press, through the list's own touch handling. */
final class Gestures {

    /**
     * Aims at the centre of the row'th child, which indexes the laid-out children and matches the
     * adapter position only while the first row is the first child.
     */
    private static void touch(RecyclerView list, int row, int action, long down) {
        View child = list.getChildAt(row);
        touch(list, child.getX() + child.getWidth() / 2f, child.getY() + child.getHeight() / 2f, action, down);
    }

    private static void touch(RecyclerView list, float x, float y, int action, long down) {
        // The event time is now while the down time stays fixed, so the gap between DOWN and UP is
        // how long the press was held; the final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        // The event goes back to the pool once the list has handled it.
        event.recycle();
    }

    static void tap(RecyclerView list, int row) {
        long down = SystemClock.uptimeMillis();
        touch(list, row, MotionEvent.ACTION_DOWN, down);
        touch(list, row, MotionEvent.ACTION_UP, down);
        // 400 ms is long enough for a single-tap confirmation, which waits out the double-tap
        // window, to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A press below the list's last row, held for holdMillis: 0 taps, 800 presses long. */
    static void belowLastRow(RecyclerView list, long holdMillis) {
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Two pixels above the list's bottom edge, which is empty space only while the rows don't
        // fill the list.
        float y = list.getHeight() - 2;
        touch(list, x, y, MotionEvent.ACTION_DOWN, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        touch(list, x, y, MotionEvent.ACTION_UP, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static void longPress(RecyclerView list, int row) {
        long down = SystemClock.uptimeMillis();
        touch(list, row, MotionEvent.ACTION_DOWN, down);
        // Holding 800 ms with the looper advanced lets the long-press timeout fire before the UP
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        touch(list, row, MotionEvent.ACTION_UP, down);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
