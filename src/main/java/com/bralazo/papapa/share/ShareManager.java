/*
 * Routes one share request to a channel-specific sender and turns each SDK's own reply into
 * ShareCallback calls. share builds a ShareConfig from the request's channel, title and link,
 * fires onShareStart, and then hands off to the QQ/QZone, WeChat, Weibo or SMS path. The single
 * instance keeps the QQ client once it is created and at most one pending WeChat receiver. WeChat
 * replies arrive later as a broadcast, so that path registers a receiver before it sends.
 */
package com.bralazo.papapa.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralazo.papapa.util.AppConfig;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares a ShareRequest to QQ, QZone, Weibo, WeChat (chat or timeline) or by SMS, and reports
 * start and then success, cancel or failure to the ShareCallback.
 */
public final class ShareManager {

	public enum ShareChannel {
		QQ, QZONE, SMS, WEIBO, WXSCENESESSION, WXTIMELINE
	}

	/** Same QQ app id as LoginActivity signs in with. */
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * Broadcast by wxapi.WXEntryActivity with the WeChat reply to a share: extra "data" is a JSON
	 * object whose "errcode" is 0 (sent), -2 (cancelled) or another error.
	 */
	static final String ACTION_WX_SHARE = "com.bralazo.papapa.share.wx";

	/**
	 * Created when the class loads; the private constructor makes every caller share the same QQ
	 * client and the same pending WeChat receiver.
	 */
	private static final ShareManager INSTANCE = new ShareManager();

	/**
	 * Created on the first QQ or QZone share, using that share's activity, and reused for every
	 * later one.
	 */
	private Tencent tencent;
	/** Waits for the reply to the last WeChat share; null when none is pending. */
	private BroadcastReceiver wxReceiver;
	/**
	 * The context the receiver was registered on, kept so that unregistering uses the same context
	 * even after the sharing activity is gone.
	 */
	private Context wxReceiverContext;

	private ShareManager() {
	}

	public static ShareManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Precondition: request.getChannel() must be non-null, because a switch on a null enum throws.
	 */
	public void share(Activity activity, ShareRequest request, ShareCallback callback) {
		ShareChannel channel = request.getChannel();
		ShareConfig config = new ShareConfig();
		config.setType(channel);
		config.setTitle(request.getTitle());
		config.setUrl(request.getTargetUrl());
		// The start is reported before any channel code runs, so the callback sees onShareStart
		// even when the WeChat path fails at once.
		callback.onShareStart(channel);
		switch (channel) {
		case QQ:
		case QZONE:
			shareToQq(activity, request, config, callback);
			break;
		case WXSCENESESSION:
		case WXTIMELINE:
			shareToWx(activity, request, config, callback);
			break;
		case WEIBO:
			shareToWeibo(activity, request, config, callback);
			break;
		case SMS:
			shareBySms(activity, request, config, callback);
			break;
		default:
			break;
		}
	}

	private void shareToQq(Activity activity, ShareRequest request, final ShareConfig config,
			final ShareCallback callback) {
		if (tencent == null) {
			tencent = Tencent.createInstance(QQ_APP_ID, activity);
		}
		Bundle params = new Bundle();
		params.putString(Tencent.SHARE_TITLE, request.getTitle());
		params.putString(Tencent.SHARE_SUMMARY, request.getText());
		params.putString(Tencent.SHARE_TARGET_URL, request.getTargetUrl());
		params.putString(Tencent.SHARE_IMAGE_URL, request.getImageUrl());
		IUiListener listener = new IUiListener() {
			@Override
			public void onComplete(Object response) {
				callback.onShareSuccess(config);
			}

			@Override
			public void onError(UiError error) {
				callback.onShareFailure(config);
			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}
		};
		// Both channels use the same params and listener; only the Tencent method that is called
		// differs.
		if (config.getType() == ShareChannel.QZONE) {
			tencent.shareToQzone(activity, params, listener);
		} else {
			tencent.shareToQQ(activity, params, listener);
		}
	}

