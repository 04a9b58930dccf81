/*
 * Reduces a reply to success or failure: err_code 0 yields Boolean.TRUE, and any other code is
 * forwarded with err_msg.
 */
package com.bralazo.papapa.api;

import java.io.IOException;

import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;

import org.json.JSONObject;

final class SuccessFlagCallback implements HttpCallback {

    final ApiClient owner;
    final ResultCallback callback;

    SuccessFlagCallback(ApiClient owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onFailure() {
        callback.onError(-1, "网络异常，请检查网络");
    }

    @Override
    public final void onResponse(Response response) throws IOException {
        try {
            JSONObject data = new JSONObject(response.body().string());
            int code = data.getInt("err_code");
            if (code == 0) {
                callback.onSuccess(Boolean.TRUE);
            } else {
                String msg = data.getString("err_msg");
                callback.onError(code, msg);
            }
        } catch (Exception e) {
            // Malformed JSON, a missing err_code, or a non-zero code without err_msg all end here
            // with -1, and the stack trace is printed.
            callback.onError(-1, "网络异常，请检查网络");
            e.printStackTrace();
        }
    }
}
