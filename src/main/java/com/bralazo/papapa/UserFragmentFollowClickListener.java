/*
 * Click handler that opens FollowActivity when the application holds a ticket, and LoginActivity
 * when the ticket is null.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

final class UserFragmentFollowClickListener implements View.OnClickListener {
    final UserFragment fragment;

    UserFragmentFollowClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String ticket = fragment.application.getTicket();
        // Only null counts as logged out. An empty ticket still opens FollowActivity.
        if (ticket == null) {
            Intent intent = new Intent(fragment.activity, LoginActivity.class);
            fragment.startActivity(intent);
        } else {
            Intent intent = new Intent(fragment.activity, FollowActivity.class);
            fragment.startActivity(intent);
        }
    }
}
