/*
 * Sizes and positions the tab indicator under the charge tab once that tab has been laid out. It
 * then unregisters itself, so later layout passes leave the indicator alone.
 */
package com.bralazo.papapa;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class AlignLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MyBuyLogActivity activity;
	
	AlignLayoutListener(MyBuyLogActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onGlobalLayout() {
		int left = activity.chargeTab.getLeft(); 
		int width = activity.chargeTab.getWidth(); 
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.indicatorView.getLayoutParams();
		// Before the first real layout pass, left and width are 0, so nothing happens yet. The
		// leftMargin == 0 check keeps an indicator that is already placed from being set again.
		if(left > 0 && width > 0 && params.leftMargin == 0){
			params.leftMargin = left; 
			params.width = width; 
			activity.indicatorView.setLayoutParams(params);  
			activity.indicatorView.requestLayout();  
			
			activity.chargeTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);			
		}
	}	
}
