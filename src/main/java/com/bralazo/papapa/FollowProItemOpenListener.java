/*
 * Opens DetailActivity for a tapped row in the followed-products list. It takes the Product at the
 * clicked position from the list it was built with.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralazo.papapa.model.Product;

import java.util.List;

final class FollowProItemOpenListener implements AdapterView.OnItemClickListener {
    private final FollowProFragment fragment;
    /**
     * The row data. Its order must match the adapter's rows because the click position is used as
     * an index into it.
     */
    private final List items;

    FollowProItemOpenListener(FollowProFragment fragment,
                                     List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as the index unchanged. A position outside the list throws
        // IndexOutOfBoundsException, and an element that is not a Product throws
        // ClassCastException.
        Product product = (Product)items.get(position);
        Intent intent = new Intent(this.fragment.activity, DetailActivity.class);
        // Both extras are strings built by concatenation: proId comes from getProId and roundId
        // from getRoundId.
        intent.putExtra("proId", "" + product.getProId());
        intent.putExtra("roundId", "" + product.getRoundId());
        fragment.activity.startActivity(intent);
    }
}
