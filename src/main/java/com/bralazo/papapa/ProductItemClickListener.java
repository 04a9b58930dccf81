/*
 * Opens DetailActivity for the product tapped in a list fragment, looking the product up by
 * position in the list given at construction.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralazo.papapa.model.Product;

import java.util.List;

final class ProductItemClickListener implements AdapterView.OnItemClickListener {

	private final BaseListFragment fragment;

	/**
	 * Must stay in step with the adapter's data, since position indexes it directly. A shorter
	 * list makes get throw IndexOutOfBoundsException.
	 */
	private final List<Product> list;

	ProductItemClickListener(final BaseListFragment fragment, final List<Product> list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final Product item = list.get(position);
		final Intent intent = new Intent(fragment.activity, DetailActivity.class);
		// Both extras are sent as Strings; getProId fills proId and getRoundId fills roundId.
		intent.putExtra("proId", "" + item.getProId());
		intent.putExtra("roundId", "" + item.getRoundId());
		fragment.activity.startActivity(intent);
	}
}
