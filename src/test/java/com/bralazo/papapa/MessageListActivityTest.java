/*
 * Robolectric tests that drive the message list and message detail screens against the test
 * backend that BackendTest provides. Each test logs a user in through TestSupport and reads that
 * user's messages straight from the API, so expected counts and titles come from the backend and
 * not from the screen. The helpers read the list through its adapter: the adapter position equal
 * to the header-view count holds the summary row with the unread count and the mark-all-read
 * control, and message rows follow it. Read state set by one activity is checked again in a
 * freshly built list, so the tests rely on it being kept on the device between instances.
 */
package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.call;
import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.next;
import static com.bralazo.papapa.TestSupport.pull;
import static com.bralazo.papapa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.model.Feed;
import com.bralazo.papapa.model.InfoMessage;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J32 the message list (unread count, dots, paging, mark all read, read state kept); J33 a message's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest extends BackendTest {

    /** Opened as the me tab's messages row opens it, with its first page loaded. */
    static MessageListActivity open() {
        MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)).setup().get();
        // The first page arrives asynchronously; until response is set the list has no message
        // rows, so every caller would see zero rows without this wait of up to 10000 ms.
        idleUntil(() -> a.response != null, 10000);
        return a;
    }

    static ListView list(MessageListActivity a) {
        // The id names the pull-to-refresh wrapper, and the header count, footer count and adapter
        // belong to the ListView inside it.
        return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
    }

    /** Item rows (after the header row) as the list shows them. */
    static List<View> rows(MessageListActivity a) {
        ListView list = list(a);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        // Starts one past the header views to skip the summary row and stops before the footers;
        // for example, with one header, one footer and an adapter count of 5, i runs over 2 and 3,
        // giving two message rows.
        for (int i = list.getHeaderViewsCount() + 1; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    static int dots(MessageListActivity a) {
        int n = 0;
        for (View row : rows(a)) {
            // A row counts as unread while its iv_notice dot is visible; hidden and gone both
            // count as read.
            n += row.findViewById(R.id.iv_notice).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    static String unread(MessageListActivity a) {
        ListView list = list(a);
        // The summary row sits at the first position after the header views, and its tv_number
        // shows the unread count as text.
        return text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.tv_number);
    }

    static Feed backendMessages(UserInfo u) {
        // Queries the API directly with "0" and "0" as the last two request values, and the uid is
        // turned into a string by concatenation; the Feed gives the test its total and its first
        // message.
        return call((ResultCallback<Feed> cb) -> ApiClient.getInstance().getUnreadMessages(RuntimeEnvironment.getApplication(),
                "" + u.getUid(), u.getTicket(), u.getRs(), "0", "0", cb));
    }

    private static View rowTitled(MessageListActivity a, String title) {
        for (View row : rows(a)) {
            // Matches with endsWith because the list shows titles behind a prefix, as the exact
            // "[系统消息]:" text checked in the first test shows.
            if (text(row, R.id.tv_msg_title).endsWith(title)) {
                return row;
            }
        }
        // Failing here names the missing title, which is clearer than a null row failing later.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void listShowsMessagesWithDotsOpensDetailAndKeepsReadState() {
        UserInfo user = TestSupport.login("13800000001");
        Feed held = backendMessages(user);
        int total = held.getTotal();
        // At least two messages are needed so that, after one is read, the relaunched list still
        // has a dot to count.
        assertTrue(total >= 2);
        MessageListActivity a = open();
        assertEquals("最新消息", text(a.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(total, rows(a).size());
        assertEquals(total, dots(a));
        // The count also holds the built-in new-user message, shown once the pages run out.
        assertEquals("" + (total + 1), unread(a));
        assertEquals("[系统消息]:" + held.getMessages().get(0).getTitle(), text(rows(a).get(0), R.id.tv_msg_title));
        // Opening the list clears the me tab's message dot.
        assertEquals("0", AppUtil.getPreference(a, "need_notify_message", "1"));

        View row = rowTitled(a, "新品上架");
        // Tapping the cover marks that message read: its dot goes and the count drops from total +
        // 1 to total.
        row.findViewById(R.id.rl_cover).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.iv_notice).getVisibility());
        // Read from the activity's own field, because rows and summary views built by getView are
        // fresh copies that may not reflect the live header.
        assertEquals("" + total, a.unreadCountText.getText().toString());
        // Robolectric only records the started intent, so the detail screen is built from it by
        // hand on the next line.
        Intent detail = next(a, MessageDetailActivity.class);
        MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        View page = d.getWindow().getDecorView();
        assertEquals("新品上架", text(page, R.id.tv_msg_title));
        assertEquals("轻薄笔记本电脑已上架，快来参与吧！", text(page, R.id.tv_content));
        // The date must be three two-digit groups separated by slashes.
        assertTrue(text(page, R.id.tv_time).matches("\\d\\d/\\d\\d/\\d\\d"));
        ViewGroup images = (ViewGroup) d.findViewById(R.id.ll_image);
        assertEquals(2, images.getChildCount());
        assertEquals(View.VISIBLE, images.getVisibility());

        // Read state is kept on the device: a new launch shows that message read.
        MessageListActivity again = open();
        // With 3 backend messages the new list shows 2 dots and a count of "3".
        assertEquals(total - 1, dots(again));
        assertEquals(View.GONE, rowTitled(again, "新品上架").findViewById(R.id.iv_notice).getVisibility());
        assertEquals("" + total, unread(again));
    }

    @Test
    public void pagesToTheBuiltInMessageAndMarksAllRead() {
        UserInfo user = TestSupport.login("13800000002"); // has won rounds: prize messages link to a page
        int total = backendMessages(user).getTotal();
        // With a page size of 1 each load adds exactly one row, so the row count after every pull
        // equals the number of pages loaded.
        Backend.store().pageSize = 1;
        MessageListActivity a = open();
        assertEquals(1, rows(a).size());
        // Pulling up with true loads the next page; for a total of 3 the rows go from 1 to 2 and
        // then 3, each wait checking its own target n.
        for (int i = 2; i <= total; i++) {
            pull((PullToRefreshListView) a.findViewById(R.id.listView), true);
            int n = i;
            idleUntil(() -> rows(a).size() == n, 10000);
        }
        // Past the last page comes the built-in new-user message (id -1), once.
        pull((PullToRefreshListView) a.findViewById(R.id.listView), true);
        // The built-in message is appended after the last backend message, so it sits at index
        // total.
        idleUntil(() -> rows(a).size() == total + 1, 10000);
        assertEquals("天降奇“财”：您获得一个新手红包", text(rows(a).get(total), R.id.tv_msg_title));
        pull((PullToRefreshListView) a.findViewById(R.id.listView), true);
        // One more pull after the built-in message only shows the no-more toast, and the row count
        // stays at total + 1.
        idleUntil(() -> "没有更多了".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(total + 1, rows(a).size());

        // A message with a web link opens the web screen.
        int links = 0;
        List<View> rows = rows(a);
        for (int i = 0; i < total; i++) {
            // Each cover carries its InfoMessage as a tag; only the first total rows are checked,
            // which leaves out the built-in one.
            InfoMessage m = (InfoMessage) rows.get(i).findViewById(R.id.rl_cover).getTag();
            if (!AppUtil.isBlank(m.getClickUrl())) {
                rows.get(i).findViewById(R.id.rl_cover).performClick();
                // next takes the intent for the web screen, so each link's launch is checked on
                // its own.
                Intent web = next(a, ODWebActivity.class);
                assertEquals(m.getClickUrl(), web.getStringExtra("url"));
                links++;
            }
        }
        // This user was chosen because their prize messages carry links, so at least one must be
        // found.
        assertTrue(links > 0);

        // The mark-all-read control lives in the summary row, reached through a fresh getView at
        // the header position.
        list(a).getAdapter().getView(list(a).getHeaderViewsCount(), null, list(a)).findViewById(R.id.tv_all_read).performClick();
        assertEquals("0", unread(a));
        assertEquals(0, dots(a));
        // Pull down starts again from the first page; all stay read, also in a new launch.
        pull((PullToRefreshListView) a.findViewById(R.id.listView), false);
        idleUntil(() -> rows(a).size() == 1, 10000);
        assertEquals(0, dots(a));
        MessageListActivity again = open();
        assertEquals(0, dots(again));
        assertEquals("0", unread(again));
    }

    /** A push opens the detail by id and type only: it is fetched; an unknown id shows the error with a retry. */
    @Test
    public void detailByIdIsFetchedAndAnUnknownIdOffersRetry() {
        UserInfo user = TestSupport.login("13800000001");
        InfoMessage first = backendMessages(user).getMessages().get(0);
        // A push gives only the message id and type as strings, with none of the message's text.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("id", "" + first.getId()).putExtra("type", "1");
        MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, push).setup().get();
        // The title appears only after the detail is fetched, so the test waits for it.
        idleUntil(() -> first.getTitle().equals(text(d.getWindow().getDecorView(), R.id.tv_msg_title)), 10000);
        assertEquals(first.getContent(), text(d.getWindow().getDecorView(), R.id.tv_content));
        // Opening by id stores that id under the uInfoId preference.
        assertEquals("" + first.getId(), AppUtil.getPreference(d, "uInfoId", "0"));
        // The list then shows it read.
        MessageListActivity list = open();
        // The first row is the first backend message, the one just opened.
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.iv_notice).getVisibility());

        // A copy of the push intent with its id replaced by one the backend does not hold.
        MessageDetailActivity bad = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(push).putExtra("id", "999")).setup().get();
        // tv_reload exists only once the error view is shown, so findViewById returns null until
        // then.
        idleUntil(() -> bad.findViewById(R.id.tv_reload) != null, 10000);
        assertEquals("消息不存在", text(bad.getWindow().getDecorView(), R.id.tv_error));
        bad.findViewById(R.id.tv_reload).performClick();
        assertFalse(bad.findViewById(R.id.tv_reload).isShown()); // loading again
        // After the retry fails again the reload control shows once more.
        idleUntil(() -> bad.findViewById(R.id.tv_reload).isShown(), 10000);
    }
}
