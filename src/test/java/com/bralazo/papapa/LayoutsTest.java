package com.bralazo.papapa;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** Every layout in R.layout inflates (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        Field[] layouts = R.layout.class.getFields();
        for (Field f : layouts) {
            int id = f.getInt(null);
            boolean merge;
            try (XmlResourceParser p = activity.getResources().getLayout(id)) {
                while (p.next() != XmlPullParser.START_TAG) {
                }
                merge = "merge".equals(p.getName());
            }
            try {
                inflater.inflate(id, new FrameLayout(activity), merge);
            } catch (Throwable e) {
                failed.add(f.getName() + " (" + e + ")");
            }
        }
        assertTrue("no layouts", layouts.length > 0);
        assertTrue("layouts that fail to inflate: " + failed, failed.isEmpty());
    }
}
