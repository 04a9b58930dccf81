/*
 * Broadcast receiver that completes WeChat login on LoginActivity. For the auth.wx action, it
 * parses the JSON in the "data" extra and starts a third-party login with rs "wx" and the returned
 * code.
 */
package com.bralazo.papapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class WxAuthReceiver extends BroadcastReceiver {

	WxAuthReceiver(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.bralazo.papapa.auth.wx".equals(intent.getAction())) {
			String data = intent.getStringExtra("data");
			try {
				// Malformed data, or a missing errcode or state, throws JSONException and falls
				// through to hiding the loading dialog.
				JSONObject json = new JSONObject(data);
				int result = json.getInt("errcode");
				String state = json.getString("state");

				// Login goes ahead only when errcode is 0 and state equals activity.wxState;
				// any other reply is dropped.
				if (result == 0 && state.equals(activity.wxState)) {
					String code = json.getString("code");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("rs", "wx");
					params.put("code", code);
					LoginActivity.loginWithThirdParty(activity, params);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This is reached for any reply that does not go on to login, so the loading dialog
			// always closes in that case.
			activity.loadingDialog.dismiss();
		}
	}

	final LoginActivity activity;
}
