/*
 * Gives a view focus when it is pressed or released, if it does not already have focus.
 */
package com.bralazo.papapa;

import android.view.MotionEvent;
import android.view.View;

final class FocusTouchListener implements View.OnTouchListener {
	final ODWebActivity activity;
	
	FocusTouchListener(ODWebActivity activity){
		this.activity = activity;
	}	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!v.hasFocus()) {
				v.requestFocus();  
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view still handles the touch as
		// usual.
		return false;
	}
}
