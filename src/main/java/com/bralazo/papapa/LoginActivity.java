/*
 * Logs a user in either with a phone verification code or through QQ, Weibo or WeChat
 * authorization. For a new user it then shows the welcome coupons. Requests go through ApiClient
 * with callbacks, SDK results come in through onActivityResult, the QQ listener and a WeChat
 * broadcast receiver, and results are handled as messages in onMessage. A returning user's login
 * returns RESULT_OK with the user and finishes. A new user's login first loads the hongbao
 * records, then either shows the coupon page or closes.
 */
package com.bralazo.papapa;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.papapa.adapter.CouponListAdapter;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.NewUserHongbao;
import com.bralazo.papapa.model.Coupon;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;
import com.igexin.sdk.PushManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class LoginActivity extends BaseFragmentActivity {

	private ImageView backView;
	EditText phoneInput;
	EditText verifyInput;
	private TextView loginButton;
	TextView verifyButton;
	LoadingDialog loadingDialog;
	/**
	 * 0 is the normal login layout, 1 the new-user layout and 2 the coupon page. onKeyDown chooses
	 * its behavior from this value.
	 */
	int step;
	/**
	 * Created together with the activity, so it exists before init. It starts once a code has been
	 * sent and is cancelled in onDestroy.
	 */
	private CountDownTimer countDownTimer = new VerifyCountDownTimer(this);
	private RelativeLayout qqLayout;
	private RelativeLayout weiboLayout;
	private RelativeLayout wxLayout;
	private SsoHandler ssoHandler;
	String phone;
	private Tencent tencent;
	private LinearLayout agreementLayout;
	/**
	 * Stays empty until loginWeixin sends a request, which sets it to a new random UUID and passes
	 * it as the request state.
	 */
	String wxState = "";
	boolean newUser;
	private AlertDialog exitDialog;

	/**
	 * The typed number is stored in phone before it is validated, so loginWithPhone verifies the
	 * code against the number that requested it. For example, 13912345678 passes, while
	 * 12912345678 fails on its second digit.
	 */
	static void requestVerifyCode(LoginActivity activity) {
		activity.phone = activity.phoneInput.getText().toString();
		// mainland mobile number: 11 digits starting with 1
		if (!Pattern.compile("^[1][3-9][0-9]{9}$").matcher(activity.phone).matches()) {
			Toast.makeText(activity, "请填写正确的手机号码", Toast.LENGTH_LONG).show();
		} else {
			activity.loadingDialog.setTip("加载中...");
			ApiClient.getInstance().checkPhone(activity, activity.phone, new CheckPhoneCallback(activity));
		}
	}

	/**
	 * The same map is given to both the request and the callback, so the callback sees the
	 * parameters that were posted.
	 */
	static void loginWithThirdParty(LoginActivity activity, HashMap map) {
		ApiClient.getInstance().postParams(activity, map, new ThirdPartyLoginCallback(activity, map));
	}

	/**
	 * Replaces the whole content view with the coupon layout, so the views found in init belong to
	 * the old layout afterwards. Setting step 2 makes back simply finish.
	 */
	private void showCoupons(NewUserHongbao hongbao) {
		setContentView(R.layout.dialog_setup);
		step = 2;
		ImageView closeView = (ImageView) findViewById(R.id.iv_back);
		closeView.setOnClickListener(clickListener);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("成功领取到" + hongbao.getRefund() + "元新手大礼包");
		TextView goView = (TextView) findViewById(R.id.tv_go);
		LinearLayout parentLayout = (LinearLayout) findViewById(R.id.ll_container);
		parentLayout.removeAllViews();
		List<Coupon> coupons = hongbao.getCoupons();
		CouponListAdapter adapter = new CouponListAdapter(this, coupons, "unused");
		// At most three coupons are listed, e.g. 5 coupons show 3 rows.
		int count = coupons.size();
		if (count > 3) {
			count = 3;
		}
		for (int i = 0; i < count; i++) {
			// Rows are built by the adapter without a recycled view or parent. Each row's use
			// button is hidden because this page only lists the coupons.
			View itemView = adapter.getView(i, null, null);
			View button = itemView.findViewById(R.id.tv_use);
			button.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = AppUtil.dpToPx(this, 10.0F);
			parentLayout.addView(itemView, layoutParams);
			Coupon coupon = coupons.get(i);
			// For an onlyNew coupon, the first comma-separated entry of its product ids becomes the
			// go button's tag. A later onlyNew coupon overwrites an earlier one, and with none the
			// tag stays unset.
			if (coupon.isOnlyNew()) {
				String productIdList = coupon.getProductIds();
				if (!AppUtil.isBlank(productIdList)) {
					String[] productIds = productIdList.split(",");
					if (productIds != null && productIds.length > 0) {
						String productId = productIds[0];
						goView.setTag(productId);
					}
				}
				
			}
		}
		goView.setOnClickListener(new ProductClickListener(this));
	}

	static void loginWithPhone(LoginActivity activity) {
		String code = activity.verifyInput.getText().toString();
		if (AppUtil.isBlank(code)) {
			Toast.makeText(activity, "请输入验证码", Toast.LENGTH_LONG).show();
		} else {
			activity.loadingDialog.setTip("登录中...");
			ApiClient.getInstance().verifyPhone(activity, activity.phone, code, new PhoneLoginCallback(activity));
		}
	}

	private View.OnClickListener clickListener = new LoginClickListener(this);
	private BroadcastReceiver wxReceiver = new WxAuthReceiver(this);

	@Override
	public final void init() {
		Intent intent = getIntent();
		newUser = intent.getBooleanExtra("new_user", false);
		if (newUser) {
			setContentView(R.layout.layout_login_for_new_user);
			step = 1;
		} else {
			setContentView(R.layout.layout_login);
			step = 0;
		}
		backView = (ImageView) findViewById(R.id.iv_back);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		verifyInput = (EditText) findViewById(R.id.et_verify);
		loginButton = (TextView) findViewById(R.id.tv_login);
		// Login stays disabled until a verification code has been sent successfully (message 1).
		loginButton.setEnabled(false);
		verifyButton = (TextView) findViewById(R.id.tv_verify);
		weiboLayout = (RelativeLayout) findViewById(R.id.rl_weibo);
		qqLayout = (RelativeLayout) findViewById(R.id.rl_qq);
		wxLayout = (RelativeLayout) findViewById(R.id.rl_wx);
		agreementLayout = (LinearLayout) findViewById(R.id.ll_xieyi);
		loadingDialog = new LoadingDialog(this);
		backView.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		verifyButton.setOnClickListener(clickListener);
		qqLayout.setOnClickListener(clickListener);
		weiboLayout.setOnClickListener(clickListener);
		wxLayout.setOnClickListener(clickListener);
		// Null-checked so the listener is attached only when the inflated layout contains this
		// row.
		if (agreementLayout != null) {
			agreementLayout.setOnClickListener(clickListener);
		}
		// One receiver handles both the auth and the share actions. It is registered here and
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("com.bralazo.papapa.auth.wx");
		filter.addAction("com.bralazo.papapa.share.wx");
		registerReceiver(wxReceiver, filter);
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		case 1:
			//获取验证码成功
			loadingDialog.dismiss();
			// While the countdown runs, the verify button is disabled and shown in a dark color,
			// which stops repeated code requests.
			verifyButton.setEnabled(false);
			verifyButton.setTextColor(Color.parseColor("#212121"));
			loginButton.setEnabled(true);
			countDownTimer.start();
			break;
		case 2:
			//获取验证码失败
			loadingDialog.dismiss();
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		case 3:
			//登录成功
			if (newUser) {
				UserInfo userInfo = (UserInfo) msg.obj;
				application.setUserInfo(userInfo);
				bindDeviceToken(userInfo.getUid() + "", PushManager.getInstance().getClientid(getApplicationContext()));
				String uid = userInfo == null ? "-1" : (userInfo.getUid() + "");
				String rs = userInfo == null ? "" : userInfo.getRs();
				String ticket = userInfo == null ? "" : userInfo.getTicket();
				ApiClient.getInstance().getHongbaoRecords(this, uid, rs, ticket, 
						new LoginDataCallback(this));
			} else {
				// The caller receives the logged-in user as the "user_info" extra with RESULT_OK.
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
				loadingDialog.dismiss();
				UserInfo userInfo = (UserInfo) msg.obj;
				application.setUserInfo(userInfo);
				Intent data = new Intent();
				data.putExtra("user_info", userInfo);
				setResult(RESULT_OK, data);
				bindDeviceToken(userInfo.getUid() + "", PushManager.getInstance().getClientid(getApplicationContext()));
				finish();
			} 
			break;
		case 4:
			loadingDialog.dismiss();
			String errorMessage = (String) msg.obj;
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
			break;
		case 5:
			loadingDialog.dismiss();
			NewUserHongbao hongbao = (NewUserHongbao) msg.obj;
			// A null hongbao means there is no gift data, so the screen closes instead of showing
			// coupons.
			if (hongbao != null) {
				showCoupons(hongbao);
				return;
			}
			//无数据
			finish();
			break;
		case 6:
			// Message 6 dismisses the dialog and closes the screen without showing any coupons.
			loadingDialog.dismiss();
			finish();
			break;
		default:
			break;
		}
	}

	public final void loginQq() {
		loadingDialog.setTip("登录中...");
		// Created once and reused. With a session still valid, login answers with it at once, so
		// a second tap logs in again.
		if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
		tencent.login(this, "all", qqListener);
	}

	public final void loginWeibo() {
		loadingDialog.setTip("登录中...");
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html", "all");
		// A new SsoHandler is made on each tap. onActivityResult forwards every non-QQ result to
		// the latest one.
		ssoHandler = new SsoHandler(this, authInfo);
		ssoHandler.authorize(new WeiboAuthCallback(this));
	}

	private void bindDeviceToken(String userId, String token) {
		
		ApiClient.getInstance().registerDeviceToken(this, userId, token);
	}
	public final void loginWeixin() {
		loadingDialog.setTip("加载中...");
		wxState = UUID.randomUUID().toString();
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);

		api.registerApp("YOUR_WX_APP_ID");
		// When the app is not installed, no request is sent, so the loading dialog is dismissed
		// here rather than by a later result.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(getApplicationContext(), "未安装微信，请安装微信后重试", Toast.LENGTH_LONG)
					.show();
			loadingDialog.dismiss();
		} else {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = wxState;
			api.sendReq(req);
		}
	}
	IUiListener qqListener = new QqAuthListener(this);
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 11101 is the QQ SDK login request code
		if (requestCode == 11101) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqListener);
		} else {
			// Results that are not QQ's go to the Weibo handler only after loginWeibo has created
			// one.
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		if (wxReceiver != null) {
			unregisterReceiver(wxReceiver);
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the plain login screen, back first opens the main tab when the caller passed
			// back_to_main. On the new-user screen it asks for confirmation instead of leaving,
			// and on the coupon page it just finishes.
			if (step == 0) {
				Intent intent = getIntent();
				boolean backToMain = intent.getBooleanExtra("back_to_main", false);
				if (backToMain) {
					openMainTab(0, false);
				}
				finish();
			} else if (step == 1) {
				showExitDialog();
			} else {
				finish();
			}
			// Consumed, so the default back handling does not close the screen behind the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void showExitDialog() {
		// The dialog is built on first use and shown again on later calls. Confirm goes to
		// DismissFinishClickListener and cancel goes to LoginExitDismissListener.
		if (exitDialog == null) {
			exitDialog = new AlertDialog
					.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
					.setMessage("你还有未领取的新手红包，确定离开吗？")
					.setPositiveButton("确定", new DismissFinishClickListener(this))
					.setNegativeButton("取消", new LoginExitDismissListener(this))
					.create();
		}
		exitDialog.show();
	}
}
