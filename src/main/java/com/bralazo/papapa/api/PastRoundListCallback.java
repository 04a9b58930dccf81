/*
 * Turns the round list reply into PastRound objects and delivers the list through the
 * ResultCallback. Reading the body happens inside the try, so an IOException while reading is
 * reported as the generic network-error message instead of propagating. A non-zero err_code passes
 * the server code and err_msg to onError.
 */
package com.bralazo.papapa.api;

import com.bralazo.papapa.model.PastRound;
import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses lottery round results into PastRound items.
 */
final class PastRoundListCallback implements HttpCallback {
    final ApiClient apiClient;
    final ResultCallback callback;

    PastRoundListCallback(ApiClient apiClient, ResultCallback callback) {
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
                List<PastRound>  pastRounds = new ArrayList<>();
                // A success reply with no data key, or with an empty data array, yields an empty
                // list rather than an error.
                if (jsonObject.has("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        int status;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            PastRound pastRound = new PastRound();
                            // status is read first because it decides which extra fields are
                            // required.
                            status =item.getInt("status");
                            pastRound.setStatus(status);
                            // winner details are only present for status 3
                            if (status == 3){
                                pastRound.setFigureUrl(item.getString("figureUrl"));
                                pastRound.setUid(item.getInt("uid"));
                                pastRound.setNickname(item.getString("nickname"));
                                pastRound.setUserInTime(item.getInt("userInTime"));
                            }
                            // These fields are read for every status, so each entry must carry
                            // them; luckUid, luckNum and the two long ids are kept as strings.
                            pastRound.setRoundId(item.getInt("roundId"));
                            pastRound.setLotteryTime(item.getString("lotteryTime"));
                            pastRound.setProId(item.getInt("proId"));
                            pastRound.setLuckUid(item.getString("luckUid"));
                            pastRound.setLuckNum(item.getString("luckNum"));
                            pastRound.setLongProId(item.getString("longProId"));
                            pastRound.setLongRoundId(item.getString("longRoundId"));
                            // Entries keep server order, and one bad entry discards the whole list
                            // through the catch block.
                            pastRounds.add(pastRound);
                        }
                    }
                }
                callback.onSuccess(pastRounds);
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
