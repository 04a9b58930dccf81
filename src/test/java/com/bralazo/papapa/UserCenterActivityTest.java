/*
 * Drives UserCenterActivity and UserOrderActivity under Robolectric against the backend data
 * BackendTest runs, checking the follow heart, the records and wins tabs, the numbers dialog and
 * the intents that rows start. centre and records build each activity through its full setup
 * lifecycle. The two tab helpers reach the fragments through the pager adapters, so the tests can
 * poll each fragment's orders list. Every wait on backend data goes through idleUntil with a 10000
 * timeout, because lists, toasts and dialogs only change after the callbacks posted to the main
 * looper have run.
 */
package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.call;
import static com.bralazo.papapa.TestSupport.idle;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.row;
import static com.bralazo.papapa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.Toggle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J36 a user's centre and follow heart, J37 their win records, J38 my lottery records. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest extends BackendTest {

    /** The centre as a follow row, a winner name or a buy record opens it. */
    private static UserCenterActivity centre(String uid, String nickname) {
        // The uid decides whose follow state and records load, and the nickname goes straight to
        // tv_name, as the first test reads back.
        Intent intent = new Intent(getApplication(), UserCenterActivity.class).putExtra("uid", uid).putExtra("nickname", nickname);
        // setup() runs create, start, resume and visible, so the activity's own requests are
        // already posted when the caller starts idling.
        return Robolectric.buildActivity(UserCenterActivity.class, intent.putExtra("imgurl", "")).setup().get();
    }

    private static BaseListFragment tab(UserCenterActivity a, int i) {
        // getItem's result is cast to the shared base type, and callers narrow it by index: 0 is
        // the records tab (UserOrderFragment) and 1 is the wins tab (LuckOrderFragment).
        return (BaseListFragment) ((UserCenterActivity.TabPagerAdapter) a.viewPager.getAdapter()).getItem(i);
    }

    private static UserOrderActivity records() {
        // Built with no extras, so the login state the test set beforehand decides between
        // building the tabs and asking for a login, as the last test shows.
        return Robolectric.buildActivity(UserOrderActivity.class, new Intent(getApplication(), UserOrderActivity.class)).setup().get();
    }

    private static UserOrderFragment tab(UserOrderActivity a, int i) {
        // Index 0 is all records, 1 is the tab rl_goning selects and 2 the tab rl_finished
        // selects.
        return (UserOrderFragment) ((UserOrderActivity.OrderPagerAdapter) a.viewPager.getAdapter()).getItem(i);
    }

    private static boolean follows() {
        // Reads the stored follow state of 1001 towards 1002 from the backend rather than from the
        // button. call hands back the onSuccess value and fails with an "onError" AssertionError
        // otherwise, which ApiClientTest's error helper relies on.
        return call((ResultCallback<Toggle> cb) -> ApiClient.getInstance().getOtherUser(getApplication(), "1001", "1002", cb)).isEnabled();
    }

    private static void numbersDialogSays(String title) {
        // The dialog only exists after the looper has run the click's work, so the wait checks
        // both its type and isShowing before the title is read.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NumberPickerDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals(title, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void showsUserAndTogglesFollowHeartThroughBackend() {
        // Logging in as user 1001 is what lets the heart appear; logged out it stays GONE, as
        // loggedOutHasNoHeart checks.
        TestSupport.login("13800000001");
        UserCenterActivity a = centre("1002", "小红");
        assertEquals("小红", text(a.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("ID:1002", text(a.getWindow().getDecorView(), R.id.tv_id));
        // The seed has 1001 following 1002: the heart shows as followed.
        idleUntil(() -> a.attentionButton.getVisibility() == View.VISIBLE, 10000);
        // The button's tag holds the follow state as a Boolean, with TRUE meaning followed.
        assertEquals(Boolean.TRUE, a.attentionButton.getTag());
        // The first click unfollows. The toast is polled before follows() so that the backend
        // write has finished when it is read back.
        a.attentionButton.performClick();
        idleUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(false, follows());
        // A second click follows again, and both the tag and the stored state must agree on it.
        a.attentionButton.performClick();
        idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(Boolean.TRUE, a.attentionButton.getTag());
        assertEquals(true, follows());

        // The records tab lists the user's rounds, the running phone round first.
        UserOrderFragment rounds = (UserOrderFragment) tab(a, 0);
        // 1002 has five records, so waiting for size 5 means the first page has been bound to the
        // list.
        idleUntil(() -> rounds.orders.size() == 5, 10000);
        // The running round is expected in row 0. tv_shengyu shows its remaining chances (3849)
        // and tv_count the number 1002 bought (30).
        View progress = row(rounds.listView, 0);
        assertEquals("智能手机 64G", text(progress, R.id.tv_title));
        assertEquals("剩余：3849", text(progress, R.id.tv_shengyu));
        assertEquals("30", text(progress, R.id.tv_count));
    }

    @Test
    public void loggedOutHasNoHeart() {
        UserCenterActivity a = centre("1002", "小红");
        idle();
        // Hidden while logged out, and a forced click must still produce no toast at all, so the
        // handler does nothing before any request is made.
        assertEquals(View.GONE, a.attentionButton.getVisibility());
        a.attentionButton.performClick();
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void luckTabListsWinsWithNumbersAndOpensProduct() {
        TestSupport.login("13800000001");
        // 1002 bought every chance of both phone-card rounds, so won both; the latest comes first.
        UserCenterActivity a = centre("1002", "小红");
        // Tapping tv_luck switches the pager to index 1, which is why that fragment is read as a
        // LuckOrderFragment.
        a.findViewById(R.id.tv_luck).performClick();
        LuckOrderFragment luck = (LuckOrderFragment) tab(a, 1);
        // orders may still be null until the first answer arrives, so it is checked before size.
        idleUntil(() -> luck.orders != null && luck.orders.size() >= 2, 10000);
        View row = row(luck.listView, 0);
        assertEquals("十元话费充值卡", text(row, R.id.tv_title));
        assertEquals("总需：10", text(row, R.id.tv_total));
        assertEquals("10", text(row, R.id.tv_count));
        // A total of 10 with 10 bought means 1002 held every number of the round, so the winning
        // number must be one of its ten: the pattern accepts 10000001 through 10000009 and
        // 10000010.
        assertTrue(text(row, R.id.tv_luck_number).matches("100000(0[1-9]|10)"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_ten).getVisibility());
        // tv_number opens the numbers dialog, whose title repeats the 10 chances bought.
        row.findViewById(R.id.tv_number).performClick();
        numbersDialogSays("本期参与了10人次：");
        ListView list = luck.listView.getRefreshableView();
        // performItemClick takes the adapter position, so the header count is added to reach data
        // row 0 of the pull-to-refresh list.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The detail intent carries proId and roundId as strings, and the roundId must be the
        // first win's round.
        assertEquals("5", detail.getStringExtra("proId"));
        assertEquals("" + luck.orders.get(0).getRoundId(), detail.getStringExtra("roundId"));

        // A user with no wins gets the empty view.
        UserCenterActivity none = centre("1004", "小美");
        none.findViewById(R.id.tv_luck).performClick();
        BaseListFragment empty = tab(none, 1);
        // getView is checked first because the fragment may not have created its view yet. The
        // wait ends once vs_empty no longer resolves by id, which happens once the empty view has
        // been shown.
        idleUntil(() -> empty.getView() != null && empty.getView().findViewById(R.id.vs_empty) == null, 10000);
        // With the empty view up, the list itself is GONE.
        assertEquals(View.GONE, empty.listView.getVisibility());
    }

    @Test
    public void myRecordsInTabsWithNumbersWinnerAndDetail() {
        TestSupport.login("13800000001");
        UserOrderActivity a = records();
        UserOrderFragment all = tab(a, 0);
        // Logged in as 1001, the all tab must reach five records before any row is read.
        idleUntil(() -> all.orders.size() == 5, 10000);
        // The newest: the toothbrush's running round, 3 of 5 chances mine, 2 left.
        View brush = row(all.listView, 0);
        assertEquals("电动牙刷", text(brush, R.id.tv_title));
        assertEquals("剩余：2", text(brush, R.id.tv_shengyu));
        // Of the brush round's 5 chances, 3 are this user's and 2 remain, which gives tv_count 3
        // and tv_shengyu 2.
        assertEquals("3", text(brush, R.id.tv_count));
        brush.findViewById(R.id.tv_number).performClick();
        numbersDialogSays("本期参与了3人次：");
        ListView list = all.listView.getRefreshableView();
        list.performItemClick(brush, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        // Tapping the row opens the detail page for product 7 and the first order's round.
        assertEquals("7", detail.getStringExtra("proId"));
        assertEquals("" + all.orders.get(0).getRoundId(), detail.getStringExtra("roundId"));
        // The lambda calls tab(a, 1) on every poll, so it reads the running tab's fragment as it
        // is at that moment; the running tab holds three rounds.
        a.findViewById(R.id.rl_goning).performClick();
        idleUntil(() -> tab(a, 1).orders != null && tab(a, 1).orders.size() == 3, 10000);

        // Finished rounds show the winner row; the winner's name opens their centre.
        a.findViewById(R.id.rl_finished).performClick();
        UserOrderFragment done = tab(a, 2);
        // Two finished rounds; row 0 is the toothbrush round, already drawn.
        idleUntil(() -> done.orders != null && done.orders.size() == 2, 10000);
        View won = row(done.listView, 0);
        assertEquals("电动牙刷", text(won, R.id.tv_title));
        // The toothbrush round has five chances, so the winning number lies between 10000001 and
        // 10000005.
        assertTrue(text(won, R.id.tv_luck_number).matches("1000000[1-5]"));
        assertTrue(text(won, R.id.tv_open_time).startsWith("揭晓时间：20"));
        String name = text(won, R.id.tv_luck_name);
        assertTrue(name.matches("小明|小红|小刚"));
        won.findViewById(R.id.tv_luck_name).performClick();
        // A click on the winner's name starts their centre with the same nickname.
        Intent centre = shadowOf(a).getNextStartedActivity();
        assertEquals(name, centre.getStringExtra("nickname"));
        // tv_id shows the uid followed by a fixed suffix, so the started uid plus that suffix must
        // equal the row's text.
        assertEquals(text(won, R.id.tv_id), centre.getStringExtra("uid") + "(唯一标识)");
    }

    @Test
    public void myRecordsAskForLoginAndEmptyOnesShowRecommendations() {
        // Nobody is logged in, so the activity asks for a login before it builds any tab.
        UserOrderActivity refused = records();
        // A null answer to that login request finishes the activity.
        TestSupport.answerLogin(refused, null);
        assertTrue(refused.isFinishing());
        // Logging in builds the tabs; 1004 has no records, so the list offers recommendations.
        UserOrderActivity a = records();
        // Logging in as 1004, who has no records, is what builds the tabs.
        TestSupport.answerLogin(a, "13800000004");
        assertTrue(TestSupport.recommended(tab(a, 0)) > 0);
        // tv_go_right_now starts MainActivity and finishes the records screen.
        tab(a, 0).getView().findViewById(R.id.tv_go_right_now).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
