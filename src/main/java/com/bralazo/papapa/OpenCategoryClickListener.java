/*
 * Header click handler that starts CategoryActivity, building the intent from the fragment's
 * activity and launching it on that activity.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

final class OpenCategoryClickListener implements View.OnClickListener {

    final HomeFragment.HomeHeader header;

    OpenCategoryClickListener(HomeFragment.HomeHeader header) {
        this.header = header;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(header.fragment.activity, CategoryActivity.class);
        header.fragment.activity.startActivity(intent);
    }
}
