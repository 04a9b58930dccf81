/*
 * Second click listener for the followed-users list. It hands the clicked position to
 * FollowUsersFragment.openUserCenter, as the other row listener does.
 */
package com.bralazo.papapa;

import android.view.View;
import android.widget.AdapterView;

final class FollowUsersItemSelectListener implements AdapterView.OnItemClickListener {
    private final FollowUsersFragment fragment;

    FollowUsersItemSelectListener(FollowUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shares openUserCenter with FollowUsersItemClickListener, giving the same row-click
        // behaviour.
        FollowUsersFragment.openUserCenter(this.fragment, position);
    }
}
