/*
 * Robolectric tests for push handling, share-info refresh and analytics logging, run with
 * MainActivity against the test backend. A push is simulated by broadcasting the intent the push
 * SDK's receiver gets, holding an action code and either a UTF-8 JSON payload or a client id.
 * push() then reads back the notification the app posted and returns the intent saved in its
 * content PendingIntent, which the tests deliver to MainActivity through newIntent. Results are
 * read from the backend store, PapaApplication and the MobclickAgent log tag once the main looper
 * has been idled.
 */
package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.model.Advertisement;
import com.bralazo.papapa.model.ShareInfo;
import com.bralazo.papapa.util.AppUtil;
import com.igexin.sdk.PushManager;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** J46 push notifications and the client id; J47 share-info refresh; J48 analytics. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ActivityController<MainActivity> main(String type, int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", type)
                .putExtra("tab", tab);
        // setup takes MainActivity to resumed with the given type and tab extras.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** What the push service hands to the app's receiver (extras action and payload or clientid). */
    private void getui(Intent extras) {
        // setPackage keeps the broadcast inside the app, and idling the looper runs the receiver
        // before returning.
        app.sendBroadcast(extras.setAction("com.igexin.sdk.action.YOUR_GETUI_APPID").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A push message; returns the intent of the notification it shows, or null. */
    private Intent push(String title, String type, String clickUrl) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means that any notification found afterwards was posted for this push.
        nm.cancelAll();
        JSONObject payload = new JSONObject().put("title", title).put("body", "点击查看").put("click_url", clickUrl);
        getui(new Intent().putExtra("action", 10001).putExtra("payload",
                (type == null ? payload : payload.put("push_type", type)).toString().getBytes(StandardCharsets.UTF_8)));
        if (shadowOf(nm).size() == 0) {
            // No notification posted means the push was dropped.
            return null;
        }
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent is what tapping the notification would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pushOpensItsTargetAndClientIdIsSentOncePerDay() throws Exception {
        TestSupport.login("13800000001");
        ActivityController<MainActivity> c = main("tab", 0);
        MainActivity m = c.get();
        // The push service reports the client id a moment after start; home sends it to the backend.
        String cid = PushManager.getInstance().getClientid(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The client id reaches the backend after a delay, so the test idles 1100 ms and then
        // waits until uid 1001 has a token.
        idleUntil(() -> !Backend.store().deviceTokens(1001).isEmpty(), 10000);
        assertEquals(Collections.singleton(cid), Backend.store().deviceTokens(1001));
        // Action 10002 reports a client id; a second report on the same day must not add it to the
        // backend.
        getui(new Intent().putExtra("action", 10002).putExtra("clientid", "another-client-id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Collections.singleton(cid), Backend.store().deviceTokens(1001));

        Intent open = push("新品上架", "pro_detail", "pro_id=3&round_id=12");
        // A tapped push opens MainActivity marked with type push, which then routes to the target.
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("push", open.getStringExtra("type"));
        c.newIntent(open);
        Intent detail = next(m, DetailActivity.class);
        assertEquals("3", detail.getStringExtra("proId"));
        // The pro_id and round_id values in click_url become the detail screen's proId and
        // roundId.
        assertEquals("12", detail.getStringExtra("roundId"));

        c.newIntent(push("我的", "my", ""));
        shadowOf(Looper.getMainLooper()).idle();
        // The my type switches MainActivity to the user fragment.
        assertEquals("UserFragment", m.currentTag);

        // Each push type with the needLogin the web screen must get: recharge needs a login, url
        // does not.
        String[][] web = {{"recharge", "true"}, {"url", "false"}};
        for (String[] w : web) {
            c.newIntent(push("活动", w[0], "http://127.0.0.1:1/page/" + w[0]));
            Intent page = next(m, ODWebActivity.class);
            assertEquals("http://127.0.0.1:1/page/" + w[0], page.getStringExtra("url"));
            assertEquals(Boolean.parseBoolean(w[1]), page.getBooleanExtra("needLogin", false));
        }
        c.newIntent(push("新消息", "message_detail", "id=5&type=1"));
        Intent message = next(m, MessageDetailActivity.class);
        assertEquals("5", message.getStringExtra("id"));
        shadowOf(Looper.getMainLooper()).idle();
        // After opening a message detail, MainActivity shows the home fragment.
        assertEquals("HomeFragment", m.currentTag);

        // A push without a type or title shows nothing.
        assertNull(push("无类型", null, ""));
        assertNull(push("", "main", ""));
    }

    @Test
    public void shareInfoIsFetchedWhenDueWithSplashAndReLoginDropsTheUser() {
        TestSupport.login("13800000002");
        main("tab", 0);
        PapaApplication application = PapaApplication.getInstance();
        // Share info is fetched in the background after MainActivity starts.
        idleUntil(() -> application.getShareInfo() != null, 10000);
        ShareInfo info = application.getShareInfo();
        assertEquals("邀请好友一起夺宝", info.getTitle());
        // The ttl must lie more than 3,000,000 ms, that is 50 minutes, in the future.
        assertTrue(info.getTtl() > System.currentTimeMillis() + 3000000);
        assertNotNull(application.getUserInfo());
        // The answer also brought the splash advertisement, saved with its image.
        Advertisement splash = (Advertisement) AppUtil.loadModel(app, "splash", Advertisement.class);
        assertNotNull(splash);
        // The splash image is saved as a file named splash.
        assertTrue(app.getFileStreamPath("splash").length() > 0);

        // Once due, after the backend has lost the session: reLogin drops the user.
        Backend.stop();
        // Restarting the backend drops its sessions, so the stored ticket no longer works.
        Backend.start();
        info.setTtl(System.currentTimeMillis() - 1);
        // An expired ttl and a request time of "0" make the fetch due on the next start.
        AppUtil.putPreference(app, "request_data_time", "0");
        main("tab", 0);
        // Waits for a new ShareInfo object and not for any change in the old one.
        idleUntil(() -> application.getShareInfo() != info, 10000);
        assertTrue(application.getShareInfo().isReLogin());
        assertNull(application.getUserInfo());
    }

    @Test
    public void analyticsGetsSessionsAndTheLoginEvent() {
        TestSupport.login("13800000003");
        ActivityController<MainActivity> c = main("tab", 3);
        // Analytics calls show up as log lines under the MobclickAgent tag, and the login event
        // arrives asynchronously.
        idleUntil(() -> logged("onEvent login"), 10000);
        assertTrue(logged("onResume MainActivity"));
        c.pause();
        // Pausing the activity logs its onPause at once.
        assertTrue(logged("onPause MainActivity"));
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            // Only an exact message matches; a line that merely contains it does not.
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
