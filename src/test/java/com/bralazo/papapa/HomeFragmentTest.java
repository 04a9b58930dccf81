package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.model.ViewConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.ToIntFunction;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J4 and the start (issue 6): the home tab's product grid, its sort tabs, paging, errors and cards. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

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

    /** MainActivity as the launcher opens it (type tab, tab 0), with its home tab's first page loaded. */
    static HomeFragment openHome() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", "tab").putExtra("tab", 0).putExtra("refresh", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        idleUntil(() -> home.productList.size() > 2, 10000);
        return home;
    }

    static List<ViewConfig> products(HomeFragment home) {
        return new ArrayList<>(home.productList.subList(2, home.productList.size()));
    }

    /** A finger pulling the grid down from its top (or up at its end) and letting go. */
    static void pull(HomeFragment home, boolean up) {
        GridView grid = home.listView.getRefreshableView();
        grid.setSelection(up ? grid.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        float x = 100, y = up ? 300 : 50, dy = up ? -1 : 1;
        long t = SystemClock.uptimeMillis();
        home.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            home.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i * 30, 0));
        }
        home.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y + dy * 300, 0));
    }

    @Test
    public void appStartsFromLauncherIntoHomeTabWithProducts() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // no cached ad: 1 s
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("HomeFragment", main.currentTag);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        assertTrue(home.isVisible());
        idleUntil(() -> home.productList.size() > 2, 10000);
        assertEquals(2 + 7, home.productList.size()); // header, spacer and the 7 seeded products
        assertEquals("智能手机 64G", products(home).get(0).getIcon()); // hottest first
        View card = home.adapter.getView(2, null, home.listView.getRefreshableView());
        assertEquals("智能手机 64G", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("总需3999人次", ((TextView) card.findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void eachSortTabLoadsItsOrderAndPagesWithItsOwnCursor() {
        HomeFragment home = openHome();
        Backend.store().pageSize = 3;
        int[] tabs = {R.id.rl_hot, R.id.rl_fast, R.id.rl_new, R.id.rl_easy, R.id.rl_exp};
        List<ToIntFunction<ViewConfig>> keys = new ArrayList<>();
        keys.add(c -> -c.getLevel()); // hot: weight, highest first
        keys.add(c -> -c.getMode()); // fastest: progress percent, highest first
        keys.add(c -> -(int) (com.bralazo.papapa.util.AppUtil.parseDateTime(c.getUnit()) / 1000)); // newest: round start, latest first
        keys.add(ViewConfig::getCount); // easiest: price, cheapest first
        keys.add(c -> -c.getCount()); // dearest: price, dearest first
        for (int t = 0; t < tabs.length; t++) {
            home.headerView.findViewById(tabs[t]).performClick();
            assertEquals(t, home.sortTab);
            idleUntil(() -> home.productList.size() == 2 + 3, 10000); // the first page
            for (int size = 5; size < 9; size += 3) { // pull up twice: 3 more, then the last one
                int before = size;
                pull(home, true);
                idleUntil(() -> home.productList.size() > before, 10000);
            }
            assertEquals(9, home.productList.size());
            ShadowToast.reset();
            pull(home, true); // past the end
            idleUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 10000);
            List<ViewConfig> l = products(home);
            HashSet<Integer> ids = new HashSet<>();
            for (int i = 0; i < l.size(); i++) {
                ids.add(l.get(i).getRate());
                if (i > 0) {
                    assertTrue("tab " + t + " order at " + i, keys.get(t).applyAsInt(l.get(i - 1)) <= keys.get(t).applyAsInt(l.get(i)));
                }
            }
            assertEquals("tab " + t + " pages overlap or miss products", 7, ids.size());
        }
        // pulling down reloads the first page of the current tab
        pull(home, false);
        idleUntil(() -> home.productList.size() == 2 + 3, 10000);
        assertEquals("轻薄笔记本电脑", products(home).get(0).getIcon()); // dearest first
    }

    @Test
    public void failedLoadShowsErrorViewRetryReloadsAndCardOpensDetail() {
        Backend.stop();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        idleUntil(() -> home.errorLayout != null, 10000);
        assertEquals(View.VISIBLE, home.errorLayout.getVisibility());
        assertEquals("网络异常，请检查网络", ((TextView) home.errorLayout.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(2, home.productList.size());

        Backend.start();
        home.errorLayout.findViewById(R.id.tv_reload).performClick();
        assertEquals(View.GONE, home.errorLayout.getVisibility());
        idleUntil(() -> home.productList.size() == 9, 10000);

        ViewConfig second = home.productList.get(3);
        GridView grid = home.listView.getRefreshableView();
        grid.performItemClick(home.adapter.getView(3, null, grid), 3, 3);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + second.getRate(), detail.getStringExtra("proId"));
        assertEquals("" + second.getOrderIndex(), detail.getStringExtra("roundId"));
        assertFalse(main.isFinishing());
    }
}
