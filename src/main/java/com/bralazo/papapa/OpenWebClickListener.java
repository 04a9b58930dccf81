package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class OpenWebClickListener implements View.OnClickListener {

    final HomeFragment.HomeHeader holder;

    OpenWebClickListener(HomeFragment.HomeHeader holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.fragment.openWebPage(Constants.HEADER_WEB_URL, true);
    }
}
