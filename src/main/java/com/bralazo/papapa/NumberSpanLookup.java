/*
 * Tells NumberPickerDialog's three-column grid how wide each item is, looked up by position in the
 * dialog's items list: record and blank rows take all 3 spans, and number codes take 1.
 */
package com.bralazo.papapa;

import android.support.v7.widget.GridLayoutManager;

import com.bralazo.papapa.model.NumberItem;

final class NumberSpanLookup extends GridLayoutManager.SpanSizeLookup {
	final NumberPickerDialog dialog;
	
	NumberSpanLookup(NumberPickerDialog dialog){
		super();
		this.dialog = dialog;
	}
	
	@Override
	public int getSpanSize(int position) {
		NumberItem item = dialog.items.get(position);
		boolean isSpan = item.getKind() == NumberItem.Kind.KIND_RECORD || item.getKind() == NumberItem.Kind.KIND_BLANK;
		return isSpan ? 3 : 1; 
	}
}
