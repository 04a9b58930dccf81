/*
 * Keeps the follow screen's edit bar in step with broadcasts whose action is
 * com.bralazo.papapa.follow. The int extra follow picks one of four updates. A missing extra
 * defaults to -1, which matches no case and changes nothing. Broadcasts with any other action are
 * ignored.
 */
package com.bralazo.papapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class FollowBroadcastReceiver extends BroadcastReceiver {
    private final FollowActivity activity;

    FollowBroadcastReceiver(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.bralazo.papapa.follow".equals(intent.getAction())) {
            int operation = intent.getIntExtra("follow", -1);
            switch (operation) {
                case 0:
                    // Cases 0 and 1 recount from the fragment's current selection map, so the
                    // label always shows the total selected, not a change.
                    int users = activity.usersFragment.getSelected().size();
                    activity.selectedCount.setText("已选中" + users + "个用户");
                    break;
                case 1:
                    int pros = activity.proFragment.getSelected().size();
                    activity.selectedCount.setText("已选中" + pros + "个商品");
                    break;
                case 2:
                    FollowActivity.clearUsersTabVisible(activity);
                    // Cases 2 and 3 always hide editLayout, but hide editButton only when the
                    // affected tab is the page on screen. For example, case 3 arriving while page
                    // 0 shows leaves the button visible.
                    if (activity.viewPager.getCurrentItem() == 0) {
                        activity.editButton.setVisibility(View.GONE);
                    }
                    activity.editLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    FollowActivity.clearProTabVisible(activity);
                    if (activity.viewPager.getCurrentItem() == 1) {
                        activity.editButton.setVisibility(View.GONE);
                    }
                    activity.editLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
