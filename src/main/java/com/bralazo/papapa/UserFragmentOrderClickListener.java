/*
 * Click handler that opens UserOrderActivity, started through the fragment's activity rather than
 * through the fragment itself.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

final class UserFragmentOrderClickListener implements View.OnClickListener {
    final UserFragment fragment;

    UserFragmentOrderClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.activity, UserOrderActivity.class);
        fragment.activity.startActivity(intent);
    }
}
