/*
 * Click handler that opens ShareOrderActivity, with the fragment's activity as the intent context
 * and the fragment starting it.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

final class UserFragmentShareOrderClickListener implements View.OnClickListener {
    final UserFragment fragment;

    UserFragmentShareOrderClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.activity, ShareOrderActivity.class);
        fragment.startActivity(intent);
    }
}
