package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.fetch;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J43 in-app web pages and their one:// bridge; J44 avatar; J45 share from a page. */
@RunWith(RobolectricTestRunner.class)
public class ODWebActivityTest extends BackendTest {

    /** The page as openWebPage opens it. */
    static ODWebActivity open(String url, boolean needLogin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ODWebActivity.class).putExtra("url", url);
        // setup takes the activity through create, start and resume, so the first page load, or
        // the login request, has already happened on return.
        return Robolectric.buildActivity(ODWebActivity.class, intent.putExtra("needLogin", needLogin)).setup().get();
    }

    private static WebView web(ODWebActivity a) {
        // The WebView is the refreshable view inside the pull-to-refresh wrapper.
        return a.pullRefreshView.getRefreshableView();
    }

    /** The first link of a page starting with prefix, as the page's browser would follow it. */
    static String link(String html, String prefix) {
        Matcher m = Pattern.compile("href=\"(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(html);
        // The prefix is the failure message, so a missing link names itself.
        assertTrue(prefix, m.find());
        // Links in HTML carry escaped ampersands, and a browser would follow them unescaped.
        return m.group(1).replace("&amp;", "&");
    }

    /** A link followed in the page, through the app's own WebViewClient. */
    static boolean click(ODWebActivity a, String url) {
        // Returns true when the client takes the URL itself instead of letting the WebView load
        // it.
        return shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
    }

    /** A finger pulling the page down, delivered as the framework does while the page has the touch. */
    static void pull(ViewGroup v) {
        long t = SystemClock.uptimeMillis();
        boolean taken = false;
        for (int y = 10; y <= 810; y += 4) {
            // y runs from 10 to 810 in steps of 4, giving 201 events: one down, 199 moves and one
            // up, each timed y milliseconds after t.
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y < 810 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            MotionEvent e = MotionEvent.obtain(t, t + y, action, 100, y, 0);
            // As a parent view group works, events go to onInterceptTouchEvent until it returns
            // true, then straight to onTouchEvent.
            if (taken) {
                v.onTouchEvent(e);
            } else {
                taken = v.onInterceptTouchEvent(e);
            }
        }
    }

    static String lastJs(ODWebActivity a) {
        // Callbacks and page loads both go through the same load call, so the last URL holds
        // either a javascript: call or a page address.
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    @Test
    public void loginFirstThenLoadsWithSessionHeaderRefreshErrorAndOtherApps() throws Exception {
        ODWebActivity a = open(Constants.USER_URL, true);
        // With needLogin set and no session, the screen asks for login first and loads nothing
        // until it answers.
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertNull(lastJs(a));
        UserInfo me = TestSupport.login("13800000001");
        // Returning the logged-in user as user_info lets the screen load the page with the uid and
        // ticket query parameters.
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("user_info", me));
        String page = lastJs(a);
        assertTrue(page, page.startsWith(Constants.USER_URL + "?uid=1001&ticket="));
        // Fetching the same URL shows that the backend accepts the session it carries.
        assertTrue(fetch(page).contains("个人资料"));

        // The page sets its title and a right button that calls back into it.
        click(a, "one://header?title=%E6%88%91%E7%9A%84&type=2&text=%E4%BF%9D%E5%AD%98&color=%23ff0000&callback=onSave");
        assertEquals("我的", a.titleText.getText().toString());
        assertEquals(View.VISIBLE, a.rightText.getVisibility());
        assertEquals("保存", a.rightText.getText().toString());
        a.rightText.performClick();
        // The button runs the callback named in the header command as a JavaScript call with no
        // arguments.
        assertEquals("javascript:onSave()", lastJs(a));

        // Pulling asks the page to refresh (the header it turned on is sized in the next layout pass).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull(a.pullRefreshView);
        assertEquals("javascript:refreshStart()", lastJs(a));
        assertTrue(a.pullRefreshView.isRefreshing());
        click(a, "one://refreshEnd");
        // refreshEnd from the page is what stops the refresh.
        assertFalse(a.pullRefreshView.isRefreshing());

        // Loading shows until the page has finished; a failed load shows the error view, reload loads again.
        View loading = a.findViewById(R.id.rl_loading);
        // The client's callbacks are called by hand, in the order a failed load would produce
        // them.
        shadowOf(web(a)).getWebViewClient().onPageStarted(web(a), page, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(web(a)).getWebViewClient().onReceivedError(web(a), -2, "offline", page);
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), page);
        // The loading view hides on finish even though the load failed.
        assertEquals(View.GONE, loading.getVisibility());
        a.findViewById(R.id.tv_reload).performClick();
        // The reload control calls WebView.reload once and does not load the URL again.
        assertEquals(1, shadowOf(web(a)).getReloadInvocations());
        a.titleText.performClick();
        // Tapping the title loads the session page URL again.
        assertEquals(page, lastJs(a));

        // Other schemes open the app that handles them.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.tencent.mm";
        // Registers an app for a browsable VIEW intent with that scheme, so the screen finds a
        // handler for the link.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dl/chat"))
                .addCategory(Intent.CATEGORY_BROWSABLE), ri);
        assertTrue(click(a, "weixin://dl/chat"));
        // The handled link reaches the other app as the started intent's data.
        assertEquals("weixin://dl/chat", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void bridgeCommandsReachTheirScreens() throws Exception {
        UserInfo me = TestSupport.login("13800000001");
        ODWebActivity a = open(Constants.USER_URL, false);
        // Pairs of a command URL and the screen it must open; the first URL is the page's own user
        // link, so its parameters are the ones the backend writes.
        Object[][] opens = {{link(fetch(lastJs(a)), "one://userInfo"), UserCenterActivity.class},
                {"one://toDetail?proId=3&roundId=12", DetailActivity.class}, {"one://toCoupon", CouponActivity.class},
                {"one://toRecord", UserOrderActivity.class}, {"one://pupilShare", InvitationActivity.class}};
        for (Object[] o : opens) {
            assertTrue(click(a, (String) o[0]));
            // next takes the intent started for the expected class, so each command's launch is
            // checked on its own.
            next(a, (Class<?>) o[1]);
        }
        click(a, "one://userInfo?uid=&username=x&img_url=y");
        // An empty uid stops the command with a toast.
        assertEquals("无效的UID", ShadowToast.getTextOfLatestToast());
        // A link without name or image still opens the user's centre.
        click(a, "one://userInfo?uid=1002");
        // The uid reaches the user centre as a string extra.
        assertEquals("1002", next(a, UserCenterActivity.class).getStringExtra("uid"));
        click(a, "one://toShare?pro_id=3&round_id=12&uid=1001");
        ShadowActivity.IntentForResult share = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CommentActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals("12", share.intent.getStringExtra("round_id"));
        // Drains the started-activity queue so later checks for no launch begin empty.
        shadowOf(a).getNextStartedActivity();
        click(a, "one://readedMsg?uInfoId=7&pInfoId=9");
        // readedMsg stores uInfoId, the same preference the message detail writes.
        assertEquals("7", AppUtil.getPreference(a, "uInfoId", ""));
        click(a, "one://signSuccess");
        // signSuccess records a sign time, so the value is no longer empty.
        assertFalse(AppUtil.getPreference(a, "sign_time", "").isEmpty());
        click(a, "one://external?url=" + AppUtil.urlEncode(Constants.ABOUT_PAGE));
        // The url parameter arrives encoded and is loaded, decoded, in the same web view.
        assertEquals(Constants.ABOUT_PAGE, lastJs(a));
        click(a, "one://loaded");
        click(a, "one://shareIcon");
        // loaded and shareIcon start no screen.
        assertNull(shadowOf(a).getNextStartedActivity());

        // Invitation: the share info is fetched first, then the share sheet opens.
        click(a, "one://invite_pop");
        // The share sheet opens only after the share info has been fetched, so the test waits for
        // both.
        idleUntil(() -> a.shareDialog != null && a.shareDialog.isShowing(), 10000);
        assertNotNull(PapaApplication.getInstance().getShareInfo());

        // Login from the page answers its callback with the session.
        click(a, "one://toLogin?callback=onLogin");
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        // Login from a page is asked for with request code 2.
        assertEquals(2, login.requestCode);
        shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        // Strips the onLogin(...) wrapper to get the JSON object passed to the page.
        JSONObject session = new JSONObject(lastJs(a).replaceFirst("^javascript:onLogin\\((.*)\\)$", "$1"));
        assertEquals(1001, session.getInt("uid"));
        // The callback carries the session already stored in the app, even though the result
        // intent is empty.
        assertEquals(me.getTicket(), session.getString("ticket"));

        // Leaving commands end the page, some on a main tab.
        String[][] leaving = {{"one://toIndex?refresh=1", "0"}, {"one://changeTab?index=3", "3"},
                {"one://back?refresh=true", "-1"}, {"one://finish", null}, {"one://back", null}};
        for (String[] cmd : leaving) {
            // Every command finishes its screen, so each one gets a fresh page.
            ODWebActivity b = open(Constants.ABOUT_PAGE, false);
            click(b, cmd[0]);
            assertTrue(cmd[0], b.isFinishing());
            Intent main = shadowOf(b).getNextStartedActivity();
            // A missing tab extra reads as 9, which matches no expected value and fails.
            assertEquals(cmd[0], cmd[1], main == null ? null : "" + main.getIntExtra("tab", 9));
        }
        ODWebActivity c = open(Constants.USER_URL, false);
        // The logout link comes from the page itself, and handling it clears the user, opens tab 2
        // and finishes the screen.
        assertTrue(click(c, link(fetch(lastJs(c)), "one://logout")));
        assertNull(PapaApplication.getInstance().getUserInfo());
        assertEquals(2, shadowOf(c).getNextStartedActivity().getIntExtra("tab", 9));
        assertTrue(c.isFinishing());
    }

    @Test
    public void rechargePayLinksAnswerUnpaidToThePage() throws Exception {
        TestSupport.login("13800000001");
        ODWebActivity a = open(Constants.PAY_URL + "?amount=10&pay=alipay", false);
        click(a, link(fetch(lastJs(a)), "one://pay?type=alipay"));
        // The pay result comes back asynchronously as a payDone call.
        idleUntil(() -> lastJs(a).startsWith("javascript:payDone("), 10000);
        // The answer carries a resultStatus field that must read 6001.
        assertTrue(lastJs(a), lastJs(a).contains("\"resultStatus\":\"6001\""));

        ODWebActivity b = open(Constants.PAY_URL + "?amount=20&pay=wx", false);
        click(b, link(fetch(lastJs(b)), "one://pay?type=wx"));
        // The WeChat stand-in answers through the app's WXPayEntryActivity.
        Intent wx = shadowOf(b).getNextStartedActivity();
        // Building WXPayEntryActivity from the started intent delivers the payment answer, which
        // reaches the page as payDone with errCode -2.
        Robolectric.buildActivity(com.bralazo.papapa.wxapi.WXPayEntryActivity.class, wx).setup();
        idleUntil(() -> lastJs(b).startsWith("javascript:payDone("), 10000);
        assertTrue(lastJs(b), lastJs(b).contains("\"errCode\":-2"));
        // The balance page, fetched with the URL-encoded ticket, must show 823.
        assertTrue(fetch(Constants.BALANCE_URL + "?uid=1001&ticket=" + AppUtil.urlEncode(PapaApplication.getInstance().getTicket()))
                .contains("余额：823元"));
        click(b, "one://pay?type=wx&data=broken&callback=payDone");
        // Pay data that cannot be read gives a toast.
        assertEquals("支付信息有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarFromAlbumIsUploadedAndReturnedToThePage() throws Exception {
        TestSupport.login("13800000002");
        ODWebActivity a = open(Constants.USER_URL, false);
        String page = lastJs(a);
        // The avatar link shows a sheet; choosing the photo entry closes it and starts an
        // ACTION_PICK for a result.
        click(a, link(fetch(page), "one://avatarUpdate"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_photo).performClick();
        assertFalse(sheet.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/5");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 80 by 60 PNG encoded in memory stands behind the picked content URI.
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The supplier makes a new stream on every call, so the image can be read more than once.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Upload is asynchronous; the page hears of it through avatarDone with a JSON object.
        idleUntil(() -> lastJs(a).startsWith("javascript:avatarDone("), 10000);
        JSONObject r = new JSONObject(lastJs(a).replaceFirst("^javascript:avatarDone\\((.*)\\)$", "$1"));
        // err_code 0 means the upload succeeded, and img_url names the stored image.
        assertEquals(0, r.getInt("err_code"));
        String img = r.getString("img_url");
        // The backend now gives the new avatar with the profile.
        assertTrue(fetch(page).contains("src=\"" + img + "\""));

        // A result without a picture is not uploaded.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        // A result with no data URI gives a toast and uploads nothing.
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialShareReportsStartAndResultToThePage() {
        TestSupport.login("13800000003");
        ODWebActivity a = open(Constants.INVITATION_URL, false);
        // Arguments shared by every channel: an empty icon, the encoded share URL and onShare as
        // the callback.
        String args = "&title=%E4%B8%80%E5%85%83&content=x&icon=&url=" + AppUtil.urlEncode(Constants.BASE + "page/share")
                + "&callback=onShare";
        click(a, "one://socialShare?type=qq" + args);
        // State 0 is reported at once, and state 1 follows within 5 seconds.
        assertEquals("javascript:onShare('qq',0)", lastJs(a));
        idleUntil(() -> "javascript:onShare('qq',1)".equals(lastJs(a)), 5000);
        // SMS: opening the messaging app counts as shared.
        click(a, "one://socialShare?type=message" + args);
        assertEquals("javascript:onShare('message',2)", lastJs(a));
        // The SMS channel starts an ACTION_SENDTO intent.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(a).getNextStartedActivity().getAction());
        // An unknown channel does nothing.
        click(a, "one://socialShare?type=fax&callback=other" + args);
        // The unknown channel calls nothing, so the last call is still the one from the SMS share.
        assertEquals("javascript:onShare('message',2)", lastJs(a));
    }
}
