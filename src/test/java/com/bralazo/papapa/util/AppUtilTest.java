package com.bralazo.papapa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.bralazo.papapa.model.Advertisement;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AppUtil's parsing, encoding and model files, which the web bridge, the lists and the splash rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    public void queryParsingTakesThePairsAfterTheFirstQuestionMarkUndecoded() {
        HashMap<String, String> q = AppUtil.parseQueryParams("one://pay?type=1&url=http%3A%2F%2Fh%2Fa%3Fb%3D1&flag&&c=d=e");
        assertEquals("1", q.get("type"));
        assertEquals("http%3A%2F%2Fh%2Fa%3Fb%3D1", q.get("url"));
        assertEquals("", q.get("flag"));
        assertEquals("d=e", q.get("c"));
        assertEquals(4, q.size());
        assertEquals("2", AppUtil.parseQueryParams("a=2").get("a"));
        assertTrue(AppUtil.parseQueryParams(null).isEmpty());
        HashMap<String, String> json = AppUtil.parseJsonToMap("{\"n\":5,\"s\":\"x\"}");
        assertEquals("5", json.get("n"));
        assertEquals("x", json.get("s"));
        assertTrue(AppUtil.parseJsonToMap("not json").isEmpty());
    }

    @Test
    public void datesParseInLocalTimeAndBadTextGivesNullOrZero() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.JANUARY, 2, 3, 4, 5);
        assertEquals(c.getTimeInMillis(), AppUtil.parseDateTime("2026-01-02 03:04:05"));
        assertEquals(c.getTimeInMillis() - 3 * 3600000L - 4 * 60000L - 5000L,
                AppUtil.parseDate("2026-01-02", "yyyy-MM-dd").getTime());
        assertEquals(0, AppUtil.parseDateTime("yesterday"));
        assertNull(AppUtil.parseDate(null, "yyyy-MM-dd"));
        assertFalse(AppUtil.isBeforeToday(System.currentTimeMillis()));
        assertTrue(AppUtil.isBeforeToday(System.currentTimeMillis() - 2 * 86400000L));
        assertEquals("01:05:43", AppUtil.formatDuration(65430));
        assertEquals("00:00:00", AppUtil.formatDuration(-5));
    }

    @Test
    public void urlEncodingIsUtf8FormEncoding() {
        assertEquals("2026-01-02+03%3A04%3A05", AppUtil.urlEncode("2026-01-02 03:04:05"));
        assertEquals("a%2Fb%3Fc%3D%E6%96%87%26", AppUtil.urlEncode("a/b?c=文&"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AppUtil.md5(""));
    }

    @Test
    public void aSavedModelLoadsBackApartFromTheSameNamedFileAndNullDeletesIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        try (OutputStream out = ctx.openFileOutput("splash", Context.MODE_PRIVATE)) {
            out.write("PNG".getBytes("UTF-8"));
        }
        Advertisement ad = new Advertisement();
        ad.parse(new JSONObject("{\"id\":3,\"name\":\"ad\",\"picUrl\":\"http://h/s.png\",\"clickUrl\":\"http://h/c\","
                + "\"endTime\":\"2030-01-01 00:00:00\"}"));
        AppUtil.saveModel(ctx, "splash", ad);
        Advertisement back = AppUtil.loadModel(ctx, "splash", Advertisement.class);
        assertEquals(3, back.getId());
        assertEquals("http://h/s.png", back.getPicUrl());
        assertEquals("PNG", AppUtil.readFileText(ctx, "splash"));
        AppUtil.saveModel(ctx, "splash", null);
        assertNull(AppUtil.loadModel(ctx, "splash", Advertisement.class));
        assertNull(AppUtil.loadModel(ctx, "never_saved", Advertisement.class));
    }
}
