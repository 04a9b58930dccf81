package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.fetch;
import static com.bralazo.papapa.TestSupport.next;
import static com.bralazo.papapa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.ShareOrder;
import com.bralazo.papapa.view.PhotoViewPager;
import com.bralazo.papapa.view.SmoothPhotoView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J24 share-order feed, J25 my / a user's share orders, J26 photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class ShareOrderTest extends BackendTest {


    /** Posts a share order for a user's n-th won round, as the upload form does (3 photos). */
    static JSONObject share(int uid, int nth, String title) throws Exception {
        JSONObject won = new JSONObject(fetch(Constants.BASE + "api/orders?uid=" + uid)).getJSONArray("data").getJSONObject(nth);
        String b = "b0undary", data = "{\"round_id\":\"" + won.getInt("roundId") + "\",\"pro_id\":\"" + won.getInt("proId")
                + "\",\"uid\":\"" + uid + "\",\"title\":\"" + title + "\",\"comment\":\"" + "很好很好很好很好很好很好很好很好很好很好" + "\"}";
        StringBuilder sb = new StringBuilder("--" + b + "\r\nContent-Disposition: form-data; name=\"data\"\r\n\r\n" + data + "\r\n");
        for (int i = 0; i < 3; i++) {
            sb.append("--" + b + "\r\nContent-Disposition: form-data; name=\"files\"; filename=\"" + i + ".jpg\"\r\n\r\njpeg" + i + "\r\n");
        }
        sb.append("--" + b + "--\r\n");
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE + "api/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + b);
        try (OutputStream os = c.getOutputStream()) {
            os.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            assertEquals("{\"err_code\":0}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        return won;
    }

    static ShareOrderFragment child(Fragment tab) {
        return (ShareOrderFragment) tab.getChildFragmentManager().getFragments().get(0);
    }

    static ListView list(ShareOrderFragment f) {
        ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.listView)).getRefreshableView();
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 720, 8000);
        return lv;
    }

    /** Row i of the list (after its pull-to-refresh header). */
    static View row(ShareOrderFragment f, int i) {
        ListView lv = list(f);
        return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
    }

    static SmoothPhotoView photoView(PhotoViewPager pager, int i) {
        PhotoFragment page = ((PhotoActivity.PhotoPagerAdapter) pager.getAdapter()).fragments.get(i);
        return page == null ? null : page.photoView;
    }

    /** Draws the screen frame by frame for the 300 ms of a transition, as the display would. */
    static void drawFrames(Activity a) {
        View root = a.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 25; i++) {
            root.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    static int count(ShareOrderFragment f) {
        return f.orders == null ? -1 : f.orders.size();
    }

    @Test
    public void feedShowsShareOrdersAndOpensDetailPhotosAndUser() throws Exception {
        share(1002, 0, "手气不错");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.ll_shaidan).performClick();
        ShareOrderFragment f = child(main.getSupportFragmentManager().findFragmentByTag("ShareOrderTabFragment"));
        TestSupport.idleUntil(() -> count(f) == 2, 30000);
        int mine = "小红".equals(f.orders.get(0).getNickname()) ? 0 : 1, seeded = 1 - mine;
        View row = row(f, mine);
        ShareOrder o = f.orders.get(mine);
        assertEquals("小红", text(row, R.id.tv_nickname));
        assertEquals("期号：" + o.getRoundId(), text(row, R.id.tv_roundId));
        assertEquals("手气不错", text(row, R.id.tv_share_title));
        assertEquals("十元话费充值卡", text(row, R.id.tv_title));
        assertTrue(text(row, R.id.tv_share_content).startsWith("很好"));
        assertTrue(text(row, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("运气爆棚", text(row(f, seeded), R.id.tv_share_title));
        assertEquals("电动牙刷", text(row(f, seeded), R.id.tv_title));

        // a row opens its share detail page, which shows that share order
        ListView lv = list(f);
        int pos = lv.getHeaderViewsCount() + mine;
        lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, pos);
        Intent web = next(main, ODWebActivity.class);
        String url = web.getStringExtra("url");
        assertTrue(url, url.startsWith(Constants.BASE + "page/share_detail?round_id=" + o.getRoundId() + "&pro_id=5&order_id="));
        assertTrue(fetch(url).contains("手气不错"));

        // a name opens the user centre
        row(f, mine).findViewById(R.id.tv_nickname).performClick();
        Intent user = next(main, UserCenterActivity.class);
        assertEquals("1002", user.getStringExtra("uid"));

        // J26: the second photo opens the viewer on it, among its siblings; back closes it
        row(f, mine).findViewById(R.id.iv_share2).performClick();
        Intent photo = next(main, PhotoActivity.class);
        assertEquals(1, photo.getIntExtra("index", -1));
        assertEquals(3, photo.getParcelableArrayListExtra("bounds").size());
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, photo).setup().visible().get();
        PhotoViewPager pager = (PhotoViewPager) viewer.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(o.getImageList()[1], viewer.imgUrls[pager.getCurrentItem()]);
        // the photo grows out of its thumbnail (drawn frames drive the transition), then the backdrop turns black
        TestSupport.idleUntil(() -> photoView(pager, 1) != null && photoView(pager, 1).getDrawable() != null, 30000);
        drawFrames(viewer);
        assertEquals(0xFF000000, ((ColorDrawable) viewer.containerView.getBackground()).getColor());
        // back shrinks it into its thumbnail and closes the viewer
        viewer.onBackPressed();
        assertFalse(viewer.isFinishing());
        drawFrames(viewer);
        assertTrue(viewer.isFinishing());

        // pulling up finds no more; a share order posted since shows on pulling down, not on
        // coming back to the tab within 15 minutes
        // (the list refreshes as after a user's pull until the screen has the answer: onRefreshComplete)
        PullToRefreshListView pull = (PullToRefreshListView) f.getView().findViewById(R.id.listView);
        pull.setRefreshing(false);
        new ShareOrderRefreshListener(f).onPullUpToRefresh(null);
        TestSupport.idleUntil(() -> !pull.isRefreshing(), 30000);
        assertEquals(2, count(f));
        share(1002, 1, "又中了");
        int cursor = f.lastRound;
        main.findViewById(R.id.ll_jiexiao).performClick();
        main.findViewById(R.id.ll_shaidan).performClick();
        TestSupport.idle();
        assertEquals(cursor, f.lastRound); // no reload was sent (it would reset the cursor)
        assertEquals(2, count(f));
        new ShareOrderRefreshListener(f).onPullDownToRefresh(null);
        TestSupport.idleUntil(() -> count(f) == 3, 30000);
        assertEquals("又中了", text(row(f, 2), R.id.tv_share_title));

        // a row reused for an order with fewer than three photos keeps none of the last order's
        ListView lv2 = list(f);
        View reused = row(f, 0);
        f.orders.get(1).setImageList(new String[0]);
        lv2.getAdapter().getView(lv2.getHeaderViewsCount() + 1, reused, lv2);
        assertNull(((ImageView) reused.findViewById(R.id.iv_share1)).getDrawable());
    }

    @Test
    public void myShareOrdersNeedLoginAndListOnlyMine() throws Exception {
        share(1002, 0, "手气不错");
        share(1002, 1, "又中了");
        // logged out (a dropped session): login first; cancelling it closes the screen
        ShareOrderActivity mine = Robolectric.buildActivity(ShareOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareOrderActivity.class)).setup().get();
        Intent login = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(mine).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(mine.isFinishing());

        // from the me tab
        TestSupport.login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.ll_my).performClick();
        UserFragment me = (UserFragment) main.getSupportFragmentManager().findFragmentByTag("UserFragment");
        me.getView().findViewById(R.id.ll_shaidan).performClick();
        Intent open = next(main, ShareOrderActivity.class);
        mine = Robolectric.buildActivity(ShareOrderActivity.class, open).setup().get();
        ShareOrderFragment f = (ShareOrderFragment) mine.getSupportFragmentManager().getFragments().get(0);
        TestSupport.idleUntil(() -> count(f) == 2, 30000);
        assertEquals("手气不错", text(row(f, 0), R.id.tv_share_title)); // the later round first
        assertEquals("又中了", text(row(f, 1), R.id.tv_share_title));
        assertEquals("小红", text(row(f, 1), R.id.tv_nickname));

        // a user's centre, third tab: that user's share orders only
        JSONArray feed = new JSONObject(fetch(Constants.BASE + "api/round_records?uid=-1")).getJSONArray("data");
        String seeded = "" + feed.getJSONObject(1).getInt("uid"); // the seeded one: its brush round is before round 109
        Intent uc = new Intent(main, UserCenterActivity.class).putExtra("uid", seeded);
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, uc).setup().visible().get();
        centre.findViewById(R.id.tv_share).performClick();
        ShareOrderFragment h = (ShareOrderFragment) centre.getSupportFragmentManager().getFragments().get(2);
        TestSupport.idleUntil(() -> count(h) == 1, 30000);
        assertEquals("运气爆棚", text(row(h, 0), R.id.tv_share_title));
    }
}
