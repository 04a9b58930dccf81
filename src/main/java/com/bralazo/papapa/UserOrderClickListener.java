/*
 * Routes clicks on the order screen. Back finishes the activity, and the three header rows pick
 * pager pages.
 */
package com.bralazo.papapa;

import android.view.View;

final class UserOrderClickListener implements View.OnClickListener {
    final UserOrderActivity activity;

    UserOrderClickListener(UserOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                activity.finish();
                break;
            }
            // rl_all, rl_goning and rl_finished map to pages 0, 1 and 2. An id not listed falls to
            // default and does nothing.
            case R.id.rl_all: {
                activity.viewPager.setCurrentItem(0);
                break;
            }
            case R.id.rl_goning: {
                activity.viewPager.setCurrentItem(1);
                break;
            }
            case R.id.rl_finished: {
                activity.viewPager.setCurrentItem(2);
                break;
            }
            default:
                break;
        }
    }
}
