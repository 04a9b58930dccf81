/*
 * Pages a fixed list of views in a loop. With more than one page the count is Integer.MAX_VALUE,
 * and every position maps back to a page by modulo. instantiateItem moves a page to its new
 * position by detaching it from its current parent. Destroying, the update hooks and state saving
 * do nothing.
 */
package com.bralazo.papapa.adapter;

import android.os.Parcelable;
import android.support.v4.view.MyViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public class DetailViewpagerAdapter extends PagerAdapter {

	private List<View> pages;
	
	public DetailViewpagerAdapter(List<View> list) {
		this.pages = list;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// One page gives a count of 1 and no looping; an empty list gives 0.
		return this.pages.size() > 1 ? Integer.MAX_VALUE : this.pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// With 3 pages, position 7 maps to page 1. The same View can be requested for two
		// positions, so it is first removed from any parent, because adding a view that already
		// has a parent throws IllegalStateException.
		position = position % pages.size();
		View v = pages.get(position);
		ViewParent vp = v.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(v);
		}
		((MyViewPager) container).addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores what it is given.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
