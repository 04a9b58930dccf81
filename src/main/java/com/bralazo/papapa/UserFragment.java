/*
 * Shows the user's account tab: avatar, name, ID, balance, hongbao and points, plus entry rows
 * wired to click listeners. refreshUi runs on resume, on unhide and from init, but only while
 * MainActivity's currentTag names this fragment. It then either resubmits the stored uid, ticket
 * and rs through loadUserInfo or switches to the logged-out layout, and it updates the notice dots
 * on the win, setting and message rows. onMessage code 1 fills the views and stores the UserInfo
 * in the application. Codes 2 and 3 fall back to the logged-out layout, and code 3 also clears the
 * stored user. A login result arriving through onActivityResult also goes through loadUserInfo.
 */
package com.bralazo.papapa;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.util.UpdateChecker;
import com.bralazo.papapa.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

public class UserFragment extends BaseFragment {
    private RelativeLayout notLoginLayout;
    private RelativeLayout userInfoLayout;
    private LinearLayout userLayout;
    private TextView loginButton;
    private TextView payButton;
    /**
     * 余额
     */
    private RelativeLayout moneyRow;
    /**
     * 积分
     */
    private RelativeLayout scoreRow;
    /**
     * 红包
     */
    private RelativeLayout hongbaoRow;
    private RelativeLayout userRow;

    private LinearLayout duobaoLayout;
    private LinearLayout messageLayout;
    private LinearLayout shareLayout;
    private LinearLayout winLayout;
    private RelativeLayout settingRow;
    private LinearLayout inviteLayout;
    private LinearLayout attentionLayout;
    private CircleImageView avatarView;
    private TextView usernameView;
    private TextView idView;
    private TextView moneyView;
    private TextView hongbaoView;
    private TextView scoreView;
    private LoadingDialog loadingDialog;

    private void loadUserInfo(String uid, String ticket, String rs) {
        // All three of uid, ticket and rs must be non-blank; otherwise nothing is sent and the
        // current layout stays as it is.
        if (!AppUtil.isBlank(uid) && !AppUtil.isBlank(ticket) && !AppUtil.isBlank(rs)) {
            // Only the tip text is set here; onMessage dismisses the dialog for codes 1, 2 and 3.
            loadingDialog.setTip("加载中...");
            ApiClient.getInstance().submitTicket(activity, uid, ticket, rs, new UserFragmentCallback(this));
        }
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_user, null);
        loadingDialog = new LoadingDialog(activity);
        //夺宝等布局项
        duobaoLayout = (LinearLayout) view.findViewById(R.id.ll_duobao);
        messageLayout = (LinearLayout) view.findViewById(R.id.ll_message);
        shareLayout = (LinearLayout) view.findViewById(R.id.ll_shaidan);
        winLayout = (LinearLayout) view.findViewById(R.id.ll_zhongjiang);
        //初始化未登录、已经登录布局
        userLayout = (LinearLayout) view.findViewById(R.id.ll_user);
        //登录按钮设置
        loginButton = (TextView) view.findViewById(R.id.tv_login);
        loginButton.setOnClickListener(new UserFragmentLoginResultClickListener(this));

        moneyRow = (RelativeLayout) view.findViewById(R.id.rl_money);
        scoreRow = (RelativeLayout) view.findViewById(R.id.rl_score);
        //跳转URL设置
        scoreRow.setTag(Constants.SCORE_URL + "?type=0");
        scoreRow.setOnClickListener(rowClickListener);
        hongbaoRow = (RelativeLayout) view.findViewById(R.id.rl_hongbao);
        // The hongbao row and money row get their own listeners, though moneyRow is still given
        // BALANCE_URL as a tag below.
        hongbaoRow.setOnClickListener(new UserFragmentCouponClickListener(this));
        duobaoLayout.setOnClickListener(new UserFragmentOrderClickListener(this));
        //消息列表监听
        messageLayout.setOnClickListener(new UserFragmentMessageClickListener(this));
        winLayout.setOnClickListener(rowClickListener);
        moneyRow.setOnClickListener(new UserFragmentBuyLogClickListener(this));
        //晒单列表监听回调
        shareLayout.setOnClickListener(new UserFragmentShareOrderClickListener(this));

