/*
 * Opens DetailActivity for a tapped grid product, passing its product and round ids as string
 * extras named proId and roundId.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralazo.papapa.model.Product;

final class CategoryDetailItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryDetailActivity activity;

    CategoryDetailItemClickListener(CategoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activity.prizes directly, with no header offset. A null entry ignores
        // the tap.
        Product product = (Product) activity.prizes.get(position);
        if (product != null) {
            int proId = product.getProId();
            int roundId = product.getRoundId();
            Intent intent = new Intent(activity, DetailActivity.class);
            // The ids are ints sent as decimal text, e.g. proId 12 becomes "12".
            intent.putExtra("proId", String.valueOf(proId));
            intent.putExtra("roundId", String.valueOf(roundId));
            activity.startActivity(intent);
        }
    }
}
