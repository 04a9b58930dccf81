/*
 * Lists share orders in a pull-to-refresh list for one of three modes taken from the fragment
 * arguments: the tab feed, the logged-in user's own orders, or another user's orders. initData
 * sets up the adapter, pull mode and reload interval; the tab feed is fetched with getRoundRecords
 * and both other modes with getRoundList. Paging uses lastRound as a cursor where -1 asks for the
 * first page; message 1 replaces the list, message 3 appends to it, and each moves the cursor to
 * the smallest round id received. Messages 2 and 4 show an error view or a toast.
 */
package com.bralazo.papapa;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.ShareOrder;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.view.CircleImageView;
import com.bralazo.papapa.view.DashedLineDrawable;

import java.util.ArrayList;
import java.util.List;

public class ShareOrderFragment extends BaseListFragment {

	public static enum OrderType {
		TAB, // tab晒单记录列表
		MY, // 我的晒单记录列表
		USER// 用户晒单记录列表
	}

	private OrderAdapter adapter;

	/**
	 * Read from the arguments in initData; it selects the request, the pull mode, the reload
	 * interval and whether rows make nickname and avatar clickable.
	 */
	OrderType type;

	List<ShareOrder> orders;

	/**
	 * -1 stands for no page loaded yet; otherwise the smallest round id of the latest page, sent
	 * as the cursor of the next request.
	 */
	int lastRound = -1;

	private String userId;

	/**
	 * Set when a request is sent, not when it answers; the start value 0 makes the first loadData
	 * call always reload.
	 */
	private long lastLoadTime = 0;
	
	/**
	 * Minimum age in milliseconds before loadData reloads: 60000 by default, 15 minutes for the
	 * tab feed.
	 */
	private long refreshInterval = 60 * 1000;

	/**
	 * Set by markPendingRefresh and cleared in onResume.
	 */
	boolean pendingRefresh = false;

	private View.OnClickListener actionClickListener = new ShareOrderItemActionListener(this);
	private View.OnClickListener imageClickListener = new ShareOrderImageClickListener(this);

	/**
	 * Holds a row's child views in the row's tag so a recycled row skips the findViewById lookups.
	 */
	private final class ViewHolder {
		CircleImageView avatarView;
		TextView roundIdView;
		ImageView share1View;
		ImageView share2View;
		ImageView share3View;
		TextView timeView;
		TextView titleView;
		TextView detailView;
		TextView nicknameView;
		TextView shareTitleView;
		TextView shareContentView;
	}

	// Smallest round id in the list, or -1 when the list is empty.
	private static int findLastRound(List<ShareOrder> list) {
		int last = -1;
		for (ShareOrder order : list) {
			int round = order.getRoundId();
			// For round ids 105, 98 and 101 the loop keeps 105, then 98, and returns 98.
			if (last == -1 || round < last) {
				last = round;
			}
		}
		return last;
	}

	private void loadOrders(boolean silent) {
		// Without a login the ticket and rs are sent as empty strings.
		String ticket = "";
		String rs = "";
		UserInfo userInfo = application.getUserInfo();
		if (userInfo != null) {
			ticket = userInfo.getTicket();
			rs = userInfo.getRs();
		}
		// The loading view appears only for a non-silent first page, so pull-to-refresh and
		// next-page requests keep the list on screen.
		if (lastRound == -1 && !silent) {
			showLoading();
		}
		// userId here is the uid from the arguments, not the logged-in user, so it names whose
		// orders are listed.
		ApiClient.getInstance().getRoundList(activity, userId, ticket, rs, lastRound, new ShareOrderResultCallback(this));
		lastLoadTime = System.currentTimeMillis();
	}

	final void loadTabOrders(boolean silent) {
		// The tab feed uses the logged-in uid, or "-1" without a login; this local shadows the
		// userId field.
		String userId = "-1";
		UserInfo authInfo = application.getUserInfo();
		if (authInfo != null) {
			userId = authInfo.getUid() + "";
		}
		if (lastRound == -1 && !silent) {
			showLoading();
		}
		ApiClient.getInstance().getRoundRecords(activity, userId, lastRound, new ShareOrderListResultCallback(this));
		lastLoadTime = System.currentTimeMillis();
	}

	static void refresh(ShareOrderFragment fragment) {
		// Resetting the cursor makes the next result a first page; silent keeps the loading view
		// hidden during a pull.
		fragment.lastRound = -1;
		if (fragment.type == OrderType.TAB) {
			fragment.loadTabOrders(true);
		} else {
			fragment.loadOrders(true);
		}
	}

	static void loadMore(ShareOrderFragment fragment) {
		// Keeps the cursor, so the request continues after the smallest round id already shown.
		if (fragment.type == OrderType.TAB) {
			fragment.loadTabOrders(false);
		} else {
			fragment.loadOrders(false);
		}
	}

	static boolean markPendingRefresh(ShareOrderFragment fragment) {
		fragment.pendingRefresh = true;
		return true;
	}

