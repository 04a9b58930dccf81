package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.row;
import static com.bralazo.papapa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import com.bralazo.papapa.backend.Backend;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J38: my lottery records (all / ongoing / finished) in their three row forms. */
@RunWith(RobolectricTestRunner.class)
public class UserOrderTest {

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

    private static UserOrderActivity launch() {
        return Robolectric.buildActivity(UserOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserOrderActivity.class)).setup().get();
    }

    private static UserOrderFragment page(UserOrderActivity a, int i) {
        return (UserOrderFragment) ((UserOrderActivity.OrderPagerAdapter) a.viewPager.getAdapter()).getItem(i);
    }

    @Test
    public void listsMyRecordsInTabsWithNumbersWinnerAndDetail() {
        TestSupport.login("13800000001");
        UserOrderActivity a = launch();
        UserOrderFragment all = page(a, 0);
        idleUntil(() -> all.orders.size() == 5, 10000);
        // The newest record: the toothbrush's running round, 3 of 5 chances mine, 2 left.
        View brush = row(all.listView, 0);
        assertEquals("电动牙刷", text(brush, R.id.tv_title));
        assertEquals("剩余：2", text(brush, R.id.tv_shengyu));
        assertEquals("3", text(brush, R.id.tv_count));
        assertEquals("总需：5", text(brush, R.id.tv_total));
        brush.findViewById(R.id.tv_number).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NumberPickerDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals("本期参与了3人次：", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
        ListView list = all.listView.getRefreshableView();
        list.performItemClick(brush, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("proId"));
        assertEquals("" + all.orders.get(0).getTotal(), detail.getStringExtra("roundId"));

        a.findViewById(R.id.rl_goning).performClick();
        UserOrderFragment going = page(a, 1);
        idleUntil(() -> going.orders != null && going.orders.size() == 3, 10000);
        assertEquals(View.VISIBLE, a.goingIndicator.getVisibility());
        assertEquals(View.GONE, a.allIndicator.getVisibility());

        // Finished rounds show the winner row: name, lucky number, reveal time; the name opens the centre.
        a.findViewById(R.id.rl_finished).performClick();
        UserOrderFragment done = page(a, 2);
        idleUntil(() -> done.orders != null && done.orders.size() == 2, 10000);
        View won = row(done.listView, 0);
        assertEquals("电动牙刷", text(won, R.id.tv_title));
        assertTrue(text(won, R.id.tv_luck_number).matches("1000000[1-5]"));
        assertTrue(text(won, R.id.tv_open_time).startsWith("揭晓时间：20"));
        String name = text(won, R.id.tv_luck_name);
        assertTrue(name.matches("小明|小红|小刚"));
        won.findViewById(R.id.tv_luck_name).performClick();
        Intent centre = shadowOf(a).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals(name, centre.getStringExtra("nickname"));
        assertEquals(text(won, R.id.tv_id), centre.getStringExtra("uid") + "(唯一标识)");
    }

    @Test
    public void loggedOutOpensLoginAndEmptyRecordsShowRecommendations() {
        UserOrderActivity refused = launch();
        ShadowActivity s = shadowOf(refused);
        ShadowActivity.IntentForResult login = s.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        s.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());

        // Logging in builds the tabs; 1004 has no records, so the list offers recommendations.
        UserOrderActivity a = launch();
        TestSupport.login("13800000004");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        idleUntil(() -> page(a, 0).getView() != null && page(a, 0).getView().findViewById(R.id.gv_no_record) != null
                && ((GridView) page(a, 0).getView().findViewById(R.id.gv_no_record)).getAdapter() != null, 10000);
        View page = page(a, 0).getView();
        assertTrue(((GridView) page.findViewById(R.id.gv_no_record)).getAdapter().getCount() > 0);
        page.findViewById(R.id.tv_go_right_now).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
