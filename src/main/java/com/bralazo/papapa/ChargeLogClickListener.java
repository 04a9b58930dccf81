/*
 * Click handler that opens the charge-help web page through the fragment, passing true as
 * openWebPage's second argument.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class ChargeLogClickListener implements View.OnClickListener {
    final ChargeLogFragment fragment;

    ChargeLogClickListener(ChargeLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.openWebPage(Constants.TAG_CHARGE_HELP, true);
    }
}
