/*
 * Reads the points summary from the reply's data object into an InviteStats. It takes the total
 * points, and for each of tudiDetail and tusunDetail the people count, current points and
 * yesterday's points, plus a remark for each group. Success needs err_code 0 and a data key, and
 * every listed field is required.
 */
package com.bralazo.papapa.api;

import java.io.IOException;

import com.bralazo.papapa.model.InviteStats;

import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Parses point statistics from the nested data object into an InviteStats.
 */
final class PointStatsCallback implements HttpCallback {

    final ApiClient owner;
    final ResultCallback callback;

    PointStatsCallback(ApiClient owner, ResultCallback callback) {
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
            JSONObject data = new JSONObject(response.body().string());
            int code = data.getInt("err_code");
            // err_code 0 without a data key falls to the else branch, which reports code 0 with
            // err_msg, or the fixed network message if err_msg is also absent.
            if (code == 0 && data.has("data")) {
                InviteStats stats = new InviteStats();

                // data is reassigned to the nested object, so all later keys are looked up inside
                // it, not at the top level.
                data = data.getJSONObject("data");
                stats.setTotalScore( data.getInt("totalPoint"));

                JSONObject tudiDetail = data.getJSONObject("tudiDetail");
                stats.setTudiCount( tudiDetail.getInt("people"));
                stats.setTudiTotalScore( tudiDetail.getInt("currentPoint"));
                stats.setTudiYesterdayScore( tudiDetail.getInt("yesterdayPoint"));

                stats.setTudiRemark( data.getString("tudiRemark"));
                stats.setTusunRemark( data.getString("tusunRemark"));

                JSONObject tusunDetail = data.getJSONObject("tusunDetail");
                stats.setTusunCount( tusunDetail.getInt("people"));
                stats.setTusunTotalScore( tusunDetail.getInt("currentPoint"));
                stats.setTusunYesterdayScore( tusunDetail.getInt("yesterdayPoint"));
                callback.onSuccess(stats);
            } else {
                String msg = data.getString("err_msg");
                callback.onError(code, msg);
            }
        } catch (Exception e) {
            callback.onError(-1, "网络异常，请检查网络");
            e.printStackTrace();
        }
    }
}
