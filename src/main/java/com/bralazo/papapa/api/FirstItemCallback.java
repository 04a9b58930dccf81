/*
 * Turns a JSON reply into the first message it lists, or an error, for a ResultCallback.
 * onResponse reads the body once, requires err_code 0 and a non-empty data array, and hands
 * element 0 to ApiClient.parseMessage. Any later elements are ignored.
 */
package com.bralazo.papapa.api;

import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;
import java.io.IOException;
import org.json.JSONArray;
import org.json.JSONObject;

final class FirstItemCallback implements HttpCallback {
    final ApiClient apiClient;
    final ResultCallback callback;

    FirstItemCallback(ApiClient apiClient, ResultCallback callback) {
        this.apiClient = apiClient;
        this.callback = callback;
    }

    @Override
    public void onFailure() {
        callback.onError(-1, "网络异常，请检查网络");
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // The body is read outside the try, so an IOException here propagates from onResponse
        // instead of reaching onError.
        String body = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(body);
            // A missing err_code reads as -1, so such a body falls to the error branch and reports
            // err_msg, or the network-error message when err_msg is also absent.
            if (jsonObject.optInt("err_code", -1) == 0) {
                JSONArray array = jsonObject.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    callback.onSuccess(ApiClient.parseMessage(array.getJSONObject(0)));
                } else {
                    callback.onError(-1, "网络异常，请检查网络");
                }
            } else {
                String errMsg = jsonObject.optString("err_msg", "网络异常，请检查网络");
                callback.onError(-1, errMsg);
            }
        } catch (Exception e) {
            callback.onError(-1, "网络异常，请检查网络");
            e.printStackTrace();
        }
    }
}
