/*
 * Shows one category of the user's coupons in a pull-to-refresh list, paging with two cursors
 * taken from the last coupon received. initData reads the category and builds the list and
 * adapter, init resets both cursors to "0" and calls loadPage, and onMessage applies each reply by
 * its code: 1 and 2 are a first-page result or error, 3 and 4 a further page or error. loadData
 * reloads only while nothing is shown.
 */
package com.bralazo.papapa;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.bralazo.papapa.adapter.CouponListAdapter;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.Coupon;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 优惠券分类fragment
 * </p>
 */
public class CouponFragment extends BaseListFragment {
	// 优惠券类型
	private String couponType;
	private List<Coupon> coupons;
	private CouponListAdapter adapter;
	// 上一页数据中最后一个优惠券的编号，用于分页
	String lastId;
	// 按优惠券类型取值的分页游标
	private String lastCursor;

	@Override
	public final void init() {
		// "0" in both cursors asks for the first page, and loadPage shows the full loading view
		// only in that case; later page requests leave the list on screen.
		lastId = "0";
		lastCursor = "0";
		loadPage();
	}

	/**
	 * 请求数据
	 */
	final void loadPage() {
		UserInfo userInfo = application.getUserInfo();
		if (userInfo == null) {
			((CouponActivity) activity).openLogin();
		} else {
			// couponType comes from the "type" argument read in initData; without it no request is
			// made and the error view is shown.
			if (AppUtil.isBlank(couponType)) {
				showError("无效的参数类型");
			} else {
				if (lastId.equals("0")) {
					showLoading();
				}
				ApiClient.getInstance().getTickets(activity, userInfo.getTicket(), couponType, lastId, lastCursor, new CouponCallback(this));
			}
		}
	}

	@Override
	public final void onMessage(Message msg) {
		List<Coupon> data = null;
		switch (msg.what) {
		case 1: // 页面刷新
			data = (List<Coupon>) msg.obj;
			// An empty first page shows the empty view without clearing coupons, so rows from an
			// earlier load stay in the list behind it.
			if (data.isEmpty()) {
				showEmpty();
			} else {
				coupons.clear();
				coupons.addAll(data);
				// Both cursors come from the last coupon, e.g. a last coupon with id 57 gives
				// lastId "57", and on the "unused" tab lastCursor becomes its end time; "used"
				// takes the use time instead, and any other type leaves lastCursor unchanged.
				lastId = data.get(data.size() - 1).getId() + "";
				if ("unused".equals(couponType)) {
					lastCursor = data.get(data.size() - 1).getEndTime() + "";
				} else if ("used".equals(couponType)) {
					lastCursor = data.get(data.size() - 1).getUseTime() + "";
				} else if ("expired".equals(couponType)) {
					lastCursor = data.get(data.size() - 1).getEndTime() + "";
				}
				showList();
				adapter.notifyDataSetChanged();
			}
			break;
		case 2: // 页面刷新失败

			showError((String) msg.obj);
			break;
		case 3: // 页面加载更多
			// The pull gesture is ended whether or not the page brought rows.
			listView.onRefreshComplete();
			data = (List<Coupon>) msg.obj;
			if (!data.isEmpty()) {
				coupons.addAll(data);
				lastId = data.get(data.size() - 1).getId() + "";
				if ("unused".equals(couponType)) {
					lastCursor = data.get(data.size() - 1).getEndTime() + "";
				} else if ("used".equals(couponType)) {
					lastCursor = data.get(data.size() - 1).getUseTime() + "";
				} else if ("expired".equals(couponType)) {
					lastCursor = data.get(data.size() - 1).getEndTime() + "";
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(activity, "没有更多了", Toast.LENGTH_LONG).show();
			}
			break;
		case 4: // 页面加载更多失败
			listView.onRefreshComplete();
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	@Override
	public final void loadData() {
		// Reloading only when the list is null or empty keeps an already filled tab from fetching
		// again each time it is shown.
		if (coupons == null || coupons.isEmpty()) {
			init();
		}
	}

	@Override
	public final void initData() {
		couponType = getArguments().getString("type");
		coupons = new ArrayList<Coupon>();
		// coupons is created here and given to the adapter; onMessage changes it and then calls
		// notifyDataSetChanged.
		adapter = new CouponListAdapter(activity, coupons, couponType);
		listView.setAdapter(adapter);
		listView.getRefreshableView().setSelector(android.R.color.transparent);
		listView.getRefreshableView().setDividerHeight(AppUtil.dpToPx(activity, 10.0F));
		listView.getRefreshableView().setPadding(0, AppUtil.dpToPx(activity, 10.0F), 0, 0);
		listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.split_background));
		listView.getRefreshableView().setCacheColorHint(getResources().getColor(R.color.split_background));
		listView.setBackgroundColor(getResources().getColor(R.color.split_background));
		listView.setOnRefreshListener(new CouponRefreshListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only the "unused" tab marks itself visible, and it does so before the base class handles
		// onActivityCreated.
		if ("unused".equals(couponType)) {
			setUserVisibleHint(true);
		}
		super.onActivityCreated(savedInstanceState);
	}

}
