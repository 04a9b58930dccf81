/*
 * Reduces a reply to success or failure. err_code 0 yields Boolean.TRUE, any other code forwards
 * that code with err_msg, and transport or parse failures report -1 with the fixed network
 * message.
 */
package com.bralazo.papapa.api;

import java.io.IOException;

import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;

import org.json.JSONObject;

final class QuietSuccessCallback implements HttpCallback {

    final ApiClient owner;
    final ResultCallback callback;

    QuietSuccessCallback(ApiClient owner, ResultCallback callback) {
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
                callback.onError(code, data.getString("err_msg"));
            }
        } catch (Exception e) {
            // This catch reports the error without printing the stack trace.
            callback.onError(-1, "网络异常，请检查网络");
        }
    }
}
