/*
 * Parses a coupon reply that can hold unused, expired and used arrays, but reads only the one
 * named by couponType, and passes a List<Coupon> to onSuccess. Each branch maps the same fields:
 * id, refund, begin and end times, title, onlyNew and productId; the used branch also reads utime.
 * An err_code other than 0 forwards the server's code and err_msg. A parse error or transport
 * failure reports -1 with the fixed network message.
 */
package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bralazo.papapa.model.Coupon;

import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one coupon list, chosen by couponType, into Coupon items.
 */
final class CouponListCallback implements HttpCallback {

    final ApiClient owner;
    final ResultCallback callback;
    /**
     * Must be exactly "unused", "expired" or "used", matched case-sensitively. Any other value,
     * including null, matches no branch and yields an empty list as success.
     */
    final String couponType;

    CouponListCallback(ApiClient owner, ResultCallback callback, String couponType) {
        this.owner = owner;
        this.callback = callback;
        this.couponType = couponType;
    }

    @Override
    public final void onFailure() {
        callback.onError(-1, "网络异常，请检查网络");
    }

    @Override
    public final void onResponse(Response response) throws IOException {
        try {
            JSONObject json = new JSONObject(response.body().string());
            int code = json.getInt("err_code");
            if (code == 0) {
                List<Coupon> list = new ArrayList<Coupon>();
                // The branches are exclusive, so only one of the three arrays is read per call,
                // even if the reply contains all of them.
                if ("unused".equals(couponType)) {
                    // A missing key or an empty array leaves the list empty, and that is still
                    // reported as success. For example, couponType "unused" with a reply holding
                    // only "used" entries returns zero coupons.
                    if (json.has("unused")) {
                        JSONArray array = json.getJSONArray("unused");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Coupon coupon = new Coupon();
                                // Every field is read with a throwing getter, so one entry
                                // lacking, say, productId sends the whole reply into the catch.
                                coupon.setId(object.getString("couponId"));
                                coupon.setRefund(object.getInt("refund"));
                                // timeBegin and timeEnd are stored as read; no unit conversion
                                // happens here.
                                coupon.setStartTime(object.getLong("timeBegin"));
                                coupon.setEndTime(object.getLong("timeEnd"));
                                coupon.setTitle(object.getString("title"));
                                // Only onlyNew equal to 1 sets onlyNew; any other number leaves it
                                // false.
                                coupon.setOnlyNew(object.getInt("onlyNew") == 1);
                                coupon.setProductIds(object.getString("productId"));
                                list.add(coupon);
                            }
                        }
                    }
                } else if ("expired".equals(couponType)) {
                    if (json.has("expired")) {
                        JSONArray array = json.getJSONArray("expired");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Coupon coupon = new Coupon();
                                coupon.setId(object.getString("couponId"));
                                coupon.setRefund(object.getInt("refund"));
                                coupon.setStartTime(object.getLong("timeBegin"));
                                coupon.setEndTime(object.getLong("timeEnd"));
                                coupon.setTitle(object.getString("title"));
                                coupon.setOnlyNew(object.getInt("onlyNew") == 1);
                                coupon.setProductIds(object.getString("productId"));
                                list.add(coupon);
                            }
                        }
                    }
                } else if ("used".equals(couponType)) {
                    // Same mapping as the other branches plus utime; a used entry without utime
                    // aborts the parse.
                    if (json.has("used")) {
                        JSONArray array = json.getJSONArray("used");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Coupon coupon = new Coupon();
                                coupon.setId(object.getString("couponId"));
                                coupon.setRefund(object.getInt("refund"));
                                coupon.setStartTime(object.getLong("timeBegin"));
                                coupon.setEndTime(object.getLong("timeEnd"));
                                coupon.setTitle(object.getString("title"));
                                // Only "used" coupons carry utime; the other two branches never
                                // set the use time.
                                coupon.setUseTime(object.getInt("utime"));
                                coupon.setOnlyNew(object.getInt("onlyNew") == 1);
                                coupon.setProductIds(object.getString("productId"));
                                list.add(coupon);
                            }
                        }
                    }
                }
                // Reached for every couponType once err_code is 0, so the caller gets a list,
                // possibly empty, rather than an error.
                callback.onSuccess(list);
            } else {
                String msg = json.getString("err_msg");
                callback.onError(code, msg);
            }
        } catch (Exception e) {
            // Covers malformed JSON, a missing err_code, a wrongly typed field, and a missing
            // err_msg when err_code is non-zero.
            callback.onError(-1, "网络异常，请检查网络");
            e.printStackTrace();
        }
    }
}
