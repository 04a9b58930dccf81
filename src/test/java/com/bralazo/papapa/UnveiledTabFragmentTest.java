/*
 * Robolectric tests of the revealed tab in MainActivity against the local Backend. sellOut buys up
 * a product's current round through the backend's buy page, which starts that round's countdown.
 * The first test sells out two rounds with different countdown lengths and waits for a grid of
 * rounds still counting down (group 1) followed by revealed ones (group 2). It then checks each
 * clock, the winner fields, the date label, the reload when a countdown ends, the clicks on a
 * cell, and paging. The second test opens the tab with the server down and checks that the retry
 * button loads the list.
 */
package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.fetch;
import static com.bralazo.papapa.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.LotteryRound;
import com.bralazo.papapa.model.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J23: the revealed tab (最新揭晓). */
@RunWith(RobolectricTestRunner.class)
public class UnveiledTabFragmentTest extends BackendTest {


    /** Buys the rest of a product's current round through the buy page, which starts its countdown. */
    static void sellOut(UserInfo me, int proId, int count) throws Exception {
        // The product detail JSON gives the round currently on sale, and the purchase is made in
        // that round.
        int round = new JSONObject(fetch(Constants.BASE + "api/product_detail?pro_id=" + proId)).getInt("roundId");
        // The user's uid and ticket go in the query, and confirm=1 asks the page to complete the
        // purchase rather than only show it.
        String page = fetch(Constants.BASE + "page/buy?uid=" + me.getUid() + "&ticket=" + me.getTicket() + "&round_id=" + round
                + "&pro_id=" + proId + "&min_times=1&count=" + count + "&confirm=1");
        // The page text is passed as the failure message so a refused purchase shows why.
        assertTrue(page, page.contains("购买成功"));
    }

    static UnveiledTabFragment openTab(MainActivity main) {
        main.findViewById(R.id.ll_jiexiao).performClick();
        return (UnveiledTabFragment) main.getSupportFragmentManager().findFragmentByTag("UnveiledTabFragment");
    }

    static GridView grid(UnveiledTabFragment f) {
        return ((PullToRefreshGridView) f.getView().findViewById(R.id.unveiled_gridview)).getRefreshableView();
    }

