/*
 * Turns a follow-status reply into a Toggle. When err_code is 0, the isAttentionUser flag becomes
 * the Toggle's enabled state and is passed to onSuccess; otherwise err_code and err_msg go to
 * onError. A transport failure and any parse error both report -1 with the fixed network message.
 */
package com.bralazo.papapa.api;

import java.io.IOException;

import com.bralazo.papapa.model.Toggle;

import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Reads whether the user is followed and returns it as a Toggle.
 */
final class AttentionStatusCallback implements HttpCallback {

    final ApiClient owner;
    final ResultCallback callback;

    AttentionStatusCallback(ApiClient owner, ResultCallback callback) {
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
            JSONObject object = new JSONObject(response.body().string());
            int code = object.getInt("err_code");
            if (code == 0) {
                Toggle data = new Toggle();
                data.setEnabled(object.getBoolean("isAttentionUser"));
                callback.onSuccess(data);
            } else {
                String msg = object.getString("err_msg");
                callback.onError(code, msg);
            }
        } catch (Exception e) {
            // Also catches a missing isAttentionUser or err_msg key, since the org.json getters
            // throw on absent keys.
            callback.onError(-1, "网络异常，请检查网络");
            e.printStackTrace();
        }
    }
}
