/*
 * Opens DetailActivity for a tapped row in the followed-users list. It reads the clicked element
 * of the list it was constructed with as a Product.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralazo.papapa.model.Product;

import java.util.List;

final class FollowUsersItemOpenListener implements AdapterView.OnItemClickListener {
    private final FollowUsersFragment fragment;
    /**
     * The row data. It is indexed directly by the click position, so its order must match the
     * adapter's rows.
     */
    private final List items;

    FollowUsersItemOpenListener(FollowUsersFragment fragment,
                                       List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside the list throws IndexOutOfBoundsException, and an element that is not
        // a Product throws ClassCastException.
        Product product = (Product)this.items.get(position);
        Intent intent = new Intent(this.fragment.activity, DetailActivity.class);
        // Opens DetailActivity with string extras: proId built from getProId and roundId built from
        // getRoundId.
        intent.putExtra("proId", "" + product.getProId());
        intent.putExtra("roundId", "" + product.getRoundId());
        this.fragment.activity.startActivity(intent);
    }
}
