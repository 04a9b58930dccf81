package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.call;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.bralazo.papapa.adapter.MyFollowVpAdapter;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.DownloadTask;
import com.bralazo.papapa.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J35: recharge and spending logs. */
@RunWith(RobolectricTestRunner.class)
public class MyBuyLogActivityTest {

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

    private static MyBuyLogActivity launch() {
        return Robolectric.buildActivity(MyBuyLogActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyBuyLogActivity.class)).setup().get();
    }

    private static BaseListFragment tab(MyBuyLogActivity a, int i) {
        return (BaseListFragment) ((MyFollowVpAdapter) a.viewPager.getAdapter()).getItem(i);
    }

    private static ListView list(BaseListFragment f) {
        return f.listView.getRefreshableView();
    }

    private static int rows(BaseListFragment f) {
        return f.listView == null ? 0 : list(f).getAdapter().getCount() - list(f).getHeaderViewsCount() - list(f).getFooterViewsCount();
    }

    private static String text(BaseListFragment f, int i, int id) {
        View row = list(f).getAdapter().getView(list(f).getHeaderViewsCount() + i, null, list(f));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsChargesAndSpendingNewestFirst() throws Exception {
        UserInfo me = TestSupport.login("13800000001");
        // Two toothbrush chances paid with the 2-yuan red packet: one charge (the packet) and one spending.
        List<DownloadTask> packets = call((ResultCallback<List<DownloadTask>> cb) ->
                ApiClient.getInstance().getTickets(RuntimeEnvironment.getApplication(), me.getTicket(), "unused", "0", "0", cb));
        JSONObject round = call((ResultCallback<JSONObject> cb) ->
                ApiClient.getInstance().getProductDetail(RuntimeEnvironment.getApplication(), "1001", "7", "", cb));
        String page = CouponActivityTest.get(Constants.BASE + "page/buy?uid=1001&ticket=" + me.getTicket() + "&pro_id=7&round_id="
                + round.getInt("roundId") + "&min_times=1&count=2&confirm=1&coupon_id=" + packets.get(0).getId());
        assertTrue(page, page.contains("购买成功"));
        JSONObject phone = call((ResultCallback<JSONObject> cb) ->
                ApiClient.getInstance().getProductDetail(RuntimeEnvironment.getApplication(), "1001", "1", "", cb));
        for (int i = 0; i < 15; i++) {
            assertTrue(CouponActivityTest.get(Constants.BASE + "page/buy?uid=1001&ticket=" + me.getTicket() + "&pro_id=1&round_id="
                    + phone.getInt("roundId") + "&min_times=1&count=1&confirm=1").contains("购买成功"));
        }

        MyBuyLogActivity a = launch();
        BaseListFragment charges = tab(a, 0);
        idleUntil(() -> rows(charges) == 2, 10000);
        assertEquals("红包币支付", text(charges, 0, R.id.charge_title));
        assertEquals("￥2", text(charges, 0, R.id.charge_money));
        assertEquals("支付宝支付", text(charges, 1, R.id.charge_title));
        assertEquals("￥1000", text(charges, 1, R.id.charge_money));

        a.findViewById(R.id.tv_consume_log).performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
        BaseListFragment spent = tab(a, 1);
        // 21 spendings: a page of 20, newest first; pulling up loads the last one.
        idleUntil(() -> rows(spent) == 20, 10000);
        assertEquals("第" + phone.getInt("roundId") + "期  智能手机 64G", text(spent, 0, R.id.consume_title));
        assertEquals("￥1", text(spent, 0, R.id.consume_money));
        assertTrue(text(spent, 0, R.id.consume_time).startsWith("20"));
        assertEquals("第" + round.getInt("roundId") + "期  电动牙刷", text(spent, 15, R.id.consume_title));
        assertEquals("￥2", text(spent, 15, R.id.consume_money));
        new ConsumeLogRefreshListener((ConsumeLogFragment) spent).onPullUpToRefresh(spent.listView);
        idleUntil(() -> rows(spent) == 21, 10000);
        assertEquals("￥2", text(spent, 20, R.id.consume_money));
    }

    @Test
    public void emptyLogsOfferRechargeAndRecommendations() {
        TestSupport.login("13800000004");
        MyBuyLogActivity a = launch();
        for (int i = 0; i < 2; i++) {
            BaseListFragment f = tab(a, i);
            idleUntil(() -> f.getView() != null && f.getView().findViewById(R.id.gv_no_record) != null
                    && ((GridView) f.getView().findViewById(R.id.gv_no_record)).getAdapter() != null, 10000);
            assertTrue(((GridView) f.getView().findViewById(R.id.gv_no_record)).getAdapter().getCount() > 0);
            TextView go = (TextView) f.getView().findViewById(R.id.tv_go_right_now);
            assertEquals("立即充值", go.getText().toString());
            go.performClick();
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(ODWebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(Constants.PAY_URL, web.getStringExtra("url"));
            assertEquals(i == 0, web.getBooleanExtra("needLogin", false));
        }
        assertFalse(a.isFinishing());
    }
}
