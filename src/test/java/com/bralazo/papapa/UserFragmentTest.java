package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.idle;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.loginByPhone;
import static com.bralazo.papapa.TestSupport.next;
import static com.bralazo.papapa.TestSupport.profile;
import static com.bralazo.papapa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.UserInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J28 the me tab; J31 logout (settings, one://logout, an expired ticket). */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest extends BackendTest {

    /** MainActivity as the launcher opens it, then its "me" tab tapped. */
    static ActivityController<MainActivity> openMeTab() {
        // The extras say to open main on tab 0 with refresh set to false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", "tab").putExtra("tab", 0).putExtra("refresh", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // idle lets the fragment transaction and the tab's first requests run before the view is
        // looked up.
        main.get().findViewById(R.id.ll_my).performClick();
        idle();
        return main;
    }

    static View me(MainActivity main) {
        // Found by tag, so the fragment is null until the tab has been shown once; the logged-out
        // test asserts exactly that.
        return main.getSupportFragmentManager().findFragmentByTag("UserFragment").getView();
    }

    static boolean loggedOutShown(View me) {
        // Both conditions are checked, so a screen that shows the login block while the user block
        // is still visible does not count as logged out.
        return me.findViewById(R.id.rl_not_login).getVisibility() == View.VISIBLE
                && me.findViewById(R.id.ll_user).getVisibility() == View.GONE;
    }

    private static Intent click(MainActivity main, View me, int id) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the screen
        // its own click started.
        TestSupport.click(me, id);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void meTabShowsUserFromBackendAndRowsOpenTheirScreens() {
        UserInfo user = TestSupport.login("13800000002");
        ActivityController<MainActivity> mainController = openMeTab();
        MainActivity main = mainController.get();
        View me = me(main);
        // tv_id is filled once the profile answer arrives, so waiting for "ID:1002" means the
        // refresh is done.
        idleUntil(() -> "ID:1002".equals(text(me, R.id.tv_id)), 10000);
        UserInfo held = profile(user);
        assertEquals(held.getNickname(), text(me, R.id.tv_username));
        // The balance is held in fen and shown in yuan: 44600 / 100 = 446.
        assertEquals("446", text(me, R.id.tv_money)); // 44600 fen
        assertEquals("" + held.getHongbao(), text(me, R.id.tv_hongbao));
        assertEquals("" + held.getPoints(), text(me, R.id.tv_score));
        assertFalse(loggedOutShown(me));
        // The stored user is the refreshed one, with the login's ticket and rs kept.
        assertEquals(user.getTicket(), PapaApplication.getInstance().getUserInfo().getTicket());
        assertEquals("mb", PapaApplication.getInstance().getUserInfo().getRs());
        // No message list opened yet: the messages row shows its dot.
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_message).findViewWithTag("notice").getVisibility());

        // Native rows must start their named screen, while the web rows below carry their page in
        // the url extra.
        assertEquals(CouponActivity.class.getName(), click(main, me, R.id.rl_hongbao).getComponent().getClassName());
        assertEquals(MyBuyLogActivity.class.getName(), click(main, me, R.id.rl_money).getComponent().getClassName());
        assertEquals(UserOrderActivity.class.getName(), click(main, me, R.id.ll_duobao).getComponent().getClassName());
        assertEquals(ShareOrderActivity.class.getName(), click(main, me, R.id.ll_shaidan).getComponent().getClassName());
        assertEquals(MessageListActivity.class.getName(), click(main, me, R.id.ll_message).getComponent().getClassName());
        assertEquals(FollowActivity.class.getName(), click(main, me, R.id.ll_attention).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), click(main, me, R.id.rl_setting).getComponent().getClassName());
        assertEquals(Constants.PAY_URL, click(main, me, R.id.tv_pay).getStringExtra("url"));
        // The score page gets ?type=0 appended to its base url.
        assertEquals(Constants.SCORE_URL + "?type=0", click(main, me, R.id.rl_score).getStringExtra("url"));
        assertEquals(Constants.WIN_RECORD_URL, click(main, me, R.id.ll_zhongjiang).getStringExtra("url"));
        assertEquals(Constants.TAG_FILTER, click(main, me, R.id.ll_invite).getStringExtra("url"));
        Intent profilePage = click(main, me, R.id.rl_user);
        assertEquals(Constants.USER_URL, profilePage.getStringExtra("url"));
        // Of these rows, only the profile page is checked for a needLogin of true.
        assertTrue(profilePage.getBooleanExtra("needLogin", false));

        // Red dots, once the home tab has the backend's switches: 1002 won rounds it has not seen; the
        // messages dot clears once the message list has been opened.
        idleUntil(() -> PapaApplication.getInstance().getFlags() != null, 10000);
        // Building MessageListActivity from the started intent is what counts as opening the list.
        // The pause and resume that follow make the tab update its dots.
        Robolectric.buildActivity(MessageListActivity.class, click(main, me, R.id.ll_message)).setup();
        mainController.pause().resume();
        // The win-records row shows its notice dot because 1002 has wins it has not seen.
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_zhongjiang).findViewWithTag("notice").getVisibility());
        assertEquals(View.INVISIBLE, me.findViewById(R.id.ll_message).findViewWithTag("notice").getVisibility());
    }

    /** Logs in on the screen a click started and hands its answer back to main, as the system would. */
    private static void loginAndReturn(MainActivity main, ShadowActivity.IntentForResult started, String phone) {
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // The recorded intent is reused so LoginActivity gets the same extras the tab sent.
        LoginActivity la = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        loginByPhone(la, phone);
        // receiveResult finds the request code by matching that intent, then delivers the login's
        // result code and data to main.
        shadowOf(main).receiveResult(started.intent, shadowOf(la).getResultCode(), shadowOf(la).getResultIntent());
    }

    @Test
    public void loggedOutMeTabAsksForLoginThenShowsTheUser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.ll_my).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Tapping me while logged out starts login for a result with request code 100 instead of
        // adding the tab, so no UserFragment exists yet.
        assertEquals(100, started.requestCode);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UserFragment"));
        // Only after the login result arrives is the fragment added and filled for 1002.
        loginAndReturn(main, started, "13800000002");
        View me = me(main);
        idleUntil(() -> "ID:1002".equals(text(me, R.id.tv_id)), 10000);
    }

    @Test
    public void settingsLogoutConfirmsThenDropsSessionAndTabShowsLogin() {
        TestSupport.login("13800000003");
        ActivityController<MainActivity> mainController = openMeTab();
        MainActivity main = mainController.get();
        View me = me(main);
        idleUntil(() -> "ID:1003".equals(text(me, R.id.tv_id)), 10000);

        Intent toSettings = click(main, me, R.id.rl_setting);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        // The first logout tap shows a confirm dialog, and cancelling it must leave the session in
        // place.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tv_cancel).performClick();
        assertTrue(!confirm.isShowing() && PapaApplication.getInstance().getUserInfo() != null);
        settings.findViewById(R.id.tv_logout).performClick();
        // A second logout tap, then ok, clears the stored user and starts LoginActivity with
        // back_to_main.
        confirm.findViewById(R.id.tv_ok).performClick();
        assertNull(PapaApplication.getInstance().getUserInfo());
        Intent next = next(settings, LoginActivity.class);
        assertTrue(next.getBooleanExtra("back_to_main", false));
        assertTrue(settings.isFinishing());

        // Back on the me tab (main resumes): the login button, which logs in for this tab.
        mainController.pause().resume();
        // The tab only redraws on resume, hence the pause and resume before the check.
        assertTrue(loggedOutShown(me));
        me.findViewById(R.id.tv_login).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The tab's own login button asks with request code 1, unlike the 100 the tab bar uses.
        assertEquals(1, started.requestCode);
        loginAndReturn(main, started, "13800000001");
        idleUntil(() -> "ID:1001".equals(text(me, R.id.tv_id)), 10000);
    }

    @Test
    public void webLogoutAndExpiredTicketDropTheSession() {
        UserInfo user = TestSupport.login("13800000001");
        Intent web = new Intent(RuntimeEnvironment.getApplication(), ODWebActivity.class).putExtra("url", Constants.USER_URL);
        ODWebActivity page = Robolectric.buildActivity(ODWebActivity.class, web).setup().get();
        android.webkit.WebView view = page.pullRefreshView.getRefreshableView();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "one://logout");
        assertNull(PapaApplication.getInstance().getUserInfo());
        // After logging out, the page starts a screen with tab extra 2.
        assertEquals(2, shadowOf(page).getNextStartedActivity().getIntExtra("tab", -1));

        // A ticket the backend no longer knows (answer 10015): the me tab drops it and shows the login button.
        PapaApplication.getInstance().setUserInfo(TestSupport.login("13800000001"));
        MainActivity main = openMeTab().get();
        View me = me(main);
        idleUntil(() -> "ID:1001".equals(text(me, R.id.tv_id)), 10000);
        // Only the local ticket changes, so the next profile request carries a ticket the backend
        // does not know.
        PapaApplication.getInstance().getUserInfo().setTicket("stale");
        // Switching to another tab and back to me makes the tab refresh, which sends the stale
        // ticket; the tab then clears the user and shows the expiry toast.
        main.findViewById(R.id.ll_jiexiao).performClick();
        main.findViewById(R.id.ll_my).performClick();
        idleUntil(() -> PapaApplication.getInstance().getUserInfo() == null, 10000);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(loggedOutShown(me));
    }
}
