package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.MyViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.Flags;
import com.bralazo.papapa.model.ShareOrder;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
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

    /** The installed app's version (the backend offers 1.1.0; the manifest says 1.0). */
    static void installedVersion(String version) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    static Intent next(android.app.Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static boolean hasText(View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void headerBannersMarqueeShortcutsAndDailySignIn() throws Exception {
        UserInfo user = TestSupport.login("13800000002");
        HomeFragment home = openHome();
        MainActivity main = (MainActivity) home.getActivity();
        // J5: the backend's two banners (each built twice for the endless pager); native → detail, webview → page
        MyViewPager pager = (MyViewPager) home.headerView.findViewById(R.id.viewpager);
        idleUntil(() -> pager.getAdapter().getCount() == Integer.MAX_VALUE, 10000);
        ((View) pager.getAdapter().instantiateItem((View) pager, 0)).performClick();
        assertEquals("3", next(main, DetailActivity.class).getStringExtra("proId"));
        ((View) pager.getAdapter().instantiateItem((View) pager, 1)).performClick();
        assertEquals(Constants.BASE + "page/invite", next(main, ODWebActivity.class).getStringExtra("url"));
        // J6: the marquee shows the latest winners
        View marquee = home.headerView.findViewById(R.id.ll_marquee);
        idleUntil(() -> hasText(marquee, "恭喜用户"), 10000);
        // J7: shortcuts
        home.headerView.findViewById(R.id.tv_duobao).performClick();
        next(main, UserOrderActivity.class);
        home.headerView.findViewById(R.id.tv_task).performClick();
        Intent task = next(main, ODWebActivity.class);
        assertEquals(Constants.ORDERS_URL + "?type=1", task.getStringExtra("url"));
        assertTrue(task.getBooleanExtra("needLogin", false));
        home.headerView.findViewById(R.id.tv_chongzhi).performClick();
        assertEquals(Constants.HEADER_WEB_URL, next(main, ODWebActivity.class).getStringExtra("url"));
        home.headerView.findViewById(R.id.tv_category).performClick();
        next(main, CategoryActivity.class);
        // J8: not signed today: the icon animates; the sign page signs in and calls one://signSuccess
        ImageView sign = (ImageView) home.getView().findViewById(R.id.iv_sign);
        assertTrue(sign.getBackground() instanceof AnimationDrawable);
        sign.performClick();
        Intent signPage = next(main, ODWebActivity.class);
        assertEquals(Constants.HOME_PAGE_URL, signPage.getStringExtra("url"));
        ODWebActivity web = Robolectric.buildActivity(ODWebActivity.class, signPage).setup().get();
        WebView webView = web.pullRefreshView.getRefreshableView();
        String page = shadowOf(webView).getLastLoadedUrl();
        assertTrue(page, page.contains("uid=" + user.getUid()));
        String signed = fetch(page.replace("page/sign?", "page/sign?do=1&"));
        assertTrue(signed, signed.contains("签到成功") && signed.contains("one://signSuccess"));
        assertTrue(fetch(page).contains("今天已签到")); // the backend holds today's sign-in
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "one://signSuccess"));
        web.finish();
        home.onResume(); // back on the home tab
        assertEquals(R.drawable.ic_signed, shadowOf(sign.getBackground()).getCreatedFromResId());
    }

    static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void startUpFlagsDriveFirstRunLoginCouponPopupAndExpiredSession() {
        installedVersion("1.1.0"); // no newer version on offer
        // J10 first run, nobody logged in: the login screen for new users
        HomeFragment first = openHome();
        idleUntil(() -> "0".equals(AppUtil.getPreference(first.getActivity(), "isFirst", "1")), 10000);
        assertTrue(next(first.getActivity(), LoginActivity.class).getBooleanExtra("new_user", false));
        first.getActivity().finish();

        // J9: a later start with a logged-in user who has a new red packet
        TestSupport.login("13800000004");
        HomeFragment h = openHome();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertEquals("送给你1个红包券", ((TextView) coupon.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("签到红包", ((TextView) coupon.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2", ((TextView) coupon.findViewById(R.id.tv_money)).getText().toString());
        assertFalse("0".equals(AppUtil.getPreference(h.getActivity(), "hongbao_id", "0")));
        coupon.findViewById(R.id.tv_see).performClick();
        next(h.getActivity(), CouponActivity.class);
        assertFalse(coupon.isShowing());
        h.getActivity().finish();

        // the seen packet is not offered again
        ShadowDialog.reset();
        AppUtil.putPreference(h.getActivity(), "request_notify_time", "0");
        HomeFragment h2 = openHome();
        idleUntil(() -> PapaApplication.getInstance().getFlags() != null && PapaApplication.getInstance().getFlags().getAccount() == null
                && !"0".equals(AppUtil.getPreference(h2.getActivity(), "request_notify_time", "0")), 10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof CouponDialog);
        h2.getActivity().finish();

        // an expired session (10015) drops the user
        PapaApplication.getInstance().getUserInfo().setTicket("expired");
        openHome();
        idleUntil(() -> PapaApplication.getInstance().getUserInfo() == null, 10000);
    }

    @Test
    public void winnerNoticeShowsOncePerOrderAndOpensPrizePage() throws Exception {
        installedVersion("1.1.0");
        AppUtil.putPreference(RuntimeEnvironment.getApplication(), "isFirst", "0");
        // the seeded share order names a winner who has not yet seen the win
        ApiClient api = ApiClient.getInstance();
        List<ShareOrder> shares = TestSupport.call((ResultCallback<List<ShareOrder>> cb) ->
                api.getRoundRecords(RuntimeEnvironment.getApplication(), "-1", -1, cb));
        int winner = shares.get(0).getUid();
        TestSupport.login("1380000000" + (winner - 1000));
        HomeFragment home = openHome();
        MainActivity main = (MainActivity) home.getActivity();
        idleUntil(() -> main.winnerView != null, 10000);
        assertEquals(View.VISIBLE, main.winnerView.getVisibility());
        String notice = ((TextView) main.winnerView.findViewById(R.id.tv_winner)).getText().toString();
        assertTrue(notice, notice.matches("\\d+期：.+"));
        String seen = AppUtil.readFileText(main, "notify_orders");
        assertTrue(seen, seen.matches("(\\d+,)+"));
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(ShadowToast.getTextOfLatestToast()); // back does nothing while the notice shows

        main.winnerView.findViewById(R.id.tv_btn).performClick();
        Intent prize = next(main, ODWebActivity.class);
        assertEquals(Constants.BANNER_URL, prize.getStringExtra("url"));
        assertEquals(View.GONE, main.winnerView.getVisibility());
        // the backend now counts the win as seen, and the same order is not announced twice
        Flags flags = TestSupport.call((ResultCallback<Flags> cb) -> api.getMessageSummary(main, "" + winner,
                PapaApplication.getInstance().getUserInfo().getRs(), PapaApplication.getInstance().getUserInfo().getTicket(), cb));
        assertFalse(flags.isNotifyOn());
        String order = "{\"orderId\":" + seen.split(",")[0] + ",\"roundId\":1,\"title\":\"x\"}";
        home.handler.sendMessage(home.handler.obtainMessage(7, order));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.winnerView.getVisibility());
        assertEquals(seen, AppUtil.readFileText(main, "notify_orders"));
    }

    @Test
    public void updateOfferedAtStartDownloadsInRangesAndForcedUpdateClosesWhenDeclinedOrFailed() {
        // J12: 1.0 installed, 1.1.0 offered: the dialog with its notes; OK downloads and hands over the APK
        HomeFragment home = openHome();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 15000);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("是否更新至1.1.0版本?", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) update.findViewById(R.id.tv_content)).getText().toString().contains("新增晒单奖励"));
        update.findViewById(R.id.tv_ok).performClick();
        assertTrue(home.progressDialog.isShowing());
        MainActivity main = (MainActivity) home.getActivity();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 20000);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        java.io.File apk = new java.io.File(install.getData().getPath());
        assertEquals(300 * 1024, apk.length());
        assertFalse(main.isFinishing()); // not forced
        main.finish();

        // forced: declining closes the app
        Backend.store().forceUpdate = true;
        AppUtil.putPreference(main, "request_notify_time", "0");
        ShadowDialog.reset();
        HomeFragment forced = openHome();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 15000);
        assertEquals("1", AppUtil.getPreference(main, "force_update", "0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(forced.getActivity().isFinishing());

        // forced: a failed download closes the app too
        ShadowDialog.reset();
        HomeFragment failing = openHome();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 15000);
        Backend.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idleUntil(() -> failing.getActivity().isFinishing(), 20000);
        assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
