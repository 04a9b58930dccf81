/*
 * Handles a row click in the followed-users list by forwarding the fragment and the clicked
 * position to FollowUsersFragment.openUserCenter, which decides what opens.
 */
package com.bralazo.papapa;

import android.view.View;
import android.widget.AdapterView;

final class FollowUsersItemClickListener implements AdapterView.OnItemClickListener {
    private final FollowUsersFragment fragment;

    FollowUsersItemClickListener(FollowUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the adapter position unchanged to openUserCenter, matching
        // FollowUsersItemSelectListener.
        FollowUsersFragment.openUserCenter(this.fragment, position);
    }
}
