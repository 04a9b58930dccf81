/*
 * Builds a ShareInfo from the share fields of a successful reply and hands the reply's optional
 * splash object to the owning ApiClient before reporting success. A non-zero err_code forwards the
 * code and err_msg. Parse or transport errors report -1 with the fixed network message.
 */
package com.bralazo.papapa.api;

import android.content.Context;

import java.io.IOException;

import com.bralazo.papapa.model.ShareInfo;

import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;

import org.json.JSONObject;

final class ShareInfoCallback implements HttpCallback {

    final ApiClient owner;
    final ResultCallback callback;
    final Context context;

    ShareInfoCallback(ApiClient owner, ResultCallback callback, Context context) {
        this.owner = owner;
        this.callback = callback;
        this.context = context;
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
                ShareInfo data = new ShareInfo();
                data.setShareTitle(json.getString("shiTuShareTitle"));
                // Scaled by 1000 in long arithmetic; for example, 1,700 becomes 1,700,000.
                data.setTtl(json.getLong("nextTimestamp") * 1000L);
                data.setShareIcon(json.getString("shiTuShareIcon"));
                data.setShareUrl(json.getString("shiTuSharePage"));
                data.setShareContent(json.getString("shiTuShareText"));
                // reLogin and splash are the only optional keys here, and reLogin defaults to
                // false.
                data.setReLogin(json.optBoolean("reLogin", false));

                JSONObject splashObject = json.optJSONObject("splash");
                // saveSplash runs before onSuccess and receives null when splash is absent. If it
                // throws, the catch reports an error instead of success.
                owner.saveSplash(context, splashObject);
                callback.onSuccess(data);
            } else {
                String msg = json.getString("err_msg");
                callback.onError(code, msg);
            }
        } catch (Exception e) {
            callback.onError(-1, "网络异常，请检查网络");
            e.printStackTrace();
        }
    }
}
