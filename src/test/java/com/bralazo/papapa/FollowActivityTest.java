package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.call;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.model.Coupon;
import com.bralazo.papapa.model.Notice;
import com.bralazo.papapa.model.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J39: my follows (users and products), edit mode and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {

    private UserInfo me;
    private final ApiClient api = ApiClient.getInstance();

    @Before
    public void setUp() {
        Backend.start();
        me = TestSupport.login("13800000001");
        // The seed follows user 1002 and product 1; one more of each makes two rows per tab.
        call((ResultCallback<Boolean> cb) -> api.followUser(RuntimeEnvironment.getApplication(), "1001", me.getTicket(), "mb", "1003", cb));
        call((ResultCallback<JSONObject> cb) -> api.followProduct(RuntimeEnvironment.getApplication(), "1001", "2", me.getTicket(), "mb", cb));
    }

    @After
    public void tearDown() {
        Backend.stop();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<Notice> followedUsers() {
        return call((ResultCallback<List<Notice>> cb) -> api.getMessageList(RuntimeEnvironment.getApplication(), "1001", -1, me.getTicket(), "mb", cb));
    }

    private List<Coupon> followedPros() {
        return call((ResultCallback<List<Coupon>> cb) -> api.getLogs(RuntimeEnvironment.getApplication(), "1001", -1, me.getTicket(), "mb", cb));
    }

    @Test
    public void listsFollowsAndUnfollowsOneUserThenAllProducts() {
        FollowActivity a = Robolectric.buildActivity(FollowActivity.class, new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class)).setup().get();
        idleUntil(() -> a.usersFragment.users.size() == 2 && a.proFragment.pros.size() == 2, 10000);
        ListView users = ((PullToRefreshListView) a.findViewById(R.id.listview_follow_users)).getRefreshableView();
        ListAdapter ua = users.getAdapter();
        View first = ua.getView(users.getHeaderViewsCount(), null, users);
        assertEquals("小刚", text(first, R.id.tv_follow_username));
        assertEquals("ID: 1003", text(first, R.id.tv_follow_ip));
        assertEquals("小红", text(ua.getView(users.getHeaderViewsCount() + 1, null, users), R.id.tv_follow_username));

        // A row opens that user's centre.
        users.performItemClick(first, users.getHeaderViewsCount(), 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1003", open.getStringExtra("uid"));
        assertEquals("小刚", open.getStringExtra("nickname"));

        // Edit, tick the second user, confirm: only that user is unfollowed.
        a.findViewById(R.id.tv_ok).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_follow_edit).getVisibility());
        Dialog loading = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.tv_unfollow).performClick();
        assertEquals("您还没有选择任何用户~", ShadowToast.getTextOfLatestToast());
        assertSame(loading, ShadowDialog.getLatestDialog());
        ua.getView(users.getHeaderViewsCount() + 1, null, users).findViewById(R.id.cb_follow_selector).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选中1个用户", a.selectedCount.getText().toString());
        a.findViewById(R.id.tv_unfollow).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定取消对1个用户的关注?", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()) && a.usersFragment.users.size() == 1, 10000);
        List<Notice> left = followedUsers();
        assertEquals(1, left.size());
        assertEquals(1003, left.get(0).getDuration());
        assertEquals(View.GONE, a.findViewById(R.id.rl_follow_edit).getVisibility());

        // Products tab: both rows shown; select all and unfollow empties it and shows recommendations.
        a.findViewById(R.id.tv_pro).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView pros = ((PullToRefreshListView) a.findViewById(R.id.listview_follow_pro)).getRefreshableView();
        View pro = pros.getAdapter().getView(pros.getHeaderViewsCount(), null, pros);
        assertEquals("蓝牙耳机", text(pro, R.id.tv_follow_proname));
        assertEquals("总需人次: 199", text(pro, R.id.tv_follow_pro_price));
        a.findViewById(R.id.tv_ok).performClick();
        a.findViewById(R.id.ll_select_all).performClick();
        assertEquals("已选中2个商品", a.selectedCount.getText().toString());
        a.findViewById(R.id.tv_unfollow).performClick();
        confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定取消对2个商品的关注?", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        View proPage = a.proFragment.getView();
        idleUntil(() -> proPage.findViewById(R.id.gv_no_record) != null
                && ((GridView) proPage.findViewById(R.id.gv_no_record)).getAdapter() != null, 10000);
        assertTrue(followedPros().isEmpty());
        assertTrue(((GridView) proPage.findViewById(R.id.gv_no_record)).getAdapter().getCount() > 0);
        assertEquals(View.GONE, a.editButton.getVisibility());
        assertNotNull(a.usersFragment.users);
    }
}
