package com.bralazo.papapa;

import android.view.View;

final class MainMenuClickListener implements android.view.View.OnClickListener {

    MainMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Ids not listed here fall to default and are ignored.
        switch (view.getId()) {
            default:
                break;

            case R.id.ll_duobao: // 夺宝
                activity.openDuobao(false);
                break;

            case R.id.ll_jiexiao: // 揭晓
                activity.openPrizeResult();
                break;

            case R.id.ll_shaidan: // 晒单
                activity.openShaidan(true);
                break;

            case R.id.ll_my: // 我
                // The "me" tab needs a logged-in user; without stored user info the login screen
                // opens instead.
                if (activity.application.getUserInfo() != null)
                    activity.openMy(false);
                else
                    activity.openLogin();
                break;
        }
    }

    final MainActivity activity;
}
