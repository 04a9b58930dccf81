/*
 * Opens CategoryDetailActivity for the tapped row of the category list, passing that row's Tag as
 * the "category" extra.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralazo.papapa.model.Tag;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {

	CategoryItemClickListener(CategoryActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The position indexes activity.categories directly with no offset, and a null entry opens
		// nothing.
		Tag category = (Tag) activity.categories.get(position);
		if (category != null) {
			Intent intent = new Intent(activity, CategoryDetailActivity.class);
			intent.putExtra("category", category);
			activity.startActivity(intent);
		}
	}

	final CategoryActivity activity;
}
