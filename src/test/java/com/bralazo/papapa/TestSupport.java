package com.bralazo.papapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.model.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Shared test steps: waiting on the main loop, calling ApiClient, logging in through the app. */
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
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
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

    /** The text of the TextView with this id under a view. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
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
