/*
 * Hosts the user's followed users (page 0) and followed products (page 1) in a ViewPager with a
 * shared toolbar for edit mode, select-all and unfollowing. The fragments, tab views and edit
 * flags live in package-visible fields, and the static helpers read and write them through the
 * activity passed in, picking the fragment by the current page. Selected ids are joined into a
 * comma list, confirmed in a dialog and sent to the server, and onMessage handles the result codes
 * 51 to 54 for products and users. A receiver for the "com.bralazo.papapa.follow" action is
 * registered in init and unregistered in onDestroy.
 */
package com.bralazo.papapa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.papapa.adapter.MyFollowVpAdapter;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FollowActivity extends BaseFragmentActivity {

	private ImageView backView;
	// tab标题
	TextView userTab;
	TextView proTab;
	TextView editButton;
	// 全选布局
	private LinearLayout selectAllLayout;
	CheckBox selectAllBox;
	// 已选中总数
	TextView selectedCount;
	// 取消关注或取消收藏
	private TextView unfollowButton;

	ViewPager viewPager;
	// tab标记
	View indicator;

	private List<Fragment> fragments;
	private MyFollowVpAdapter pagerAdapter;

	UserInfo currentUser;

	String userId;
	// 正在关注数据对象
	FollowUsersFragment usersFragment;
	// 正在收藏
	FollowProFragment proFragment;
	// 正在关注是否处于编辑模式，默认不是
	boolean usersEditing = false;
	// 正在收藏是否处于编辑模式，默认不是
	boolean proEditing = false;
	// 正在关注tab是否显示编辑按钮，默认显示
	boolean usersTabVisible = true;
	// 正在收藏tab是否显示编辑按钮，默认显示
	boolean proTabVisible = true;

	RelativeLayout editLayout;

	private LoadingDialog loadingDialog;

	// 拼接选中项的编号，以逗号分隔
	static String joinSelectedIds(HashMap map) {
		StringBuilder builder = new StringBuilder();
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			builder.append(map.get(iterator.next()) + ",");
		}
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}

	static void unfollowUsers(FollowActivity activity, String ids) {
		// The ticket is read from application.getUserInfo() at call time, so a logged-in user is
		// required, while userId and the rs value come from what init stored.
		ApiClient.getInstance().unfollowUsers(activity, activity.userId, activity.application.getUserInfo().getTicket(), activity.currentUser.getRs(), ids, new FollowActivityCallback(activity));
	}

	// 取消关注确认对话框
	static void showUnfollowDialog(FollowActivity activity, HashMap map, String ids) {
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_unfollow, null);
		Dialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
		TextView okView = (TextView) view.findViewById(R.id.tv_ok);
		TextView contentView = (TextView) view.findViewById(R.id.tv_content);
		TextView contentDesView = (TextView) view.findViewById(R.id.tv_content_des);
		// Page 0 confirms unfollowing users and page 1 unfollowing products; on any other page the
		// OK button gets no listener and only cancel does anything.
		switch (activity.viewPager.getCurrentItem()) {
		case 0:
			contentView.setText("确定取消对" + map.size() + "个用户的关注?");
			contentDesView.setText("注:您可以在用户中心页重新关注.");
			okView.setOnClickListener(new UnfollowUsersConfirmListener(activity, ids, dialog));
			break;
		case 1:
			contentView.setText("确定取消对" + map.size() + "个商品的关注?");
			contentDesView.setText("注:您可以在商品详情页重新关注");
			okView.setOnClickListener(new UnfollowProsConfirmListener(activity, ids, dialog));
			break;
		default:
			break;
		}
		cancelView.setOnClickListener(new DialogDismissListener(activity, dialog));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// Fixes the dialog width at 280dp converted to pixels for the device density.
		attributes.width = AppUtil.dpToPx(activity, 280.0F);
		window.setAttributes(attributes);
		// The custom view is set on the window after show(), because AlertDialog installs its own
		// layout when first shown and would replace a view set earlier.
		window.setContentView(view);
	}

	static void unfollowPros(FollowActivity activity, String ids) {
		ApiClient.getInstance().cancelProducts(activity, activity.userId, ids, activity.application.getUserInfo().getTicket(), activity.currentUser.getRs(), new FollowActivityJsonCallback(activity));
	}

	static void updateSelectedCount(FollowActivity activity) {
		// The label counts only the selection map of the page shown at the time of the call.
		if (activity.viewPager.getCurrentItem() == 0) {
			int size = activity.usersFragment.getSelected().size();
			activity.selectedCount.setText("已选中" + size + "个用户");
		} else if (activity.viewPager.getCurrentItem() == 1) {
			int size = activity.proFragment.getSelected().size();
			activity.selectedCount.setText("已选中" + size + "个商品");
		}
	}

	// 切换tab时更新标题颜色、指示器位置并退出另一页的编辑模式
	static void updateTabState(FollowActivity activity) {
		// The indicator is aligned to the tab's getLeft(), which is 0 until the tabs have been
		// laid out.
		int currentItem = activity.viewPager.getCurrentItem();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.indicator.getLayoutParams();
		switch (currentItem) {
		case 0:
			activity.userTab.setTextColor(activity.getResources().getColor(R.color.text_color_red));
			activity.proTab.setTextColor(activity.getResources().getColor(R.color.text_gray_3));
			layoutParams.leftMargin = activity.userTab.getLeft();
			if (!activity.usersTabVisible) {
				activity.editButton.setVisibility(View.GONE);
			} else {
				activity.editButton.setVisibility(View.VISIBLE);
			}
			// Switching to users while products are in edit mode takes the products fragment out
			// of edit mode, clears its selection and hides the bottom bar, so the page left behind
			// is not still editing; the counter is reset for the page now shown.
			if (activity.proEditing) {
				activity.proFragment.setEditMode(false);
				activity.editButton.setText("编辑");
				activity.proFragment.resetSelection();
				activity.editLayout.setVisibility(View.GONE);
				activity.proEditing = false;
				activity.selectedCount.setText("已选中0个用户");
			}
			// The select-all box is unchecked on every switch, whether or not edit mode was left.
			activity.selectAllBox.setChecked(false);
			break;
		case 1:
			activity.userTab.setTextColor(activity.getResources().getColor(R.color.text_gray_3));
			activity.proTab.setTextColor(activity.getResources().getColor(R.color.text_color_red));
			layoutParams.leftMargin = activity.proTab.getLeft();
			if (!activity.proTabVisible) {
				activity.editButton.setVisibility(View.GONE);
			} else {
				activity.editButton.setVisibility(View.VISIBLE);
			}
			if (activity.usersEditing) {
				activity.usersFragment.setEditMode(false);
				activity.editButton.setText("编辑");
				activity.usersFragment.resetSelection();
				activity.editLayout.setVisibility(View.GONE);
				activity.usersEditing = false;
				activity.selectedCount.setText("已选中0个商品");
			}
			activity.selectAllBox.setChecked(false);
			break;
		default:
			break;
		}
		// The new margin takes effect only once the params are set back and a layout is requested.
		activity.indicator.setLayoutParams(layoutParams);
		activity.indicator.requestLayout();
	}

	/**
	 * Sets the flag updateTabState reads, so the edit button stays hidden whenever page 0 is
	 * shown; the return value is always false.
	 */
	static boolean clearUsersTabVisible(FollowActivity activity) {
		activity.usersTabVisible = false;
		return false;
	}

	/**
	 * Same as clearUsersTabVisible for page 1, again always returning false.
	 */
	static boolean clearProTabVisible(FollowActivity activity) {
		activity.proTabVisible = false;
		return false;
	}

	@Override
	public final void init() {
		setContentView(R.layout.activity_follow);
		// Without a logged-in user userId becomes "-1" and currentUser is null, so the unfollow
		// helpers, which read currentUser.getRs(), need a login.
		userId = application.getUserInfo() == null ? "-1" : String.valueOf(application.getUserInfo().getUid());
		currentUser = application.getUserInfo();
		loadingDialog = new LoadingDialog(this);
		indicator = findViewById(R.id.indicator);
		backView = (ImageView) findViewById(R.id.iv_back);
		userTab = (TextView) findViewById(R.id.tv_user);
		proTab = (TextView) findViewById(R.id.tv_pro);
		editButton = (TextView) findViewById(R.id.tv_ok);
		editLayout = (RelativeLayout) findViewById(R.id.rl_follow_edit);
		unfollowButton = (TextView) findViewById(R.id.tv_unfollow);
		selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
		selectAllBox = (CheckBox) findViewById(R.id.cb_follow_all);
		selectedCount = (TextView) findViewById(R.id.tv_selected);

		backView.setOnClickListener(clickListener);
		userTab.setOnClickListener(clickListener);
		proTab.setOnClickListener(clickListener);
		editButton.setOnClickListener(clickListener);
		unfollowButton.setOnClickListener(clickListener);
		selectAllLayout.setOnClickListener(clickListener);
		selectAllBox.setOnClickListener(clickListener);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 1 keeps the page next to the current one alive, so with two pages both
		// fragments and their edit state survive tab switches.
		viewPager.setOffscreenPageLimit(1);

		userTab.getViewTreeObserver().addOnGlobalLayoutListener(new FollowLayoutListener(this));
		viewPager.setOnPageChangeListener(new FollowPageChangeListener(this));
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
		}
		if (proFragment == null) {
			usersFragment = new FollowUsersFragment();
		}
		if (proFragment == null) {
			proFragment = new FollowProFragment();
		}
		// Page order is fixed here: index 0 is usersFragment and index 1 proFragment, which every
		// page-number switch in this class relies on.
		fragments.add(usersFragment);
		fragments.add(proFragment);
		pagerAdapter = new MyFollowVpAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);

		IntentFilter followFilter = new IntentFilter("com.bralazo.papapa.follow");
		// The highest priority places this receiver early among the receivers of the ordered
		// broadcast the fragments send with "follow" set to 2 or 3.
		followFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(followReceiver, followFilter);

	}

	/**
	 * Field initializers run during construction, so this listener and followReceiver already
	 * exist when init attaches or registers them.
	 */
	private View.OnClickListener clickListener = new FollowToolbarClickListener(this);

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		// 51 is a successful product unfollow: the fragment reloads, leaves edit mode and drops
		// its selection, and the bottom bar, counter and select-all box are reset.
		case 51:
			Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
			// proFragment.init resets its cursor to -1, so the reply replaces the product list
			// instead of appending to it.
			proFragment.init();
			editButton.setText("编辑");
			// 退出编辑模式
			proEditing = false;
			proFragment.setEditMode(proEditing);

			// 隐藏底部编辑
			editLayout.setVisibility(View.GONE);

			// 重置已选择数据
			selectedCount.setText("已选中0个商品");
			selectAllBox.setChecked(false);
			proFragment.resetSelection();
			loadingDialog.dismiss();
			break;
		// A failed request only reports and closes the loading dialog, leaving edit mode and the
		// selection as they were.
		case 52:
			Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
			break;
		// 53 does for followed users what 51 does for products.
		case 53:
			Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
			usersFragment.init();
			editButton.setText("编辑");
			// 退出编辑模式
			usersEditing = false;
			usersFragment.setEditMode(usersEditing);
			// 隐藏底部编辑
			editLayout.setVisibility(View.GONE);

			// 重置已选择数据
			selectedCount.setText("已选中0个用户");
			selectAllBox.setChecked(false);
			usersFragment.resetSelection();
			loadingDialog.dismiss();
			break;
		case 54:
			Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
			break;
		default:
			break;
		}
	}

	// 关注页广播接收
	private BroadcastReceiver followReceiver = new FollowBroadcastReceiver(this);

	@Override
	protected void onDestroy() {
		if (followReceiver != null) {
			// Pairs with the registerReceiver call in init.
			unregisterReceiver(followReceiver);
		}
		super.onDestroy();
	}

}
