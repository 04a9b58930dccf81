/*
 * Opens the detail for a tapped order by passing its product and round ids, as strings, to the
 * fragment's openDetail.
 */
package com.bralazo.papapa;

import android.view.View;
import android.widget.AdapterView;

import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.OpenRound;

final class UserOrderFragmentItemListener implements AdapterView.OnItemClickListener {
    final UserOrderFragment fragment;

    UserOrderFragmentItemListener(UserOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has a header row, so position 1 is the first order; a null entry is skipped.
        OpenRound openRound = fragment.orders.get(position - 1);
        if (openRound != null) {
            // For example, tapping position 3 reads orders.get(2).
            int proId = openRound.getProId();
            int roundId = openRound.getRoundId();
            String.format(Constants.ORDER_DETAIL_FORMAT, String.valueOf(proId), String.valueOf(roundId));
            // The int ids go over as decimal text, e.g. roundId 7 becomes "7".
            fragment.openDetail(String.valueOf(proId), String.valueOf(roundId));
        }
    }
}
