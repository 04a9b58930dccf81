/*
 * Lists consumption log entries, one recycled row each, showing title, amount and time. Entries
 * flagged isPro get their round number in front of the title; others get a fixed prefix. Scores
 * are stored negative and shown positive. The list must be non-null because getCount reads its
 * size directly.
 */
package com.bralazo.papapa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralazo.papapa.R;
import com.bralazo.papapa.model.ConsumeLog;

import java.util.List;

public class ConsumeLogAdapter extends BaseAdapter {

	private List<ConsumeLog> mList;
	private Context mContext;

	public ConsumeLogAdapter(Context context, List<ConsumeLog> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsumeLogViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_consume, null);
			holder = new ConsumeLogViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.consume_title);
			holder.moneyView = (TextView) convertView.findViewById(R.id.consume_money);
			holder.timeView = (TextView) convertView.findViewById(R.id.consume_time);
			convertView.setTag(holder);
		} else {
			holder = (ConsumeLogViewHolder) convertView.getTag();
		}

		ConsumeLog log = mList.get(position);
		// The score is negated and then divided by 100, so -1550 becomes 1550 and then 15. Because
		// money is an int, any remainder is dropped.
		int money = log.getScore() * (-1) /100;
		// Both branches set the same amount and time; only the title format differs. A round id of
		// 8 puts 第8期 and two spaces before the title.
		if (log.isPro()) {
			holder.titleView.setText("第" + log.getRoundId() + "期  "
					+ log.getTitle());
			holder.moneyView.setText("￥" + money);
			holder.timeView.setText(log.getCtime());
		} else {
			holder.titleView.setText("活动 " + log.getTitle());
			holder.moneyView.setText("￥" + money);
			holder.timeView.setText(log.getCtime());
		}
		return convertView;
	}

	final class ConsumeLogViewHolder {

		TextView titleView;
		TextView moneyView;
		TextView timeView;
	}
}
