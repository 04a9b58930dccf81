package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.call;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.DisplayConfig;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J40 invitation points and J41 the invite share sheet. */
@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest {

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

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int points(UserInfo me) {
        return call((ResultCallback<DisplayConfig> cb) -> ApiClient.getInstance().getCoupons(RuntimeEnvironment.getApplication(),
                "" + me.getUid(), me.getTicket(), "mb", cb)).getTotalScore();
    }

    @Test
    public void invitePageOpensPointsThenSharesTheInviteLink() {
        UserInfo me = TestSupport.login("13800000001");
        Intent page = new Intent(RuntimeEnvironment.getApplication(), ODWebActivity.class);
        page.putExtra("url", Constants.TAG_FILTER);
        page.putExtra("needLogin", true);
        ODWebActivity web = Robolectric.buildActivity(ODWebActivity.class, page).setup().get();
        WebView view = web.pullRefreshView.getRefreshableView();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "one://pupilShare");
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(InvitationActivity.class.getName(), open.getComponent().getClassName());

        // 1001 invited 1002 (54 chances bought: 54 points), who invited 1003 (122 chances: 60 points).
        InvitationActivity a = Robolectric.buildActivity(InvitationActivity.class, open).setup().get();
        idleUntil(() -> text(a, R.id.tv_total_score).equals("114"), 10000);
        assertEquals("1人\n徒弟", text(a, R.id.tv_tudi_number));
        assertEquals("54分\n总分", text(a, R.id.tv_tudi_total));
        assertEquals("1人\n徒孙", text(a, R.id.tv_tusun_number));
        assertEquals("60分\n总分", text(a, R.id.tv_tusun_total));
        assertEquals("徒弟每参与1人次，你得1积分\n徒孙每参与2人次，你得1积分", text(a, R.id.tv_notice));
        a.findViewById(R.id.ll_how).performClick();
        assertEquals(Constants.INVITATION_RULES_URL, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        a.findViewById(R.id.tv_duihuan).performClick();
        Intent exchange = shadowOf(a).getNextStartedActivity();
        assertEquals(Constants.INVITATION_URL, exchange.getStringExtra("url"));
        assertTrue(exchange.getBooleanExtra("needLogin", false));

        // Share: the sheet shows the invite link with my uid and its QR code.
        a.findViewById(R.id.tv_share).performClick();
        idleUntil(() -> a.shareDialog.isShowing(), 10000);
        String link = a.shareDialog.urlView.getText().toString();
        assertTrue(link, link.startsWith(Constants.BASE + "page/invite_land?") && link.endsWith("st=normal&uid=1001"));
        ImageView qr = (ImageView) a.shareDialog.findViewById(R.id.iv_qr);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        a.shareDialog.findViewById(R.id.ll_copy).performClick();
        assertEquals("分享链接已复制到剪切板", ShadowToast.getTextOfLatestToast());
        assertEquals(link, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // Long-press saves the QR code to the gallery (MediaStore); the toast comes only once it is stored.
        qr.performLongClick();
        assertEquals("二维码已保存至相册", ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());

        // Each channel completes (WeChat answering through WXEntryActivity) and closes the sheet; a
        // completed share is reported: the daily share reward of 5 points, once.
        for (int id : new int[] {R.id.tv_qq, R.id.tv_qzone, R.id.tv_weibo, R.id.tv_weixin, R.id.tv_timeline}) {
            ShadowToast.reset();
            if (!a.shareDialog.isShowing()) {
                a.findViewById(R.id.tv_share).performClick();
            }
            a.shareDialog.findViewById(id).performClick();
            idleUntil(() -> {
                Intent wx = shadowOf(a).getNextStartedActivity();
                if (wx != null) {
                    Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
                }
                return "分享成功".equals(ShadowToast.getTextOfLatestToast());
            }, 10000);
            assertFalse(a.shareDialog.isShowing());
        }
        idleUntil(() -> points(me) == 119, 10000);

        // The web page's invite_pop opens the same sheet from the share info now kept.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "one://invite_pop");
        idleUntil(() -> web.shareDialog != null && web.shareDialog.isShowing(), 10000);
        assertEquals(link, web.shareDialog.urlView.getText().toString());
    }

    @Test
    public void loggedOutAsksForLoginThenLoadsOrClosesWhenRefused() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InvitationActivity.class);
        ActivityController<InvitationActivity> c = Robolectric.buildActivity(InvitationActivity.class, open).setup();
        ShadowActivity s = shadowOf(c.get());
        ShadowActivity.IntentForResult login = s.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        s.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(c.get().isFinishing());

        // 1004 invited nobody.
        InvitationActivity a = Robolectric.buildActivity(InvitationActivity.class, open).setup().get();
        TestSupport.login("13800000004");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        idleUntil(() -> text(a, R.id.tv_tudi_number).equals("0人\n徒弟"), 10000);
        assertEquals("0", text(a, R.id.tv_total_score));
    }
}
