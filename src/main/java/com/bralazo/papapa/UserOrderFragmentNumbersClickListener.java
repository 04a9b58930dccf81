/*
 * Click handler that reads the OpenRound stored as the view's tag and has the fragment request its
 * numbers. A view with no tag does nothing.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.model.OpenRound;

final class UserOrderFragmentNumbersClickListener implements View.OnClickListener {
    final UserOrderFragment fragment;

    UserOrderFragmentNumbersClickListener(UserOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        OpenRound round = (OpenRound) v.getTag();
        if (round != null) {
            UserOrderFragment.requestNumbers(fragment, round);
        }
    }
}
