package com.bralazo.papapa.run;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.bralazo.papapa.LauncherActivity;
import com.bralazo.papapa.MainActivity;
import com.bralazo.papapa.R;
import com.bralazo.papapa.backend.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a unit test (surefire skips the name): the app's session, started by AppMain. It starts the
 * backend replacement, launches LauncherActivity, lets the splash run out into MainActivity (the
 * activity the launcher starts), runs the main loop, then prints the view tree and writes a
 * screenshot. -Dapp.seconds=N keeps the main loop running N seconds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

    @Test
    public void run() throws Exception {
        Backend.start();
        try {
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) { // the splash countdown
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(launcher).getNextStartedActivity();
            }
            System.out.println("launcher started " + next);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
            long until = System.currentTimeMillis() + Math.max(3, Long.getLong("app.seconds", 0)) * 1000;
            long latest = System.currentTimeMillis() + 60000;
            GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.pull_gv)).getRefreshableView();
            do { // the main loop: run what the app posted to its main thread (at least until products show)
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            } while (System.currentTimeMillis() < until || grid.getAdapter().getCount() <= 2 && System.currentTimeMillis() < latest);
            System.out.println("home tab shows " + (grid.getAdapter().getCount() - 2) + " products");

            View root = main.getWindow().getDecorView();
            dump(root, "");
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File out = new File(System.getProperty("app.screenshot", "target/app-screenshot.png"));
            try (OutputStream os = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + out);
        } finally {
            Backend.stop();
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