    /**
     * The grid is measured and laid out at 720×6000 so its cells exist as children. Laid out from
     * the top, child index row matches adapter position row.
     */
    static String text(GridView grid, int row, int id) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 6000);
        return TestSupport.text(grid.getChildAt(row), id);
    }

    static LotteryRound item(GridView grid, int i) {
        return (LotteryRound) grid.getAdapter().getItem(i);
    }

    @Test
    public void listsCountdownsAndRevealedRoundsAndOpensThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        UserInfo me = TestSupport.login("13800000001");
        // The store's countdown length applies to the round sold out next, so it is set before
        // each sale to give the two rounds their own clocks.
        Backend.store().countdownSeconds = 4;
        sellOut(me, 7, 2);    // the toothbrush: 4 s
        Backend.store().countdownSeconds = 120;
        sellOut(me, 5, 10);   // the phone card: 120 s
        UnveiledTabFragment f = openTab(main);
        GridView grid = grid(f);
        TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 6, 30000);
        // two rounds counting down, each on its own clock, then the four revealed ones
        assertEquals(1, item(grid, 0).getGroup());
        assertEquals(1, item(grid, 1).getGroup());
        assertEquals(2, item(grid, 2).getGroup());
        // The main looper clock is moved on 500 ms so the countdown cells redraw with their
        // current time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String brush = text(grid, 1, R.id.count_down_time), card = text(grid, 0, R.id.count_down_time);
        // The patterns allow two values for the seconds because real time passes between the sale
        // and this check. For example, the card's 120 s shows as 01:59 or 01:58 once at least half
        // a second has gone.
        assertTrue(brush, brush.matches("00:0[23]:\\d\\d"));
        assertTrue(card, card.matches("01:5[89]:\\d\\d"));
        assertEquals("小红", text(grid, 2, R.id.winner));
        assertEquals("用户ID：1002(唯一标识)", text(grid, 2, R.id.user_id));
        assertEquals("本期参与：10人次", text(grid, 2, R.id.buy_num));
        assertTrue(text(grid, 2, R.id.luck_num).startsWith("1000000"));
        // a revealed round, its winner with it, can be passed on serialized
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(item(grid, 2));
        // a reveal a month ago is labelled by its date, not as today or yesterday
        LocalDateTime month = LocalDateTime.now().minusMonths(1);
        // The winner's time is rewritten to one month back, and a fresh cell is then built for
        // position 2 so the label is computed from the new time.
        item(grid, 2).getWinner().setCtime(month.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        assertEquals(month.format(DateTimeFormatter.ofPattern("揭晓时间：M月d日HH:mm")),
                TestSupport.text(grid.getAdapter().getView(2, null, grid), R.id.ctime));

        // the brush's countdown ends: "calculating", then the list reloads with it revealed
        Thread.sleep(4000);
        // The sleep lets the backend's 4 s countdown end in real time. The looper clock, already
        // moved 500 ms, is moved 3600 ms more, to 4100 ms, so the cell's countdown passes 4 s as
        // well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertEquals("正在计算中...", ((TextView) grid.getChildAt(1).findViewById(R.id.count_down_time)).getText().toString());
        // The reload that follows puts the toothbrush among the revealed rounds while it stays at
        // position 1.
        TestSupport.idleUntil(() -> item(grid, 1).getGroup() == 2, 30000);
        assertEquals(1, item(grid, 0).getGroup());
        assertEquals("电动牙刷", item(grid, 1).getTitle());
        assertEquals("小明", text(grid, 1, R.id.winner));

        // a cell opens the round's detail, its winner the user centre
        grid.getChildAt(1).performClick();
        // The product and round ids go to the detail screen as strings.
        Intent detail = next(main, DetailActivity.class);
        assertEquals("7", detail.getStringExtra("proId"));
        assertEquals("" + item(grid, 1).getRoundId(), detail.getStringExtra("roundId"));
        // The winner area of the cell opens that winner's user centre, passing the uid and
        // nickname.
        grid.getChildAt(1).findViewById(R.id.layout_veiled).performClick();
        Intent user = next(main, UserCenterActivity.class);
        assertEquals("1001", user.getStringExtra("uid"));
        assertEquals("小明", user.getStringExtra("nickname"));

        // pulling up asks for the next page: there is none
        new UnveiledGridRefreshListener(f).onPullUpToRefresh(null);
        // Paging up brings only the toast, and the grid keeps its 6 items.
        TestSupport.idleUntil(() -> "没有更多了~".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertEquals(6, grid.getAdapter().getCount());
    }

    @Test
    public void failedLoadShowsErrorAndRetryLoads() {
        // The server is down before the tab opens, so its first load fails.
        Backend.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        UnveiledTabFragment f = openTab(main);
        // The test waits until the error view with its retry button has been added to the
        // fragment's view.
        TestSupport.idleUntil(() -> f.getView().findViewById(R.id.tv_reload) != null, 30000);
        assertEquals("网络异常，请检查网络设置", ((TextView) f.getView().findViewById(R.id.tv_error)).getText().toString());
        assertEquals(0, grid(f).getAdapter().getCount());
        Backend.start();
        f.getView().findViewById(R.id.tv_reload).performClick();
        // With the server back, the retry loads only the 4 revealed rounds, since this test sells
        // nothing.
        TestSupport.idleUntil(() -> grid(f).getAdapter().getCount() == 4, 30000);
        // After a successful load the error view's enclosing container is hidden.
        assertEquals(View.GONE, ((View) f.getView().findViewById(R.id.tv_error).getParent().getParent()).getVisibility());
    }
}
