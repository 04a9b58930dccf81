// Stand-in for the WeChat SDK (WXAPIFactory and the IWXAPI it returns), written for running here:
// it plays the WeChat app without contacting it. sendReq answers like WeChat does, by starting the
// app's <package>.wxapi.WXEntryActivity (WXPayEntryActivity for payments) with the reply, which
// that activity reads with handleIntent:
// - SendAuth.Req: granted; the reply carries the request's state and a fresh code derived from the
//   app id and this device.
// - SendMessageToWX.Req: sent, or ERR_SENT_FAILED without a message.
// - PayReq: ERR_USER_CANCEL (unpaid) unless a test has called setPaidForTest(true).
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public final class WXAPIFactory {

	private static volatile boolean paidForTest;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context, appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context, appId);
	}

	/** For tests only: makes later payments answer ERR_OK instead of ERR_USER_CANCEL. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	private static final class StandInApi implements IWXAPI {

		private final Context context;
		private String appId;

		StandInApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			BaseResp resp;
			String entry = "WXEntryActivity";
			if (req instanceof SendAuth.Req) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.state = ((SendAuth.Req) req).state;
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				auth.code = UUID.nameUUIDFromBytes(("wx|" + appId + "|" + androidId + "|" + System.nanoTime())
						.getBytes()).toString().replace("-", "");
				resp = auth;
			} else if (req instanceof SendMessageToWX.Req) {
				resp = new SendMessageToWX.Resp();
				if (((SendMessageToWX.Req) req).message == null) {
					resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
				}
			} else if (req instanceof PayReq) {
				PayResp pay = new PayResp();
				pay.prepayId = ((PayReq) req).prepayId;
				pay.extData = ((PayReq) req).extData;
				pay.errCode = paidForTest ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
				resp = pay;
				entry = "WXPayEntryActivity";
			} else {
				return false;
			}
			resp.transaction = req.transaction;
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			String pkg = context.getPackageName();
			Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi." + entry).putExtras(extras)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null) {
				return false;
			}
			BaseResp resp;
			switch (extras.getInt(BaseResp.KEY_TYPE)) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				resp = new SendAuth.Resp();
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				resp = new SendMessageToWX.Resp();
				break;
			case ConstantsAPI.COMMAND_PAY_BY_WX:
				resp = new PayResp();
				break;
			default:
				return false;
			}
			resp.fromBundle(extras);
			handler.onResp(resp);
			return true;
		}
	}
}
