package com.bralazo.papapa.util.timer;

import android.os.SystemClock;
import android.view.View;

/**
 * One view's countdown inside a {@link CountDownTask}: ticks every interval until the end time,
 * which is on the {@link SystemClock#elapsedRealtime()} clock.
 */
public final class CountDown implements Runnable {

    /** Told on the main thread about each tick and the end of one view's countdown. */
    public interface CountDownCallback {
        void onTick(View view, long millisUntilFinished);

        void onFinish(View view);
    }

    final CountDownTask task;
    final View view;
    final long endTime;
    final long interval;
    final CountDownCallback callback;

    CountDown(CountDownTask task, View view, long endTime, long interval, CountDownCallback callback) {
        this.task = task;
        this.view = view;
        this.endTime = endTime;
        this.interval = interval;
        this.callback = callback;
    }

    @Override
    public void run() {
        final long remaining = endTime - SystemClock.elapsedRealtime();
        if (remaining <= 0) {
            task.cancel(view);
            callback.onFinish(view);
        } else {
            callback.onTick(view, remaining);
            // The callback may have cancelled this countdown or the whole task.
            if (task.isRunning(this)) {
                task.handler.postDelayed(this, Math.min(interval, remaining));
            }
        }
    }
}
