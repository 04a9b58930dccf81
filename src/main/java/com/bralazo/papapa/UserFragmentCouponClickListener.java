/*
 * Click handler that opens CouponActivity, with the fragment's activity as the intent context and
 * the fragment starting it.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

final class UserFragmentCouponClickListener implements View.OnClickListener {
    final UserFragment fragment;

    UserFragmentCouponClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.activity, CouponActivity.class);
        fragment.startActivity(intent);
    }
}
