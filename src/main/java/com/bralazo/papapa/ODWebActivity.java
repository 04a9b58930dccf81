package com.bralazo.papapa;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.AlipayResult;
import com.bralazo.papapa.model.ShareInfo;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.share.ShareManager;
import com.bralazo.papapa.share.ShareRequest;
import com.bralazo.papapa.util.AppConfig;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.view.LockWebView;
import com.fentenix.sdk.main.FenteNix;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * In-app web page (extras url, needLogin). Links of the form one://... are the page's bridge to
 * the app (OdWebViewClient); the app answers through javascript: calls (evaluateJs). A logged-in
 * user's session goes to the page as the query parameters uid, ticket and rs; with needLogin the
 * login screen opens first when nobody is logged in.
 *
 * Handler messages: 0 session expired (10015), 2 Alipay result, 3/4 avatar upload result, 6 pull
 * refresh timed out, 7/8 invitation share info loaded / failed.
 */
public class ODWebActivity extends BaseFragmentActivity {

	PullToRefreshWebView pullRefreshView;
	TextView titleText;
	ImageView rightButton;
	TextView rightText;
	private ImageView backButton;

	private RelativeLayout loadingLayout;
	private ViewStub errorStub;
	private RelativeLayout errorLayout;

	/** javascript functions named by the page: header button, login, avatar, payment, share. */
	String rightCallback;
	String loginCallback;
	String avatarCallback;
	String payCallback;
	String shareCallback;

	boolean loadFailed;
	MediaPickDialog avatarDialog;
	ShareDialog shareDialog;

	private String url;
	private boolean needLogin;
	private boolean pageLoaded;
	private PayWxReceiver payWxReceiver;

	static void showLoading(ODWebActivity activity) {
		if (activity.errorLayout != null) {
			activity.errorLayout.setVisibility(View.GONE);
		}
		activity.loadingLayout.setVisibility(View.VISIBLE);
	}

	static void hideLoading(ODWebActivity activity) {
		activity.loadingLayout.setVisibility(View.GONE);
	}

	final void showError() {
		loadingLayout.setVisibility(View.GONE);
		// The stub inflates once; later errors show the same layout again.
		if (errorLayout == null) {
			errorLayout = (RelativeLayout) errorStub.inflate();
			TextView reloadButton = (TextView) errorLayout.findViewById(R.id.tv_reload);
			reloadButton.setOnClickListener(new WebReloadClickListener(this));
		} else {
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the start page again, with the current session when the page needs one.
	 */
	final void refresh() {
		if (errorLayout != null) {
			errorLayout.setVisibility(View.GONE);
		}
		loadPage();
	}

	final void evaluateJs(String script) {
		pullRefreshView.getRefreshableView().loadUrl(script);
	}

	/**
	 * Camera for the avatar. The camera hands back its picture as the "data" extra, read in
	 * onActivityResult (request 4, like the gallery).
	 */
	final void capturePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 4);
	}

	static void payByAlipay(ODWebActivity activity, String payInfo, String callback) {
		activity.payCallback = callback;
		PayManager.getInstance().pay(activity, decode(payInfo), new PayCallbackAdapter(activity));
	}

