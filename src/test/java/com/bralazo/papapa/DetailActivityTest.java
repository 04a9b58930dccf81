/*
 * Drives DetailActivity under Robolectric against the test Backend, checking what the round header
 * and buy-record list show for running, sold-out and revealed rounds, and where each tap leads.
 * Every screen is opened through launch, which keeps its controller so closeScreens can tear it
 * down after the test. currentRound asks the API for a product's live round, so no round id is
 * hard-coded. Server answers arrive asynchronously, so assertions first wait through waitFor or
 * sheet, and header re-finds the header row on each poll. A test that needs a user logs in before
 * launching; guest flows log in only after the screen asks for LoginActivity.
 */
package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.call;
import static com.bralazo.papapa.TestSupport.fetch;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.next;
import static com.bralazo.papapa.TestSupport.pull;
import static com.bralazo.papapa.TestSupport.shows;
import static com.bralazo.papapa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.RoundStatus;
import com.bralazo.papapa.model.FollowedProduct;
import com.bralazo.papapa.model.UserNumbers;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J15, J16, J18-J21: a product round's detail, buying on the buy page, follow, numbers, web pages, past rounds. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends BackendTest {

    /**
     * Singleton client the helpers use to read server state directly, bypassing the screen under
     * test.
     */
    private final ApiClient api = ApiClient.getInstance();
    /**
     * Holds every controller that launch builds, including a second screen opened in the same
     * test, so the after-test hook can close each one.
     */
    private final List<ActivityController<DetailActivity>> opened = new ArrayList<>();

    /**
     * Runs after each test and walks the lifecycle in order, pause then stop then destroy, so a
     * screen from one test does not keep posting work into the next.
     */
    @After
    public void closeScreens() {
        for (ActivityController<DetailActivity> c : opened) {
            c.pause().stop().destroy(); // cancels its timers
        }
    }

    private String currentRound(int proId) throws Exception {
        // Asks for product detail with uid "-1" and an empty ticket, and reads roundId from the
        // JSON; call turns the callback into a returned value.
        JSONObject p = call((ResultCallback<JSONObject> cb) -> api.getProductDetail(RuntimeEnvironment.getApplication(), "-1", "" + proId, "", cb));
        // Concatenating with "" gives the String form that the intent extras carry.
        return "" + p.getInt("roundId");
    }

    private ActivityController<DetailActivity> launch(String proId, String roundId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("proId", proId);
        // A null round id leaves the extra out, and the activity then picks the current round
        // itself, as the end of the first test checks.
        if (roundId != null) {
            intent.putExtra("roundId", roundId);
        }
        // setup() takes the activity through create, start and resume before the test touches its
        // views.
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        opened.add(c);
        return c;
    }

    /** The screen's header (status, progress, numbers, winner card), first row of its list. */
    private static View header(DetailActivity a) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_pull)).getRefreshableView();
        // The loop has no upper bound: some row must hold tv_status. Each row is inflated fresh
        // with a null convertView rather than read from attached children.
        for (int i = 0;; i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v.findViewById(R.id.tv_status) != null) {
                return v;
            }
        }
    }

    private static void waitFor(DetailActivity a, int id, String text) {
        // Polls for up to 15 s and rebuilds the header on every poll, because the list may rebind
        // its rows between polls.
        idleUntil(() -> text.equals(text(header(a), id)), 15000);
    }

    private static String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    /** The buy count sheet, once the status reload behind the buy button has opened it. */
    private static View sheet() {
        // The buy button reloads the round status before it opens the sheet, so the sheet shows up
        // later. Matching on bt_buy_confirm keeps an older dialog from passing the check.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_buy_confirm) != null, 10000);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void runningRoundShowsProgressMyNumbersAndPagedRecords() throws Exception {
        TestSupport.login("13800000001");
        DetailActivity a = launch("1", currentRound(1)).get();
        // Product 1 needs 3999 chances with 3849 left, so 150 are sold, 120 of them to this user.
        waitFor(a, R.id.detail_price, "总需3999人次");
        View h = header(a);
        assertEquals("总需3999人次", text(h, R.id.detail_price));
        assertEquals("3849", text(h, R.id.detail_left_price));
        assertEquals("120", text(h, R.id.tv_join_num));
        // My 120 numbers: five shown and a "show all" cell opening the numbers dialog.
        GridView nums = h.findViewById(R.id.gv_num);
        // Six cells: the first five of the user's numbers, plus the show-all cell at index 5 that
        // the next lines tap.
        assertEquals(6, nums.getAdapter().getCount());
        assertEquals("10000001", text(nums.getAdapter().getView(0, null, nums), R.id.tv_gv_num_item));
        nums.getAdapter().getView(5, null, nums).performClick();
        assertEquals("本期参与了120人次：", dialogText(R.id.tv_title));
        ShadowDialog.getLatestDialog().dismiss();

        // Buy records: pulling up loads them newest first after the header row, then there are no more.
        PullToRefreshListView list = a.findViewById(R.id.lv_pull);
        pull(list, true);
        // The first pull-up fills records with three entries.
        idleUntil(() -> a.records.size() == 3, 10000);
        // Index 1 is the newest record, because index 0 of the adapter is the header row.
        View row = a.recordAdapter.getView(1, null, list.getRefreshableView());
        assertEquals("小红", text(row, R.id.tv_buy_user_name));
        assertEquals("30", text(row, R.id.tv_buy_user_num));
        assertEquals("IP: 本机 127.0.0.1", text(row, R.id.tv_buy_user_ip));
        pull(list, true);
        idleUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The second pull-up finds nothing more to load, so the list stays at three records.
        assertEquals(3, a.records.size());
        // A record's user opens that user's centre.
        row.findViewById(R.id.tv_buy_user_name).performClick();
        assertEquals("1002", next(a, UserCenterActivity.class).getStringExtra("uid"));
        // A record without an IP, bound to that row's recycled view, shows no IP.
        a.records.get(2).setIp("");
        // Rebinding the recycled row, which still shows an IP, with a record whose IP is empty
        // shows that the adapter clears the field instead of leaving stale text.
        a.recordAdapter.getView(2, row, list.getRefreshableView());
        assertEquals("", text(row, R.id.tv_buy_user_ip));

        // The product's web pages: picture detail and its share orders.
        a.findViewById(R.id.ll_content_detail).performClick();
        // The picture-detail page URL is DETAIL_URL followed by the product id.
        assertEquals(Constants.DETAIL_URL + "1", next(a, ODWebActivity.class).getStringExtra("url"));
        header(a).findViewById(R.id.ll_share).performClick();
        // The round id is captured first, because the share-orders URL is built from the product
        // id and this round.
        String round = a.roundId;
        String shares = next(a, ODWebActivity.class).getStringExtra("url");
        assertEquals(String.format(Constants.ROUND_URL_FORMAT, "1", round), shares);
        // fetch loads the page from the backend, which shows that the built URL resolves to this
        // product.
        assertTrue(fetch(shares).contains("智能手机 64G"));

        // Without a round id the current round is loaded.
        DetailActivity b = launch("1", null).get();
        waitFor(b, R.id.detail_price, "总需3999人次");
        assertEquals(round, b.roundId);
        assertEquals("期号: " + round, text(header(b), R.id.tv_longround));
    }

    @Test
    public void buySheetOpensTheBuyPageWhichPlacesTheOrderAndTheDetailShowsMyNumbers() throws Exception {
        TestSupport.login("13800000003");
        // Product 2 needs 199 chances. This user already holds 20 and nobody else has bought, so
        // 179 are left.
        String round = currentRound(2);
        ActivityController<DetailActivity> c = launch("2", round);
        DetailActivity a = c.get();
        waitFor(a, R.id.tv_join_num, "20");
        a.duobaoButton.performClick();
        View sheet = sheet();
        EditText count = sheet.findViewById(R.id.tv_buy_num);
        assertEquals("1", count.getText().toString());
        // 199 chances in all: quick-adds 5, 10, 20, 50; the chance counts my 20 plus the count.
        sheet.findViewById(R.id.tv_add_second).performClick();
        // The second quick-add preset sets the count to 10 rather than adding to it: 1 becomes 10,
        // not 11.
        assertEquals("10", count.getText().toString());
        // Probability counts the 20 held plus the 10 being bought, giving 30 of 199.
        assertEquals("获奖概率：" + AppUtil.formatProgressPercent(30, 199), text(sheet, R.id.probability));
        sheet.findViewById(R.id.tv_add).performClick();
        assertEquals("11", count.getText().toString());
        sheet.findViewById(R.id.tv_remove).performClick();
        sheet.findViewById(R.id.tv_add_all).performClick();
        // Add, then remove, brings the count back to 10; add-all jumps to the 179 left.
        assertEquals("179", count.getText().toString());
        // More than is left is cut to what is left; 0 is refused and reset to the minimum.
        count.setText("500");
        // Typing 500 is clamped as it is entered, so the field shows the remaining 179.
        assertEquals("179", count.getText().toString());
        count.setText("0");
        sheet.findViewById(R.id.bt_buy_confirm).performClick();
        assertEquals("参与人次不得小于1，且须是1的倍数", ShadowToast.getTextOfLatestToast());
        // After refusing 0, the field is reset to the minimum of 1.
        assertEquals("1", count.getText().toString());

        count.setText("5");
        sheet.findViewById(R.id.bt_buy_confirm).performClick();
        Intent web = next(a, ODWebActivity.class);
        String url = web.getStringExtra("url");
        // The buy URL carries the minimum step, the count, product, round and category ids, and a
        // title. It is a prefix check because later parameters vary.
        assertTrue(url, url.startsWith(Constants.BASE + "page/buy?min_times=1&count=5&pro_id=2&round_id=" + round + "&category_id=1&title="));
        // The buy page opens with my session; its confirm link places the order from my balance.
        ODWebActivity page = Robolectric.buildActivity(ODWebActivity.class, web).setup().get();
        String loaded = shadowOf(page.pullRefreshView.getRefreshableView()).getLastLoadedUrl();
        // ODWebActivity appends the logged-in uid and ticket to the URL before loading it.
        assertTrue(loaded, loaded.startsWith(url + "&uid=1003&ticket="));
        assertTrue(fetch(loaded).contains("参与5人次，共5元"));
        String done = fetch(loaded + "&confirm=1");
        // The new numbers continue from the 20 held (10000001 to 10000020), so 5 more give
        // 10000021 to 10000025.
        assertTrue(done, done.contains("您的号码：10000021,10000022,10000023,10000024,10000025") && done.contains("余额：73元"));
        // Asking for more than the balance pays is refused by the page.
        assertTrue(fetch(loaded.replace("count=5", "count=100") + "&confirm=1").contains("余额不足，请先充值"));
        UserNumbers mine = call((ResultCallback<UserNumbers> cb) -> api.getRoundResult(RuntimeEnvironment.getApplication(), "1003", round, "2", cb));
        // 20 held plus 5 bought gives 25 lucky numbers for this user in the round.
        assertEquals(25, mine.getLuckNumOrdered().split(",").length);

        // Back on the detail: my numbers now count 25.
        c.pause().resume();
        waitFor(a, R.id.tv_join_num, "25");
        // 179 left minus the 5 just bought gives 174.
        assertEquals("174", text(header(a), R.id.detail_left_price));
    }

    @Test
    public void guestLogsInFromTheSheetThenTheBuyPageOpens() throws Exception {
        String round = currentRound(2);
        DetailActivity a = launch("2", round).get();
        waitFor(a, R.id.detail_price, "总需199人次");
        // Checks that the go-now row is visible on the guest's first load.
        assertEquals(View.VISIBLE, header(a).findViewById(R.id.rl_go_right_now).getVisibility());
        a.duobaoButton.performClick();
        View sheet = sheet();
        sheet.findViewById(R.id.bt_buy_confirm).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Request code 21 marks a login started from the buy sheet, so the result goes on to open
        // the buy page.
        assertEquals(21, login.requestCode);

        UserInfo me = TestSupport.login("13800000003");
        // Delivers a successful login result carrying the user, as LoginActivity would.
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("user_info", me));
        String url = next(a, ODWebActivity.class).getStringExtra("url");
        // The count is still the sheet's default of 1.
        assertTrue(url, url.contains("count=1&pro_id=2&round_id=" + round));
        assertEquals("1003", a.userId);
    }

    @Test
    public void soldOutRoundCountsDownRevealsAndOffersTheNextRound() throws Exception {
        // Shortens the backend's reveal countdown to 12 s so the reveal happens within the test's
        // waits.
        Backend.store().countdownSeconds = 12;
        UserInfo b = TestSupport.login("13800000002");
        String round = currentRound(7);
        DetailActivity a = launch("7", round).get();
        waitFor(a, R.id.detail_price, "总需5人次");
        // Another buyer takes the last 2 chances (through the buy page): the round is sold out.
        String buy = String.format(Constants.BUY_URL_FORMAT, "1", "2", "7", round, "3", "x", "x", "x", "false", "false", "false");
        // The other user's purchase goes straight to the buy page with confirm=1, bypassing this
        // screen, so the open screen still shows the old status.
        assertTrue(fetch(buy + "&uid=1002&ticket=" + b.getTicket() + "&confirm=1").contains("购买成功"));

        a.duobaoButton.performClick();
        // The sold-out dialog is recognised by its tv_ok button. It is kept so its next-round
        // action can be tapped after the reveal.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null, 10000);
        Dialog soldOut = ShadowDialog.getLatestDialog();
        // Pulling down shows the countdown, which runs out into the reveal with the winner card.
        pull((PullToRefreshListView) a.findViewById(R.id.lv_pull), false);
        waitFor(a, R.id.tv_status, "倒计时");
        // The middle field must be below 12, which matches a countdown that started from 12 s and
        // is now running.
        idleUntil(() -> text(header(a), R.id.tv_countdown_time).matches("00:(0\\d|1[01]):\\d\\d"), 12000);
        idleUntil(() -> "已揭晓".equals(text(header(a), R.id.tv_status)), 25000);
        RoundStatus.Winner winner = a.roundStatus.getWinner();
        assertEquals("本期幸运号码: " + winner.getLuckNum(), text(header(a), R.id.tv_award_num));
        // The round had 5 chances, so the winning number is one of 10000001 to 10000005.
        assertTrue(winner.getLuckNum() >= 10000001 && winner.getLuckNum() <= 10000005);
        // Numbers up to 10000003 belong to the earlier buyer; the last two belong to the user who
        // sold the round out.
        assertEquals(winner.getLuckNum() <= 10000003 ? "小明" : "小红", text(header(a), R.id.tv_award_userid));

        // The sold-out dialog's "join the next round" moves the screen to the new round.
        soldOut.findViewById(R.id.tv_ok).performClick();
        waitFor(a, R.id.tv_status, "进行中");
        // currentRound asks the backend again, and it now returns the round opened after the
        // sell-out.
        assertEquals(currentRound(7), a.roundId);
        assertTrue(!round.equals(a.roundId));
    }

    @Test
    public void revealedRoundShowsWinnerNumbersCalculationAndPastRounds() throws Exception {
        // Round 108 is already revealed in the seed data for product 7.
        String round = "" + 108;
        DetailActivity a = launch("7", round).get();
        waitFor(a, R.id.tv_status, "已揭晓");
        RoundStatus.Winner winner = a.roundStatus.getWinner();
        View h = header(a);
        assertEquals("本期幸运号码: " + winner.getLuckNum(), text(h, R.id.tv_award_num));
        assertEquals("本次参与: " + winner.getWinnerInTime() + "人次", text(h, R.id.tv_award_this));

        // The winner's numbers.
        h.findViewById(R.id.tv_show_his_num).performClick();
        // Waits for the numbers dialog to be both the latest dialog and showing, since it opens
        // only after a network load.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NumberPickerDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals("本期参与了" + winner.getWinnerInTime() + "人次：", dialogText(R.id.tv_title));
        ShadowDialog.getLatestDialog().dismiss();
        // The calculation page.
        h.findViewById(R.id.tv_count_detail).performClick();
        String count = next(a, ODWebActivity.class).getStringExtra("url");
        assertEquals(String.format(Constants.COUNT_DETAIL_URL, round, "7", "3"), count);
        // The calculation page shows the sum that produces the lucky number, ending with the first
        // number, 10000001.
        assertTrue(fetch(count).contains("+ 10000001 = " + winner.getLuckNum()));
        // The winner opens the user centre.
        h.findViewById(R.id.tv_award_userid).performClick();
        assertEquals("" + winner.getUid(), next(a, UserCenterActivity.class).getStringExtra("uid"));

        // Past rounds: both revealed rounds with winner, lucky number and participations.
        h.findViewById(R.id.ll_ago_detail).performClick();
        Intent history = next(a, ProductHistoryActivity.class);
        // The history screen gets the product's total of 5 chances as its price extra.
        assertEquals(5, history.getIntExtra("price", 0));
        ProductHistoryActivity p = Robolectric.buildActivity(ProductHistoryActivity.class, history).setup().get();
        ListView rounds = ((PullToRefreshListView) p.findViewById(R.id.history_listview)).getRefreshableView();
        // The adapter count includes the list's header and footer views, so they are added to the
        // two rounds.
        idleUntil(() -> rounds.getAdapter().getCount() == 2 + rounds.getHeaderViewsCount() + rounds.getFooterViewsCount(), 10000);
        // The first data row comes after the header views.
        View first = rounds.getAdapter().getView(rounds.getHeaderViewsCount(), null, rounds);
        assertEquals("第108期", text(first, R.id.history_round));
        assertEquals("" + winner.getLuckNum(), text(first, R.id.history_luck_num));
        assertEquals("" + winner.getWinnerInTime(), text(first, R.id.history_join_num));
        assertEquals(winner.getNickname(), text(first, R.id.history_user_name));
        first.findViewById(R.id.history_avatar).performClick();
        assertEquals("" + winner.getUid(), next(p, UserCenterActivity.class).getStringExtra("uid"));
        first.findViewById(R.id.history_check_num).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NumberPickerDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals("本期参与了" + winner.getWinnerInTime() + "人次：", dialogText(R.id.tv_title));
        pull((PullToRefreshListView) p.findViewById(R.id.history_listview), true);
        // The history screen's no-more toast differs from the detail screen's by its trailing
        // tilde.
        idleUntil(() -> "没有更多了～".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // "Join now" moves to the product's latest round.
        a.findViewById(R.id.bt_go_right_now).performClick();
        waitFor(a, R.id.tv_status, "进行中");
        // The go-now button switches this same screen to the product's current round.
        assertEquals(currentRound(7), a.roundId);
    }

    @Test
    public void heartFollowsAndUnfollowsAfterLoggingIn() throws Exception {
        DetailActivity a = launch("3", currentRound(3)).get();
        waitFor(a, R.id.detail_price, "总需5999人次");
        a.attentionImage.performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Request code 22, distinct from the buy flow's 21, marks a login started from the follow
        // heart.
        assertEquals(22, login.requestCode);
        UserInfo me = TestSupport.login("13800000002");
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("user_info", me));
        // After the login result, the follow proceeds without another tap.
        idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(followed(me).contains("轻薄笔记本电脑"));

        // With the user now logged in, a second tap on the heart unfollows straight away.
        a.attentionImage.performClick();
        idleUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(!followed(me).contains("轻薄笔记本电脑"));
    }

    @Test
    public void shareSheetSharesTheRoundLinkThroughTheChannels() throws Exception {
        TestSupport.login("13800000001");
        String round = currentRound(1);
        DetailActivity a = launch("1", round).get();
        waitFor(a, R.id.detail_price, "总需3999人次");
        // SMS: the message app opens with the share link the screen builds; the link opens the round's page.
        a.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_msg).performClick();
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").startsWith("一元夺宝 一元就能买手机"));
        // The greedy pattern removes everything up to the last space, leaving the link at the end
        // of the SMS body.
        String link = sms.getStringExtra("sms_body").replaceAll("^.* ", "");
        assertTrue(link, link.startsWith(Constants.BASE + "page/share?&pi=1&ri=" + round + "&uid=1001&av=") && link.contains("&st=normal&si="));
        assertTrue(fetch(link).contains("智能手机 64G"));
        // QQ, QZone, Weibo and WeChat (answering through WXEntryActivity) report success.
        for (int id : new int[] {R.id.layout_qq, R.id.layout_qzone, R.id.layout_weibo, R.id.layout_weixin, R.id.layout_friend}) {
            // The toast is reset before each channel, so awaitShared sees only this share's
            // result.
            ShadowToast.reset();
            a.findViewById(R.id.iv_share).performClick();
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
            TestSupport.awaitShared(a);
        }
        // Without an SMS app the share fails.
        ShadowToast.reset();
        // With activity checking on, startActivity fails when no activity resolves the intent, so
        // the SMS intent cannot start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_msg).performClick();
        idleUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void unreachableServerShowsTheErrorViewWhoseReloadRendersTheRound() throws Exception {
        String round = currentRound(4);
        // The backend stops only after currentRound has read the round, so both of the screen's
        // first requests fail.
        Backend.stop();
        DetailActivity a = launch("4", round).get();
        idleUntil(() -> shows(a, "网络异常,请检查网络设置"), 10000);
        long settled = System.currentTimeMillis() + 1500; // the status request fails as well
        // The wait has no condition but elapsed time; it keeps the looper idle until the failed
        // status request has also settled before the backend restarts.
        idleUntil(() -> System.currentTimeMillis() > settled, 5000);
        Backend.start();
        // Reload requests the round again, and this time the backend answers.
        a.findViewById(R.id.tv_reload).performClick();
        waitFor(a, R.id.detail_price, "总需299人次");
        assertTrue(!shows(a, "网络异常,请检查网络设置"));
        assertEquals("总需299人次", text(header(a), R.id.detail_price));
    }

    /**
     * Joins the user's followed product titles with ';' so a test can check membership with
     * contains. It queries page -1 with the client type "mb".
     */
    private String followed(UserInfo me) {
        StringBuilder sb = new StringBuilder();
        for (FollowedProduct c : call((ResultCallback<List<FollowedProduct>> cb) ->
                api.getFollowedProducts(RuntimeEnvironment.getApplication(), "" + me.getUid(), -1, me.getTicket(), "mb", cb))) {
            sb.append(c.getTitle()).append(';');
        }
        return sb.toString();
    }
}
