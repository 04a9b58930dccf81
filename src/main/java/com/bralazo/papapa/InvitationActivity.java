/*
 * Shows the user's invitation statistics and share information, fetching both through ApiClient
 * and rendering the results in onMessage. init wires the views and listeners and then calls
 * loadData. When there is no user, loadData opens login, and onLoginResult either retries the load
 * or closes the screen. Callback results arrive as messages: what 2 fills the stats views, 3 shows
 * an error panel inflated lazily from a ViewStub, 4 opens the share dialog and 5 shows a toast.
 * Each handled message dismisses the loading dialog that was given its tip before the request.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.InviteStats;
import com.bralazo.papapa.model.ShareInfo;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;

public class InvitationActivity extends BaseFragmentActivity {

	private View rootView;
	private TextView shareView;
	private TextView tudiNumberView;
	private TextView tudiTotalView;
	private TextView tudiScoreView;
	private TextView tusunNumberView;
	private TextView tusunTotalView;
	private TextView tusunScoreView;
	private ImageView backView;
	private ViewStub errorStub;
	private RelativeLayout errorLayout;
	private TextView errorText;
	private TextView reloadView;
	LoadingDialog loadingDialog;
	ShareDialog shareDialog;
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	private TextView totalScoreView;
	ImageView backgroundView;
	private TextView noticeView;
	private TextView exchangeView;
	private LinearLayout howLayout;
	LinearLayout rightLayout;

	/**
	 * Needs a logged-in user. The numeric uid is sent as a string together with the ticket and rs,
	 * and InvitationInfoCallback reports back to this activity.
	 */
	final void loadData() {
		UserInfo userInfo = application.getUserInfo();
		if (userInfo == null) {
			openLogin();
			return;
		} else {
			loadingDialog.setTip("加载中...");
			ApiClient.getInstance().getInviteStats(this, userInfo.getUid() + "", userInfo.getTicket(), userInfo.getRs(),
					new InvitationInfoCallback(this));
		}
	}

	/**
	 * Static so that outside listeners can call it with the activity. It reads the user info
	 * directly, so it must only run after login has set a user. The uid is built by string
	 * concatenation, so it is never null.
	 */
	static void loadShareInfo(InvitationActivity activity) {
		String uid = "" + activity.application.getUserInfo().getUid();
		// "-1" stands for a user without a valid id
		if (!AppUtil.isBlank(uid) && !"-1".equals(uid)) {
			activity.loadingDialog.setTip("加载中...");
			ApiClient.getInstance().getShareInfo(activity, uid, new InvitationCallback(activity));
		}
	}
	
	@Override
	public final void init() {
		setContentView(R.layout.activity_invitation);
		loadingDialog = new LoadingDialog(this);
		shareDialog = new ShareDialog(this);
		rootView = findViewById(R.id.root);
		
		backView = (ImageView) findViewById(R.id.iv_back);
		backView.setOnClickListener(new InvitationCloseListener(this));
		
		rightLayout = (LinearLayout) findViewById(R.id.ll_right);
		backgroundView = (ImageView) findViewById(R.id.iv_background);
		howLayout = (LinearLayout) findViewById(R.id.ll_how);
		howLayout.setOnClickListener(new InvitationRulesListener(this));
		backgroundView.setTag(false);
		
		// The listener is attached to rightLayout's view tree observer and runs on every global
		// layout pass until it is removed.
		globalLayoutListener = new InvitationLayoutListener(this);
		rightLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				globalLayoutListener);
		
		shareView = (TextView) findViewById(R.id.tv_share);
		shareView.setOnClickListener(new InvitationQrClickListener(this));
		errorStub = (ViewStub) findViewById(R.id.vs_error);
		noticeView = (TextView) findViewById(R.id.tv_notice);
		totalScoreView = (TextView) findViewById(R.id.tv_total_score);
		tudiNumberView = (TextView) findViewById(R.id.tv_tudi_number);
		tudiTotalView = (TextView) findViewById(R.id.tv_tudi_total);
		tudiScoreView = (TextView) findViewById(R.id.tv_tudi_score);
		tusunNumberView = (TextView) findViewById(R.id.tv_tusun_number);
		tusunTotalView = (TextView) findViewById(R.id.tv_tusun_total);
		tusunScoreView = (TextView) findViewById(R.id.tv_tusun_score);
		exchangeView = (TextView) findViewById(R.id.tv_duihuan);
		exchangeView.setOnClickListener(new InvitationExchangeListener(this));
		loadData();
	}

	
	/**
	 * Created during field initialization, before init runs. It is attached to the reload button
	 * only when the error panel is first inflated.
	 */
	private View.OnClickListener reloadClickListener = new InvitationReloadListener(this);

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		case 2:
			loadingDialog.dismiss();
			InviteStats stats = (InviteStats) msg.obj;
			// errorLayout stays null until the first failure. Once a load succeeds, this hides the
			// panel left by an earlier error.
			if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
				errorLayout.setVisibility(View.GONE);
			}
			
			totalScoreView.setText(stats.getTotalScore() + "");
			// Each counter shows its value with a unit on one line and the label on the next. For
			// example, a tudi count of 3 becomes "3人" above "徒弟".
			tudiNumberView.setText((stats.getTudiCount() + "人\n徒弟"));
			tudiScoreView.setText((stats.getTudiYesterdayScore() + "分\n昨日得分"));
			tudiTotalView.setText((stats.getTudiTotalScore() + "分\n总分"));
			tusunNumberView.setText((stats.getTusunCount() + "人\n徒孙"));
			tusunScoreView.setText((stats.getTusunYesterdayScore() + "分\n昨日得分"));
			tusunTotalView.setText((stats.getTusunTotalScore() + "分\n总分"));
			noticeView.setText((stats.getTudiRemark() + "\n" + stats.getTusunRemark()));
			
			break;
		case 3:
			String tip = (String) msg.obj;
			loadingDialog.dismiss();
			// A ViewStub can be inflated only once. The panel is inflated on the first error and
			// only made visible again after that. errorText and reloadView are looked up just at
			// that first inflation, and later errors reuse them.
			if (errorLayout == null) {
				errorLayout = (RelativeLayout) errorStub.inflate();
				errorText = (TextView) errorLayout.findViewById(R.id.tv_error);
				reloadView = (TextView) errorLayout.findViewById(R.id.tv_reload);
				reloadView.setOnClickListener(reloadClickListener);
			} else {
				errorLayout.setVisibility(View.VISIBLE);
			}
			
			errorText.setText(tip);
			break;
		case 4:
			loadingDialog.dismiss();
			ShareInfo shareInfo = (ShareInfo) msg.obj;
			shareDialog.showShareInfo(shareInfo);
			break;
		case 5:
			loadingDialog.dismiss();
			String couponMessage = (String) msg.obj;
			Toast.makeText(this, couponMessage, Toast.LENGTH_SHORT).show();
		default:
			break;
		}
	}

	@Override
	public final void onLoginResult(boolean succ, Intent data) {
		// A failed login closes the screen, because the stats cannot be loaded without a user.
		if (succ) {
			loadData();
		} else {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		super.onDestroy();
	}
}