	@Override
	public final void init() {
		// Every full load starts again from the first page.
		lastRound = -1;
		if (type == OrderType.TAB) {
			loadTabOrders(false);
		} else {
			loadOrders(false);
		}
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {

		case 2:
			listView.onRefreshComplete();
			showError((String) msg.obj);
			break;

		case 1:
			listView.onRefreshComplete();
			showList();
			@SuppressWarnings("unchecked")
			List<ShareOrder> result = (List<ShareOrder>) msg.obj;
			// A null or empty first page shows the empty view and leaves the list and cursor as
			// they were.
			if (result == null || result.size() == 0) {
				showEmpty();
			} else {
				orders.clear();
				orders.addAll(result);
				// The cursor comes from this page only, e.g. rounds 50, 47 and 49 set it to 47.
				lastRound = findLastRound(result);
				adapter.notifyDataSetChanged();
			}
			break;

		case 3:
			@SuppressWarnings("unchecked")
			List<ShareOrder> page = (List<ShareOrder>) msg.obj;
			listView.onRefreshComplete();
			// An empty page changes nothing, so the cursor stays and a later pull asks for the
			// same page again.
			if (page != null && page.size() > 0) {
				orders.addAll(page);
				lastRound = findLastRound(page);
				adapter.notifyDataSetChanged();
			}
			break;

		case 4:
			String message = (String) msg.obj;
			listView.onRefreshComplete();
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			break;

		}
	}

	@Override
	public final void loadData() {
		// The MY list is loaded only from initData and is not reloaded here; the other types
		// reload when the last request is older than refreshInterval.
		if (type != OrderType.MY) {
			if ((System.currentTimeMillis() - lastLoadTime) > refreshInterval) {
				init();
			}
		}
	}

	@Override
	public final void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = (OrderType) bundle.getSerializable("type");
			userId = bundle.getString("uid");
		}

		lastRound = -1;
		lastLoadTime = 0;
		orders = new ArrayList<ShareOrder>();
		adapter = new OrderAdapter();
		listView.setAdapter(adapter);
		listView.getRefreshableView().setBackgroundDrawable(new DashedLineDrawable(activity));
		listView.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
		listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(new ShareOrderItemClickListener(this));
		// BOTH offers pull-to-refresh and loading more, while PULL_FROM_END for another user's
		// list offers only loading more.
		switch (type) {
		case TAB:
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			refreshInterval = 15 * 60 * 1000;
			break;

		case MY:
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			break;

		case USER:
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			refreshInterval = 60 * 1000;
			break;
		}
		listView.setOnRefreshListener(new ShareOrderRefreshListener(this));
		// Only the MY list loads at once; TAB and USER wait for loadData.
		if (type == OrderType.MY) {
			init();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Only clears the flag set by markPendingRefresh; no reload is started here.
		if (pendingRefresh) {
			pendingRefresh = false;
		}
		super.onResume();
	}

	private final class OrderAdapter extends BaseAdapter {

		LayoutInflater inflater = LayoutInflater.from(activity);

		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).build();

		@Override
		public final int getCount() {
			// A null list counts as empty.
			return orders == null ? 0 : orders.size();
		}

		@Override
		public final Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// Positions double as ids, so an id names a row slot rather than an order.
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.share_order_item, null);
				holder = new ViewHolder();
				holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
				holder.share1View = (ImageView) convertView.findViewById(R.id.iv_share1);
				holder.share2View = (ImageView) convertView.findViewById(R.id.iv_share2);
				holder.share3View = (ImageView) convertView.findViewById(R.id.iv_share3);
				holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.roundIdView = (TextView) convertView.findViewById(R.id.tv_roundId);
				holder.shareContentView = (TextView) convertView.findViewById(R.id.tv_share_content);
				holder.shareTitleView = (TextView) convertView.findViewById(R.id.tv_share_title);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				holder.detailView = (TextView) convertView.findViewById(R.id.tv_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ShareOrder order = orders.get(position);
			if (order != null) {
				ImageLoader.getInstance().displayImage(order.getFigureUrl(), holder.avatarView, imageOptions);
				String[] images = order.getImageList();
				// Share images are loaded only when the order has at least three; otherwise a recycled
				// row's pictures are cleared.
				if (images != null && images.length >= 3) {
					ImageLoader.getInstance().displayImage(images[0], holder.share1View);
					ImageLoader.getInstance().displayImage(images[1], holder.share2View);
					ImageLoader.getInstance().displayImage(images[2], holder.share3View);
				} else {
					ImageLoader.getInstance().displayImage(null, holder.share1View);
					ImageLoader.getInstance().displayImage(null, holder.share2View);
					ImageLoader.getInstance().displayImage(null, holder.share3View);
				}
				holder.nicknameView.setText(order.getNickname());
				holder.roundIdView.setText("期号：" + order.getRoundId());
				holder.shareTitleView.setText(order.getShareTitle());
				holder.shareContentView.setText(order.getComment());
				holder.titleView.setText(order.getTitle());

				// Each clickable view carries its order in its tag, so the shared listeners can
				// tell which row was touched.
				holder.detailView.setOnClickListener(actionClickListener);
				holder.detailView.setTag(order);

				holder.share1View.setTag(order);
				holder.share1View.setOnClickListener(imageClickListener);

				holder.share2View.setTag(order);
				holder.share2View.setOnClickListener(imageClickListener);

				holder.share3View.setTag(order);
				holder.share3View.setOnClickListener(imageClickListener);

				String ctime = order.getCtime();
				// The time drops everything from the last colon, e.g. "12:30:45" becomes "12:30";
				// a blank time or one with no colon leaves the view's text unchanged.
				if (!AppUtil.isBlank(ctime) && ctime.contains(":")) {
				int index = ctime.lastIndexOf(":");
				String time = ctime.substring(0, index);
				holder.timeView.setText(time);
				}

				// Only the tab feed shows the nickname in blue and lets the nickname and avatar
				// reach the action listener.
				if (type == OrderType.TAB) {
					holder.nicknameView.setTextColor(getResources().getColor(R.color.text_color_blue));
					holder.nicknameView.setTag(order);
					holder.nicknameView.setOnClickListener(actionClickListener);
					holder.avatarView.setTag(order);
					holder.avatarView.setOnClickListener(actionClickListener);
				}
			}
			return convertView;
		}
	}
}
