/*
 * Routes taps on the login screen's views to LoginActivity, choosing the action by view id;
 * unknown ids do nothing.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class LoginClickListener implements android.view.View.OnClickListener {

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            default:
                break;

            case R.id.iv_back: // 返回
                // The back action depends on activity.step. At step 0 the screen closes, first
                // reopening main tab 0 when the intent carried back_to_main true. At step 1 an
                // exit confirmation is shown instead, and any other step just finishes.
                if (activity.step == 0) {
                    if (activity.getIntent().getBooleanExtra("back_to_main", false)) {
                        activity.openMainTab(0, false);
                    }
                    activity.finish();
                } else if (activity.step == 1) { // 新用户: 确认离开
                    activity.showExitDialog();
                } else
                    activity.finish();
                break;

            case R.id.tv_verify: // 获取验证码
                // The verify-code and phone login actions go through static LoginActivity helpers
                // that take the activity, while the social logins are instance calls.
                LoginActivity.requestVerifyCode(activity);
                break;

            case R.id.tv_login: // 登录
                LoginActivity.loginWithPhone(activity);
                break;

            case R.id.rl_qq: // QQ登录
                activity.loginQq();
                break;

            case R.id.rl_wx: // 微信登录
                activity.loginWeixin();
                break;

            case R.id.rl_weibo: // 微博登录
                activity.loginWeibo();
                break;

            case R.id.ll_xieyi: // 注册协议
                activity.openWebPage(Constants.AGREEMENT_URL, false);
                break;
        }
    }

    final LoginActivity activity;
}
