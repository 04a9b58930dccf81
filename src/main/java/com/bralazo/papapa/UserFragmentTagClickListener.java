/*
 * Opens the web page named by the clicked view's String tag. It passes false for TAG_NATIVE_A and
 * TAG_NATIVE_B and true for any other tag.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class UserFragmentTagClickListener implements View.OnClickListener {
    final UserFragment fragment;

    UserFragmentTagClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String tag = (String) v.getTag();
        // Calling equals on the constant keeps a null tag from throwing, and a null tag takes the
        // true branch.
        if (Constants.TAG_NATIVE_A.equals(tag) || Constants.TAG_NATIVE_B.equals(tag)) {
            fragment.openWebPage(tag, false);
        } else {
            fragment.openWebPage(tag, true);
        }
    }
}
