/*
 * Scroller that ignores any requested duration and always scrolls over 500 ms. attachTo replaces a
 * MyViewPager's private mScroller field by reflection, so that pager's page-change scrolls use
 * this fixed timing.
 */
package com.bralazo.papapa.view;

import android.content.Context;
import android.support.v4.view.MyViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

public final class FixedDurationScroller extends Scroller {
	private int duration = 500;
	public FixedDurationScroller(Context context) {
		super(context);
	}
	
	public final void attachTo(MyViewPager v) {
		try {
			// If the field is missing or cannot be set, the exception is only printed and the
			// pager keeps its own scroller.
			Field field = MyViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(v, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void startScroll(int startX, int startY, int dx, int dy){
		super.startScroll(startX, startY, dx, dy, duration);
	}
	
	@Override
	public final void startScroll(int startX, int startY, int dx, int dy, int duration){
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
