/*
 * On click, asks the adapter's dialog to show the adapter's orderNumbers, read when the click
 * happens, not at construction.
 */
package com.bralazo.papapa.adapter;

import android.view.View;

final class NumberClickListener implements android.view.View.OnClickListener {

			@Override
			public final void onClick(View view) {
				adapter.dialog.showRecordList(adapter.orderNumbers);
			}

			NumberClickListener(NumberAdapter adapter) {
				this.adapter = adapter;
			}

			final NumberAdapter adapter;
		
}
