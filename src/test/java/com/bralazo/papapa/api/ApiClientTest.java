/*
 * Checks two things against a local HttpServer bound to the port of Constants.BASE: the base query
 * parameters that ApiClient adds to each request, and how its callbacks turn server errors and
 * unparsable bodies into onError codes and messages. The shared Backend is stopped first so the
 * port is free. The handler records each raw query in order and replies with the current body,
 * which the test swaps between calls through a one-element array.
 */
package com.bralazo.papapa.api;

import static com.bralazo.papapa.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import com.bralazo.papapa.BackendTest;
import com.bralazo.papapa.backend.Backend;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.Banner;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.model.Product;
import com.bralazo.papapa.util.AppUtil;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What every request through ApiClient carries, and how its callbacks report errors. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends BackendTest {

    /**
     * The same singleton the app uses, so the parameters checked are the ones real requests carry.
     */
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
            // call fails with an AssertionError whose message is "onError " followed by the code
            // and message; stripping the prefix leaves, for example, "3 busy".
            return e.getMessage().replace("onError ", "");
        }
        // A request that succeeds fails the test here.
        throw new AssertionError("no error");
    }

    /** Issue 3: the base params every request carries, and how callbacks report server and parse errors. */
    @Test
    public void requestsCarryBaseParamsAndCallbacksReportErrors() throws Exception {
        // The shared backend holds the same port, so it must be stopped before the server below
        // can bind it.
        Backend.stop();
        List<String> queries = new ArrayList<>();
        // The handler lambda can only capture effectively final locals, so the body lives in an
        // array slot the test can rewrite.
        String[] body = {""};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(Constants.BASE).getPort()), 5);
        server.createContext("/", ex -> {
            queries.add(ex.getRequestURI().getRawQuery());
            byte[] b = body[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            // close ends the exchange so the client sees a complete response.
            ex.close();
        });
        server.start();
        try {
            body[0] = "{\"err_code\":0}";
            call((ResultCallback<Boolean> cb) -> api.checkPhone(ctx, "13800000001", cb));
            // queries.get(0) is the query of the first request, checkPhone.
            Map<String, String> q = AppUtil.parseQueryParams(queries.get(0));
            assertEquals("android", q.get("os_type"));
            assertEquals(ctx.getPackageName(), q.get("package_name"));
            assertEquals(AppUtil.getVersionName(ctx), q.get("app_version"));
            assertFalse(AppUtil.isBlank(q.get("device_id")) || AppUtil.isBlank(q.get("channel")));
            assertEquals("13800000001", q.get("pnum"));
            body[0] = "{\"err_code\":0,\"data\":[]}";
            call((ResultCallback<List<Product>> cb) -> api.getProgressList(ctx, "-1", 101, "2026-01-02 03:04:05", cb));
            // Values are sent URL-encoded, with the space becoming + and each colon %3A.
            // parseQueryParams does not decode them, as AppUtilTest also pins.
            assertEquals("2026-01-02+03%3A04%3A05", AppUtil.parseQueryParams(queries.get(1)).get("last_ctime"));

            body[0] = "{\"err_code\":3,\"err_msg\":\"busy\"}";
            // A nonzero err_code reaches onError with the server's own code and err_msg.
            assertEquals("3 busy", error((ResultCallback<Boolean> cb) -> api.followUser(ctx, "1", "t", "mb", "2", cb)));
            // getProducts reports the same err_msg but under code -1 rather than the server's 3.
            assertEquals("-1 busy", error((ResultCallback<List<Product>> cb) -> api.getProducts(ctx, -1, cb)));
            body[0] = "<html>502</html>";
            // A body that is not JSON ends in onError with code -1 and the network-error text, for
            // both of these calls.
            assertEquals("-1 网络异常，请检查网络", error((ResultCallback<UserInfo> cb) -> api.verifyPhone(ctx, "1", "2", cb)));
            assertEquals("-1 网络异常，请检查网络", error((ResultCallback<List<Banner>> cb) -> api.getBanners(ctx, "1", cb)));
        } finally {
            server.stop(0);
        }
    }
}