        avatarView = (CircleImageView) view.findViewById(R.id.iv_avatar);
        notLoginLayout = (RelativeLayout) view.findViewById(R.id.rl_not_login);
        userInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_userinfo);
        idView = (TextView) view.findViewById(R.id.tv_id);
        moneyView = (TextView) view.findViewById(R.id.tv_money);

        payButton = (TextView) view.findViewById(R.id.tv_pay);
        payButton.setOnClickListener(rowClickListener);

        usernameView = (TextView) view.findViewById(R.id.tv_username);
        winLayout.setTag(Constants.WIN_RECORD_URL);
        payButton.setTag(Constants.PAY_URL);
        moneyRow.setTag(Constants.BALANCE_URL);
        userRow = (RelativeLayout) view.findViewById(R.id.rl_user);
        userRow.setOnClickListener(rowClickListener);
        userRow.setTag(Constants.USER_URL);
        hongbaoView = (TextView) view.findViewById(R.id.tv_hongbao);
        scoreView = (TextView) view.findViewById(R.id.tv_score);

        settingRow = (RelativeLayout) view.findViewById(R.id.rl_setting);
        settingRow.setOnClickListener(new UserFragmentSettingClickListener(this));

        attentionLayout = (LinearLayout) view.findViewById(R.id.ll_attention);
        inviteLayout = (LinearLayout) view.findViewById(R.id.ll_invite);
        inviteLayout.setOnClickListener(new UserFragmentInviteClickListener(this));
        attentionLayout.setOnClickListener(new UserFragmentFollowClickListener(this));
        return view;
    }

    /**
     * 当前显示用户页时刷新用户信息和提示红点
     */
    private void refreshUi() {
        // Skipping the refresh while another tab is current avoids a ticket request and layout
        // changes for a page not on screen.
        if ("UserFragment".equals(((MainActivity) activity).currentTag)) {
            UserInfo userInfo = application.getUserInfo();
            if (userInfo != null) {
                loadUserInfo("" + userInfo.getUid(), userInfo.getTicket(), userInfo.getRs());
            } else {
                // With no stored user the logged-in views are hidden: userInfoLayout keeps its
                // space as INVISIBLE, while userLayout is removed with GONE.
                notLoginLayout.setVisibility(View.VISIBLE);
                userInfoLayout.setVisibility(View.INVISIBLE);
                userLayout.setVisibility(View.GONE);
            }
            // The win row's dot follows the application's notice info for a new prize.
            if (application.getNoticeInfo().hasNewPrize()) {
                showNotice(winLayout);
            } else {
                hideNotice(winLayout);
            }
            // The setting row's dot shows when UpdateChecker reports a newer cached update.
            if (UpdateChecker.hasNewerCachedUpdate(activity)) {
                showNotice(settingRow);
            } else {
                hideNotice(settingRow);
            }
            // The message dot also shows while the need_notify_message preference is "1", which is
            // the default when it was never stored, so without a new message only another stored
            // value hides it.
            if (application.getNoticeInfo().hasNewMessage() || "1".equals(AppUtil.getPreference(activity, "need_notify_message", "1"))) {
                showNotice(messageLayout);
            } else {
                hideNotice(messageLayout);
            }
        }
    }

    @Override
    public final void init() {
        // Writes 0 to the request_user_info preference before refreshing.
        AppUtil.putPreference(activity, "request_user_info", "0");
        refreshUi();
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                loadingDialog.dismiss();
                UserInfo userInfo = (UserInfo) msg.obj;
                if (userInfo != null) {
                    MobclickAgent.onEvent(this.activity.getApplicationContext(), "login");
                    // Loading shows iv_avatar_loading, and an empty or failed avatar URL falls
                    // back to default_avatar.
                    DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(R.drawable.iv_avatar_loading)
                            .showImageForEmptyUri(R.drawable.default_avatar)
                            .showImageOnFail(R.drawable.default_avatar)
                            .build();
                    ImageLoader.getInstance().displayImage(userInfo.getFigureUrl(), avatarView, avatarOptions);
                    usernameView.setText(userInfo.getNickname());
                    idView.setText("ID:" + userInfo.getUid());
                    //分->元
                    moneyView.setText("" + ((int) Math.floor(userInfo.getScore() / 100f)));
                    hongbaoView.setText("" + userInfo.getHongbao());
                    scoreView.setText("" + userInfo.getPoints());
                    notLoginLayout.setVisibility(View.INVISIBLE);
                    userLayout.setVisibility(View.VISIBLE);
                    userInfoLayout.setVisibility(View.VISIBLE);
                    // Storing the fresh UserInfo is what later refreshUi calls read back through
                    // application.getUserInfo.
                    application.setUserInfo(userInfo);
                    notLoginLayout.setVisibility(View.INVISIBLE);
                    userInfoLayout.setVisibility(View.VISIBLE);
                    userLayout.setVisibility(View.VISIBLE);
                } else {
                    // A null result is treated like being logged out.
                    notLoginLayout.setVisibility(View.VISIBLE);
                    userInfoLayout.setVisibility(View.INVISIBLE);
                    userLayout.setVisibility(View.GONE);
                }
                break;
            }
            // Code 2 shows the error text but keeps the stored user, so the next refreshUi sends
            // the ticket again.
            case 2: {
                notLoginLayout.setVisibility(View.VISIBLE);
                userInfoLayout.setVisibility(View.INVISIBLE);
                userLayout.setVisibility(View.GONE);
                loadingDialog.dismiss();
                String errorMessage = (String) msg.obj;
                Toast.makeText(this.activity, errorMessage, Toast.LENGTH_LONG).show();
                break;
            }
            case 3: {
                loadingDialog.dismiss();
                // Code 3 also drops the stored user, so later refreshUi calls show the logged-out
                // layout without sending a request.
                application.setUserInfo(null);
                String errorMessage = (String) msg.obj;
                Toast.makeText(this.activity, errorMessage, Toast.LENGTH_LONG).show();
                notLoginLayout.setVisibility(View.VISIBLE);
                userInfoLayout.setVisibility(View.INVISIBLE);
                userLayout.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK and data is handled; the returned user_info goes
        // through the same ticket request rather than being shown directly.
        if (1 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            UserInfo userInfo = (UserInfo) data.getSerializableExtra("user_info");
            if (userInfo != null) {
                loadUserInfo("" + userInfo.getUid(), userInfo.getTicket(), userInfo.getRs());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static void showNotice(ViewGroup parent) {
        // Both helpers look up the view tagged notice within the group; a null parent, an empty
        // group or no such view is ignored.
        if (parent != null && parent.getChildCount() > 0) {
            View notice = parent.findViewWithTag("notice");
            if (notice != null && notice.getVisibility() != View.VISIBLE) {
                notice.setVisibility(View.VISIBLE);
            }
        }
    }

    private static void hideNotice(ViewGroup parent) {
        if (parent != null && parent.getChildCount() > 0) {
            View notice = parent.findViewWithTag("notice");
            // Hiding uses INVISIBLE rather than GONE, so the dot keeps its space in the row.
            if (notice != null && notice.getVisibility() != View.INVISIBLE) {
                notice.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view goes away, so its window is not left showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Created as a field initializer, so it already exists when createView attaches it to several
     * rows.
     */
    private View.OnClickListener rowClickListener = new UserFragmentTagClickListener(this);

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            refreshUi();
        }
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onResume() {
        // refreshUi runs before super.onResume on every resume, so returning from any screen
        // reloads the user info while this tab is current.
        refreshUi();
        super.onResume();
    }
}
