/*
 * Parses the winner broadcast reply into BroadcastWinner objects and hands the list to the
 * ResultCallback. Success needs err_code 0 and a data key. On error the server's code and err_msg
 * pass through, while any parse failure becomes code -1 with the generic network-error message and
 * no stack trace.
 */
package com.bralazo.papapa.api;

import com.bralazo.papapa.model.BroadcastWinner;
import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps each "data" entry into a BroadcastWinner.
 */
final class WinnerBroadcastCallback implements HttpCallback {
    final ApiClient apiClient;
    final ResultCallback callback;

    WinnerBroadcastCallback(ApiClient apiClient, ResultCallback callback) {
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
            int code = jsonObject.getInt("err_code");
            if (code == 0) {
                // data is required: a missing key throws and is reported as the generic
                // network-error message, while an empty array succeeds with an empty list.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                List<BroadcastWinner> winners = new ArrayList<>();

                if (!(null == jsonArray) && 0 < jsonArray.length()) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        BroadcastWinner winner = new BroadcastWinner();
                        // All five fields are required in every entry, and the list keeps server
                        // order.
                        winner.setFigureUrl(item.getString("figureUrl"));
                        winner.setNickname(item.getString("nickname"));
                        winner.setProId(item.getInt("proId"));
                        winner.setProTitle(item.getString("proTitle"));
                        winner.setUid(item.getInt("uid"));
                        winners.add(winner);
                    }
                }
                callback.onSuccess(winners);
            } else {
                String errMsg = jsonObject.getString("err_msg");
                callback.onError(code, errMsg);
            }
        } catch (Exception e) {
            callback.onError(-1, "网络异常，请检查网络");
        }
    }
}
