package com.bralazo.papapa.api;

import java.io.IOException;

import com.bralazo.papapa.model.Toggle2;

import com.bralazo.papapa.api.HttpCallback;
import http.HttpResponse;

import org.json.JSONObject;

/**
 * Reads whether the user is followed and returns it as a Toggle2.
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
    public final void onResponse(HttpResponse response) throws IOException {
        try {
            JSONObject object = new JSONObject(response.getBody().getText());
            int code = object.getInt("err_code");
            if (code == 0) {
                Toggle2 data = new Toggle2();
                // isAttentionUser is required. org.json also accepts the strings "true" and
                // "false" here; anything else throws into the generic error.
                data.setEnabled(object.getBoolean("isAttentionUser"));
                callback.onSuccess(data);
            } else {
                String msg = object.getString("err_msg");
                callback.onError(code, msg);
            }
        } catch (Exception e) {
            callback.onError(-1, "网络异常，请检查网络");
            e.printStackTrace();
        }
    }
}
