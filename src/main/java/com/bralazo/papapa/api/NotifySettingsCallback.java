/*
 * Parses the notification settings reply into a Flags object: five boolean switches read from the
 * top level and, when notify_hongbao.status is true, a Flags.Hongbao built from its data and the
 * nested hongbao_data. On a non-zero err_code the server's own code and err_msg are passed to
 * onError. Any parse failure becomes code -1 with the generic network-error message.
 */
package com.bralazo.papapa.api;

import com.bralazo.papapa.model.Flags;
import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;
import java.io.IOException;
import org.json.JSONObject;

/**
 * Reads the notification switches, plus an optional hongbao, into Flags.
 */
final class NotifySettingsCallback implements HttpCallback {
    final ApiClient apiClient;
    final ResultCallback callback;

    NotifySettingsCallback(ApiClient apiClient, ResultCallback callback) {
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
            // getInt throws when err_code is missing or not numeric, and that lands in the catch
            // block as code -1.
            int code = jsonObject.getInt("err_code");
            if (code == 0) {
                Flags flags = new Flags();
                // All five switches are required, so a single missing key throws and the whole
                // Flags is discarded.
                flags.setNotifyDelivery(jsonObject.getBoolean("notify_delivery"));
                flags.setNotifyLottery(jsonObject.getBoolean("notify_lottery"));
                flags.setNotifyUpgrade(jsonObject.getBoolean("notify_upgrade"));
                flags.setNotifyNewMessage(jsonObject.getBoolean("notify_new_message"));
                flags.setNotifyForceUpdate(jsonObject.getBoolean("notify_force_update"));
                // notify_hongbao must be present even when no hongbao is offered, and only its
                // status decides whether data is read.
                JSONObject notifyHongbao = jsonObject.getJSONObject("notify_hongbao");
                // setHongbao is called only when status is true.
                if (notifyHongbao.getBoolean("status")) {
                    JSONObject data = notifyHongbao.getJSONObject("data");
                    Flags.Hongbao hongbao = new Flags.Hongbao();
                    hongbao.setHongbaoId(data.getString("hongbao_id"));
                    hongbao.setHongbaoNum(data.getInt("hongbao_num"));
                    JSONObject hongbaoData = data.getJSONObject("hongbao_data");
                    hongbao.setRefund(hongbaoData.getInt("refund"));
                    hongbao.setTitle(hongbaoData.getString("title"));
                    hongbao.setTimeBegin(hongbaoData.getLong("timeBegin"));
                    hongbao.setTimeEnd(hongbaoData.getLong("timeEnd"));
                    flags.setHongbao(hongbao);
                }
                callback.onSuccess(flags);
            } else {
                // err_msg is required here; if it is absent, getString throws and the catch block
                // reports -1 instead of the server's code.
                String errMsg = jsonObject.getString("err_msg");
                callback.onError(code, errMsg);
            }
        } catch (Exception e) {
            callback.onError(-1, "网络异常，请检查网络");
        }
    }
}
