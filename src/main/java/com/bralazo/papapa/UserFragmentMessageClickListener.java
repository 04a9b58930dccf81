/*
 * Click handler that opens MessageListActivity, started through the fragment's activity rather
 * than through the fragment itself.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

final class UserFragmentMessageClickListener implements View.OnClickListener {
    final UserFragment fragment;

    UserFragmentMessageClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.activity, MessageListActivity.class);
        fragment.activity.startActivity(intent);
    }
}
