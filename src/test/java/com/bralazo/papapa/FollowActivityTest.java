/*
 * Exercises FollowActivity, whose followed-users and followed-products fragments load lists from
 * the test Backend. A single test seeds follows through the API, then uses the screen's edit mode
 * to unfollow one user and then every product, checking both the screen and the server afterwards.
 * It then checks that a product followed again comes back on reload, and that a failed load-more
 * keeps the users list visible.
 */
package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.call;
import static com.bralazo.papapa.TestSupport.idle;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.row;
import static com.bralazo.papapa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.model.FollowedProduct;
import com.bralazo.papapa.model.FollowedUser;
import com.bralazo.papapa.model.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J39: my follows (users and products), edit mode and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest extends BackendTest {

    @Test
    public void listsFollowsAndUnfollowsOneUserThenAllProducts() {
        UserInfo me = TestSupport.login("13800000001");
        ApiClient api = ApiClient.getInstance();
        // The seed follows user 1002 and product 1; one more of each makes two rows per tab.
        call((ResultCallback<Boolean> cb) -> api.followUser(getApplication(), "1001", me.getTicket(), "mb", "1003", cb));
        call((ResultCallback<JSONObject> cb) -> api.followProduct(getApplication(), "1001", "2", me.getTicket(), "mb", cb));
        FollowActivity a = Robolectric.buildActivity(FollowActivity.class, new Intent(getApplication(), FollowActivity.class)).setup().get();
        // Waits until both fragments have finished loading, since each loads on its own.
        idleUntil(() -> a.usersFragment.users.size() == 2 && a.proFragment.pros.size() == 2, 10000);
        PullToRefreshListView users = (PullToRefreshListView) a.findViewById(R.id.listview_follow_users);
        // The follow just added comes first, ahead of the seeded user.
        View first = row(users, 0);
        assertEquals("小刚", text(first, R.id.tv_follow_username));
        assertEquals("ID: 1003", text(first, R.id.tv_follow_ip));
        assertEquals("小红", text(row(users, 1), R.id.tv_follow_username));

        // Edit: unfollowing nothing is refused; tick the second user and confirm: only that user goes.
        a.findViewById(R.id.tv_ok).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_follow_edit).getVisibility());
        Dialog loading = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.tv_unfollow).performClick();
        assertEquals("您还没有选择任何用户~", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog opened: the latest dialog is still the same object as before the
        // tap.
        assertSame(loading, ShadowDialog.getLatestDialog());
        row(users, 1).findViewById(R.id.cb_follow_selector).performClick();
        // The selection count updates only after the main looper runs the pending work.
        idle();
        assertEquals("已选中1个用户", a.selectedCount.getText().toString());
        a.findViewById(R.id.tv_unfollow).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定取消对1个用户的关注?", text(confirm.getWindow().getDecorView(), R.id.tv_content));
        confirm.findViewById(R.id.tv_ok).performClick();
        // Both conditions are needed: the toast shows that the server accepted the unfollow, and
        // the list shrinking shows that the screen reloaded.
        idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()) && a.usersFragment.users.size() == 1, 10000);
        List<FollowedUser> left = call((ResultCallback<List<FollowedUser>> cb) ->
                api.getFollowedUsers(getApplication(), "1001", -1, me.getTicket(), "mb", cb));
        assertEquals(1, left.size());
        // The user left is 1003, so the ticked second row, the seeded user, was the one removed.
        assertEquals(1003, left.get(0).getUid());
        assertEquals(View.GONE, a.findViewById(R.id.rl_follow_edit).getVisibility());

        // Products tab: select all and unfollow empties it and shows recommendations.
        a.findViewById(R.id.tv_pro).performClick();
        idle();
        View pro = row((PullToRefreshListView) a.findViewById(R.id.listview_follow_pro), 0);
        // The product followed in this test comes first; its total is 199 chances.
        assertEquals("蓝牙耳机", text(pro, R.id.tv_follow_proname));
        assertEquals("总需人次: 199", text(pro, R.id.tv_follow_pro_price));
        a.findViewById(R.id.tv_ok).performClick();
        a.findViewById(R.id.ll_select_all).performClick();
        // Select-all ticks both product rows.
        assertEquals("已选中2个商品", a.selectedCount.getText().toString());
        a.findViewById(R.id.tv_unfollow).performClick();
        confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定取消对2个商品的关注?", text(confirm.getWindow().getDecorView(), R.id.tv_content));
        confirm.findViewById(R.id.tv_ok).performClick();
        // With no follows left, the fragment shows recommended products instead of an empty list.
        assertTrue(TestSupport.recommended(a.proFragment) > 0);
        // The edit button hides when there is nothing left to edit.
        assertEquals(View.GONE, a.editButton.getVisibility());
        assertTrue(call((ResultCallback<List<FollowedProduct>> cb) ->
                api.getFollowedProducts(getApplication(), "1001", -1, me.getTicket(), "mb", cb)).isEmpty());

        // a product followed again shows on the next reload (as after an unfollow), not the recommendations
        call((ResultCallback<JSONObject> cb) -> api.followProduct(getApplication(), "1001", "2", me.getTicket(), "mb", cb));
        // Calls init directly to reload the fragment, as the screen does after an unfollow.
        a.proFragment.init();
        idleUntil(() -> a.proFragment.pros.size() == 1, 10000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.listview_follow_pro).getVisibility());
        // The no-record text is gone once the list has a row again.
        assertFalse(TestSupport.shows(a, a.getString(R.string.no_record)));

        // a failed load-more keeps the users shown
        Backend.stop();
        // Clears the refreshing state first, so the pull below starts a new load.
        users.setRefreshing(false);
        TestSupport.pull(users, true);
        idleUntil(() -> !users.isRefreshing(), 10000);
        // The load fails against the stopped backend, and the list still shows the users.
        assertEquals(View.VISIBLE, users.getVisibility());
    }
}
