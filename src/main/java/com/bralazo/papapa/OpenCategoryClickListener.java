package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

final class OpenCategoryClickListener implements View.OnClickListener {

    final HomeFragment.HomeHeader holder;

    OpenCategoryClickListener(HomeFragment.HomeHeader holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(holder.fragment.activity, CategoryActivity.class);
        holder.fragment.activity.startActivity(intent);
    }
}
