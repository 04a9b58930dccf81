/*
 * Shows the past rounds of one product in a pull-to-refresh list, loading them page by page and
 * letting the user open the numbers a user held in a round. init reads the product id and price
 * from the launching intent, builds the adapter over the shared records list and asks ApiClient
 * for the first page with a cursor of -1. Results come back through onMessage: a page of PastRound
 * fills the list or shows an empty view, a failure shows an inflated error view with a reload
 * button, and a UserNumbers result opens the number picker dialog. The lastId field is the paging
 * cursor shared by the loader, the static helpers and the message handler.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralazo.papapa.adapter.HistoryAdapter;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.UserNumbers;
import com.bralazo.papapa.model.PastRound;
import com.bralazo.papapa.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductHistoryActivity extends BaseFragmentActivity {

	LoadingDialog loadingDialog;

	private PullToRefreshListView listView;

	/**
	 * The same list object is handed to the adapter in init and is only changed in place (clear
	 * and addAll), never replaced, so the adapter sees each change after notifyDataSetChanged.
	 */
	private List<PastRound> records;

	private HistoryAdapter adapter;

	private NumberPickerDialog numberDialog;

	String productId;

	private String userId;

	private int price;

	/**
	 * -1 means the next page result is a first page that replaces the list; otherwise it holds the
	 * round id of the last loaded record.
	 */
	int lastId;

	private View emptyView;
	private ViewStub emptyStub;

	private ViewStub errorStub;
	private RelativeLayout errorView;
	private TextView errorText;
	private TextView reloadButton;

	private DisplayImageOptions imageOptions;

	private View.OnClickListener reloadListener = new ProductHistoryReloadClickListener(this);

	// Helpers used by the listeners of this screen.
	static int resetLastId(ProductHistoryActivity activity) {
		// Resets paging so that the next page result clears the list before adding to it.
		activity.lastId = -1;
		return -1;
	}

	static void requestHistory(ProductHistoryActivity activity, String productId, String lastId) {
		activity.loadHistory(productId, lastId);
	}

	/**
	 * Shows the loading dialog. Both the user numbers result and the message branch dismiss it.
	 */
	static void loadUserNumbers(ProductHistoryActivity activity, String userId, String roundId, String productId) {
		activity.loadingDialog.setTip("加载中...");
		ApiClient.getInstance().getRoundResult(activity, userId, roundId, productId, new ProductHistoryDetailCallback(activity));
	}

	private void loadHistory(String productId, String lastId) {
		ApiClient.getInstance().getProductOrders(this, userId, productId, lastId, new ProductHistoryResultCallback(this));
	}

	@Override
	public final void init() {
		setContentView(R.layout.activity_product_history);

		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("往期揭晓");

		findViewById(R.id.iv_back).setOnClickListener(new ProductHistoryCloseListener(this));

		listView = (PullToRefreshListView) findViewById(R.id.history_listview);
		emptyStub = (ViewStub) findViewById(R.id.vs_empty);
		errorStub = (ViewStub) findViewById(R.id.vs_error);

		UserInfo loginInfo = application.getUserInfo();

		// Requests made without a login use the user id "-1".
		userId = (loginInfo == null ? "-1" : "" + loginInfo.getUid());

		Intent intent = getIntent();

		productId = intent.getStringExtra("proId");

		// A missing extra gives -1; the price is only passed on to the adapter.
		price = intent.getIntExtra("price", -1);

		loadingDialog = new LoadingDialog(this);

		numberDialog = new NumberPickerDialog(this);

		records = new ArrayList<PastRound>();

		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).build();

		adapter = new HistoryAdapter(this, imageOptions, records, price, new ProductHistoryItemListener(this));
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new ProductHistoryRefreshListener(this));

		loadingDialog.show();
		lastId = -1;
		// The cursor goes to the server as a string, so the first request sends "-1".
		loadHistory(productId, lastId + "");
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {

		case 20:
			loadingDialog.dismiss();
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;

		case 19:
			loadingDialog.dismiss();
			UserNumbers result = (UserNumbers) msg.obj;
			if (result != null) {
				numberDialog.showRecord(result);
			}
			break;

		case 61:
			if (listView.getVisibility() == View.INVISIBLE || listView.getVisibility() == View.GONE) {
				listView.setVisibility(View.VISIBLE);
			}
			if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
				errorView.setVisibility(View.GONE);
			}
			if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}

			@SuppressWarnings("unchecked")
			List<PastRound> list = (List<PastRound>) msg.obj;
			// A first-page result replaces the list; an empty first page hides the list and shows
			// the empty view, inflating the stub only once because a ViewStub can be inflated a
			// single time.
			if (-1 == lastId) {
				records.clear();
				if (list != null && list.size() == 0) {
					listView.setVisibility(View.GONE);
					if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
						errorView.setVisibility(View.GONE);
					}
					if (emptyView == null) {
						emptyView = emptyStub.inflate();
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// An empty later page only tells the user there is nothing more; the records and
				// the cursor stay as they were.
				if (list != null && list.size() == 0) {
					Toast.makeText(this, "没有更多了～", Toast.LENGTH_SHORT).show();
				}
			}
			records.addAll(list);
			adapter.notifyDataSetChanged();
			// The paging cursor is the round id of the last record, so the next request
			// continues after it.
			if (records != null && records.size() > 0) {
				// For example, if the last record has round id 119, lastId becomes 119.
				PastRound round = records.get(records.size() - 1);
				lastId = round.getRoundId();
			}
			loadingDialog.dismiss();
			listView.onRefreshComplete();
			break;

		case 62:
			listView.setVisibility(View.GONE);

			if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}

			// The error stub is inflated on the first failure only, and the reload listener is
			// attached at that time; later failures just show the same view again.
			if (errorView == null) {
				errorView = (RelativeLayout) errorStub.inflate();
				errorText = (TextView) errorView.findViewById(R.id.tv_error);
				reloadButton = (TextView) errorView.findViewById(R.id.tv_reload);
				reloadButton.setOnClickListener(reloadListener);
			} else {
				errorView.setVisibility(View.VISIBLE);
			}
			errorText.setText("网络异常，请检查网络");
			loadingDialog.dismiss();
			listView.onRefreshComplete();
			break;

		}
	}

}
