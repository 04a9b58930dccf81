/*
 * Lists the products the user follows, fetched page by page with lastId as the cursor, where -1
 * asks for the first page. createView builds the list and asks for page one, init restarts from
 * the first page, and onMessage applies the replies: 41 a page, 42 a failed page, and 43 or 44 the
 * reply behind the no-record view. When the first page is empty or fails, the list gives way to a
 * recommendation grid and an ordered "follow" broadcast with value 3. In edit mode the adapter's
 * selection map, keyed by row position with product ids as values, backs select-all and the
 * activity's unfollow.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralazo.papapa.adapter.FollowProAdapter;
import com.bralazo.papapa.adapter.NoRecordAdapter;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.FollowedProduct;
import com.bralazo.papapa.model.UserInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 我的收藏fragment
 * </p>
 */
public class FollowProFragment extends BaseFragment {

	List<FollowedProduct> pros;

	private PullToRefreshListView listView;
	private FollowProAdapter adapter;
	private ListView innerListView;
	private UserInfo currentUser;
	private ViewStub errStub;
	private View noRecordView;
	private GridView noRecordGrid;
	private TextView goRightNowButton;
	private TextView openNearButton;
	private LoadingDialog loadingDialog;
	// 上一页数据中最后一个商品编号，用于分页
	int lastId = -1;

	/**
	 * cursor is the one to continue from; -1 asks for the first page.
	 */
	private void loadPage(int cursor) {
		ApiClient.getInstance().getFollowedProducts(activity, currentUser.getUid() + "", cursor, currentUser.getTicket(), currentUser.getRs(), new FollowProCallback(this));
	}

	// 打开商品详情，position含列表头部
	static void openDetail(FollowProFragment fragment, int position) {
		// Row 1 is the first product because the list has a header, e.g. position 3 opens
		// pros.get(2).
		FollowedProduct pro = fragment.pros.get(position - 1);
		Intent intent = new Intent(fragment.activity, DetailActivity.class);
		// Status 2 only adds the delisted toast; the detail screen still opens with the same ids.
		if (pro.getStatus() == 2) {
			intent.putExtra("proId", "" + pro.getProId());
			Toast.makeText(fragment.activity, "商品已下架", Toast.LENGTH_SHORT).show();
		} else {
			intent.putExtra("proId", "" + pro.getProId());
		}
		intent.putExtra("roundId", "" + pro.getRoundId());
		fragment.activity.startActivity(intent);
	}

	static void requestPage(FollowProFragment fragment, int cursor) {
		fragment.loadPage(cursor);
	}

