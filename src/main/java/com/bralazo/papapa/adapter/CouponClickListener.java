/*
 * Opens the product detail screen for the product whose id is stored as the clicked view's tag,
 * using the context of the owning CouponListAdapter.
 */
package com.bralazo.papapa.adapter;

import android.content.Intent;
import android.view.View;

import com.bralazo.papapa.DetailActivity;
import com.bralazo.papapa.util.AppUtil;

final class CouponClickListener implements View.OnClickListener {
   	final CouponListAdapter adapter;
   	
   	CouponClickListener(CouponListAdapter adapter) {
		this.adapter = adapter;
	}
	
    public final void onClick(View view) {
    	// The tag must be a String, or the cast fails; a blank id makes the click do nothing.
    	String proId = (String) view.getTag();
    	if (!AppUtil.isBlank(proId)) {
    		Intent intent = new Intent(adapter.context,
    				DetailActivity.class);
    		intent.putExtra("proId", proId);
    		adapter.context.startActivity(intent);
    	}
    }
}
