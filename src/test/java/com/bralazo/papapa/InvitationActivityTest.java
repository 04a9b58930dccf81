package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.call;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.InviteStats;
import com.bralazo.papapa.model.UserInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** J40 invitation points and J41 the invite share sheet. */
@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest extends BackendTest {

    @Test
    public void invitePageOpensPointsThenSharesTheInviteLink() {
        UserInfo me = TestSupport.login("13800000001");
        Intent page = new Intent(getApplication(), ODWebActivity.class).putExtra("url", Constants.TAG_FILTER).putExtra("needLogin", true);
        ODWebActivity web = Robolectric.buildActivity(ODWebActivity.class, page).setup().get();
        WebView view = web.pullRefreshView.getRefreshableView();
        // Calling shouldOverrideUrlLoading on the shadow's WebViewClient simulates the page
        // navigating to the custom link. The intent it starts is what builds the invitation screen
        // on the next line.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "one://pupilShare");
        InvitationActivity a = Robolectric.buildActivity(InvitationActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        // 1001 invited 1002 (54 chances bought: 54 points), who invited 1003 (122 chances: 60 points).
        View v = a.getWindow().getDecorView();
        // The total is the sum of the two level totals asserted below: 54 + 60 = 114. Polling on
        // it waits until the stats request has filled the screen.
        idleUntil(() -> text(v, R.id.tv_total_score).equals("114"), 10000);
        assertEquals("1人\n徒弟", text(v, R.id.tv_tudi_number));
        assertEquals("54分\n总分", text(v, R.id.tv_tudi_total));
        assertEquals("1人\n徒孙", text(v, R.id.tv_tusun_number));
        assertEquals("60分\n总分", text(v, R.id.tv_tusun_total));
        assertEquals("徒弟每参与1人次，你得1积分\n徒孙每参与2人次，你得1积分", text(v, R.id.tv_notice));
        a.findViewById(R.id.ll_how).performClick();
        // Each button starts a web screen, and only its "url" extra is compared, so the page's
        // other extras are not pinned.
        assertEquals(Constants.INVITATION_RULES_URL, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        a.findViewById(R.id.tv_duihuan).performClick();
        assertEquals(Constants.INVITATION_URL, shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        // The sheet shows the invite link with my uid and its QR code; copy link.
        a.findViewById(R.id.tv_share).performClick();
        idleUntil(() -> a.shareDialog.isShowing(), 10000);
        String link = a.shareDialog.urlView.getText().toString();
        // The link is checked only by prefix and suffix, so any query parameters in between may
        // change. uid=1001 is the user logged in at the start.
        assertTrue(link, link.startsWith(Constants.BASE + "page/invite_land?") && link.endsWith("st=normal&uid=1001"));
        ImageView qr = (ImageView) a.shareDialog.findViewById(R.id.iv_qr);
        // The cast fails with a ClassCastException if the QR view holds anything other than a
        // bitmap drawable.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        a.shareDialog.findViewById(R.id.ll_copy).performClick();
        assertEquals(link, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // Long-press stores the QR in the gallery (Robolectric can write the image only with java.io opened to it).
        assertTrue(qr.performLongClick());
        // get(0) takes the first recorded insert and throws if the long-press inserted nothing.
        ShadowContentResolver.InsertStatement saved = shadowOf(a.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("papa", saved.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));

        // Each channel completes (WeChat through WXEntryActivity) and closes the sheet; a completed
        // share is reported: the daily share reward of 5 points, once.
        for (int id : new int[] {R.id.tv_qq, R.id.tv_weibo, R.id.tv_weixin}) {
            // Clears toasts recorded in the previous round before this channel shares.
            ShadowToast.reset();
            // The sheet is reopened every round because each completed share closes it, as
            // asserted below.
            a.findViewById(R.id.tv_share).performClick();
            a.shareDialog.findViewById(id).performClick();
            TestSupport.awaitShared(a);
            assertFalse(a.shareDialog.isShowing());
        }
        // The backend is queried directly through ApiClient, with call turning the callback into a
        // return value. The expected 119 is 114 + 5, so three completed shares add the reward
        // once.
        idleUntil(() -> call((ResultCallback<InviteStats> cb) -> ApiClient.getInstance().getInviteStats(getApplication(),
                "1001", me.getTicket(), "mb", cb)).getTotalScore() == 119, 10000);

        // The web page's invite_pop opens the same sheet.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "one://invite_pop");
        // web.shareDialog stays null until the page's invite_pop is handled, hence the null check
        // before isShowing.
        idleUntil(() -> web.shareDialog != null && web.shareDialog.isShowing(), 10000);
        // Both sheets must show the same link, so the web page builds it for the same logged-in
        // user.
        assertEquals(link, web.shareDialog.urlView.getText().toString());
    }

    @Test
    public void loggedOutAsksForLoginThenLoadsOrClosesWhenRefused() {
        Intent open = new Intent(getApplication(), InvitationActivity.class);
        InvitationActivity refused = Robolectric.buildActivity(InvitationActivity.class, open).setup().get();
        // Answering the login prompt with null refuses it, and the screen must then finish.
        TestSupport.answerLogin(refused, null);
        assertTrue(refused.isFinishing());
        // 1004 invited nobody.
        InvitationActivity a = Robolectric.buildActivity(InvitationActivity.class, open).setup().get();
        TestSupport.answerLogin(a, "13800000004");
        // User 1004 has no invitees, so both the count and the total are zero.
        idleUntil(() -> text(a.getWindow().getDecorView(), R.id.tv_tudi_number).equals("0人\n徒弟"), 10000);
        assertEquals("0", text(a.getWindow().getDecorView(), R.id.tv_total_score));
    }
}