	private void showNoRecord() {
		listView.setVisibility(View.GONE);
		// A ViewStub can be inflated only once, so the inflated view and its children are kept and
		// reused on later empty results.
		if (noRecordView == null) {
			noRecordView = errStub.inflate();
			noRecordGrid = (GridView) noRecordView.findViewById(R.id.gv_no_record);
			goRightNowButton = (TextView) noRecordView.findViewById(R.id.tv_go_right_now);
			openNearButton = (TextView) noRecordView.findViewById(R.id.tv_open_near);
		}
		noRecordView.setVisibility(View.VISIBLE);
		// The loading dialog stays open until a 43 or 44 reply reaches the dismiss at the end of
		// onMessage.
		loadingDialog.show();
		ApiClient.getInstance().getProgressList(activity, currentUser.getUid() + "", 101, "", new FollowProListCallback(this));
		Intent followIntent = new Intent("com.bralazo.papapa.follow");
		followIntent.putExtra("follow", 3);
		// Goes to the action FollowActivity registers for, with 3 marking the products page.
		activity.sendOrderedBroadcast(followIntent, null);
		goRightNowButton.setOnClickListener(new FollowProBackListener(this));
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.layout_follow_pro, null);
		currentUser = application.getUserInfo();
		pros = new LinkedList<FollowedProduct>();
		loadingDialog = new LoadingDialog(activity);
		// 显示图片的配置
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.iv_avatar_loading).showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).build();
		loadingDialog.show();
		loadPage(-1);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview_follow_pro);
		errStub = (ViewStub) view.findViewById(R.id.follow_err);
		innerListView = listView.getRefreshableView();
		// The adapter starts outside edit mode and holds the pros list that onMessage fills.
		adapter = new FollowProAdapter(activity, options, pros, false);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new FollowProRefreshListener(this));
		return view;
	}

	@Override
	public final void init() {
		adapter.clearSelect();
		// With the cursor back at -1, the next 41 reply clears pros and replaces it.
		lastId = -1;
		loadPage(lastId);
	}

	@Override
	public final void onMessage(Message msg) {
		List data = null;
		switch (msg.what) {
		case 41:
			data = (List) msg.obj;
			// 下拉刷新状态下
			if (lastId == -1) {
				pros.clear();
				if (data.size() == 0) {
					// Returning here skips the dismiss at the end, because showNoRecord has just
					// reopened the loading dialog.
					showNoRecord();
					return;
				}
			}
			// Rows to show bring the list back; once inflated, the stub hides its no-record view.
			listView.setVisibility(View.VISIBLE);
			errStub.setVisibility(View.GONE);
			pros.addAll(data);
			adapter.notifyDataSetChanged();
			// The cursor moves to the id of the last product held, e.g. a first page ending at id
			// 88 makes the next request continue from 88; an empty later page leaves it unchanged.
			if (pros.size() > 0) {
				lastId = pros.get(pros.size() - 1).getId();
			}
			listView.onRefreshComplete();
			// The row click listener is installed again after every page.
			innerListView.setOnItemClickListener(new FollowProItemClickListener(this));
			break;
		case 42:
			// A failed first page shows the no-record view; a failed later page keeps the list.
			listView.onRefreshComplete();
			if (lastId == -1) {
				showNoRecord();
				return;
			}
			break;
		case 43:
			data = (List) msg.obj;
			if (data != null && data.size() > 0) {
				// The second button shows only when the recommendation list has entries; a null or
				// empty list still gets an adapter.
				openNearButton.setVisibility(View.VISIBLE);
			}
			NoRecordAdapter noRecordAdapter = new NoRecordAdapter(activity, data);
			noRecordGrid.setAdapter(noRecordAdapter);
			noRecordGrid.setOnItemClickListener(new FollowProItemOpenListener(this, data));
			break;
		case 44:
			break;
		default:
			return;
		}
		// Reached by 41, by a 42 on a later page, and by 43 and 44; other codes return before it.
		loadingDialog.dismiss();
	}

	public final void setEditMode(boolean flag) {
		// Leaving edit mode installs the selection listener again and allows only pulling from the
		// end; entering it removes row clicks and turns pulling off.
		if (!flag) {
			innerListView.setOnItemClickListener(new FollowProItemSelectListener(this));
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else {
			innerListView.setOnItemClickListener(null);
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		if (adapter != null) {
			adapter.setIsEdit(flag);
			adapter.notifyDataSetChanged();
		}
	}

	public final void resetSelection() {
		adapter.clearSelect();
		adapter.notifyDataSetChanged();
	}

	public final void selectAll() {
		HashMap<Integer, Integer> select = adapter.getSelect();
		int count = pros.size();
		for (int i = 0; i < count; i++) {
			// Keys are row positions and values product ids, e.g. three rows with ids 5, 9 and 12
			// give {0=5, 1=9, 2=12}; entries already at those positions are overwritten.
			select.put(i, pros.get(i).getProId());
		}
		adapter.notifyDataSetChanged();
	}

	public final HashMap<Integer, Integer> getSelected() {
		// Returns the adapter's selection map; joinSelectedIds in FollowActivity turns such values
		// into a comma list.
		return adapter.getSelect();
	}

}
