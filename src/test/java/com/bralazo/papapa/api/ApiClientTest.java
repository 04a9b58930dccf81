package com.bralazo.papapa.api;

import static com.bralazo.papapa.TestSupport.call;
import static com.bralazo.papapa.TestSupport.fetch;
import static com.bralazo.papapa.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;
import com.bralazo.papapa.BackendTest;
import com.bralazo.papapa.CommentActivity;
import com.bralazo.papapa.ImageUploadTask;
import com.bralazo.papapa.TestSupport;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.ActivityDetail;
import com.bralazo.papapa.model.CountHolder;
import com.bralazo.papapa.model.Coupon;
import com.bralazo.papapa.model.Feed;
import com.bralazo.papapa.model.Flags;
import com.bralazo.papapa.model.ImageSet;
import com.bralazo.papapa.model.LotteryList;
import com.bralazo.papapa.model.LotteryRound;
import com.bralazo.papapa.model.Message2;
import com.bralazo.papapa.model.Notice;
import com.bralazo.papapa.model.OpenRound;
import com.bralazo.papapa.model.OptionList;
import com.bralazo.papapa.model.RoundProduct;
import com.bralazo.papapa.model.ShareOrder;
import com.bralazo.papapa.model.Toggle;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.model.ViewConfig;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.util.ProductParser;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Each data area through ApiClient as the screens call it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends BackendTest {

    private final ApiClient api = ApiClient.getInstance();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /** "code message" of the onError that the request ends in. */
    private static <T> String error(Consumer<ResultCallback<T>> request) {
        try {
            call(request);
        } catch (AssertionError e) {
            return e.getMessage().replace("onError ", "");
        }
        throw new AssertionError("no error");
    }

    /** The current round of a product as the detail screen loads it (ProductParser). */
    private RoundProduct round(int proId) {
        return ProductParser.parseProduct(call((ResultCallback<JSONObject> cb) -> api.getProductDetail(ctx, "-1", "" + proId, "", cb)));
    }

    private ActivityDetail status(UserInfo u, RoundProduct p) {
        return call(cb -> api.getProductInfo(ctx, "" + u.getUid(), "" + p.getProId(), "" + p.getRoundId(), cb));
    }

    /**
     * The buy page as ConfirmBuyClickListener builds its URL and ODWebActivity appends the session,
     * then the page's confirm form; returns the page that answers.
     */
    private String buy(UserInfo u, RoundProduct p, int chances) throws Exception {
        ActivityDetail st = status(u, p);
        int minTimes = p.getSortOrder() == 0 ? 1 : p.getSortOrder() / 100;
        String url = String.format(Constants.BUY_URL_FORMAT, "" + minTimes, "" + chances / minTimes, "" + p.getProId(),
                "" + p.getRoundId(), p.getCategoryId(), URLEncoder.encode(p.getTitle(), "UTF-8"),
                URLEncoder.encode(p.getDescription(), "UTF-8"), p.getListImage(), st.isFeatured(), false, st.isEnabled())
                + "&uid=" + u.getUid() + "&ticket=" + AppUtil.urlEncode(u.getTicket()) + "&rs=" + AppUtil.urlEncode(u.getRs());
        assertTrue(fetch(url).contains("确认支付"));
        return fetch(url + "&coupon_id=0&confirm=1");
    }

    @Test
    public void productListsContinueFromTheCursorTheAppSends() {
        Backend.store().pageSize = 3;
        List<Integer> ids = new ArrayList<>();
        int[] cursor = {-1}; // CategoryDetailActivity: -1, then the largest proId shown
        for (int n = 0; n < 3; n++) {
            List<ViewConfig> page = call((ResultCallback<List<ViewConfig>> cb) -> api.getProducts(ctx, cursor[0], cb));
            assertTrue(page.size() <= 3);
            for (ViewConfig v : page) {
                ids.add(v.getRate());
                cursor[0] = Math.max(cursor[0], v.getRate());
            }
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), ids);
        assertEquals("-1 没有更多了", error((ResultCallback<List<ViewConfig>> cb) -> api.getProducts(ctx, cursor[0], cb)));
        List<ViewConfig> cards = call((ResultCallback<List<ViewConfig>> cb) -> api.getProductsByCategory(ctx, 4, -1, cb));
        assertEquals(Arrays.asList(5, 6), Arrays.asList(cards.get(0).getRate(), cards.get(1).getRate()));
    }

    @Test
    public void detailShowsTheRoundAndTheViewersNumbers() {
        UserInfo u = login("13800000001");
        RoundProduct p = round(1);
        assertEquals(399900, p.getPrice());
        ActivityDetail st = status(u, p);
        assertEquals(1, st.getStock()); // in progress
        assertEquals(150, st.getTotal()); // chances sold
        assertEquals(120, st.getLevel()); // this user's chances
        assertEquals(120, st.getNote().split(",").length);
        assertEquals(p.getRoundId(), st.getSales()); // the latest round
        CountHolder c = call(cb -> api.getRoundStatus(ctx, "" + u.getUid(), "1", "" + p.getRoundId(), cb));
        assertEquals(0, c.getCount()); // no countdown
        assertEquals("-1 商品不存在", error((ResultCallback<ActivityDetail> cb) -> api.getProductInfo(ctx, "-1", "99", "", cb)));
    }

    @Test
    public void loginByPhoneCodeAndAWrongCodeOrTicketIsRefused() {
        assertEquals("-1 请输入正确的手机号", error((ResultCallback<Boolean> cb) -> api.checkPhone(ctx, "12345", cb)));
        String phone = "13800000002";
        assertTrue(call((ResultCallback<Boolean> cb) -> api.checkPhone(ctx, phone, cb)));
        String wrong = "000000".equals(Backend.phoneCode(phone)) ? "111111" : "000000";
        assertEquals("-1 验证码错误或已过期", error((ResultCallback<UserInfo> cb) -> api.verifyPhone(ctx, phone, wrong, cb)));
        UserInfo u = call(cb -> api.verifyPhone(ctx, phone, Backend.phoneCode(phone), cb));
        assertEquals(1002, u.getUid());
        UserInfo full = call(cb -> api.submitTicket(ctx, "1002", u.getTicket(), "mb", cb));
        assertEquals("小红", full.getNickname());
        assertEquals(44600, full.getScore());
        // A wrong ticket: UserFragmentCallback logs out on a code other than -1, LoginCallback on 10015.
        assertTrue(error((ResultCallback<UserInfo> cb) -> api.submitTicket(ctx, "1002", "bad", "mb", cb)).startsWith("10015 "));
        assertTrue(error((ResultCallback<Flags> cb) -> api.getMessageSummary(ctx, "1002", "mb", "bad", cb)).startsWith("10015 "));
    }

    @Test
    public void buyOnTheBuyPageThenMyRecordsAndNumbers() throws Exception {
        UserInfo u = login("13800000003"); // balance 7800 fen, 20 chances of product 2
        RoundProduct p = round(2);
        assertTrue(buy(u, p, 100).contains("余额不足"));
        assertTrue(buy(u, p, 5).contains("购买成功"));
        String uid = "" + u.getUid();
        List<OpenRound> records = call(cb -> api.getPrizeRecords(ctx, uid, u.getTicket(), "mb", -1, "all", "my_record", cb));
        OpenRound r = records.stream().filter(x -> x.getTotal() == p.getRoundId()).findFirst().get();
        assertEquals(25, r.getUnitPrice()); // the user's chances
        assertEquals(25, r.getUserCount()); // chances sold in the round
        OptionList nums = call(cb -> api.getRoundResult(ctx, uid, "" + p.getRoundId(), "2", cb));
        assertEquals(2, nums.getItems().size());
        assertTrue(nums.getHeader().endsWith(",10000021,10000022,10000023,10000024,10000025"));
        assertEquals(7300, call((ResultCallback<UserInfo> cb) -> api.submitTicket(ctx, uid, u.getTicket(), "mb", cb)).getScore());
    }

    @Test
    public void aSoldOutRoundCountsDownAndDrawsOneOfItsNumbers() throws Exception {
        Backend.store().countdownSeconds = 2;
        UserInfo u = login("13800000002");
        RoundProduct p = round(7); // 5 chances, 3 sold to 1001
        assertTrue(buy(u, p, 2).contains("购买成功"));
        ActivityDetail st = status(u, p);
        assertEquals(2, st.getStock()); // counting down
        assertNotEquals(p.getRoundId(), st.getSales()); // a new round is open
        CountHolder c = call(cb -> api.getRoundStatus(ctx, "-1", "7", "" + p.getRoundId(), cb));
        assertTrue(c.getCount() >= 1 && c.getCount() <= 2);
        Thread.sleep(2100);
        st = status(u, p);
        assertEquals(3, st.getStock());
        ActivityDetail.ProductSpec w = st.getProductInfo();
        assertTrue(w.getWeight() == 1001 || w.getWeight() == 1002);
        OptionList nums = call(cb -> api.getRoundResult(ctx, "" + w.getWeight(), "" + p.getRoundId(), "7", cb));
        assertTrue(Arrays.asList(nums.getHeader().split(",")).contains("" + w.getSoldCount()));
        List<LotteryRound> revealed = call((ResultCallback<LotteryList> cb) -> api.getLuck(ctx, "-1", "", cb)).getRounds();
        assertTrue(revealed.stream().anyMatch(x -> x.getTotalCount() == p.getRoundId() && x.getWinner() != null
                && x.getWinner().getBuyCount() == w.getWeight() && x.getWinner().getCtime().equals("" + w.getSoldCount())));
    }

    @Test
    public void followAndUnfollowProductsAndUsers() {
        UserInfo u = login("13800000002");
        String uid = "" + u.getUid(), t = u.getTicket();
        call((ResultCallback<JSONObject> cb) -> api.followProduct(ctx, uid, "3", t, "mb", cb));
        List<Coupon> pros = call(cb -> api.getLogs(ctx, uid, -1, t, "mb", cb));
        assertEquals(3, pros.get(0).getStatus()); // proId
        assertTrue(status(u, round(3)).isSoldOut()); // isAttentionPro
        call((ResultCallback<JSONObject> cb) -> api.cancelProducts(ctx, uid, "3", t, "mb", cb));
        assertTrue(call((ResultCallback<List<Coupon>> cb) -> api.getLogs(ctx, uid, -1, t, "mb", cb)).isEmpty());

        assertTrue(call((ResultCallback<Boolean> cb) -> api.followUser(ctx, uid, t, "mb", "1003", cb)));
        List<Notice> users = call(cb -> api.getMessageList(ctx, uid, -1, t, "mb", cb));
        assertEquals(1003, users.get(0).getDuration()); // uid
        assertTrue(call((ResultCallback<Toggle> cb) -> api.getOtherUser(ctx, uid, "1003", cb)).isEnabled());
        call((ResultCallback<Boolean> cb) -> api.unfollowUsers(ctx, uid, t, "mb", "1003", cb));
        assertFalse(call((ResultCallback<Toggle> cb) -> api.getOtherUser(ctx, uid, "1003", cb)).isEnabled());
        assertEquals("1 不能关注该用户", error((ResultCallback<Boolean> cb) -> api.followUser(ctx, uid, t, "mb", uid, cb)));
    }

    /** CommentClickListener's upload: the fields as JSON in "data", the pictures by ImageUploadTask. */
    private Toggle shareOrder(UserInfo u, RoundProduct p) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("round_id", "" + p.getRoundId());
        params.put("pro_id", "" + p.getProId());
        params.put("uid", "" + u.getUid());
        params.put("title", URLEncoder.encode("中了牙刷", "utf-8"));
        params.put("comment", URLEncoder.encode("第一次参与就中了，牙刷很好用，物流也快，推荐大家参与。", "utf-8"));
        ImageSet set = new ImageSet();
        set.setTitle(CommentActivity.toJson(params));
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File f = new File(ctx.getCacheDir(), "pic" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(new int[] {Color.RED, Color.BLUE, Color.GREEN, Color.BLACK}, 2, 2, Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uris.add(Uri.fromFile(f));
        }
        set.setImageUris(uris);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the task keeps its copies
        Toggle[] result = new Toggle[1];
        boolean[] done = new boolean[1];
        new ImageUploadTask(ctx, new ProgressBar(ctx), r -> {
            result[0] = r;
            done[0] = true;
        }).execute((Object[]) new ImageSet[] {set});
        TestSupport.idleUntil(() -> done[0], 15000);
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void aWinnersShareOrderUploadShowsInTheLists() throws Exception {
        Backend.store().countdownSeconds = 1;
        UserInfo u = login("13800000001");
        RoundProduct p = round(7); // 1001 holds 3 of 5 chances and buys the rest: the winner
        assertTrue(buy(u, p, 2).contains("购买成功"));
        Thread.sleep(1100);
        assertEquals(3, status(u, p).getStock());
        assertTrue(shareOrder(u, p).isEnabled());
        List<ShareOrder> all = call(cb -> api.getRoundRecords(ctx, "-1", -1, cb));
        assertEquals(p.getRoundId(), all.get(0).getRoundId());
        assertEquals("中了牙刷", all.get(0).getShareTitle());
        assertEquals(3, all.get(0).getImageList().length);
        List<ShareOrder> mine = call(cb -> api.getRoundList(ctx, "1001", u.getTicket(), "mb", -1, cb));
        assertEquals(p.getRoundId(), mine.get(0).getRoundId());
        Toggle again = shareOrder(u, p);
        assertFalse(again.isEnabled());
        assertEquals("该期已经晒过单了", again.getLabel());
    }

    @Test
    public void messagesListDetailAndTheNewMessageFlag() {
        UserInfo u = login("13900000009"); // a new user: a welcome message besides the two notices
        String uid = "" + u.getUid(), t = u.getTicket();
        assertTrue(call((ResultCallback<Flags> cb) -> api.getMessageSummary(ctx, uid, "mb", t, cb)).isAutoLogin());
        Feed feed = call(cb -> api.getUnreadMessages(ctx, uid, t, "mb", "0", "0", cb));
        assertEquals(3, feed.getTotal());
        assertEquals("欢迎加入", feed.getMessages().get(0).getTitle());
        for (Message2 m : feed.getMessages()) {
            Message2 d = call(cb -> api.getMessageDetail(ctx, uid, t, "mb", "" + m.getId(), "1", cb));
            assertEquals(m.getContent(), d.getContent());
        }
        assertFalse(call((ResultCallback<Flags> cb) -> api.getMessageSummary(ctx, uid, "mb", t, cb)).isAutoLogin());
        assertEquals("-1 消息不存在", error((ResultCallback<Message2> cb) -> api.getMessageDetail(ctx, uid, t, "mb", "999", "1", cb)));
    }

    /** Issue 3: the base params every request carries, and how callbacks report server and parse errors. */
    @Test
    public void requestsCarryBaseParamsAndCallbacksReportErrors() throws Exception {
        Backend.stop();
        List<String> queries = new ArrayList<>();
        String[] body = {""};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(Constants.BASE).getPort()), 5);
        server.createContext("/", ex -> {
            queries.add(ex.getRequestURI().getRawQuery());
            byte[] b = body[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            body[0] = "{\"err_code\":0}";
            call((ResultCallback<Boolean> cb) -> api.checkPhone(ctx, "13800000001", cb));
            Map<String, String> q = AppUtil.parseQueryParams(queries.get(0));
            assertEquals("android", q.get("os_type"));
            assertEquals(ctx.getPackageName(), q.get("package_name"));
            assertEquals(AppUtil.getVersionName(ctx), q.get("app_version"));
            assertFalse(AppUtil.isBlank(q.get("device_id")) || AppUtil.isBlank(q.get("channel")));
            assertEquals("13800000001", q.get("pnum"));
            body[0] = "{\"err_code\":0,\"data\":[]}";
            call((ResultCallback<List<ViewConfig>> cb) -> api.getProgressList(ctx, "-1", 101, "2026-01-02 03:04:05", cb));
            assertEquals("2026-01-02+03%3A04%3A05", AppUtil.parseQueryParams(queries.get(1)).get("last_ctime"));

            body[0] = "{\"err_code\":3,\"err_msg\":\"busy\"}";
            assertEquals("3 busy", error((ResultCallback<Boolean> cb) -> api.followUser(ctx, "1", "t", "mb", "2", cb)));
            assertEquals("-1 busy", error((ResultCallback<List<ViewConfig>> cb) -> api.getProducts(ctx, -1, cb)));
            body[0] = "<html>502</html>";
            assertEquals("-1 网络异常，请检查网络", error((ResultCallback<UserInfo> cb) -> api.verifyPhone(ctx, "1", "2", cb)));
        } finally {
            server.stop(0);
        }
    }
}
