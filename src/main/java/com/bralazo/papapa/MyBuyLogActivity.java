/*
 * Hosts a two-page ViewPager of charge-log and consume-log fragments, with two tab labels above it
 * and an indicator view under the selected tab. Tab clicks, page changes and the first layout pass
 * of chargeTab are handled by separate listener classes that receive this activity.
 * updateIndicator keeps the tab colours and indicator position in step with the current page.
 */
package com.bralazo.papapa;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralazo.papapa.adapter.MyFollowVpAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyBuyLogActivity extends BaseFragmentActivity {

	private List<Fragment> fragments;
	private MyFollowVpAdapter pagerAdapter;
	
	private ChargeLogFragment chargeFragment;
	private ConsumeLogFragment consumeFragment;

	/**
	 * 顶端的菜单
	 */
	TextView chargeTab;
	TextView consumeTab;
	
	/**
	 * 标示当前活动页的指示图标
	 */
	View indicatorView;

	/**
	 * ViewPager用来切换页面，状态改变时要更新指示图标，选中的菜单项要变化
	 */
	ViewPager viewPager;

	/** 充值记录和消费记录页面的标签切换按钮的监听器 */
	private View.OnClickListener tabClickListener = new MyBuyLogTabClickListener(this);

	/** 按当前页更新菜单颜色和指示图标的位置 */
	void updateIndicator() {
		// Moves the indicator by setting its leftMargin to the selected tab's left edge, so its
		// parent must be a RelativeLayout and the tabs must already be laid out, since getLeft is
		// 0 before that. Pages other than 0 and 1 leave the colours and margin alone.
		int currentItem = viewPager.getCurrentItem();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
		switch (currentItem) {
		case 0:
			chargeTab.setTextColor(getResources().getColor(R.color.text_color_red));
			consumeTab.setTextColor(getResources().getColor(R.color.text_gray_3));
			layoutParams.leftMargin = chargeTab.getLeft();
			break;
		case 1:
			chargeTab.setTextColor(getResources().getColor(R.color.text_gray_3));
			consumeTab.setTextColor(getResources().getColor(R.color.text_color_red));
			layoutParams.leftMargin = consumeTab.getLeft();
			break;
		default:
			break;
		}
		indicatorView.setLayoutParams(layoutParams);
		indicatorView.requestLayout();
	}

	@Override
	public final void init() {
		setContentView(R.layout.activity_my_buylog);

		indicatorView = findViewById(R.id.indicator);
		chargeTab = (TextView) findViewById(R.id.tv_charge_log);
		consumeTab = (TextView) findViewById(R.id.tv_consume_log);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		findViewById(R.id.iv_back).setOnClickListener(new MyBuyLogBackClickListener(this));

		// A limit of 1 keeps the other of the two pages alive while it is off-screen.
		viewPager.setOffscreenPageLimit(1);

		chargeTab.setOnClickListener(tabClickListener);
		consumeTab.setOnClickListener(tabClickListener);

		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
		}
		
		if(chargeFragment == null) {
			chargeFragment = new ChargeLogFragment();
		}
		if(consumeFragment == null) {
			consumeFragment = new ConsumeLogFragment();
		}
		
		// Insertion order sets page indexes, 0 for charge and 1 for consume, matching the cases in
		// updateIndicator.
		fragments.add(chargeFragment);
		fragments.add(consumeFragment);
		
		pagerAdapter = new MyFollowVpAdapter(getSupportFragmentManager(), fragments);
		
		viewPager.setAdapter(pagerAdapter);
		
		// Indicator alignment waits for a layout pass because tab positions are 0 before it.
		chargeTab.getViewTreeObserver().addOnGlobalLayoutListener(new AlignLayoutListener(this));
		
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	/**
	 * No handler messages are used by this screen.
	 */
	@Override
	public final void onMessage(Message msg) {
	}
}
