/*
 * Tests for the splash screen, which shows an advertisement cached from an earlier run. The first
 * test opens the home tab so the share-info answer carrying the ad is fetched and stored, then
 * launches the splash twice. The first launch checks the countdown, the swallowed back key and the
 * skip to the main screen with type "tab". The second checks that tapping the ad starts the main
 * screen with type "splash", which opens the ad's link. The second test seeds an expired ad and an
 * image file, and expects both removed and the splash to move on by itself.
 */
package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.next;
import static com.bralazo.papapa.TestSupport.openHome;
import static com.bralazo.papapa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.Advertisement;
import com.bralazo.papapa.util.AppUtil;
import java.io.File;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the splash screen with the cached advertisement, its countdown, skip, tap and expiry. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest extends BackendTest {

    /**
     * setup() takes the activity through create, start and resume, so each call gives a fresh,
     * visible splash.
     */
    static LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @Test
    public void adCachedFromShareInfoShowsWithCountdownSkipsAndTapOpensMainAndItsLink() {
        // a first start: the home tab asks for the share info, whose answer carries the splash ad
        HomeFragment home = openHome();
        // Waits until the share info, and with it the splash ad, has been received and cached.
        TestSupport.idleUntil(() -> PapaApplication.getInstance().getShareInfo() != null, 10000);
        home.getActivity().finish();

        // the next start shows it with the skip countdown, does not move on after 1 s, swallows back
        LauncherActivity launcher = launch();
        assertTrue(((ImageView) launcher.findViewById(R.id.iv_splash)).getDrawable() instanceof BitmapDrawable);
        View root = launcher.getWindow().getDecorView();
        assertEquals("跳过5", text(root, R.id.tv_jump));
        // Advancing the main looper 1100 ms passes exactly one countdown tick, so the label goes
        // from 5 to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("跳过4", text(root, R.id.tv_jump));
        // One second in, the splash has started nothing yet, since it waits for the countdown or a
        // tap.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // onKeyDown returning true means the back key was consumed, and the screen is not
        // finishing.
        assertTrue(launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(launcher.isFinishing());
        // skip: the home tab
        launcher.findViewById(R.id.rl_jump).performClick();
        assertTrue(launcher.isFinishing());
        assertEquals("tab", next(launcher, MainActivity.class).getStringExtra("type"));

        // tapping the ad opens the main screen, which opens the ad's link
        launcher = launch();
        launcher.findViewById(R.id.rl_root).performClick();
        Intent main = next(launcher, MainActivity.class);
        assertEquals("splash", main.getStringExtra("type"));
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The main screen, built from the splash intent, immediately starts the web screen with
        // the ad's link while staying on the home tab.
        assertEquals(Constants.BASE + "page/invite", next(mainActivity, ODWebActivity.class).getStringExtra("url"));
        assertEquals("HomeFragment", mainActivity.currentTag);
    }

    @Test
    public void expiredAdIsRemovedWithItsImageAndSplashMovesOnAfterOneSecond() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Creates an empty file named "splash" in the files directory so the test can check that
        // the expired ad's image is deleted.
        app.openFileOutput("splash", 0).close();
        // An endTime long past makes the saved ad expired as soon as the splash starts.
        AppUtil.saveModel(app, "splash", new Advertisement().parse(new JSONObject().put("id", 7)
                .put("picUrl", Constants.BASE + "img/splash.png").put("endTime", "2000-01-01 00:00:00")));
        LauncherActivity launcher = launch();
        // The stored model is gone after launch, not merely skipped.
        assertNull(AppUtil.loadModel(launcher, "splash", Advertisement.class));
        assertFalse(new File(launcher.getFilesDir(), "splash").exists());
        // Without a valid ad, the skip button is hidden.
        assertEquals(View.GONE, launcher.findViewById(R.id.rl_jump).getVisibility());
        // After 1100 ms the splash moves on by itself to the home tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("tab", next(launcher, MainActivity.class).getStringExtra("type"));
    }
}
