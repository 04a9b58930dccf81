package com.bralazo.papapa.util.timer;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives the countdowns of several views on the main thread, at most one per view: starting a
 * view again replaces its countdown, as happens when a list row is recycled.
 */
public final class CountDownTask {

    final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<View, CountDown> countDowns = new HashMap<View, CountDown>();

    /**
     * @param endTime  end of the countdown on the SystemClock.elapsedRealtime() clock
     * @param interval milliseconds between two ticks
     */
    public void start(View view, long endTime, long interval, CountDown.CountDownCallback callback) {
        cancel(view);
        final CountDown countDown = new CountDown(this, view, endTime, interval, callback);
        countDowns.put(view, countDown);
        handler.post(countDown);
    }

    /** Stops the countdown of one view. */
    public void cancel(View view) {
        final CountDown countDown = countDowns.remove(view);
        if (countDown != null) {
            handler.removeCallbacks(countDown);
        }
    }

    /** Stops every countdown. */
    public void cancel() {
        countDowns.clear();
        handler.removeCallbacksAndMessages(null);
    }

    final boolean isRunning(CountDown countDown) {
        return countDowns.get(countDown.view) == countDown;
    }
}
