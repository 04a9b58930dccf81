/*
 * Runs under Robolectric and checks two utilities. CacheStore must keep only the latest text saved
 * under a key, and must answer null for text that is not JSON or for a key never saved.
 * CountDownTask must run one countdown per view on the main looper, and a restart for a view must
 * replace that view's countdown.
 */
package com.bralazo.papapa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import com.bralazo.papapa.util.timer.CountDown;
import com.bralazo.papapa.util.timer.CountDownTask;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The JSON cache and the countdowns that the lists and the detail screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void cacheStoreGivesBackTheLatestJsonOfAKeyAndDropsWhatIsNotJson() throws Exception {
        CacheStore cache = CacheStore.getInstance(RuntimeEnvironment.getApplication());
        cache.save("list?page=2", "{\"data\":[3]}");
        // The second save under the same key must win, so the load reads 4 and not 3.
        cache.save("list?page=2", "{\"data\":[4]}");
        assertEquals(4, cache.load("list?page=2").getJSONArray("data").getInt(0));
        cache.save("broken", "<html>");
        assertNull(cache.load("broken"));
        assertNull(cache.load("never"));
    }

    /** Collects what one countdown reports. */
    static final class Recorder implements CountDown.CountDownCallback {
        final List<Long> ticks = new ArrayList<>();
        int finished;

        @Override
        public void onTick(View view, long millisUntilFinished) {
            ticks.add(millisUntilFinished);
        }

        @Override
        public void onFinish(View view) {
            finished++;
        }
    }

    @Test
    public void aCountdownTicksEveryIntervalEndsOnceAndARestartReplacesIt() {
        CountDownTask task = new CountDownTask();
        View a = new View(RuntimeEnvironment.getApplication());
        View b = new View(RuntimeEnvironment.getApplication());
        Recorder ra = new Recorder();
        Recorder rb = new Recorder();
        Recorder rb2 = new Recorder();
        task.start(a, SystemClock.elapsedRealtime() + 1000, 300, ra);
        task.start(b, SystemClock.elapsedRealtime() + 1000, 300, rb);
        // At 0 and 300 ms each countdown ticks with 1000 and 700 remaining, so restarting b now
        // must leave rb with exactly those two ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        task.start(b, SystemClock.elapsedRealtime() + 5000, 1000, rb2); // a recycled row
        // Over this span a ticks at 600 and 900 ms (400, 100) and finishes at 1000 ms. Meanwhile
        // rb2 ticks at 0, 1000 and 2000 ms after its restart (5000, 4000, 3000).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(Arrays.asList(1000L, 700L, 400L, 100L), ra.ticks);
        assertEquals(1, ra.finished);
        assertEquals(Arrays.asList(1000L, 700L), rb.ticks);
        assertEquals(0, rb.finished);
        assertEquals(Arrays.asList(5000L, 4000L, 3000L), rb2.ticks);
        task.cancel();
        // Idling past the 5000 ms end of rb2 shows that cancel stopped it before it could finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, rb2.finished);
    }
}
