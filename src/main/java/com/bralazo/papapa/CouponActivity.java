/*
 * Shows the user's coupons on three swipeable pages, each a CouponFragment given its kind through
 * a "type" argument of unused, used or expired. The order in which init adds the fragments is the
 * page order. updateTabs depends on that order when it maps pages 0, 1 and 2 to the unused, used
 * and expired label and indicator. One click listener serves the back button, the confirm text and
 * the three tab areas, and a page-change listener is attached to the ViewPager. After a successful
 * login the first page's fragment is reloaded; without one the activity closes.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券Activity
 */
public class CouponActivity extends BaseFragmentActivity {

	// 各Tab的Fragment
	private List<Fragment> fragments;
	private CouponPagerAdapter pagerAdapter;
	ViewPager viewPager;

	// 头部控件
	private ImageView backButton;
	private TextView confirmText;
	private TextView titleText;
	// 标签点击区域
	private RelativeLayout unusedTab;
	private RelativeLayout usedTab;
	private RelativeLayout expiredTab;
	// 三种状态标签
	TextView unusedLabel;
	TextView usedLabel;
	TextView expiredLabel;
	// 三种状态下划线
	View unusedIndicator;
	View usedIndicator;
	View expiredIndicator;

	private View.OnClickListener clickListener = new CouponClickListener(this);

	/**
	 * 根据当前页更新标签颜色和下划线
	 */
	static void updateTabs(CouponActivity activity) {
		// The current page decides the styling: its label turns red and its indicator shows, while
		// the other two get the gray color and hidden indicators; for example, page 1 marks only
		// the used tab.
		int currentItem = activity.viewPager.getCurrentItem();
		int selectedColor = activity.getResources().getColor(R.color.text_color_red);
		int normalColor = activity.getResources().getColor(R.color.text_gray_3);
		activity.unusedLabel.setTextColor(currentItem == 0 ? selectedColor : normalColor);
		activity.usedLabel.setTextColor(currentItem == 1 ? selectedColor : normalColor);
		activity.expiredLabel.setTextColor(currentItem == 2 ? selectedColor : normalColor);
		activity.unusedIndicator.setVisibility(currentItem == 0 ? View.VISIBLE : View.GONE);
		activity.usedIndicator.setVisibility(currentItem == 1 ? View.VISIBLE : View.GONE);
		activity.expiredIndicator.setVisibility(currentItem == 2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 优惠券ViewPager适配器
	 * 
	 */
	final class CouponPagerAdapter extends FragmentPagerAdapter {
		public CouponPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public final int getCount() {
			return (fragments == null) ? 0 : fragments.size();
		}
		@Override
		public final Fragment getItem(int position) {
			return fragments.get(position);
		}
	}
	@Override
	public final void init() {
		// 初始化Fragment
		fragments = new ArrayList<Fragment>();
		// 可用优惠券Fragment
		Bundle unusedBundle = new Bundle();
		// Each fragment gets its own Bundle, and "type" is the only argument set.
		CouponFragment unusedFragment = new CouponFragment();
		unusedBundle.putString("type", "unused");
		unusedFragment.setArguments(unusedBundle);
		fragments.add(unusedFragment);
		// 已使用优惠券
		Bundle usedBundle = new Bundle();
		CouponFragment usedFragment = new CouponFragment();
		usedBundle.putString("type", "used");
		usedFragment.setArguments(usedBundle);
		fragments.add(usedFragment);
		// 已过期优惠券
		Bundle expiredBundle = new Bundle();
		CouponFragment expiredFragment = new CouponFragment();
		expiredBundle.putString("type", "expired");
		expiredFragment.setArguments(expiredBundle);
		fragments.add(expiredFragment);
		// 初始化界面,添加View
		setContentView(R.layout.layout_coupon_list);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// 加载头部
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(clickListener);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("我的红包");
		confirmText = (TextView) findViewById(R.id.tv_ok);
		confirmText.setOnClickListener(clickListener);
		// The header's confirm text is otherwise not shown; here it gets its label, becomes
		// visible and shares the common click listener.
		confirmText.setText("兑换红包");
		confirmText.setVisibility(View.VISIBLE);

		// 三个标签
		unusedLabel = (TextView) findViewById(R.id.tv_tab_left);
		usedLabel = (TextView) findViewById(R.id.tv_tab_right);
		expiredLabel = (TextView) findViewById(R.id.tv_tab_expired);
		// 三个标签下面的指示器
		unusedIndicator = findViewById(R.id.indicator_unused);
		usedIndicator = findViewById(R.id.indicator_used);
		expiredIndicator = findViewById(R.id.indicator_expired);
		// 三个标签对应点击事件相对布局
		unusedTab = (RelativeLayout) findViewById(R.id.rl_unused);
		usedTab = (RelativeLayout) findViewById(R.id.rl_used);
		expiredTab = (RelativeLayout) findViewById(R.id.rl_expired);

		unusedTab.setOnClickListener(clickListener);
		usedTab.setOnClickListener(clickListener);
		expiredTab.setOnClickListener(clickListener);
		// 设置滑动监听
		viewPager.setOnPageChangeListener(new CouponPageListener(this));
		// 定义适配器对象
		pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// With three pages, a limit of 2 keeps every fragment alive while swiping, so none reloads
		// when it returns to view.
		viewPager.setOffscreenPageLimit(2);
	}
	@Override
	public final void onMessage(Message msg) {
		// 无消息接受
	}
	@Override
	public final void onLoginResult(boolean isLogin, Intent intent) {
		// Page 0 is made current and its fragment is loaded directly; the cast holds because init
		// adds only CouponFragment instances.
		if (isLogin) {
			viewPager.setCurrentItem(0);
			((CouponFragment) fragments.get(0)).loadData();
		} else {
			// Without a login the coupon screen is closed.
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
