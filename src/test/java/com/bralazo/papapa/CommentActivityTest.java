/*
 * Tests posting a share order in CommentActivity against the seeded backend. The first test
 * follows a winner from the win-record page's link through ODWebActivity into the form. It fills
 * the form, edits the picked photos, uploads, hands the result back to the web page and checks the
 * stored order through the API. The second test walks the form's checks in order (title, comment,
 * photo count), then a refusal from the server and the leave dialog. Gallery photos are real JPEGs
 * served from content Uris by the shadow content resolver, and OPEN counts their streams so the
 * test can assert that each one was closed.
 */
package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.ShareOrder;
import com.bralazo.papapa.model.UserInfo;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J27: posting a share order (one://toShare → CommentActivity → ImageUploadTask). */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest extends BackendTest {

    /**
     * 23 characters, inside the 20 to 500 the form asks for, so it passes the comment check.
     */
    static final String COMMENT = "奖品收到了，质量非常好，物流也很快，感谢平台！";
    /** Gallery streams opened and not yet closed. */
    static final AtomicInteger OPEN = new AtomicInteger();

    @Before
    public void setUp() {
        // External storage is reported as mounted and the counter is zeroed, so each test starts
        // alike and OPEN sees only its own streams.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OPEN.set(0);
    }

    /** A gallery photo of 600x400 pixels under a content Uri. */
    static Uri galleryPhoto(int n) throws Exception {
        BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        // Index i walks the image row by row (x = i % 600, y = i / 600), so i = 601 is pixel (1,
        // 1); the colour mixes i with n and is masked to 24 bits, so each n gives different
        // pixels.
        for (int i = 0; i < 600 * 400; i++) {
            img.setRGB(i % 600, i / 600, (i * 7919 + n * 104729) & 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is encoded once; every open of the Uri below gets a fresh stream over these
        // same bytes.
        ImageIO.write(img, "jpg", out);
        byte[] jpeg = out.toByteArray();
        // The Uri carries n, so the same n gives equal Uris, which the replace check relies on.
        Uri uri = Uri.parse("content://media/external/images/media/" + n);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> {
                    // The count goes up on open and down on close; close is overridden without
                    // calling super, which for a byte array stream has no effect anyway.
                    OPEN.incrementAndGet();
                    return new ByteArrayInputStream(jpeg) {
                        @Override
                        public void close() {
                            OPEN.decrementAndGet();
                        }
                    };
                });
        return uri;
    }

    /** Taps grid cell i and answers the gallery pick with the photo. */
    static void pick(CommentActivity a, int cell, Uri photo) {
        GridView grid = (GridView) a.findViewById(R.id.gv_container);
        // The tap needs no view, but it must start a pick for result; that pick is answered with
        // the photo as its data, as a gallery choice would be.
        grid.performItemClick(null, cell, cell);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    static void type(CommentActivity a, String title, String comment) {
        ((EditText) a.findViewById(R.id.et_title)).setText(title);
        ((EditText) a.findViewById(R.id.et_content)).setText(comment);
    }

    @Test
    public void winnerPostsShareOrderWithPhotosFromWinRecordPage() throws Exception {
        UserInfo me = TestSupport.login("13800000002"); // wins both seeded rounds of the phone card
        // the win-record page offers "去晒单" for the won round; the app's web client opens the form
        String page = fetch(Constants.BASE + "page/win_record?uid=" + me.getUid() + "&ticket=" + me.getTicket());
        Matcher m = Pattern.compile("one://toShare\\?[^\"]+").matcher(page);
        assertTrue(page, m.find());
        String link = m.group().replace("&amp;", "&");
        ODWebActivity web = Robolectric.buildActivity(ODWebActivity.class,
                new Intent().putExtra("url", Constants.WIN_RECORD_URL)).setup().get();
        WebView webView = web.pullRefreshView.getRefreshableView();
        // The web client is called directly, as if the page navigated to the link, and it must
        // start CommentActivity for a result.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        Intent open = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(CommentActivity.class.getName(), open.getComponent().getClassName());
        // The form is built from that intent, so it gets whatever extras the link produced.
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, open).setup().get();

        type(a, "第一次中奖", COMMENT);
        for (int i = 0; i < 4; i++) {
            // Each pick fills the cell before the "+" cell, so four picks leave five items.
            pick(a, i, galleryPhoto(i));
        }
        assertEquals(5, a.picItems.size()); // four photos and "+"
        // delete the second photo, replace the first
        GridView grid = (GridView) a.findViewById(R.id.gv_container);
        // The cell view comes from the adapter. Deleting photo 2 leaves three photos and the "+"
        // cell, and a later pick on cell 0 replaces that photo rather than adding one, keeping
        // four items.
        a.picAdapter.getView(1, null, grid).findViewById(R.id.iv_delete).performClick();
        assertEquals(4, a.picItems.size());
        pick(a, 0, galleryPhoto(9));
        assertEquals(galleryPhoto(9), a.picItems.get(0).uri);
        assertEquals(0, OPEN.get()); // each decoded photo's streams were closed

        a.findViewById(R.id.tv_upload).performClick();
        // The progress view shows as soon as the click returns, before the upload ends.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_progress).getVisibility());
        TestSupport.idleUntil(a::isFinishing, 30000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String result = shadowOf(a).getResultIntent().getStringExtra("url");
        assertTrue(result, result.startsWith(Constants.COMMENT_RESULT_URL + "round_id=" + a.roundId));
        // back on the page: it shows the result page
        shadowOf(web).receiveResult(open, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals(result, shadowOf(webView).getLastLoadedUrl());

        // the feed now holds it with its three photos, as the backend stored them
        List<ShareOrder> feed = TestSupport.call((ResultCallback<List<ShareOrder>> cb) ->
                ApiClient.getInstance().getRoundRecords(web, "-1", -1, cb));
        // This keeps the last order with the form's round id; the feed holds two orders in all.
        ShareOrder mine = null;
        for (ShareOrder o : feed) {
            mine = a.roundId.equals("" + o.getRoundId()) ? o : mine;
        }
        assertEquals("第一次中奖", mine.getShareTitle());
        assertEquals(COMMENT, mine.getComment());
        assertEquals(2, feed.size());
        assertEquals(3, mine.getImageList().length);
        for (String img : mine.getImageList()) {
            assertTrue(fetch(img).length() > 0);
        }
        // Re-escaped to its markup form, the link must be gone from the page once the order is
        // posted.
        assertFalse(fetch(Constants.BASE + "page/win_record?uid=" + me.getUid() + "&ticket=" + me.getTicket()).contains(link.replace("&", "&amp;")));
    }

    @Test
    public void formChecksLengthsAndPhotosAndAsksBeforeLeaving() throws Exception {
        TestSupport.login("13800000004");
        // The form is opened directly with hand-made extras for round 105.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("pro_id", "5").putExtra("round_id", "105").putExtra("uid", "1004");
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        // leaving an empty form closes it at once
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With nothing typed, back finishes the form without a dialog, so a fresh form is built
        // for the rest of the test.
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        // The checks run in order: the 21-character title fails first, then the 3-character
        // comment, then two photos against the 3 to 6 asked.
        type(a, "一二三四五六七八九十一二三四五六七八九十一", COMMENT);
        a.findViewById(R.id.tv_upload).performClick();
        assertEquals("请填写20字以内的晒单标题", ShadowToast.getTextOfLatestToast());
        type(a, "好", "太短了");
        a.findViewById(R.id.tv_upload).performClick();
        assertEquals("请填写20-500字以内的中奖心得哦", ShadowToast.getTextOfLatestToast());
        type(a, "好", COMMENT);
        pick(a, 0, galleryPhoto(1));
        pick(a, 1, galleryPhoto(2));
        a.findViewById(R.id.tv_upload).performClick();
        assertEquals("请上传3-6张奖品图片哦", ShadowToast.getTextOfLatestToast());
        // at most six photos: the sixth takes the place of "+"
        for (int i = 2; i < 6; i++) {
            pick(a, i, galleryPhoto(i + 1));
        }
        assertEquals(6, a.picItems.size());
        assertNotNull(a.picItems.getLast().uri);
        // the server refuses one who did not win the round: its message, and the form stays
        a.findViewById(R.id.tv_upload).performClick();
        // leaving is asked during the upload too; cancel keeps it uploading
        a.findViewById(R.id.iv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(CommentActivity.UploadState.UPLOADING, a.uploadState);
        // A final copy is needed for the lambda, because a is reassigned above.
        CommentActivity form = a;
        TestSupport.idleUntil(() -> form.uploadState == CommentActivity.UploadState.IDLE, 30000);
        assertEquals("只有中奖用户才能晒单", ShadowToast.getTextOfLatestToast());
        // The refusal hides the progress view as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_progress).getVisibility());
        assertFalse(a.isFinishing());

        // leaving with input asks first; cancel stays, confirm leaves
        a.findViewById(R.id.iv_back).performClick();
        // The same dialog is checked to close on cancel, and a new one is taken for confirm.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.tv_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.iv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(a.isFinishing());
    }
}
