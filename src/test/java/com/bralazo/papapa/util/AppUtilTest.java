/*
 * Pins how AppUtil handles input outside the app's usual traffic: parseQueryParams splits a query
 * without decoding it, and the date helpers give null, 0 or "00:00:00" on input that doesn't parse
 * or is negative.
 */
package com.bralazo.papapa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AppUtil's rules for text that the jobs' own pages and answers don't send: odd query pairs, dates that don't parse. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    public void queryPairsStayUndecodedAndAKeyWithoutValueMapsToEmpty() {
        // Only the part after ? is read. Pairs split on & and at their first =, so c keeps "d=e",
        // flag maps to "" and the empty pair between && adds nothing: type, url, flag and c make
        // 4.
        HashMap<String, String> q = AppUtil.parseQueryParams("one://pay?type=1&url=http%3A%2F%2Fh%2Fa%3Fb%3D1&flag&&c=d=e");
        assertEquals("http%3A%2F%2Fh%2Fa%3Fb%3D1", q.get("url"));
        assertEquals("", q.get("flag"));
        assertEquals("d=e", q.get("c"));
        assertEquals(4, q.size());
        assertTrue(AppUtil.parseQueryParams(null).isEmpty());
    }

    @Test
    public void badDateTextGivesNullOrZeroAndAPastCountdownShowsZero() {
        // Unparsable text gives 0 and a null date gives null, while a negative duration shows as
        // zero.
        assertEquals(0, AppUtil.parseDateTime("yesterday"));
        assertNull(AppUtil.parseDate(null, "yyyy-MM-dd"));
        assertEquals("00:00:00", AppUtil.formatDuration(-5));
    }
}
