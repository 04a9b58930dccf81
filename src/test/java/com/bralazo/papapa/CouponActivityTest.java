/*
 * Tests the red-packet screen CouponActivity and the log screen MyBuyLogActivity against the
 * seeded backend. State is changed first through buy(), which reads a product's running round from
 * the API and then fetches the buy page with confirm=1 and a packet id. The screens are built
 * afterwards, so their lists reflect those purchases. The tab helpers take fragments from each
 * screen's pager adapter by position: unused, used and expired for packets, and charges and
 * spending for logs. Each list is waited for before its rows are read through the TestSupport
 * helpers.
 */
package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.call;
import static com.bralazo.papapa.TestSupport.fetch;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.recommended;
import static com.bralazo.papapa.TestSupport.row;
import static com.bralazo.papapa.TestSupport.rows;
import static com.bralazo.papapa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.bralazo.papapa.adapter.MyFollowVpAdapter;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.Coupon;
import com.bralazo.papapa.model.UserInfo;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J34 my red packets in three tabs (unused, used, expired); J35 recharge and spending logs. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest extends BackendTest {

    /**
     * Both builders pass an explicit intent and set the activity up before returning it.
     */
    private static CouponActivity launch() {
        return Robolectric.buildActivity(CouponActivity.class, new Intent(getApplication(), CouponActivity.class)).setup().get();
    }

    private static MyBuyLogActivity logs() {
        return Robolectric.buildActivity(MyBuyLogActivity.class, new Intent(getApplication(), MyBuyLogActivity.class)).setup().get();
    }

    private static BaseListFragment tab(MyBuyLogActivity a, int i) {
        return (BaseListFragment) ((MyFollowVpAdapter) a.viewPager.getAdapter()).getItem(i);
    }

    /**
     * Positions 0, 1 and 2 are the unused, used and expired tabs, as the tests use them.
     */
    private static CouponFragment tab(CouponActivity a, int i) {
        return (CouponFragment) ((CouponActivity.CouponPagerAdapter) a.viewPager.getAdapter()).getItem(i);
    }

    /** Buys chances of a product's running round through the buy page's server side; returns the round. */
    static int buy(UserInfo me, int proId, int count, String couponId) throws Exception {
        // The round comes from the product detail for this user; min_times is 1, and couponId "0"
        // is what the tests pass when no packet is used.
        int round = call((ResultCallback<JSONObject> cb) -> ApiClient.getInstance().getProductDetail(getApplication(),
                "" + me.getUid(), "" + proId, "", cb)).getInt("roundId");
        // The page must report the purchase as successful, or the assertion fails.
        assertTrue(fetch(Constants.BASE + "page/buy?uid=" + me.getUid() + "&ticket=" + me.getTicket() + "&pro_id=" + proId
                + "&round_id=" + round + "&min_times=1&count=" + count + "&confirm=1&coupon_id=" + couponId).contains("购买成功"));
        return round;
    }

    @Test
    public void listsNewUserPacketsUsesOneAndShowsItUnderUsed() throws Exception {
        // A new user gets two red packets: one for any product, one for the new-user product 5.
        UserInfo me = TestSupport.login("13900000009");
        CouponActivity a = launch();
        CouponFragment unused = tab(a, 0);
        // Two rows must load before any is read. Row 0 is the 1-yuan packet for any product, whose
        // use button is hidden; row 1 is the packet for product 5, whose button opens that
        // product's detail.
        idleUntil(() -> rows(unused.listView) == 2, 10000);
        View any = row(unused.listView, 0);
        assertEquals("新手红包", text(any, R.id.tv_coupon_title));
        assertEquals("1", text(any, R.id.tv_coupon_money));
        assertEquals(View.GONE, any.findViewById(R.id.tv_use).getVisibility());
        View only = row(unused.listView, 1);
        assertEquals("新手专享红包", text(only, R.id.tv_coupon_title));
        assertEquals("5", text(only, R.id.tv_coupon_money));
        only.findViewById(R.id.tv_use).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("5", detail.getStringExtra("proId"));

        // Paying one toothbrush chance with the 1-yuan packet moves it to "used".
        ListView l = unused.listView.getRefreshableView();
        buy(me, 7, 1, ((Coupon) l.getAdapter().getItem(l.getHeaderViewsCount())).getId());
        a.findViewById(R.id.rl_used).performClick();
        CouponFragment used = tab(a, 1);
        idleUntil(() -> rows(used.listView) == 1, 10000);
        assertEquals("新手红包", text(row(used.listView, 0), R.id.tv_coupon_title));

        // Nothing has expired: the empty view.
        a.findViewById(R.id.rl_expired).performClick();
        CouponFragment expired = tab(a, 2);
        // The empty view is a ViewStub: once it is inflated, the stub leaves the tree and its id
        // is no longer found, which is the condition awaited.
        idleUntil(() -> expired.getView() != null && expired.getView().findViewById(R.id.vs_empty) == null, 10000);

        // "兑换红包" opens its page (login needed) and goes back to the first tab.
        a.findViewById(R.id.tv_ok).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Constants.H, web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("needLogin", false));
        assertEquals(0, a.viewPager.getCurrentItem());
    }

    @Test
    public void loggedOutAsksForLoginThenListsOrClosesWhenRefused() {
        CouponActivity refused = launch();
        // Answering the login with null is a refusal and closes the screen; answering with a phone
        // number logs in, and the unused tab then lists that user's one packet.
        TestSupport.answerLogin(refused, null);
        assertTrue(refused.isFinishing());
        CouponActivity a = launch();
        TestSupport.answerLogin(a, "13800000004");
        idleUntil(() -> rows(tab(a, 0).listView) == 1, 10000);
        assertEquals("签到红包", text(row(tab(a, 0).listView, 0), R.id.tv_coupon_title));
        assertEquals("2", text(row(tab(a, 0).listView, 0), R.id.tv_coupon_money));
    }

    @Test
    public void listsChargesAndSpendingNewestFirstPaged() throws Exception {
        UserInfo me = TestSupport.login("13800000001");
        // Two brush chances paid with the 2-yuan packet (a charge and a spending), then 15 phone chances.
        List<Coupon> packets = call((ResultCallback<List<Coupon>> cb) ->
                ApiClient.getInstance().getTickets(getApplication(), me.getTicket(), "unused", "0", "0", cb));
        int brush = buy(me, 7, 2, packets.get(0).getId());
        int phone = 0;
        // Only the last phone round is kept, because it heads the spending list.
        for (int i = 0; i < 15; i++) {
            phone = buy(me, 1, 1, "0");
        }

        MyBuyLogActivity a = logs();
        BaseListFragment charges = tab(a, 0);
        // Newest first: the packet payment of 2 heads the list, above the 1000 charge.
        idleUntil(() -> rows(charges.listView) == 2, 10000);
        assertEquals("红包币支付", text(row(charges.listView, 0), R.id.charge_title));
        assertEquals("￥2", text(row(charges.listView, 0), R.id.charge_money));
        assertEquals("￥1000", text(row(charges.listView, 1), R.id.charge_money));

        // 21 spendings: a page of 20, newest first; pulling up loads the last one.
        a.findViewById(R.id.tv_consume_log).performClick();
        BaseListFragment spent = tab(a, 1);
        // Sixteen of the 21 come from this test: rows 0 to 14 are the phone buys, newest first,
        // and row 15 is the brush buy; the other five were there before.
        idleUntil(() -> rows(spent.listView) == 20, 10000);
        assertEquals("第" + phone + "期  智能手机 64G", text(row(spent.listView, 0), R.id.consume_title));
        assertEquals("￥1", text(row(spent.listView, 0), R.id.consume_money));
        assertEquals("第" + brush + "期  电动牙刷", text(row(spent.listView, 15), R.id.consume_title));
        assertEquals("￥2", text(row(spent.listView, 15), R.id.consume_money));
        // The listener is made by hand and its pull-up is called directly, in place of a gesture.
        new ConsumeLogRefreshListener((ConsumeLogFragment) spent).onPullUpToRefresh(spent.listView);
        idleUntil(() -> rows(spent.listView) == 21, 10000);
        assertEquals("￥2", text(row(spent.listView, 20), R.id.consume_money));
    }

    @Test
    public void emptyLogsOfferRechargeAndRecommendations() {
        // This user's logs are empty, so both tabs show recommendations and the recharge button.
        TestSupport.login("13800000004");
        MyBuyLogActivity a = logs();
        for (int i = 0; i < 2; i++) {
            BaseListFragment f = tab(a, i);
            assertTrue(recommended(f) > 0);
            TextView go = (TextView) f.getView().findViewById(R.id.tv_go_right_now);
            assertEquals("立即充值", go.getText().toString());
            go.performClick();
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(Constants.PAY_URL, web.getStringExtra("url"));
            // needLogin is true only when the button is tapped from the first tab.
            assertEquals(i == 0, web.getBooleanExtra("needLogin", false));
        }
    }
}
