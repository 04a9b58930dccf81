/*
 * Robolectric tests drive SettingActivity against the local Backend, which is started before each
 * test and stopped after it. The first test checks the version label and the about and FAQ rows,
 * then follows a manual update check through its loading dialog and update dialog to a download,
 * and compares the downloaded package with the one the backend serves. The second test cancels an
 * update and checks the red dot, makes a download fail by stopping the server, makes the installed
 * version the newest, and finally logs out.
 */
package com.bralazo.papapa;

import static com.bralazo.papapa.TestSupport.idleUntil;
import static com.bralazo.papapa.TestSupport.next;
import static com.bralazo.papapa.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.config.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J42 settings: version, about/FAQ pages, logout; J13 the manual update check and download. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        // Each test sees external storage as mounted before any screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        Backend.stop();
        // ImageLoader is a process-wide singleton, so it is torn down here to let the next test's
        // screens set it up again; the isInited check covers tests where no screen initialised it.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    private static SettingActivity open() {
        // setup() runs the activity through its lifecycle up to resumed, so its views and click
        // listeners are in place.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void assertOpensPage(SettingActivity a, int row, String url) {
        a.findViewById(row).performClick();
        Intent web = next(a, ODWebActivity.class);
        assertEquals(url, web.getStringExtra("url"));
        // The default is true, so a missing extra fails this assertion just as an explicit true
        // would.
        assertFalse(web.getBooleanExtra("needLogin", true));
    }

    @Test
    public void showsVersionOpensPagesAndDownloadsUpdateToInstaller() throws Exception {
        TestSupport.login("13800000001");
        SettingActivity a = open();
        // versionName 1.0 without its last part
        assertEquals("v1", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_logout).getVisibility());
        assertOpensPage(a, R.id.ll_about, Constants.ABOUT_PAGE);
        assertOpensPage(a, R.id.ll_question, Constants.QUESTION_PAGE);

        a.findViewById(R.id.ll_update).performClick();
        // The loading dialog is already showing right after the click, before any answer from the
        // backend.
        assertTrue(a.loadingDialog.isShowing());
        // The main loop is run repeatedly until the backend's answer opens the update dialog,
        // which also closes the loading dialog.
        idleUntil(() -> a.updateDialog.isShowing(), 10000);
        assertFalse(a.loadingDialog.isShowing());
        assertEquals("是否更新至1.1.0版本?", text(a.updateDialog, R.id.tv_title));
        assertTrue(text(a.updateDialog, R.id.tv_content).contains("新增晒单奖励"));

        a.updateDialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(a.progressDialog.isShowing());
        // The download runs off the main loop, so the loop is run until the installer intent
        // appears, for up to 20 seconds.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 20000);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the installer intent points to is the downloaded package, named after the app's
        // package.
        File apk = new File(install.getData().getPath());
        assertEquals(a.getPackageName() + ".apk", apk.getName());
        // The ranges put together give the backend's package byte for byte.
        try (InputStream in = new URL(Constants.BASE + "download/papa-1.1.0.apk").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        idleUntil(() -> !a.progressDialog.isShowing(), 5000);
        // Progress is kept per package name, and it ends at 100 once the dialog closes.
        assertEquals(100, (int) a.downloadProgressMap.get(a.getPackageName()));
    }

    @Test
    public void newestVersionFailedDownloadRedDotAndLogout() {
        TestSupport.login("13800000002");
        // The check stored the newer version: the row shows the red dot from then on.
        SettingActivity a = open();
        // There is no dot before this session's first check.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_update).findViewWithTag("notice").getVisibility());
        a.findViewById(R.id.ll_update).performClick();
        idleUntil(() -> a.updateDialog.isShowing(), 10000);
        // Cancel keeps the app (no forced update).
        a.updateDialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(a.updateDialog.isShowing());
        // Cancelling only closes the dialog and leaves the screen open.
        assertFalse(a.isFinishing());
        // A second screen is opened to see what the row shows after the earlier check.
        SettingActivity b = open();
        assertEquals(View.VISIBLE, b.findViewById(R.id.ll_update).findViewWithTag("notice").getVisibility());

        // Accepting while the server is gone: the download fails with a toast.
        b.findViewById(R.id.ll_update).performClick();
        idleUntil(() -> b.updateDialog.isShowing(), 10000);
        // The server is stopped only after the check has answered, so it is the download that
        // fails and not the check.
        Backend.stop();
        b.updateDialog.findViewById(R.id.tv_ok).performClick();
        idleUntil(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertFalse(b.progressDialog.isShowing());
        // A failed download starts no installer.
        assertNull(shadowOf(b).getNextStartedActivity());
        Backend.start();

        // An installed 1.1.0 is the newest.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(b.getPackageName()).versionName = "1.1.0";
        // Now the installed version equals the offered 1.1.0, so the check ends in a toast and the
        // loading dialog closes.
        b.findViewById(R.id.ll_update).performClick();
        idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(b.loadingDialog.isShowing());

        // Logout asks first, then drops the user and opens the login screen.
        b.findViewById(R.id.tv_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tv_ok).performClick();
        assertNull(PapaApplication.getInstance().getUserInfo());
        Intent login = next(b, LoginActivity.class);
        // The default is false, so only an explicit true passes.
        assertTrue(login.getBooleanExtra("back_to_main", false));
        assertTrue(b.isFinishing());
        // A freshly opened settings screen hides the logout row once no user is stored.
        assertEquals(View.GONE, open().findViewById(R.id.tv_logout).getVisibility());
    }
}
