/*
 * Click handler that opens the TAG_FILTER web page through the fragment, passing true as
 * openWebPage's second argument.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class UserFragmentInviteClickListener implements View.OnClickListener {
    final UserFragment fragment;

    UserFragmentInviteClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.openWebPage(Constants.TAG_FILTER, true);
    }
}
