package com.dorsalix.mellat.UC;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a time in the future, calling onTick every interval and onFinish at the end, on the
 * main thread; start() returns the timer itself.
 */
public abstract class ConnectTimeoutTimer {
    private final long millisInFuture;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopAt;
    private boolean cancelled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) return;
            long left = stopAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
            } else {
                onTick(left);
                if (!cancelled) handler.postDelayed(this, Math.min(interval, left));
            }
        }
    };

    public ConnectTimeoutTimer(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public final synchronized ConnectTimeoutTimer start() {
        cancelled = false;
        stopAt = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
        return this;
    }
}
