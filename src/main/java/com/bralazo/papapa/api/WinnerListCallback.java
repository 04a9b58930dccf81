package com.bralazo.papapa.api;

import com.bralazo.papapa.model.SearchQuery;
import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses lottery round results into SearchQuery items.
 */
final class WinnerListCallback implements HttpCallback {
    final ApiClient apiClient;
    final ResultCallback callback;

    WinnerListCallback(ApiClient apiClient, ResultCallback callback) {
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
            // The body is read inside the try, so a read failure is reported through onError
            // rather than thrown.
            String s = response.body().string();
            JSONObject jsonObject = new JSONObject(s);
            int num = jsonObject.getInt("err_code");
            if (num == 0) {
                List<SearchQuery>  searchQueryList = new ArrayList<>();
                if (jsonObject.has("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        int type;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            SearchQuery searchQuery = new SearchQuery();
                            type =item.getInt("status");
                            // status is stored before the check, so every item keeps it whatever
                            // its value.
                            searchQuery.setStatus(type);
                            // winner details are only present for status 3
                            if (type == 3){
                                // For any other status, these four setters are never called.
                                searchQuery.setFigureUrl(item.getString("figureUrl"));
                                searchQuery.setUid(item.getInt("uid"));
                                searchQuery.setNickname(item.getString("nickname"));
                                searchQuery.setUserInTime(item.getInt("userInTime"));
                            }
                            // These keys are required for every status. One missing key fails the
                            // whole list.
                            searchQuery.setRoundId(item.getInt("roundId"));
                            searchQuery.setLotteryTime(item.getString("lotteryTime"));
                            searchQuery.setProId(item.getInt("proId"));
                            searchQuery.setLuckUid(item.getString("luckUid"));
                            searchQuery.setLuckNum(item.getString("luckNum"));
                            searchQuery.setLongProId(item.getString("longProId"));
                            searchQuery.setLongRoundId(item.getString("longRoundId"));
                            searchQueryList.add(searchQuery);
                        }
                    }
                }
                // A missing or empty "data" still succeeds with an empty list. There is no
                // first-page distinction here.
                callback.onSuccess(searchQueryList);
            } else {
                String errMsg = jsonObject.getString("err_msg");
                // Unlike the product callbacks, this passes the server's own err_code through as
                // the error code.
                callback.onError(num, errMsg);
            }
        } catch (Exception e) {
            callback.onError(-1, "网络异常，请检查网络");
            e.printStackTrace();
        }
    }
}
