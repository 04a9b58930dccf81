package com.bralazo.papapa.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash advertisement is saved as JSON and read back (LauncherActivity, ApiClient.saveSplash). */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {

    @Test
    public void savedJsonReadsBackTheSameAdvertisement() throws Exception {
        JSONObject json = new JSONObject("{\"id\":7,\"name\":\"ad\",\"picUrl\":\"http://h/a.png\","
                + "\"clickUrl\":\"http://h/c\",\"endTime\":\"2030-01-01 00:00:00\"}");
        Advertisement ad = (Advertisement) new Advertisement().parse(json);
        Advertisement back = (Advertisement) new Advertisement().parse(new JSONObject(ad.toJson().toString()));
        assertEquals(7, back.getId());
        assertEquals("http://h/a.png", back.getPicUrl());
        assertEquals("http://h/c", back.getClickUrl());
        assertEquals("2030-01-01 00:00:00", back.getEndTime());
    }
}
