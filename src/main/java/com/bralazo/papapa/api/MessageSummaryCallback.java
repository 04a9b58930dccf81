/*
 * Builds a Feed from a message summary reply: the total comes from messageCount, and each udata
 * entry becomes one InfoMessage, parsed by ApiClient.parseMessage in array order. Results and
 * failures both go to the ResultCallback, with -1 as the error code.
 */
package com.bralazo.papapa.api;

import com.bralazo.papapa.model.Feed;
import com.bralazo.papapa.model.InfoMessage;
import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

final class MessageSummaryCallback implements HttpCallback {
    final ApiClient apiClient;
    final ResultCallback callback;

    MessageSummaryCallback(ApiClient apiClient, ResultCallback callback) {
        this.apiClient = apiClient;
        this.callback = callback;
    }

    @Override
    public void onFailure() {
        callback.onError(-1, "网络异常，请检查网络");
    }

    @Override
    public void onResponse(Response response) throws IOException {
        String body = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(body);
            // Any exception while parsing, such as a missing messageCount or udata or one thrown
            // by parseMessage, is caught below and reported as the generic network-error message
            // rather than err_msg.
            if (jsonObject.optInt("err_code", -1) == 0) {
                Feed feed = new Feed();
                feed.setTotal(
                        jsonObject.getInt("messageCount"));

                JSONArray udata = jsonObject.getJSONArray("udata");
                List<InfoMessage> messages = new ArrayList<>();
                // An empty udata array still succeeds, giving a Feed with no messages but whatever
                // total the server sent.
                for (int i = 0; i < udata.length(); i++) {
                    messages.add(ApiClient.parseMessage(udata.getJSONObject(i)));
                }
                feed.setMessages(messages);

                callback.onSuccess(feed);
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
