/*
 * Routes clicks from the follow screen's toolbar and edit bar by view id. Back finishes the
 * activity, the ok button toggles edit mode for the page on screen, and the two tab labels switch
 * pages. Select-all toggles the whole selection, and unfollow opens a confirm dialog. Page 0 uses
 * usersFragment with usersEditing, and page 1 uses proFragment with proEditing. Each page keeps
 * its own editing flag while sharing editButton, editLayout, selectedCount and selectAllBox.
 */
package com.bralazo.papapa;

import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

final class FollowToolbarClickListener implements View.OnClickListener {
    private final FollowActivity activity;

    FollowToolbarClickListener(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.activity.finish();
                break;
            case R.id.tv_ok:
                // The branch follows the page shown at click time. A page index other than 0 or 1
                // changes nothing.
                int page = this.activity.viewPager.getCurrentItem();
                switch (page) {
                    case 0:
                        // On entering edit mode the flag is set before setEditMode, so the
                        // fragment receives true. The count label restarts at zero.
                        if (!this.activity.usersEditing) {
                            this.activity.editButton.setText("完成");
                            this.activity.usersEditing = true;
                            this.activity.usersFragment.setEditMode(this.activity.usersEditing);
                            this.activity.editLayout.setVisibility(View.VISIBLE);
                            this.activity.selectedCount.setText("已选中0个用户");
                        } else {
                            this.activity.editButton.setText("编辑");
                            this.activity.usersEditing = false;
                            this.activity.usersFragment.setEditMode(this.activity.usersEditing);
                            this.activity.editLayout.setVisibility(View.GONE);
                            this.activity.selectedCount.setText("已选中0个用户");
                            this.activity.selectAllBox.setChecked(false);
                            this.activity.usersFragment.resetSelection();
                        }
                        break;
                    case 1:
                        // The same toggle for the product page, using proEditing and the product
                        // wording in the count label.
                        if (!this.activity.proEditing) {
                            this.activity.editButton.setText("完成");
                            this.activity.proEditing = true;
                            this.activity.proFragment.setEditMode(this.activity.proEditing);
                            this.activity.editLayout.setVisibility(View.VISIBLE);
                            this.activity.selectedCount.setText("已选中0个商品");
                        } else {
                            this.activity.editButton.setText("编辑");
                            this.activity.proEditing = false;
                            this.activity.proFragment.setEditMode(this.activity.proEditing);
                            this.activity.editLayout.setVisibility(View.GONE);
                            this.activity.selectedCount.setText("已选中0个商品");
                            this.activity.selectAllBox.setChecked(false);
                            this.activity.proFragment.resetSelection();
                        }
                        break;
                }
                break;
            case R.id.tv_user:
                this.activity.viewPager.setCurrentItem(0);
                break;
            case R.id.tv_pro:
                this.activity.viewPager.setCurrentItem(1);
                break;
            //编辑状态下的切换全选状态
            case R.id.ll_select_all:
                // selectAllBox holds the toggle state. If it is checked, the selection is cleared
                // and the box unchecked; otherwise everything is selected and the box checked.
                // This keeps the box and the fragment's selection in step.
                int editPage = this.activity.viewPager.getCurrentItem();
                if (editPage == 0) {
                    if (this.activity.selectAllBox.isChecked()) {
                        this.activity.usersFragment.resetSelection();
                        this.activity.selectAllBox.setChecked(false);
                    } else {
                        this.activity.usersFragment.selectAll();
                        this.activity.selectAllBox.setChecked(true);
                    }
                } else if (editPage == 1) {
                    if (this.activity.selectAllBox.isChecked()) {
                        this.activity.proFragment.resetSelection();
                        this.activity.selectAllBox.setChecked(false);
                    } else {
                        this.activity.proFragment.selectAll();
                        this.activity.selectAllBox.setChecked(true);
                    }
                }
                // Runs after either branch, including for a page other than 0 or 1, and refreshes
                // the count label from the current selection.
                FollowActivity.updateSelectedCount(this.activity);
                break;
            case R.id.tv_unfollow:
                // getSelected returns a map whose size is the number of chosen rows. An empty map
                // shows a toast and returns before any dialog is built.
                int unfollowPage = this.activity.viewPager.getCurrentItem();
                if (unfollowPage == 0) {
                    HashMap<Integer, Integer> users = this.activity.usersFragment.getSelected();
                    if (users.size() == 0) {
                        Toast.makeText(activity, "您还没有选择任何用户~", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The joined id text and the map itself are both passed to showUnfollowDialog.
                    String text = FollowActivity.joinSelectedIds(users);
                    FollowActivity.showUnfollowDialog(this.activity, users, text);
                } else if (unfollowPage == 1) {
                    HashMap<Integer, Integer> pros = this.activity.proFragment.getSelected();
                    if (pros.size() == 0) {
                        Toast.makeText(activity, "您还没有选择任何用户~", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String text = FollowActivity.joinSelectedIds(pros);
                    FollowActivity.showUnfollowDialog(this.activity, pros, text);
                }
                break;
        }
    }
}
