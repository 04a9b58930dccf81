package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

final class OpenOrderClickListener implements View.OnClickListener {

    final HomeFragment.HomeHeader holder;

    OpenOrderClickListener(HomeFragment.HomeHeader holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(holder.fragment.activity, UserOrderActivity.class);
        holder.fragment.startActivity(intent);
    }
}
