/*
 * Lists the user's recharge records, paged by a string cursor. loadPage sends the cursor to
 * ApiClient along with the user's ticket and rs values, and the callback hands the result to
 * onMessage as message 17 or 18. In onMessage, the field lastCursor decides whether a result is a
 * first page, which replaces the rows, or a later page, which is appended. After each non-empty
 * result, lastCursor holds the id of the last row.
 */
package com.bralazo.papapa;

import android.os.Message;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bralazo.papapa.adapter.ChargeLogAdapter;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.RechargeLog;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录Fragment
 */
public class ChargeLogFragment extends BaseListFragment {

	private List<RechargeLog> chargeLogs;
	private ChargeLogAdapter chargeLogAdapter;
	String lastCursor;

	/**
	 * 加载页面
	 */
	final void loadPage(String lastCursor) {
		// The check reads the parameter, which shadows the field, so the loading view depends on
		// the cursor passed in and not on lastCursor.
		if (AppUtil.isBlank(lastCursor)) {
			showLoading();
		}
		UserInfo userInfo = PapaApplication.getInstance().getUserInfo();
		ApiClient.getInstance().getRechargeLogs(activity, userInfo.getTicket(), userInfo.getRs(),
				lastCursor, new ChargeLogCallback(this));
	}

	@Override
	public final void loadData() {
	}

	@Override
	public final void init() {
		lastCursor = "";
		// 直接进行页面加载
		loadPage(lastCursor);
	}

	@Override
	public final void initData() {
		lastCursor = "";
		chargeLogs = new ArrayList<RechargeLog>();
		chargeLogAdapter = new ChargeLogAdapter(activity, chargeLogs);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(chargeLogAdapter);
		listView.setOnRefreshListener(new ChargeLogRefreshListener(this));
		// Passes null rather than the field, so AppUtil.isBlank decides whether this call shows
		// the loading view.
		loadPage(null); // 没有历史对象时，加载第一页数据
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		// 成功
		case 17:
			List<RechargeLog> datas = (List<RechargeLog>) msg.obj;
			if (datas != null && datas.size() > 0) {
				// When AppUtil.isBlank reports the cursor blank, the rows are cleared first, so
				// the result replaces old data instead of extending it.
				if (AppUtil.isBlank(lastCursor)) {
					chargeLogs.clear();
				}
				chargeLogs.addAll(datas);
				chargeLogAdapter.notifyDataSetChanged();
				// The next cursor is the last row's getId() as text, e.g. 42 becomes "42".
				lastCursor = "" + chargeLogs.get(chargeLogs.size() - 1).getId();
				showList();
			} else {
				// An empty result shows the no-record view when no cursor is set, and a toast when
				// earlier pages are already on screen.
				if (AppUtil.isBlank(lastCursor)) {
					showNoRecord("立即充值", new ChargeLogClickListener(this));
				} else {
					Toast.makeText(activity, "没有更多了～", Toast.LENGTH_SHORT).show();
				}
			}
			listView.onRefreshComplete();
			break;
		// 失败
		case 18:
			// A failure with no cursor replaces the list with the error view; with a cursor set,
			// the loaded rows stay and only a toast appears.
			if (AppUtil.isBlank(lastCursor)) {
				showError((String) msg.obj);
			} else {
				Toast.makeText(activity, "网络错误，暂时无法获取更多～", Toast.LENGTH_SHORT).show();
			}
			listView.onRefreshComplete();
			break;
		default:
			break;
		}
		super.onMessage(msg);
	}
}
