package com.bralazo.papapa;

import android.support.v7.widget.GridLayoutManager;

import com.bralazo.papapa.model.Selection;

final class NumberSpanLookup extends GridLayoutManager.SpanSizeLookup {
	final NumberPickerDialog dialog;
	
	NumberSpanLookup(NumberPickerDialog dialog){
		super();
		this.dialog = dialog;
	}
	
	@Override
	public int getSpanSize(int position) {
		Selection selection = dialog.items.get(position);
		boolean isSpan = selection.getKind() == Selection.Kind.KIND_CODE || selection.getKind() == Selection.Kind.KIND_CHOICE;
		return isSpan ? 3 : 1; 
	}
}
