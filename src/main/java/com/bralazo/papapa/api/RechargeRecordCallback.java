/*
 * Parses a recharge history reply into a list of RechargeLog entries delivered through the
 * ResultCallback. The body is read inside the try, so read and parse failures alike become code -1
 * with the generic network-error message. A non-zero err_code passes the server's code and err_msg
 * through.
 */
package com.bralazo.papapa.api;

import com.bralazo.papapa.model.RechargeLog;
import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses recharge records into RechargeLog items.
 */
final class RechargeRecordCallback implements HttpCallback {
    final ApiClient apiClient;
    final ResultCallback callback;

    RechargeRecordCallback(ApiClient apiClient, ResultCallback callback) {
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
                List<RechargeLog> rechargeLogs = new ArrayList<>();
                // Missing data or an empty array still succeeds with an empty list, so an empty
                // history is not an error.
                if (jsonObject.has("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            RechargeLog rechargeLog = new RechargeLog();
                            // All seven fields are required; id, score, sub_type and type must be
                            // numeric, and one bad entry discards the whole list.
                            rechargeLog.setRemark(item.getString("remark"));
                            rechargeLog.setCtime(item.getString("ctime"));
                            rechargeLog.setId(item.getInt("id"));
                            rechargeLog.setRechargeId(item.getString("recharge_id"));
                            rechargeLog.setScore(item.getInt("score"));
                            rechargeLog.setSubType(item.getInt("sub_type"));
                            rechargeLog.setType(item.getInt("type"));
                            rechargeLogs.add(rechargeLog);
                        }
                    }
                }
                callback.onSuccess(rechargeLogs);
            } else {
                // A missing err_msg throws, which turns a server error into the generic -1 report.
                String errMsg = jsonObject.getString("err_msg");
                callback.onError(code, errMsg);
            }
        } catch (Exception e) {
            callback.onError(-1, "网络异常，请检查网络");
            e.printStackTrace();
        }
    }
}