	/**
	 * payInfo: JSON {appid, partnerid, prepayid, package, noncestr, timestamp, sign}. WeChat answers
	 * through wxapi/WXPayEntryActivity, which calls callback via the pay.wx broadcast.
	 */
	static void payByWx(ODWebActivity activity, String payInfo, String callback) {
		try {
			JSONObject data = new JSONObject(decode(payInfo));
			PayReq req = new PayReq();
			req.appId = data.optString("appid", AppConfig.getInstance().getWxAppId());
			req.partnerId = data.optString("partnerid");
			req.prepayId = data.optString("prepayid");
			req.packageValue = data.optString("package");
			req.nonceStr = data.optString("noncestr");
			req.timeStamp = data.optString("timestamp");
			req.sign = data.optString("sign");
			req.extData = callback;
			IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
			api.registerApp(req.appId);
			api.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "支付信息有误", Toast.LENGTH_SHORT).show();
		}
	}

	static void payByIap(ODWebActivity activity, String payInfo, String callback) {
		FenteNix.startPay(activity, decode(payInfo), new IapPayCallback(activity, callback));
	}

	/**
	 * one://socialShare?type&title&content&icon&url&callback: shares to one channel (type: qq,
	 * qzone, weibo, wechat, wechat_friend, message); progress goes to callback(channel, state).
	 */
	static void socialShare(ODWebActivity activity, HashMap<String, String> query) throws UnsupportedEncodingException {
		String type = query.get("type");
		ShareManager.ShareChannel channel;
		if ("qq".equals(type)) {
			channel = ShareManager.ShareChannel.QQ;
		} else if ("qzone".equals(type)) {
			channel = ShareManager.ShareChannel.QZONE;
		} else if ("weibo".equals(type)) {
			channel = ShareManager.ShareChannel.WEIBO;
		} else if ("wechat".equals(type)) {
			channel = ShareManager.ShareChannel.WXSCENESESSION;
		} else if ("wechat_friend".equals(type)) {
			channel = ShareManager.ShareChannel.WXTIMELINE;
		} else if ("message".equals(type)) {
			channel = ShareManager.ShareChannel.SMS;
		} else {
			return;
		}
		activity.shareCallback = query.get("callback");
		ShareRequest request = new ShareRequest.Builder()
				.setTargetUrl(URLDecoder.decode(nonNull(query.get("url")), "UTF-8"))
				.setTitle(URLDecoder.decode(nonNull(query.get("title")), "UTF-8"))
				.setText(URLDecoder.decode(nonNull(query.get("content")), "UTF-8"))
				.setImageUrl(URLDecoder.decode(nonNull(query.get("icon")), "UTF-8"))
				.setChannel(channel)
				.build();
		ShareManager.getInstance().share(activity, request, new ShareListener(activity));
	}

	static void reportShareState(ODWebActivity activity, String channel, int state) {
		if (!AppUtil.isBlank(activity.shareCallback)) {
			activity.evaluateJs("javascript:" + activity.shareCallback + "('" + channel + "'," + state + ")");
		}
	}

	/**
	 * No invitation info is held yet: it is requested, and the share dialog opens when it arrives
	 * (message 7); a failure is shown as a toast (message 8).
	 */
	static void requestShareInfo(ODWebActivity activity) {
		UserInfo userInfo = activity.application.getUserInfo();
		String uid = userInfo == null ? "-1" : ("" + userInfo.getUid());
		ApiClient.getInstance().getShareInfo(activity, uid, new InviteShareInfoCallback(activity));
	}

	private static String nonNull(String text) {
		return text == null ? "" : text;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(nonNull(text), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * The start url, with uid, ticket and rs appended whenever a user is logged in (pages such as
	 * the buy page need the session without asking for a login).
	 */
	private void loadPage() {
		String pageUrl = url;
		UserInfo userInfo = application.getUserInfo();
		if (userInfo != null) {
			pageUrl += (pageUrl.contains("?") ? "&" : "?") + "uid=" + userInfo.getUid()
					+ "&ticket=" + AppUtil.urlEncode(nonNull(userInfo.getTicket()))
					+ "&rs=" + AppUtil.urlEncode(nonNull(userInfo.getRs()));
		}
		pageLoaded = true;
		pullRefreshView.getRefreshableView().loadUrl(pageUrl);
	}

	@Override
	public final void init() {
		setContentView(R.layout.layout_web);

		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setOnClickListener(new RefreshClickListener(this));
		rightButton = (ImageView) findViewById(R.id.iv_right);
		rightText = (TextView) findViewById(R.id.tv_right);
		View.OnClickListener callbackListener = new CallbackClickListener(this);
		rightButton.setOnClickListener(callbackListener);
		rightText.setOnClickListener(callbackListener);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		errorStub = (ViewStub) findViewById(R.id.vs_error);

		// The pull view's refreshable view is the app's LockWebView (scripts on, downloads to the
		// browser). Pulling is off until the page asks for it with one://header.
		pullRefreshView = new PullToRefreshWebView(this) {
			@Override
			protected WebView createRefreshableView(Context context, AttributeSet attrs) {
				return new LockWebView(context, attrs);
			}
		};
		((FrameLayout) findViewById(R.id.fl_web)).addView(pullRefreshView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullRefreshView.setOnRefreshListener(new WebRefreshListener(this));
		WebView webView = pullRefreshView.getRefreshableView();
		webView.setWebViewClient(new OdWebViewClient(this, this));
		webView.setOnTouchListener(new FocusTouchListener(this));

		avatarDialog = new MediaPickDialog(this);
		avatarDialog.setListener(new PhotoPickListener(this));

		// Sent only from this app (wxapi/WXPayEntryActivity).
		payWxReceiver = new PayWxReceiver(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(payWxReceiver, new IntentFilter("com.bralazo.papapa.pay.wx"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(payWxReceiver, new IntentFilter("com.bralazo.papapa.pay.wx"));
		}

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		needLogin = intent.getBooleanExtra("needLogin", false);
		if (AppUtil.isBlank(url)) {
			finish();
			return;
		}
		if (needLogin && application.getUserInfo() == null) {
			openLogin();
		} else {
			loadPage();
		}
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The session has expired: it is dropped and a new login is asked for.
			application.setUserInfo(null);
			openLogin();
			break;
		case 2:
			AlipayResult payResult = (AlipayResult) msg.obj;
			JSONObject json = new JSONObject();
			try {
				json.put("type", "alipay");
				json.put("resultStatus", payResult.getResultStatus());
				json.put("result", payResult.getResult());
				json.put("memo", payResult.getMemo());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!AppUtil.isBlank(payCallback)) {
				evaluateJs("javascript:" + payCallback + "(" + json.toString() + ")");
			}
			break;
		case 3:
		case 4:
			if (!AppUtil.isBlank(avatarCallback)) {
				evaluateJs("javascript:" + avatarCallback + "(" + msg.obj + ")");
			}
			break;
		case 6:
			pullRefreshView.onRefreshComplete();
			break;
		case 7:
			if (shareDialog == null) {
				shareDialog = new ShareDialog(this);
			}
			shareDialog.showShareInfo((ShareInfo) msg.obj);
			break;
		case 8:
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoginResult(boolean loggedIn, Intent intent) {
		// A new user's login ends on the gift screen without a result, so the session decides.
		if (loggedIn || application.getUserInfo() != null) {
			refresh();
		} else if (!pageLoaded) {
			// The page needs a user and the login was given up.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// CommentActivity hands back the result page of the posted share order.
			if (resultCode == RESULT_OK && data != null && !AppUtil.isBlank(data.getStringExtra("url"))) {
				pullRefreshView.getRefreshableView().loadUrl(data.getStringExtra("url"));
			}
		} else if (requestCode == 2) {
			if (application.getUserInfo() != null) {
				UserInfo userInfo = application.getUserInfo();
				if (AppUtil.isBlank(loginCallback)) {
					refresh();
				} else {
					JSONObject json = new JSONObject();
					try {
						json.put("uid", userInfo.getUid());
						json.put("ticket", nonNull(userInfo.getTicket()));
						json.put("rs", nonNull(userInfo.getRs()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					evaluateJs("javascript:" + loginCallback + "(" + json.toString() + ")");
				}
			}
		} else if (requestCode == 4) {
			if (resultCode == RESULT_OK && data != null) {
				Bitmap bitmap = null;
				if (data.getData() != null) {
					bitmap = decodeAvatar(data.getData());
				} else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
					bitmap = (Bitmap) data.getExtras().get("data");
				}
				uploadAvatar(bitmap);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The picked picture, decoded at most 640 px on its longer side; null when it can't be read.
	 */
	private Bitmap decodeAvatar(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream input = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(input, null, options);
			input.close();
			int longer = Math.max(options.outWidth, options.outHeight);
			options.inSampleSize = longer > 640 ? (int) Math.ceil(longer / 640.0) : 1;
			options.inJustDecodeBounds = false;
			input = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
			input.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Uploads the new avatar; AvatarUploadCallback reports back (messages 0, 3, 4).
	 */
	private void uploadAvatar(Bitmap bitmap) {
		if (bitmap == null) {
			Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		UserInfo userInfo = application.getUserInfo();
		if (userInfo == null) {
			openLogin();
			return;
		}
		ApiClient.getInstance().uploadImage(this, "" + userInfo.getUid(), userInfo.getTicket(), userInfo.getRs(),
				bitmap, new AvatarUploadCallback(this));
	}

	@Override
	public void onBackPressed() {
		if (pullRefreshView != null && pullRefreshView.getRefreshableView().canGoBack()) {
			pullRefreshView.getRefreshableView().goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (payWxReceiver != null) {
			unregisterReceiver(payWxReceiver);
		}
		if (avatarDialog != null && avatarDialog.isShowing()) {
			avatarDialog.dismiss();
		}
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		if (pullRefreshView != null) {
			pullRefreshView.getRefreshableView().destroy();
		}
		super.onDestroy();
	}
}
