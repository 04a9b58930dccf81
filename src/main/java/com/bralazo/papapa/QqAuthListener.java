/*
 * QQ SDK login listener that turns an authorization reply into a third-party login with rs "qq",
 * access_token and openid.
 */
package com.bralazo.papapa;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

import com.bralazo.papapa.util.AppUtil;

final class QqAuthListener implements IUiListener {

	QqAuthListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel() {
		// Cancelling only hides the loading dialog, and no error message is sent.
		activity.loadingDialog.dismiss();
	}

	@Override
	public final void onComplete(Object data) {
		try {
			// A reply that is not a JSONObject, or that lacks either key, throws and is reported
			// as what 4 with a fixed network-error text.
			JSONObject jsonObject = (JSONObject) data;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("rs", "qq");
			params.put("access_token", jsonObject.getString("access_token"));
			params.put("openid", jsonObject.getString("openid"));

			LoginActivity.loginWithThirdParty(activity, params);
		} catch (Exception e) {
			activity.handler.sendMessage(activity.handler.obtainMessage(4,
					"网络异常"));
		}
	}

	@Override
	public final void onError(UiError error) {
		// A blank SDK error message falls back to a fixed QQ-failure text.
		activity.handler.sendMessage(activity.handler.obtainMessage(4,
				AppUtil.isBlank(error.errorMessage) ? "QQ登录失败"
						: error.errorMessage));
	}

	final LoginActivity activity;
}
