/*
 * Opens the consumption log page through the fragment's openWebPage, passing false as its second
 * argument, whenever the view is tapped.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class ConsumeLogClickListener implements View.OnClickListener {
    final ConsumeLogFragment fragment;

    ConsumeLogClickListener(ConsumeLogFragment consumeLogFragment) {
        this.fragment = consumeLogFragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.openWebPage(Constants.CONSUME_LOG_PAGE_URL, false);
    }
}
