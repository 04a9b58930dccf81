package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.call;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.row;
import static com.bralazo.papapa.TestSupport.rows;
import static com.bralazo.papapa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.DownloadTask;
import com.bralazo.papapa.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J34: my red packets in three tabs (unused, used, expired). */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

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

    private static CouponActivity launch() {
        return Robolectric.buildActivity(CouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)).setup().get();
    }

    private static CouponFragment tab(CouponActivity a, int i) {
        return (CouponFragment) ((CouponActivity.CouponPagerAdapter) a.viewPager.getAdapter()).getItem(i);
    }

    /** Buys chances of a product's running round through the buy page's server side; returns the round. */
    static int buy(UserInfo me, int proId, int count, String couponId) throws Exception {
        int round = call((ResultCallback<JSONObject> cb) -> ApiClient.getInstance().getProductDetail(RuntimeEnvironment.getApplication(),
                "" + me.getUid(), "" + proId, "", cb)).getInt("roundId");
        try (InputStream in = new URL(Constants.BASE + "page/buy?uid=" + me.getUid() + "&ticket=" + me.getTicket() + "&pro_id=" + proId
                + "&round_id=" + round + "&min_times=1&count=" + count + "&confirm=1&coupon_id=" + couponId).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("购买成功"));
        }
        return round;
    }

    @Test
    public void listsNewUserPacketsUsesOneAndShowsItUnderUsed() throws Exception {
        // A new user gets two red packets: one for any product, one for the new-user product 5.
        UserInfo me = TestSupport.login("13900000009");
        CouponActivity a = launch();
        CouponFragment unused = tab(a, 0);
        idleUntil(() -> rows(unused.listView) == 2, 10000);
        View any = row(unused.listView, 0);
        assertEquals("新手红包", text(any, R.id.tv_coupon_title));
        assertEquals("1", text(any, R.id.tv_coupon_money));
        assertEquals(View.GONE, any.findViewById(R.id.tv_use).getVisibility());
        View only = row(unused.listView, 1);
        assertEquals("新手专享红包", text(only, R.id.tv_coupon_title));
        assertEquals("5", text(only, R.id.tv_coupon_money));
        assertTrue(text(only, R.id.tv_coupon_time).matches("\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d"));
        only.findViewById(R.id.tv_use).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("proId"));

        // Paying one toothbrush chance with the 1-yuan packet (the buy page's server side) moves it to "used".
        ListView l = unused.listView.getRefreshableView();
        buy(me, 7, 1, ((DownloadTask) l.getAdapter().getItem(l.getHeaderViewsCount())).getId());
        a.findViewById(R.id.rl_used).performClick();
        CouponFragment used = tab(a, 1);
        idleUntil(() -> rows(used.listView) == 1, 10000);
        assertEquals("新手红包", text(row(used.listView, 0), R.id.tv_coupon_title));
        assertEquals(View.GONE, row(used.listView, 0).findViewById(R.id.tv_use).getVisibility());

        // Nothing has expired: the empty view.
        a.findViewById(R.id.rl_expired).performClick();
        CouponFragment expired = tab(a, 2);
        idleUntil(() -> expired.getView() != null && expired.getView().findViewById(R.id.vs_empty) == null, 10000);
        assertEquals(View.VISIBLE, a.expiredIndicator.getVisibility());

        // "兑换红包" opens its page (login needed) and goes back to the first tab.
        a.findViewById(R.id.tv_ok).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(ODWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Constants.H, web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("needLogin", false));
        assertEquals(0, a.viewPager.getCurrentItem());
    }

    @Test
    public void loggedOutAsksForLoginThenListsOrClosesWhenRefused() {
        CouponActivity first = launch();
        ShadowActivity refused = shadowOf(first);
        idleUntil(() -> refused.peekNextStartedActivityForResult() != null, 10000);
        ShadowActivity.IntentForResult login = refused.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        refused.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(first.isFinishing());

        CouponActivity a = launch();
        idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null, 10000);
        TestSupport.login("13800000004");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        idleUntil(() -> rows(tab(a, 0).listView) == 1, 10000);
        assertEquals("签到红包", text(row(tab(a, 0).listView, 0), R.id.tv_coupon_title));
        assertEquals("2", text(row(tab(a, 0).listView, 0), R.id.tv_coupon_money));
    }
}
