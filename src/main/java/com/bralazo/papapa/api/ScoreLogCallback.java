/*
 * Parses a score log reply into ConsumeLog entries and delivers the list through the
 * ResultCallback. Body reading sits inside the try, so it shares the catch-all path with parse
 * errors. A non-zero err_code passes the server's code and err_msg.
 */
package com.bralazo.papapa.api;

import com.bralazo.papapa.model.ConsumeLog;
import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses score log entries into ConsumeLog items.
 */
final class ScoreLogCallback implements HttpCallback {
    final ApiClient apiClient;
    final ResultCallback callback;

    ScoreLogCallback(ApiClient apiClient, ResultCallback callback) {
        this.apiClient = apiClient;
        this.callback = callback;
    }

    @Override
    public void onFailure() {
        callback.onError(-1, "网络异常，请检查网络");
    }

    @Override
    public void onResponse(Response response) throws IOException {
        try {
            String body = response.body().string();
            JSONObject jsonObject = new JSONObject(body);
            int code = jsonObject.getInt("err_code");
            if (code == 0) {
                List<ConsumeLog> consumeLogs = new ArrayList<>();
                // An absent or empty data array succeeds with an empty list.
                if (jsonObject.has("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            ConsumeLog consumeLog = new ConsumeLog();
                            // ctime, roundId and title use opt getters, so a missing key gives an
                            // empty string or 0 instead of failing; logId, isPro and score are
                            // required.
                            consumeLog.setCtime(item.optString("ctime"));
                            consumeLog.setLogId(item.getInt("logId"));
                            // isPro must be a JSON boolean or the string "true" or "false";
                            // anything else throws and drops the whole list.
                            consumeLog.setPro(item.getBoolean("isPro"));
                            consumeLog.setRoundId(item.optInt("roundId"));
                            consumeLog.setScore(item.getInt("score"));
                            consumeLog.setTitle(item.optString("title"));
                            consumeLogs.add(consumeLog);
                        }
                    }
                }
                callback.onSuccess(consumeLogs);
            } else {
                String errMsg = jsonObject.getString("err_msg");
                callback.onError(code, errMsg);
            }
        } catch (Exception e) {
            callback.onError(-1, "网络异常，请检查网络");
            e.printStackTrace();
        }
    }
}
