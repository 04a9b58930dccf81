/*
 * Header click handler that starts UserOrderActivity. Unlike the category listener, it launches
 * through the fragment's startActivity rather than the activity's.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

final class OpenOrderClickListener implements View.OnClickListener {

    final HomeFragment.HomeHeader header;

    OpenOrderClickListener(HomeFragment.HomeHeader header) {
        this.header = header;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(header.fragment.activity, UserOrderActivity.class);
        header.fragment.startActivity(intent);
    }
}
