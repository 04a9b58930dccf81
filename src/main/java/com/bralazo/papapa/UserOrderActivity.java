/*
 * Hosts three paged lists of the signed-in user's records in a ViewPager under a row of tabs, one
 * UserOrderFragment each for the types all, ongoing and finish. init wires the views, plus an
 * adapter whose count stays 0 until initFragments fills the fragment list. That step needs a
 * logged-in user; otherwise it opens login, and onLoginResult either retries it or finishes the
 * activity. Page changes call updateTabs through UserOrderPageListener to recolour the tabs.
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

import com.bralazo.papapa.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserOrderActivity extends BaseFragmentActivity {
	/**
	 * Built by the field initialisers, so the listener already holds this activity when init wires
	 * it to the views.
	 */
	private View.OnClickListener clickListener = new UserOrderClickListener(this);

    /**
     * These views are package-private so the static updateTabs and the listener classes can reach
     * them.
     */
    ViewPager viewPager;
    View allIndicator;
    View goingIndicator;
    View finishedIndicator;
    TextView allTabText;
    TextView goingTabText;
    TextView finishedTabText;
    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout allTab;
    private RelativeLayout goingTab;
    private RelativeLayout finishedTab;

    /**
     * 需要展示的Fragment列表
     */
    private List<Fragment> fragments;
    private OrderPagerAdapter pagerAdapter;

    // 根据当前页高亮对应的标签和指示条
    static void updateTabs(UserOrderActivity activity) {
        // The selected tab gets text_color_red and a visible indicator, and the other two get
        // text_gray_3 and GONE. Positions 0, 1 and 2 map to all, ongoing and finished; the != 2
        // tests with swapped branches give the same result as == 2.
        int currentItem = activity.viewPager.getCurrentItem();
        int selectedColor = activity.getResources().getColor(R.color.text_color_red);
        int normalColor = activity.getResources().getColor(R.color.text_gray_3);
        activity.allTabText.setTextColor(currentItem == 0 ? selectedColor : normalColor);
        activity.goingTabText.setTextColor(currentItem == 1 ? selectedColor : normalColor);
        activity.finishedTabText.setTextColor(currentItem != 2 ? normalColor : selectedColor);
        activity.allIndicator.setVisibility(currentItem == 0 ? View.VISIBLE : View.GONE);
        activity.goingIndicator.setVisibility(currentItem == 1 ? View.VISIBLE : View.GONE);
        activity.finishedIndicator.setVisibility(currentItem != 2 ? View.GONE : View.VISIBLE);
    }

	/**
	 * Must run before any call to updateTabs, since it assigns the views that method reads.
	 */
	@Override
	@SuppressWarnings("ConstantConditions")
	public final void init() {
		setContentView(R.layout.layout_user_order);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("夺宝记录");
        allTabText = (TextView) findViewById(R.id.tv_tab_all);
        goingTabText = (TextView) findViewById(R.id.tv_tab_going);
        finishedTabText = (TextView) findViewById(R.id.tv_tab_finished);
        allIndicator = findViewById(R.id.indicator_all);
        goingIndicator = findViewById(R.id.indicator_going);
        finishedIndicator = findViewById(R.id.indicator_finished);
        allTab = (RelativeLayout) findViewById(R.id.rl_all);
        goingTab = (RelativeLayout) findViewById(R.id.rl_goning);
        finishedTab = (RelativeLayout) findViewById(R.id.rl_finished);
        allTab.setOnClickListener(clickListener);
        goingTab.setOnClickListener(clickListener);
        finishedTab.setOnClickListener(clickListener);

        // A limit of 2 on either side keeps all three page fragments alive once created, so
        // switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new UserOrderPageListener(this));
        // The adapter is attached before any fragment exists, and getCount returns 0 until
        // initFragments runs.
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        initFragments();
	}
	
	/**
	 * Empty: this activity handles no handler messages itself.
	 */
	@Override
	public final void onMessage(Message msg) {
	}

    @Override
    public final void onLoginResult(boolean success, Intent data) {
        // A successful login builds the pages; any other outcome closes the activity.
        if (success) {
            initFragments();
        } else {
            finish();
        }
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

    private void initFragments() {
        UserInfo userInfo = PapaApplication.getInstance().getUserInfo();
        // With no user there is nothing to list, so the login flow opens and building waits for
        // onLoginResult.
        if (userInfo == null) {
            openLogin();
            return;
        }
        // uid is passed as a string. Each fragment gets its own Bundle, so no arguments are
        // shared, and refresh=true turns on pulling from both ends in the fragment.
        String uid = userInfo.getUid() + "";
        fragments = new ArrayList<Fragment>();
        Bundle bundle = new Bundle();
        UserOrderFragment allFragment = new UserOrderFragment();
        bundle.putString("type", "all");
        bundle.putString("uid", uid);
        bundle.putBoolean("refresh", true);
        bundle.putString("from", "my_record");
        allFragment.setArguments(bundle);
        fragments.add(allFragment);

        bundle = new Bundle();
        UserOrderFragment ongoingFragment = new UserOrderFragment();
        bundle.putString("type", "ongoing");
        bundle.putString("uid", uid);
        bundle.putBoolean("refresh", true);
        bundle.putString("from", "my_record");
        ongoingFragment.setArguments(bundle);
        fragments.add(ongoingFragment);

        bundle = new Bundle();
        UserOrderFragment finishedFragment = new UserOrderFragment();
        bundle.putString("type", "finish");
        bundle.putString("uid", uid);
        bundle.putBoolean("refresh", true);
        bundle.putString("from", "my_record");
        finishedFragment.setArguments(bundle);
        fragments.add(finishedFragment);

        // Tells the pager the fragment list has changed so it picks up the three pages.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Serves the fragments list by position; getItem is only reached for positions below getCount,
     * which is 0 while the list is null.
     */
    final class OrderPagerAdapter extends FragmentPagerAdapter {
        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
