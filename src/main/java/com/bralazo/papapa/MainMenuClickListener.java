/*
 * Switches MainActivity's bottom-menu tabs according to the tapped view's id; unrecognised ids do
 * nothing.
 */
package com.bralazo.papapa;

import android.view.View;

final class MainMenuClickListener implements android.view.View.OnClickListener {

    MainMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            default:
                break;

            case R.id.ll_duobao: // 夺宝
                // The flag passed differs by tab: false for the home and user tabs, and true for
                // the share-order tab.
                activity.showHomeTab(false);
                break;

            case R.id.ll_jiexiao: // 揭晓
                MainActivity.openUnveiledTab(activity);
                break;

            case R.id.ll_shaidan: // 晒单
                activity.showShareOrderTab(true);
                break;

            case R.id.ll_my: // 我
                // The user tab needs a logged-in user. When the application holds no UserInfo, the
                // login screen opens instead.
                if (activity.application.getUserInfo() != null)
                    activity.showUserTab(false);
                else
                    activity.openLogin();
                break;
        }
    }

    final MainActivity activity;
}
