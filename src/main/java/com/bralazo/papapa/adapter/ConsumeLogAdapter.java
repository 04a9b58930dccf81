package com.bralazo.papapa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralazo.papapa.R;
import com.bralazo.papapa.model.PageState;

import java.util.List;

public class ConsumeLogAdapter extends BaseAdapter {

	private List<PageState> mList;
	private Context mContext;

	public ConsumeLogAdapter(Context context, List<PageState> list) {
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

		PageState ps = mList.get(position);
		// The stored value is negated and then divided by 100, truncating. For example, -2550
		// shows "￥25".
		int money = ps.getScore() * (-1) /100;
		// Loaded entries put the period number before the text. The others get the "活动" prefix.
		if (ps.isPro()) {
			holder.titleView.setText("第" + ps.getRoundId() + "期  "
					+ ps.getTitle());
			holder.moneyView.setText("￥" + money);
			holder.timeView.setText(ps.getCtime());
		} else {
			holder.titleView.setText("活动 " + ps.getTitle());
			holder.moneyView.setText("￥" + money);
			holder.timeView.setText(ps.getCtime());
		}
		return convertView;
	}

	final class ConsumeLogViewHolder {

		TextView titleView;
		TextView moneyView;
		TextView timeView;
	}
}