	private void shareToWx(Activity activity, ShareRequest request, final ShareConfig config,
			final ShareCallback callback) {
		String wxAppId = AppConfig.getInstance().getWxAppId();
		// A new api object is created and registered on each WeChat share; nothing here keeps it.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId, true);
		api.registerApp(wxAppId);
		// Without WeChat installed, the share fails before any receiver is registered, so nothing
		// is left to unregister.
		if (!api.isWXAppInstalled()) {
			callback.onShareFailure(config);
			return;
		}
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(request.getTargetUrl()));
		message.title = request.getTitle();
		message.description = request.getText();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is the send time in ms; the receiver below does not compare it with
		// the reply.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		req.scene = config.getType() == ShareChannel.WXTIMELINE ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		// Drops a receiver left over from an earlier WeChat share whose reply never came, so only
		// the newest share's callback can fire.
		stopWaitingForWx();
		wxReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregisters first, so one reply leads to one callback and later broadcasts no
				// longer reach this receiver.
				stopWaitingForWx();
				// A reply without a readable errcode counts as a failed share.
				int errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
				String data = intent.getStringExtra("data");
				if (data != null) {
					try {
						// If the JSON is malformed or has no errcode, errCode keeps the
						// failed-send default.
						errCode = new JSONObject(data).getInt("errcode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// For example, a reply whose data is {"errcode":-2} ends in onCancel, and any code
				// other than 0 or -2 ends in onShareFailure.
				if (errCode == BaseResp.ErrCode.ERR_OK) {
					callback.onShareSuccess(config);
				} else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
					callback.onCancel();
				} else {
					callback.onShareFailure(config);
				}
			}
		};
		// The application context outlives the activity, so the receiver stays registered if the
		// activity finishes before WeChat replies.
		wxReceiverContext = activity.getApplicationContext();
		IntentFilter filter = new IntentFilter(ACTION_WX_SHARE);
		// Context.RECEIVER_NOT_EXPORTED exists from API 33; it keeps broadcasts from other apps
		// from reaching this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			wxReceiverContext.registerReceiver(wxReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			wxReceiverContext.registerReceiver(wxReceiver, filter);
		}
		// If the request cannot be handed to WeChat, no reply will come, so the receiver is
		// removed before failure is reported.
		if (!api.sendReq(req)) {
			stopWaitingForWx();
			callback.onShareFailure(config);
		}
	}

	/**
	 * Does nothing when no reply is pending; otherwise it unregisters and clears the field, so a
	 * second call does nothing.
	 */
	private void stopWaitingForWx() {
		if (wxReceiver != null) {
			wxReceiverContext.unregisterReceiver(wxReceiver);
			wxReceiver = null;
		}
	}

	private void shareToWeibo(Activity activity, ShareRequest request, final ShareConfig config,
			final ShareCallback callback) {
		// Weibo gets the title and text joined by a space, with the link passed on its own; the
		// image URL is not sent.
		new WbShareHandler(activity).shareMessage(join(request.getTitle(), request.getText()),
				request.getTargetUrl(), new WbShareCallback() {
					@Override
					public void onWbShareSuccess() {
						callback.onShareSuccess(config);
					}

					@Override
					public void onWbShareFail() {
						callback.onShareFailure(config);
					}
				});
	}

	/** The SMS app cannot tell whether the message was sent, so opening it counts as success. */
	private void shareBySms(Activity activity, ShareRequest request, ShareConfig config, ShareCallback callback) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		// For example, title "Win", empty text and link "u1" give the body "Win u1".
		intent.putExtra("sms_body", join(request.getTitle(), request.getText(), request.getTargetUrl()));
		try {
			activity.startActivity(intent);
			callback.onShareSuccess(config);
		} catch (ActivityNotFoundException e) {
			callback.onShareFailure(config);
		}
	}

	/**
	 * Joins the non-empty parts with single spaces and skips null or empty ones; for example ("A",
	 * "", null, "B") gives "A B", and input with no non-empty part gives an empty string.
	 */
	private static String join(String... parts) {
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			if (!TextUtils.isEmpty(part)) {
				if (text.length() > 0) {
					text.append(' ');
				}
				text.append(part);
			}
		}
		return text.toString();
	}
}
