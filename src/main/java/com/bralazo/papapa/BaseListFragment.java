/*
 * Base for list screens that switch one content area between a loading view, the pull-to-refresh
 * list, an error panel, an empty view and a no-record panel with a suggestions grid. createView
 * inflates the shared layout and runs initData, and loadData then runs each time the page becomes
 * visible to the user. The error, empty and no-record panels come from ViewStubs and are inflated
 * the first time they are shown, which is why every show method checks them for null before hiding
 * them. The no-record panel fetches its grid data through ApiClient and fills the grid in
 * onMessage.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralazo.papapa.adapter.NoRecordAdapter;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.UserInfo;

import java.util.List;

public abstract class BaseListFragment extends BaseFragment {

	private ViewStub 					errorStub;
	private RelativeLayout 				loadingLayout;
	private TextView 					errorText;
	private TextView 					reloadButton;
	private RelativeLayout 				errorLayout;
	protected 					PullToRefreshListView 	listView;
	private 					ViewStub 				emptyStub;
	private View 							emptyView;
	private TextView 						goRightNowButton;
	private View 							noRecordView;
	private ViewStub 						noRecordStub;
	private GridView 						noRecordGrid;
	private TextView 						openNearText;

	/**
	 * Set true only after createView finishes initData; setUserVisibleHint reads it so loadData is
	 * not called before the views exist.
	 */
	private boolean loaded = false;

	private View.OnClickListener reloadListener = new BaseListRetryListener(this);

	public abstract void initData();

	public abstract void loadData();

	@Override
	public final View createView(LayoutInflater inflater) {

		loaded = false;

		activity = getActivity();
		application = (PapaApplication) activity.getApplication();
		
		View view = inflater.inflate(R.layout.fragment_list, null);
		

		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		// FOCUS_BEFORE_DESCENDANTS lets the list itself take focus ahead of its rows.
		listView.getRefreshableView().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		listView.getRefreshableView().setCacheColorHint(Color.WHITE);
		loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading);
		emptyStub = (ViewStub) view.findViewById(R.id.vs_empty);
		errorStub = (ViewStub) view.findViewById(R.id.vs_error);
		noRecordStub = (ViewStub) view.findViewById(R.id.vs_error_1);

		initData();

		loaded = true;

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	/**
	 * Sends the user's uid as a string, or -1 when application has no user info, and hands the
	 * reply to a BaseListCallback bound to this fragment.
	 */
	private void requestNoRecordData() {

		int uid;
		UserInfo userInfo = application.getUserInfo();
		if (userInfo == null) {
			uid = -1;
		} else {
			uid = userInfo.getUid();
		}
		ApiClient.getInstance().getProgressList(activity, String.valueOf(uid),
				101, "", new BaseListCallback(this));

	}

	@Override
	@CallSuper
	public void onMessage(Message msg) {
		// Case 33 uses noRecordGrid and openNearText, which exist only after showNoRecord or
		// showNoRecordRetry has inflated the no-record stub.
		switch (msg.what) {

		case 33:

			// A null result still gets an adapter, but openNearText is made visible only when the
			// list has at least one item.
			List result = (List) msg.obj;

			if ((result != null) && (result.size() > 0)) {
				openNearText.setVisibility(View.VISIBLE);
			}

			NoRecordAdapter adapter = new NoRecordAdapter(activity, result);
			noRecordGrid.setAdapter(adapter);

			noRecordGrid.setOnItemClickListener(new ProductItemClickListener(
					this, result));
			// falls through: the loading view is hidden as well

		case 34:
			loadingLayout.setVisibility(View.GONE);

			break;

		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only the change to visible loads, and only after createView has finished, so a page
		// shown before its view exists loads nothing here.
		if ((isVisibleToUser) && (loaded)) {
			loadData();
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	public final void showError(String content) {
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		if ((emptyView != null)
				&& (emptyView.getVisibility() == View.VISIBLE)) {
			emptyView.setVisibility(View.GONE);
		}

		// A ViewStub inflates only once, so the first call inflates it and wires the reload button
		// to reloadListener; later calls just make the same panel visible again.
		if (errorLayout == null) {
			errorLayout = (RelativeLayout) errorStub.inflate();
			errorText = (TextView) errorLayout.findViewById(R.id.tv_error);
			reloadButton = (TextView) errorLayout.findViewById(R.id.tv_reload);
			reloadButton.setOnClickListener(reloadListener);
		} else {
			errorLayout.setVisibility(View.VISIBLE);
		}

		errorText.setText(content);
	}

	public final void showNoRecord(String btnText,
			View.OnClickListener clickListener) {

		listView.setVisibility(View.GONE);
		if ((emptyView != null) && (emptyView.getVisibility() == View.VISIBLE)) {
			emptyView.setVisibility(View.GONE);
		}

		// The first call inflates the no-record stub and caches its grid, button and text, and
		// later calls reuse them. The loading view is left as it is here; onMessage hides it for
		// message 33 or 34.
		if (noRecordView == null) {

			noRecordView = noRecordStub.inflate();
			noRecordGrid = (GridView) noRecordView
					.findViewById(R.id.gv_no_record);

			goRightNowButton = ((TextView) noRecordView
					.findViewById(R.id.tv_go_right_now));

			openNearText = (TextView) noRecordView
					.findViewById(R.id.tv_open_near);

		}

		goRightNowButton.setText(btnText);
		requestNoRecordData();
		goRightNowButton.setOnClickListener(clickListener);
	}

	protected final void openDetail(String proId, String roundId) {
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra("proId", proId);
		intent.putExtra("roundId", roundId);
		activity.startActivity(intent);
	}

	public final void showNoRecordRetry() {
		listView.setVisibility(View.GONE);
		if ((emptyView != null) && (emptyView.getVisibility() == View.VISIBLE)) {
			emptyView.setVisibility(View.GONE);
		}

		if (noRecordView == null) {

			noRecordView = noRecordStub.inflate();
			noRecordGrid = (GridView) noRecordView
					.findViewById(R.id.gv_no_record);

			goRightNowButton = ((TextView) noRecordView
					.findViewById(R.id.tv_go_right_now));

			openNearText = (TextView) noRecordView
					.findViewById(R.id.tv_open_near);

		}
		requestNoRecordData();
		// Uses the same panel as showNoRecord, but keeps the layout's button text and wires the
		// button to FragmentBackClickListener.
		goRightNowButton
				.setOnClickListener(new FragmentBackClickListener(this));
	}

	/**
	 * Hides each panel that has been inflated and is visible, then shows only the loading view;
	 * panels that were never inflated are skipped.
	 */
	public final void showLoading() {
		listView.setVisibility(View.GONE);

		if ((errorLayout != null)
				&& (errorLayout.getVisibility() == View.VISIBLE)) {
			errorLayout.setVisibility(View.GONE);
		}

		if ((emptyView != null)
				&& (emptyView.getVisibility() == View.VISIBLE)) {
			emptyView.setVisibility(View.GONE);
		}

		if ( ( noRecordView != null ) && ( noRecordView.getVisibility() == View.VISIBLE ) ) {
			noRecordView.setVisibility(View.GONE);
		}

		loadingLayout.setVisibility(View.VISIBLE);
	}

	public final void showEmpty() {
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		if ((errorLayout != null) && (errorLayout.getVisibility() == View.VISIBLE)) {
			errorLayout.setVisibility(View.GONE);
		}

		if ( ( noRecordView != null ) && ( noRecordView.getVisibility() == View.VISIBLE ) ) {
			noRecordView.setVisibility(View.GONE);
		}

		// The stub inflates visible on first use, so only a reused emptyView needs setVisibility.
		if (emptyView == null) {
			emptyView = emptyStub.inflate();
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public final void showList() {
		loadingLayout.setVisibility(View.GONE);

		if ( ( errorLayout != null ) && ( errorLayout.getVisibility() == View.VISIBLE ) ) {
			errorLayout.setVisibility(View.GONE);
		}

		if ((emptyView != null) && (emptyView.getVisibility() == View.VISIBLE)) {
			emptyView.setVisibility(View.GONE);
		}

		if ( ( noRecordView != null ) && ( noRecordView.getVisibility() == View.VISIBLE ) ) {
			noRecordView.setVisibility(View.GONE);
		}

		listView.setVisibility(View.VISIBLE);
	}
}
