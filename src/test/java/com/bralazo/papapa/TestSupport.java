package com.bralazo.papapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Shared test steps: waiting on the main loop, calling ApiClient and the backend, logging in, reading screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main loop (where the app's handlers run) until cond holds. */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is due on the main loop now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this id under root (an Activity's or a fragment's view) and runs the main loop. */
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** Runs the main loop until a share reports success, answering for WeChat (WXEntryActivity) when a screen started it. */
    public static void awaitShared(Activity a) {
        idleUntil(() -> {
            Intent wx = shadowOf(a).getNextStartedActivity();
            if (wx != null) {
                Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
            }
            return "分享成功".equals(ShadowToast.getTextOfLatestToast());
        }, 10000);
    }

    /** The screen a screen started next, which must be of the expected class. */
    public static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("expected " + expected.getSimpleName(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** A page of the backend (or any URL) fetched with plain HTTP. */
    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The result of one ApiClient call; an onError fails with the code and message. */
    public static <T> T call(Consumer<ResultCallback<T>> request) {
        Object[] box = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        request.accept(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                box[0] = result;
                done.countDown();
            }

            @Override
            public void onError(int code, String errMsg) {
                box[1] = code + " " + errMsg;
                done.countDown();
            }
        });
        idleUntil(() -> done.getCount() == 0, 10000);
        if (box[1] != null) {
            throw new AssertionError("onError " + box[1]);
        }
        @SuppressWarnings("unchecked")
        T result = (T) box[0];
        return result;
    }

    /** Logs in by phone and SMS code as LoginActivity does, and keeps the user in the application. */
    public static UserInfo login(String phone) {
        ApiClient api = ApiClient.getInstance();
        call((ResultCallback<Boolean> cb) -> api.checkPhone(RuntimeEnvironment.getApplication(), phone, cb));
        UserInfo user = call((ResultCallback<UserInfo> cb) ->
                api.verifyPhone(RuntimeEnvironment.getApplication(), phone, Backend.phoneCode(phone), cb));
        user.setRs("mb");
        PapaApplication.getInstance().setUserInfo(user);
        return user;
    }

    /** The user's profile as the backend now holds it. */
    public static UserInfo profile(UserInfo u) {
        return call((ResultCallback<UserInfo> cb) -> ApiClient.getInstance().submitTicket(RuntimeEnvironment.getApplication(),
                "" + u.getUid(), u.getTicket(), u.getRs(), cb));
    }

    /** On the login screen: asks for a code for phone and waits for it. */
    public static void requestCode(LoginActivity a, String phone) {
        a.phoneInput.setText(phone);
        click(a, R.id.tv_verify);
        idleUntil(() -> a.findViewById(R.id.tv_login).isEnabled(), 10000);
    }

    /** Logs in on the login screen as a user would: phone, code, login; waits until the screen has its answer. */
    public static void loginByPhone(LoginActivity a, String phone) {
        requestCode(a, phone);
        a.verifyInput.setText(Backend.phoneCode(phone));
        click(a, R.id.tv_login);
        idleUntil(() -> a.isFinishing() || a.step == 2, 10000);
    }

    /** MainActivity as the splash opens it, once its home tab shows products. */
    public static HomeFragment openHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "tab");
        return home(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    public static HomeFragment home(MainActivity main) {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        idleUntil(() -> home.productList.size() > 2, 10000);
        return home;
    }

    /** Releases a pull on a pull-to-refresh view: the listener the screen registered gets the pull. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pull(PullToRefreshBase view, boolean up) {
        try {
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
            if (up) {
                l.onPullUpToRefresh(view);
            } else {
                l.onPullDownToRefresh(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A visible TextView in the activity showing text. */
    public static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of the TextView with this id under a view. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The rows a pull-to-refresh list holds (without its header and footer); 0 before it exists. */
    public static int rows(PullToRefreshListView list) {
        ListView l = list == null ? null : list.getRefreshableView();
        return l == null || l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Row i of a pull-to-refresh list as its adapter builds it. */
    public static View row(PullToRefreshListView list, int i) {
        ListView l = list.getRefreshableView();
        return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
    }

    /** Answers the login screen a screen opened for its result: refused (phone null) or logged in by phone. */
    public static void answerLogin(Activity screen, String phone) {
        ShadowActivity s = shadowOf(screen);
        idleUntil(() -> s.peekNextStartedActivityForResult() != null, 10000);
        ShadowActivity.IntentForResult asked = s.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        if (phone != null) {
            login(phone);
        }
        s.receiveResult(asked.intent, phone == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent());
    }

    /** Waits for a list screen's no-record view to offer recommended products; returns how many. */
    public static int recommended(Fragment f) {
        idleUntil(() -> f.getView() != null && f.getView().findViewById(R.id.gv_no_record) != null
                && ((GridView) f.getView().findViewById(R.id.gv_no_record)).getAdapter() != null, 10000);
        return ((GridView) f.getView().findViewById(R.id.gv_no_record)).getAdapter().getCount();
    }
}
