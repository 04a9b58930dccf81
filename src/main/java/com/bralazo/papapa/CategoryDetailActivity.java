/*
 * Shows a grid of products for the category passed in the "category" intent extra. init reads the
 * category, wires the grid and calls loadCategoryDetail. The request goes through ApiClient, and
 * the answer comes back to onMessage as a message. Cases 1 and 2 of onMessage handle a first-page
 * success or failure, and cases 3 and 4 handle a further page. The screen switches between a
 * loading layout, the grid, an empty view and an error view; the last two are inflated from their
 * ViewStubs only when first needed. lastPrizeId is the shared paging state between the request and
 * its result.
 */
package com.bralazo.papapa;

import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bralazo.papapa.adapter.CategoryPrizeAdapter;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.Tag;
import com.bralazo.papapa.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 类别详情
 */
public class CategoryDetailActivity extends BaseFragmentActivity {

	private ImageView backButton;
	private TextView titleText;
	protected RelativeLayout loadingLayout;

	private ViewStub emptyStub;
	private View emptyView;

	private ViewStub errorStub;
	private RelativeLayout errorLayout;
	private TextView errorText;
	private TextView reloadText;

	private PullToRefreshGridView listView;

	private CategoryPrizeAdapter prizeAdapter;
	List<Product> prizes;

	private Tag category;
	/**
	 * -1 means no page has been loaded yet, and loadCategoryDetail sends -1 to the API in that
	 * case; after each non-empty page it holds that page's largest product id, which the next
	 * request sends.
	 */
	int lastPrizeId = -1;

	/**
	 * Returns the largest getProId() in the list, e.g. ids 3, 9, 5 give 9. An empty list gives
	 * Integer.MIN_VALUE, so callers pass only non-empty lists.
	 */
	private static int maxId(List<Product> prizes) {
		int max = Integer.MIN_VALUE;
		for (Product v : prizes) {
			max = max < v.getProId() ? v.getProId() : max;
		}
		return max;
	}

	/**
	 * 加载类别商品
	 */
	final void loadCategoryDetail() {
		// Only a first-page load hides the error and empty views and swaps the grid for the
		// loading layout; a later page keeps the grid on screen. The null checks are needed
		// because both views exist only after their ViewStub has been inflated in onMessage.
		if (lastPrizeId == -1) {
			// 如果是第一页
			if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
				errorLayout.setVisibility(View.GONE);
			}
			if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
			// 设置加载动画可见
			loadingLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		}
		int id = category.getId();
		// A category id of -10 requests products through getProducts, with no category id; any
		// other id goes through getProductsByCategory, and each call has its own callback class.
		if (id == -10) {
			ApiClient.getInstance().getProducts(this, lastPrizeId, new CategoryDetailCallback(this));
		} else {
			ApiClient.getInstance().getProductsByCategory(this, id, lastPrizeId,
					new CategoryDetailListCallback(this));
		}
	}

	/**
	 * Called after a page arrives with data, so the grid replaces whatever state view was showing.
	 */
	private void showListView() {
		loadingLayout.setVisibility(View.GONE);
		if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
			errorLayout.setVisibility(View.GONE);
		}
		if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		}
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void init() {
		setContentView(R.layout.layout_category_detail);

		category = (Tag) getIntent().getSerializableExtra("category");
		// The return keeps init from reaching category.getName() on a null category.
		if (category == null) {
			// 没有获取到种类对象，结束Activity
			finish();
			return;
		}
		// 初始化控件
		prizes = new ArrayList<Product>();
		errorStub = (ViewStub) findViewById(R.id.vs_error);
		emptyStub = (ViewStub) findViewById(R.id.vs_empty);

		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(new CategoryDetailBackClickListener(this));

		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(category.getName());
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);

		// 产品列表
		listView = (PullToRefreshGridView) this.findViewById(R.id.gv_category_detail);
		listView.setOnItemClickListener(new CategoryDetailItemClickListener(this));
		listView.setOnRefreshListener(new CategoryDetailRefreshListener(this));

		prizeAdapter = new CategoryPrizeAdapter(this, prizes);
		listView.setAdapter(prizeAdapter);
		// 加载类别详情
		loadCategoryDetail();
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		// 加载类别详情成功(刷新)
		case 1:
			List<Product> pagePrizes = (List<Product>) msg.obj;
			// The ViewStub can be inflated only once, so the first empty result inflates it and
			// later empty results just make the inflated view visible again.
			if (pagePrizes == null || pagePrizes.isEmpty()) {
				loadingLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
					errorLayout.setVisibility(View.GONE);
				}

				if (emptyView == null) {
					emptyView = emptyStub.inflate();
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				// 有数据时刷新列表
				prizes.clear();
				prizes.addAll(pagePrizes);
				prizeAdapter.notifyDataSetChanged();
				// For example, a page with ids 12, 30 and 18 sets lastPrizeId to 30.
				lastPrizeId = CategoryDetailActivity.maxId(pagePrizes);
				showListView();
			}
			// Called on every path so the pull-to-refresh indicator stops even when no rows were
			// shown.
			listView.onRefreshComplete();
			break;
		// 加载类别详情失败(刷新)
		case 2:
			String errorMsg = (String) msg.obj;
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			listView.onRefreshComplete();
			loadingLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
			// The error view's text fields and retry listener are bound once, on the first
			// failure; errorText is then filled on every failure, which is why that line comes
			// after this block.
			if (errorLayout == null) {
				errorLayout = (RelativeLayout) errorStub.inflate();
				errorText = (TextView) errorLayout.findViewById(R.id.tv_error);
				reloadText = (TextView) errorLayout.findViewById(R.id.tv_reload);
				reloadText.setOnClickListener(new CategoryDetailRetryClickListener(this));
			} else {
				errorLayout.setVisibility(View.VISIBLE);
			}
			errorText.setText(errorMsg);
			break;
		// 加载类别详情成功(加载更多)
		case 3:
			List<Product> morePrizes = (List<Product>) msg.obj;
			// An empty further page leaves the rows and lastPrizeId unchanged, so the next request
			// sends the same id again.
			if (morePrizes != null && !morePrizes.isEmpty()) {
				prizes.addAll(morePrizes);
				prizeAdapter.notifyDataSetChanged();
				showListView();
				lastPrizeId = CategoryDetailActivity.maxId(morePrizes);
			}
			listView.onRefreshComplete();
			break;
		// 加载类别详情失败(加载更多)
		case 4:
			// A failed further page keeps the rows already shown and only reports the message.
			errorMsg = (String) msg.obj;
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			listView.onRefreshComplete();
			break;
		default:
			break;
		}
	}
}
