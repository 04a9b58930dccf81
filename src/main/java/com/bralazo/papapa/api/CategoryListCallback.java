/*
 * Parses the category list reply into Tag objects built from categoryId, name and icon, and passes
 * the list to onSuccess. An err_code other than 0 forwards the server's code and err_msg. A
 * transport failure, malformed JSON, a missing field or an empty data array all end in onError
 * with -1 and the fixed network message.
 */
package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bralazo.papapa.model.Tag;

import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

final class CategoryListCallback implements HttpCallback {

    final ApiClient owner;
    final ResultCallback callback;

    CategoryListCallback(ApiClient owner, ResultCallback callback) {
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
            if (code == 0) {
                JSONArray array = data.getJSONArray("data");
                // An empty array counts as a failure here, not as an empty success. A missing data
                // key throws from getJSONArray and reaches the catch with the same result.
                if (array != null && array.length() > 0) {
                    List<Tag> categories = new ArrayList<Tag>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Tag category = new Tag();
                        // Each entry must have all three keys; one missing key aborts the whole
                        // list, not just that entry.
                        category.setId(object.getInt("categoryId"));
                        category.setName(object.getString("name"));
                        category.setIcon(object.getString("icon"));
                        categories.add(category);
                    }
                    callback.onSuccess(categories);
                } else {
                    callback.onError(-1, "网络异常，请检查网络");
                }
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
