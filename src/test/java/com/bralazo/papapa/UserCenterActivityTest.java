package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.call;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.row;
import static com.bralazo.papapa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.model.Toggle;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J36 another user's centre with its follow heart; J37 the user's win records (luck tab). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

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

    /** The centre as a follow row, a winner name or a buy record opens it. */
    private static UserCenterActivity open(String uid, String nickname) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickname", nickname);
        intent.putExtra("imgurl", "");
        return Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
    }

    private static BaseListFragment tab(UserCenterActivity a, int i) {
        return (BaseListFragment) ((UserCenterActivity.TabPagerAdapter) a.viewPager.getAdapter()).getItem(i);
    }

    private static boolean follows(String other) {
        return call((ResultCallback<Toggle> cb) -> ApiClient.getInstance().getOtherUser(RuntimeEnvironment.getApplication(),
                "1001", other, cb)).isEnabled();
    }

    @Test
    public void showsUserAndTogglesFollowHeartThroughBackend() {
        TestSupport.login("13800000001");
        UserCenterActivity a = open("1002", "小红");
        assertEquals("小红", text(a.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("ID:1002", text(a.getWindow().getDecorView(), R.id.tv_id));
        // The seed has 1001 following 1002: the heart shows as followed.
        idleUntil(() -> a.attentionButton.getVisibility() == View.VISIBLE, 10000);
        assertEquals(Boolean.TRUE, a.attentionButton.getTag());
        a.attentionButton.performClick();
        idleUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(Boolean.FALSE, a.attentionButton.getTag());
        assertEquals(false, follows("1002"));
        a.attentionButton.performClick();
        idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(Boolean.TRUE, a.attentionButton.getTag());
        assertEquals(true, follows("1002"));

        // The records tab lists the user's rounds, the running phone round first.
        UserOrderFragment records = (UserOrderFragment) tab(a, 0);
        idleUntil(() -> records.orders.size() == 5, 10000);
        View progress = row(records.listView, 0);
        assertEquals("智能手机 64G", text(progress, R.id.tv_title));
        assertEquals("剩余：3849", text(progress, R.id.tv_shengyu));
        assertEquals("30", text(progress, R.id.tv_count));

        // One's own centre has no heart.
        UserCenterActivity own = open("1001", "小明");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, own.attentionButton.getVisibility());
    }

    @Test
    public void loggedOutHasNoHeart() {
        UserCenterActivity a = open("1002", "小红");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.attentionButton.getVisibility());
        a.attentionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void luckTabListsWinsWithNumbersAndOpensProduct() {
        TestSupport.login("13800000001");
        // 1002 bought every chance of both phone-card rounds, so won both.
        UserCenterActivity a = open("1002", "小红");
        a.findViewById(R.id.tv_luck).performClick();
        LuckOrderFragment luck = (LuckOrderFragment) tab(a, 1);
        idleUntil(() -> luck.orders != null && luck.orders.size() >= 2, 10000);
        View row = row(luck.listView, 0);
        assertEquals("十元话费充值卡", text(row, R.id.tv_title));
        assertEquals("总需：10", text(row, R.id.tv_total));
        assertEquals("10", text(row, R.id.tv_count));
        assertTrue(text(row, R.id.tv_luck_number).matches("100000(0[1-9]|10)"));
        assertTrue(text(row, R.id.tv_open_time).startsWith("揭晓时间：20"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_ten).getVisibility());
        int cards = 0;
        for (int i = 0; i < luck.orders.size(); i++) {
            cards += text(row(luck.listView, i), R.id.tv_title).equals("十元话费充值卡") ? 1 : 0;
        }
        assertEquals(2, cards);

        // Its numbers open the numbers dialog with the ten numbers the winner holds.
        row.findViewById(R.id.tv_number).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NumberPickerDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals("本期参与了10人次：", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));

        // The row opens the product's round.
        luck.listView.getRefreshableView().performItemClick(row, luck.listView.getRefreshableView().getHeaderViewsCount(), 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("proId"));
        assertEquals("" + luck.orders.get(0).getRoundId(), detail.getStringExtra("roundId"));

        // A user with no wins gets the empty view.
        UserCenterActivity none = open("1004", "小美");
        none.findViewById(R.id.tv_luck).performClick();
        LuckOrderFragment empty = (LuckOrderFragment) tab(none, 1);
        idleUntil(() -> empty.getView() != null && empty.getView().findViewById(R.id.vs_empty) == null, 10000);
        assertEquals(View.GONE, empty.listView.getVisibility());
    }
}
