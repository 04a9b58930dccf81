package com.bralazo.papapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.Advertisement;
import com.bralazo.papapa.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.File;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the splash screen with the cached advertisement, its countdown, skip, tap and expiry. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    private static LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @Test
    public void adCachedFromShareInfoShowsWithCountdownAndTapOpensMainAndItsLink() {
        // a first start: the home tab asks for the share info, whose answer carries the splash ad
        HomeFragment home = HomeFragmentTest.openHome();
        TestSupport.idleUntil(() -> PapaApplication.getInstance().getShareInfo() != null, 10000);
        home.getActivity().finish();
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash").length() > 0);

        // the next start shows it, with the skip countdown, and does not move on after 1 s
        LauncherActivity launcher = launch();
        ImageView splash = (ImageView) launcher.findViewById(R.id.iv_splash);
        assertTrue(splash.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.rl_jump).getVisibility());
        assertEquals("跳过5", ((TextView) launcher.findViewById(R.id.tv_jump)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("跳过4", ((TextView) launcher.findViewById(R.id.tv_jump)).getText().toString());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(launcher.isFinishing()); // back is swallowed

        // tapping the ad opens the main screen, which opens the ad's link
        launcher.findViewById(R.id.rl_root).performClick();
        assertTrue(launcher.isFinishing());
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("splash", main.getStringExtra("type"));
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent web = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(ODWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Constants.BASE + "page/invite", web.getStringExtra("url"));
        assertEquals("HomeFragment", mainActivity.currentTag);
    }

    @Test
    public void skipAndTimeoutOpenHomeTabAndExpiredAdIsRemoved() throws Exception {
        RuntimeEnvironment.getApplication().openFileOutput("splash", 0).close();
        Advertisement ad = new Advertisement();
        ad.parse(new JSONObject().put("id", 7).put("picUrl", Constants.BASE + "img/splash.png")
                .put("clickUrl", Constants.BASE + "page/invite").put("endTime", "2099-01-01 00:00:00"));
        AppUtil.saveModel(RuntimeEnvironment.getApplication(), "splash", ad);

        // skip: the home tab, not the ad's link
        LauncherActivity launcher = launch();
        launcher.findViewById(R.id.rl_jump).performClick();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals("tab", main.getStringExtra("type"));
        assertEquals(0, main.getIntExtra("tab", -1));
        assertTrue(launcher.isFinishing());

        // the countdown of an ad runs 5.2 s
        launcher = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("tab", shadowOf(launcher).getNextStartedActivity().getStringExtra("type"));

        // an expired ad is removed with its image, and the splash moves on after 1 s
        ad.parse(new JSONObject(ad.toJson().toString()).put("endTime", "2000-01-01 00:00:00"));
        AppUtil.saveModel(RuntimeEnvironment.getApplication(), "splash", ad);
        launcher = launch();
        assertNull(AppUtil.loadModel(launcher, "splash", Advertisement.class));
        assertFalse(new File(launcher.getFilesDir(), "splash").exists());
        assertEquals(View.GONE, launcher.findViewById(R.id.rl_jump).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(shadowOf(launcher).getNextStartedActivity());
    }
}
