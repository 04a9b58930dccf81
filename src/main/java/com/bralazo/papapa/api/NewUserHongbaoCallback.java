/*
 * Reads the body once, descends into notify_new_user_hongbao, and succeeds only when its status
 * flag is true and the coupon list is non-empty. Every coupon field is read with strict getters,
 * so one missing or mistyped field in any entry aborts the whole result. Every failure path
 * reports code -1 with the generic network-error message, and err_code and err_msg are never read.
 */
package com.bralazo.papapa.api;

import com.bralazo.papapa.model.NewUserHongbao;
import com.bralazo.papapa.model.Coupon;
import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the new-user hongbao notification into a NewUserHongbao, one Coupon per hongbao_data entry.
 */
final class NewUserHongbaoCallback implements HttpCallback {
    final ApiClient apiClient;
    final ResultCallback callback;

    NewUserHongbaoCallback(ApiClient apiClient, ResultCallback callback) {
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
            // The outer object is replaced by the nested one, so a reply without
            // notify_new_user_hongbao throws and ends in the catch block.
            jsonObject = jsonObject.getJSONObject("notify_new_user_hongbao");
            // A false status yields an error, not an empty hongbao.
            if (jsonObject.getBoolean("status")) {
                NewUserHongbao hongbao = new NewUserHongbao();
                JSONObject data = jsonObject.getJSONObject("data");
                hongbao.setRefund(data.getInt("hongbao_refund"));
                JSONArray array = data.getJSONArray("hongbao_data");
                // An empty coupon list is also an error, so onSuccess always receives at least one
                // coupon.
                if (array != null &&
                        array.length() > 0) {
                    List<Coupon> coupons = new ArrayList<>();
                    // Coupons keep the server's array order.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        Coupon coupon = new Coupon();
                        coupon.setId(json.getString("couponId"));
                        coupon.setRefund(json.getInt("refund"));
                        coupon.setStartTime(json.getLong("timeBegin"));
                        coupon.setEndTime(json.getLong("timeEnd"));
                        coupon.setTitle(json.getString("title"));
                        coupon.setUseTime(json.getInt("utime"));
                        // Only onlyNew == 1 sets onlyNew. Any other integer clears it.
                        coupon.setOnlyNew(json.getInt("onlyNew") == 1);
                        // productId is kept as the raw string, and no splitting happens here.
                        coupon.setProductIds(json.getString("productId"));
                        coupons.add(coupon);
                    }
                    hongbao.setCoupons(coupons);
                    callback.onSuccess(hongbao);
                } else {
                    callback.onError(-1, "网络异常，请检查网络");
                }
            } else {
                callback.onError(-1, "网络异常，请检查网络");
            }
        } catch (Exception e) {
            // Printing the trace first means it is logged even if onError throws.
            e.printStackTrace();
            callback.onError(-1, "网络异常，请检查网络");
        }
    }
}
