/*
 * Pages over the list of fragments given at construction, taking the page count and each page
 * straight from it. FragmentPagerAdapter calls getItem only for pages its manager does not already
 * hold.
 */
package com.bralazo.papapa.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyFollowVpAdapter extends FragmentPagerAdapter {
	/** 内容 */
	private List<Fragment> fragments;
	
	public MyFollowVpAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
}
