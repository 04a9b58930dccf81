/*
 * Lists the users being followed, requesting pages with lastId as the cursor and -1 for the first
 * page. createView sets up the list and adapter and asks for page one, init starts over, and
 * onMessage applies replies 31 (a page), 32 (a failed page) and 33 or 34 (the answer behind the
 * no-record view). An empty or failed first page hides the list, shows a recommendation grid and
 * sends the "follow" ordered broadcast with value 2. Edit mode turns off pulling, and the
 * adapter's map of row position to user id backs select-all and unfollowing.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralazo.papapa.adapter.FollowUserAdapter;
import com.bralazo.papapa.adapter.NoRecordAdapter;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.FollowedUser;
import com.bralazo.papapa.model.UserInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 我的关注fragment
 * </p>
 */
public class FollowUsersFragment extends BaseFragment {

	List<FollowedUser> users;

	private PullToRefreshListView listView;
	private FollowUserAdapter adapter;

	private UserInfo currentUser;
	private ViewStub errStub;
	private View noRecordView;
	private GridView noRecordGrid;
	private TextView goRightNowButton;
	private TextView openNearButton;
	private LoadingDialog loadingDialog;
	private PullToRefreshBase.OnRefreshListener2 refreshListener;
	// 上一页数据中最后一个用户编号，用于分页
	int lastId = -1;

	/**
	 * cursor is the one to continue from; -1 fetches the first page.
	 */
	private void loadPage(int cursor) {
		ApiClient.getInstance().getFollowedUsers(activity, currentUser.getUid() + "", cursor, currentUser.getTicket(), currentUser.getRs(), new FollowUsersListCallback(this));
	}

	// 打开用户中心
	static void openUserCenter(FollowUsersFragment fragment, int position) {
		// The list has a header row, so position 1 is the first user.
		FollowedUser user = fragment.users.get(position - 1);
		Intent intent = new Intent(fragment.activity, UserCenterActivity.class);
		// The uid goes out as a string, alongside the row's nickname and image url.
		intent.putExtra("uid", "" + user.getUid());
		intent.putExtra("nickname", user.getNickname());
		intent.putExtra("imgurl", user.getFigureUrl());
		fragment.activity.startActivity(intent);
	}

	static void requestPage(FollowUsersFragment fragment, int cursor) {
		fragment.loadPage(cursor);
	}

	private void showNoRecord() {
		listView.setVisibility(View.GONE);
		// The stub is replaced by its layout on the first inflate and cannot be inflated again, so
		// noRecordView and its children are kept for later empty results.
		if (noRecordView == null) {
			noRecordView = errStub.inflate();
			noRecordGrid = (GridView) noRecordView.findViewById(R.id.gv_no_record);
			goRightNowButton = (TextView) noRecordView.findViewById(R.id.tv_go_right_now);
			openNearButton = (TextView) noRecordView.findViewById(R.id.tv_open_near);
		}
		noRecordView.setVisibility(View.VISIBLE);
		// Stays open until the recommendation reply, 33 or 34, reaches the dismiss in onMessage.
		loadingDialog.show();
		ApiClient.getInstance().getProgressList(activity, currentUser.getUid() + "", 101, "", new FollowUsersCallback(this));
		Intent followIntent = new Intent("com.bralazo.papapa.follow");
		// 2 marks the users page for the receiver FollowActivity registers for this action.
		followIntent.putExtra("follow", 2);
		activity.sendOrderedBroadcast(followIntent, null);
		goRightNowButton.setOnClickListener(new FollowUsersBackListener(this));
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.layout_follow_users, null);
		loadingDialog = new LoadingDialog(activity);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.iv_avatar_loading).showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).build();

		users = new LinkedList<FollowedUser>();
		listView = (PullToRefreshListView) view.findViewById(R.id.listview_follow_users);
		errStub = (ViewStub) view.findViewById(R.id.follow_err);
		adapter = new FollowUserAdapter(activity, users, options, false);
		listView.setAdapter(adapter);
		currentUser = application.getUserInfo();
		loadingDialog.show();
		loadPage(-1);
		// The refresh listener is kept in a field as well as installed on the list.
		refreshListener = new FollowUsersRefreshListener(this);
		listView.setOnRefreshListener(refreshListener);
		return view;
	}

	@Override
	public final void init() {
		adapter.clearSelect();
		// With the cursor back at -1, the next 31 reply clears users before adding the new rows.
		lastId = -1;
		loadPage(lastId);
	}

	@Override
	public final void onMessage(Message msg) {
		List data = null;
		switch (msg.what) {
		case 31:
			data = (List) msg.obj;
			if (lastId == -1) {
				users.clear();
				if (data.size() == 0) {
					// The early return leaves the loading dialog that showNoRecord reopened,
					// skipping the dismiss at the end.
					showNoRecord();
					return;
				}
			}
			// Rows to show bring the list back; once inflated, the stub hides its no-record view.
			listView.setVisibility(View.VISIBLE);
			errStub.setVisibility(View.GONE);
			users.addAll(data);
			if (users.size() > 0) {
				// e.g. users ending at id 230 make the next page start from 230; the cursor moves
				// before the adapter is notified.
				lastId = users.get(users.size() - 1).getId();
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			// Unlike the products page, the listener goes on the pull-to-refresh view rather than
			// on its inner ListView.
			listView.setOnItemClickListener(new FollowUsersItemClickListener(this));
			break;
		case 32:
			// A failed first page shows recommendations; a failed later page keeps the list.
			listView.onRefreshComplete();
			if (lastId == -1) {
				showNoRecord();
				return;
			}
			break;
		case 33:
			data = (List) msg.obj;
			// The extra button appears only for a non-empty list; a null or empty list still gets
			// an adapter.
			if (data != null && data.size() > 0) {
				openNearButton.setVisibility(View.VISIBLE);
			}
			NoRecordAdapter noRecordAdapter = new NoRecordAdapter(activity, data);
			noRecordGrid.setAdapter(noRecordAdapter);
			noRecordGrid.setOnItemClickListener(new FollowUsersItemOpenListener(this, data));
			break;
		case 34:
			break;
		default:
			return;
		}
		// Reached by 31, by a 32 on a later page, and by 33 and 34.
		loadingDialog.dismiss();
	}

	public final void setEditMode(boolean flag) {
		// Outside edit mode rows use the selection listener and only pulling from the end is
		// allowed; in edit mode row clicks and pulling are both off.
		if (!flag) {
			listView.setOnItemClickListener(new FollowUsersItemSelectListener(this));
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else {
			listView.setOnItemClickListener(null);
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
		int count = users.size();
		for (int i = 0; i < count; i++) {
			// Each row position maps to that user's uid, e.g. rows 0 and 1 with uids 7 and 15 give
			// {0=7, 1=15}, values joinSelectedIds turns into "7,15" or "15,7".
			select.put(i, users.get(i).getUid());
		}
		adapter.notifyDataSetChanged();
	}

	public final HashMap<Integer, Integer> getSelected() {
		return adapter.getSelect();
	}

}
