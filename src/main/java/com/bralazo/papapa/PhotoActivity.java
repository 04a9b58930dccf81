package com.bralazo.papapa;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.papapa.view.PhotoViewPager;

import java.util.ArrayList;

/**
 * Full-screen pager of photos (extras imgUrls, index, bounds). The photo at index grows out of
 * its thumbnail's screen bounds; a tap or back shrinks the current photo into its thumbnail and
 * closes the screen. The window should be translucent so the thumbnails show during the
 * transition.
 */
public class PhotoActivity extends BaseFragmentActivity {

	View containerView;
	private PhotoViewPager viewPager;
	private PhotoPagerAdapter pagerAdapter;

	String[] imgUrls;
	int index;
	ArrayList<Rect> bounds;
	/** The opening transition is played once, for the first page shown. */
	private boolean transformInDone;

	/** The thumbnail bounds of photo position, or null when they are not known. */
	final Rect getBound(int position) {
		if (bounds != null && position >= 0 && position < bounds.size()) {
			return bounds.get(position);
		}
		return null;
	}

	/**
	 * Shrinks the current photo back into its thumbnail, then finishes (PhotoFinishCallback).
	 * Without bounds or a loaded photo the screen closes at once.
	 */
	final void onPhotoTapped() {
		int position = viewPager.getCurrentItem();
		PhotoFragment fragment = pagerAdapter == null ? null : pagerAdapter.fragments.get(position);
		Rect bound = getBound(position);
		if (fragment == null || fragment.photoView == null || fragment.photoView.getDrawable() == null
				|| bound == null) {
			finish();
			overridePendingTransition(0, 0);
			return;
		}
		containerView.setBackgroundColor(Color.TRANSPARENT);
		fragment.photoView.transformOut(bound, new PhotoFinishCallback(this));
	}

	@Override
	public final void init() {
		setContentView(R.layout.layout_photo);
		containerView = findViewById(R.id.rl_container);
		viewPager = (PhotoViewPager) findViewById(R.id.viewpager);

		Intent intent = getIntent();
		imgUrls = intent.getStringArrayExtra("imgUrls");
		index = intent.getIntExtra("index", 0);
		bounds = intent.getParcelableArrayListExtra("bounds");
		if (imgUrls == null || imgUrls.length == 0) {
			finish();
			return;
		}
		if (index < 0 || index >= imgUrls.length) {
			index = 0;
		}

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(index);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A recreated screen shows its photos without the opening transition.
		transformInDone = savedInstanceState != null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onMessage(Message msg) {
	}

	@Override
	public void onBackPressed() {
		onPhotoTapped();
	}

	final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		final SparseArray<PhotoFragment> fragments = new SparseArray<PhotoFragment>();

		PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int position) {
			boolean transformIn = !transformInDone && position == index && getBound(position) != null;
			if (position == index) {
				transformInDone = true;
			}
			return PhotoFragment.newInstance(imgUrls[position], getBound(position), transformIn);
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			PhotoFragment fragment = (PhotoFragment) super.instantiateItem(container, position);
			fragments.put(position, fragment);
			return fragment;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			fragments.remove(position);
			super.destroyItem(container, position, object);
		}

		@Override
		public final int getCount() {
			return imgUrls.length;
		}
	}
}
