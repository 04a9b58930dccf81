/*
 * Tests the app's start-up path and the home tab of MainActivity against the test Backend: the
 * launcher hand-off, the product grid's sort tabs and paging, the error view, the header's
 * banners, marquee, shortcuts and sign-in, start-up flags, winner notices and the update dialog.
 * Three helpers support them: hasText searches a view tree for text, installedVersion sets the
 * version the app believes is installed, and pull fakes a finger drag on the grid. Most steps wait
 * with idleUntil or advance the main looper's clock, because loads and timers run asynchronously.
 */
package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.fetch;
import static com.bralazo.papapa.TestSupport.home;
import static com.bralazo.papapa.TestSupport.idle;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.next;
import static com.bralazo.papapa.TestSupport.openHome;
import static com.bralazo.papapa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.MyViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.Flags;
import com.bralazo.papapa.model.ShareOrder;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.model.Product;
import com.bralazo.papapa.util.AppUtil;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.function.ToIntFunction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start (issue 6) and the home tab: J4 grid, J5-J8 header, J9-J11 start-up flags, J12 update. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends BackendTest {

    static boolean hasText(View v, String part) {
        // Checks the view itself, then ORs in the result of every descendant. The search covers
        // the whole tree and does not stop at the first match.
        boolean found = v instanceof TextView && ((TextView) v).getText().toString().contains(part);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found |= hasText(((ViewGroup) v).getChildAt(i), part);
        }
        return found;
    }

    /** The installed version (the manifest says 1.0; the backend offers 1.1.0). */
    static void installedVersion(String version) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Changes the version name the shadow package manager reports for the app, so the app's
        // update check compares against this value.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = version;
    }

    /** A finger pulling the grid down from its top (or up at its end) and letting go. */
    static void pull(HomeFragment home, boolean up) {
        GridView grid = home.listView.getRefreshableView();
        // Scrolls the grid to its last or first item, so the pull-to-refresh view treats it as
        // being at its end or its top.
        grid.setSelection(up ? grid.getCount() - 1 : 0);
        idle();
        // A pull down starts at y=50 and moves 30 px per step; a pull up starts at 300 and moves
        // -30 px per step.
        int y = up ? 300 : 50, dy = up ? -30 : 30;
        long t = SystemClock.uptimeMillis();
        // Twelve events 20 ms apart: DOWN at i=0, MOVE for 1 to 10, and UP at i=11. A downward
        // pull therefore ends at 50+30*11 = 380.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            home.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, y + dy * i, 0));
        }
    }

    @Test
    public void appStartsFromLauncherIntoHomeTabWithProducts() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Advances the main looper's fake clock past the launcher's 1 s delay, so the launcher
        // starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // no cached ad: 1 s
        Intent intent = next(launcher, MainActivity.class);
        assertTrue(launcher.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("HomeFragment", main.currentTag);
        HomeFragment home = home(main);
        assertEquals(2 + 7, home.productList.size()); // header, spacer and the 7 seeded products
        // Position 2 is the first product, after the header and spacer entries.
        View card = home.adapter.getView(2, null, home.listView.getRefreshableView());
        assertEquals("智能手机 64G", text(card, R.id.tv_title)); // hottest first
        assertEquals("总需3999人次", text(card, R.id.tv_total));
    }

    @Test
    public void eachSortTabLoadsItsOrderAndPagesWithItsOwnCursor() {
        HomeFragment home = openHome();
        // With pages of 3, the seven products arrive as 3, 3 and 1.
        Backend.store().pageSize = 3;
        // ties that a page's cursor must get past: weight 70 across pages 1-2, prices within a page
        Backend.store().setProduct(6, 5000, 70);
        Backend.store().setProduct(4, 399900, 50);
        Backend.store().setProduct(5, 5000, 40);
        int[] tabs = {R.id.rl_hot, R.id.rl_fast, R.id.rl_new, R.id.rl_easy, R.id.rl_exp};
        // weight, progress %, round start: highest first; price: cheapest first, then dearest first
        List<ToIntFunction<Product>> keys = List.of(c -> -c.getWeight(), c -> -c.getProgressPercent(),
                c -> -(int) (AppUtil.parseDateTime(c.getCtime()) / 1000), Product::getPrice, c -> -c.getPrice());
        for (int t = 0; t < tabs.length; t++) {
            home.headerView.findViewById(tabs[t]).performClick();
            // Header and spacer plus the first page of 3.
            idleUntil(() -> home.productList.size() == 2 + 3, 10000); // the first page
            // The first pass waits to grow past 5 (to 8), the second past 8 (to 9); the loop then
            // ends because size reaches 11.
            for (int size = 5; size < 9; size += 3) { // pull up twice: 3 more, then the last one
                int before = size;
                pull(home, true);
                idleUntil(() -> home.productList.size() > before, 10000);
            }
            ShadowToast.reset();
            pull(home, true); // past the end
            idleUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 10000);
            List<Product> l = home.productList.subList(2, home.productList.size());
            HashSet<Integer> ids = new HashSet<>();
            for (int i = 0; i < l.size(); i++) {
                ids.add(l.get(i).getProId());
                assertTrue("tab " + t, i == 0 || keys.get(t).applyAsInt(l.get(i - 1)) <= keys.get(t).applyAsInt(l.get(i)));
            }
            // Seven distinct ids across seven rows means no product was repeated or skipped
            // between pages.
            assertEquals("tab " + t + ": pages overlap or miss products", "7 7", ids.size() + " " + l.size());
        }
        // The last tab clicked was dearest-first, so a pull down reloads that tab.
        pull(home, false); // reloads the first page of the current tab
        idleUntil(() -> home.productList.size() == 2 + 3, 10000);
        assertEquals("轻薄笔记本电脑", home.productList.get(2).getTitle()); // dearest first
    }

    @Test
    public void failedLoadShowsErrorViewRetryReloadsAndCardOpensDetail() {
        Backend.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        // The error layout exists only after the failed load has inflated it, so the test waits
        // for it before reading it.
        idleUntil(() -> home.errorLayout != null, 10000);
        assertEquals(View.VISIBLE, home.errorLayout.getVisibility());
        assertEquals("网络异常，请检查网络", text(home.errorLayout, R.id.tv_error));
        Backend.start();
        home.errorLayout.findViewById(R.id.tv_reload).performClick();
        // The error view hides right on tap, before the reload finishes.
        assertEquals(View.GONE, home.errorLayout.getVisibility());
        // 9 is the header and spacer plus the 7 products.
        idleUntil(() -> home.productList.size() == 9, 10000);
        Product second = home.productList.get(3);
        GridView grid = home.listView.getRefreshableView();
        // Position 3 is the second product. The click passes that position and id so the grid's
        // item listener opens its detail.
        grid.performItemClick(home.adapter.getView(3, null, grid), 3, 3);
        Intent detail = next(main, DetailActivity.class);
        assertEquals("" + second.getProId(), detail.getStringExtra("proId"));
        assertEquals("" + second.getRoundId(), detail.getStringExtra("roundId"));
    }

    @Test
    public void headerBannersMarqueeShortcutsAndDailySignIn() throws Exception {
        UserInfo user = TestSupport.login("13800000002");
        HomeFragment home = openHome();
        MainActivity main = (MainActivity) home.getActivity();
        View head = home.headerView;
        // J5: two banners, endless pager; native opens the detail, webview the page
        MyViewPager pager = (MyViewPager) head.findViewById(R.id.viewpager);
        // A count of Integer.MAX_VALUE shows that the banners have loaded and the endless adapter
        // is in place.
        idleUntil(() -> pager.getAdapter().getCount() == Integer.MAX_VALUE, 10000);
        int shown = pager.getCurrentItem();
        // 4.6 s passes exactly one 4.5 s turn, so the pager moves on by one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600)); // turns every 4.5 s
        assertEquals(shown + 1, pager.getCurrentItem());
        ((View) pager.getAdapter().instantiateItem((View) pager, 0)).performClick();
        assertEquals("3", next(main, DetailActivity.class).getStringExtra("proId"));
        ((View) pager.getAdapter().instantiateItem((View) pager, 1)).performClick();
        assertEquals(Constants.BASE + "page/invite", next(main, ODWebActivity.class).getStringExtra("url"));
        idleUntil(() -> hasText(head.findViewById(R.id.ll_marquee), "恭喜用户"), 10000); // J6: latest winners
        // J7: shortcuts
        head.findViewById(R.id.tv_duobao).performClick();
        next(main, UserOrderActivity.class);
        head.findViewById(R.id.tv_category).performClick();
        next(main, CategoryActivity.class);
        head.findViewById(R.id.tv_task).performClick();
        assertEquals(Constants.ORDERS_URL + "?type=1", next(main, ODWebActivity.class).getStringExtra("url"));
        head.findViewById(R.id.tv_chongzhi).performClick();
        assertTrue(next(main, ODWebActivity.class).getBooleanExtra("needLogin", false)); // recharge page
        // J8: unsigned, the icon animates; the sign page signs in and calls one://signSuccess
        ImageView sign = (ImageView) home.getView().findViewById(R.id.iv_sign);
        // An animated background marks the not-yet-signed state.
        assertTrue(sign.getBackground() instanceof AnimationDrawable);
        sign.performClick();
        ODWebActivity web = Robolectric.buildActivity(ODWebActivity.class, next(main, ODWebActivity.class)).setup().get();
        WebView webView = web.pullRefreshView.getRefreshableView();
        String page = shadowOf(webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith(Constants.HOME_PAGE_URL) && page.contains("uid=" + user.getUid()));
        // Adding do=1 to the sign page's query performs the sign-in on the backend.
        String signed = fetch(page.replace("sign?", "sign?do=1&"));
        assertTrue(signed, signed.contains("签到成功") && signed.contains("one://signSuccess"));
        assertTrue(fetch(page).contains("今天已签到")); // the backend holds today's sign-in
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "one://signSuccess"));
        web.finish();
        // onResume is called directly to stand in for returning to the tab; it re-checks the sign
        // state and switches the icon.
        home.onResume(); // back on the home tab
        assertEquals(R.drawable.ic_signed, shadowOf(sign.getBackground()).getCreatedFromResId());
    }

    @Test
    public void startUpFlagsDriveFirstRunLoginCouponPopupAndExpiredSession() {
        // With the installed version equal to the offered one, no update dialog competes with the
        // dialogs under test.
        installedVersion("1.1.0"); // no newer version on offer
        // J10 first run, nobody logged in: the guide at the recharge shortcut, under the login screen for new users
        HomeFragment home = openHome();
        Activity first = home.getActivity();
        // The isFirst preference turns to "0" once first-run handling has run, so later starts
        // skip the guide.
        idleUntil(() -> "0".equals(AppUtil.getPreference(first, "isFirst", "1")), 10000);
        int[] recharge = new int[2];
        home.headerView.findViewById(R.id.tv_chongzhi).getLocationOnScreen(recharge);
        assertTrue(next(first, LoginActivity.class).getBooleanExtra("new_user", false)); // the last started
        // The guide receives the recharge shortcut's on-screen x position as its "left" extra.
        assertEquals(recharge[0], next(first, GuideActivity.class).getIntExtra("left", -1));
        first.finish();

        // J9: a later start with a logged-in user who has a new red packet
        TestSupport.login("13800000004");
        Activity main = openHome().getActivity();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog, 10000);
        Dialog coupon = ShadowDialog.getLatestDialog();
        // No activity was started this time, because isFirst is already "0".
        assertNull(shadowOf(main).getNextStartedActivity()); // no guide the second time
        assertEquals("送给你1个红包券", text(coupon, R.id.tv_count));
        assertEquals("签到红包", text(coupon, R.id.tv_title));
        assertEquals("2", text(coupon, R.id.tv_money));
        assertFalse("0".equals(AppUtil.getPreference(main, "hongbao_id", "0"))); // sent back next time
        coupon.findViewById(R.id.tv_see).performClick();
        next(main, CouponActivity.class);
        // Tapping the see button both opens the coupon screen and dismisses the dialog.
        assertFalse(coupon.isShowing());
        main.finish();

        // an expired session (10015) drops the user
        PapaApplication.getInstance().getUserInfo().setTicket("expired");
        openHome();
        idleUntil(() -> PapaApplication.getInstance().getUserInfo() == null, 10000);
    }

    @Test
    public void winnerNoticeShowsOncePerOrderAndOpensPrizePage() {
        installedVersion("1.1.0");
        AppUtil.putPreference(RuntimeEnvironment.getApplication(), "isFirst", "0");
        // the seeded share order's winner has not yet seen the win
        ApiClient api = ApiClient.getInstance();
        List<ShareOrder> shares = TestSupport.call((ResultCallback<List<ShareOrder>> cb) ->
                api.getRoundRecords(RuntimeEnvironment.getApplication(), "-1", -1, cb));
        int winner = shares.get(0).getUid();
        // Seed uids are 1000 plus the phone's last digit, so uid 1002 logs in with the phone
        // ending in 2. This works only for single-digit suffixes.
        UserInfo user = TestSupport.login("1380000000" + (winner - 1000));
        HomeFragment home = openHome();
        MainActivity main = (MainActivity) home.getActivity();
        // The winner view is created only when a notice arrives, so the test waits for it to
        // exist.
        idleUntil(() -> main.winnerView != null, 10000);
        assertEquals(View.VISIBLE, main.winnerView.getVisibility());
        assertTrue(text(main.winnerView, R.id.tv_winner).matches("\\d+期：.+"));
        String seen = AppUtil.readFileText(main, "notify_orders");
        // Each announced order id is stored followed by a comma.
        assertTrue(seen, seen.matches("(\\d+,)+"));
        main.winnerView.findViewById(R.id.tv_btn).performClick();
        assertEquals(Constants.BANNER_URL, next(main, ODWebActivity.class).getStringExtra("url"));
        // Opening the prize page also hides the notice.
        assertEquals(View.GONE, main.winnerView.getVisibility());
        // the backend now counts the win as seen, and the same order is not announced twice
        Flags flags = TestSupport.call((ResultCallback<Flags> cb) ->
                api.getMessageSummary(main, "" + winner, user.getRs(), user.getTicket(), cb));
        assertFalse(flags.isNotifyLottery());
        // Message 7 replays a notice for the first order already announced. It is already in the
        // file, so no banner shows and the file stays unchanged.
        home.handler.obtainMessage(7, "{\"orderId\":" + seen.split(",")[0] + ",\"roundId\":1,\"title\":\"x\"}").sendToTarget();
        idle();
        assertEquals(View.GONE, main.winnerView.getVisibility());
        assertEquals(seen, AppUtil.readFileText(main, "notify_orders"));
        // A notice without round and title shows no banner, and the next one still shows.
        home.handler.obtainMessage(7, "{\"orderId\":999998}").sendToTarget();
        idle();
        assertEquals(View.GONE, main.winnerView.getVisibility());
        home.handler.obtainMessage(7, "{\"orderId\":999999,\"roundId\":1,\"title\":\"x\"}").sendToTarget();
        idle();
        // The banner joins the roundId 1 and the title x with the round suffix.
        assertEquals("1期：x", text(main.winnerView, R.id.tv_winner));
    }

    @Test
    public void updateOfferedAtStartDownloadsAndForcedUpdateClosesWhenDeclinedOrFailed() {
        // J12: 1.0 installed, 1.1.0 offered; OK downloads and hands the APK to the installer
        HomeFragment home = openHome();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 15000);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("是否更新至1.1.0版本?", text(update, R.id.tv_title));
        assertTrue(text(update, R.id.tv_content).contains("新增晒单奖励")); // the notes
        update.findViewById(R.id.tv_ok).performClick();
        // Accepting the update starts the download behind a progress dialog.
        assertTrue(home.progressDialog.isShowing());
        Activity main = home.getActivity();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 20000);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must be exactly 300 KiB, that is 307200 bytes.
        assertEquals(300 * 1024, new java.io.File(install.getData().getPath()).length());
        main.finish();

        // forced: declining closes the app
        Backend.store().forceUpdate = true;
        ShadowDialog.reset();
        Activity forced = openHome().getActivity();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 15000);
        // The forced flag is stored in shared preferences; reading it through the earlier activity
        // works because the preferences are app-wide.
        assertEquals("1", AppUtil.getPreference(main, "force_update", "0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(forced.isFinishing());

        // forced: a failed download closes it too
        ShadowDialog.reset();
        Activity failing = openHome().getActivity();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 15000);
        // The backend stops after the dialog is shown but before OK is tapped, so the download
        // fails and the forced flow closes the activity.
        Backend.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idleUntil(failing::isFinishing, 20000);
        assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
