/*
 * Renders recharge and reward log entries as rows with a status tag, title, amount and time.
 * getView classifies each entry by the sum of its type and subType. It then picks the tag text,
 * tag background and title for that class. For most classes a non-blank remark replaces the
 * default title. The setAward and setChongZhi helpers apply the two shared tag styles. Rows are
 * recycled through a holder kept in the view tag, and the list must be non-null because getCount
 * reads its size directly.
 */
package com.bralazo.papapa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralazo.papapa.R;
import com.bralazo.papapa.model.RechargeLog;
import com.bralazo.papapa.util.AppUtil;

import java.util.List;

public class ChargeLogAdapter extends BaseAdapter {

	private List<RechargeLog> mList;
	private Context mContext;
	
	public ChargeLogAdapter(Context context, List<RechargeLog> list) {
		mContext = context;
		mList = list;
	}
	
	/**
	 * Yellow tag style, shared by cases 12 to 15.
	 */
	private void setAward(TextView textView) {
		textView.setText("奖励");
		textView.setBackgroundResource(R.drawable.bg_charge_yellow);
	}
	
	/**
	 * Blue tag style, shared by cases 0 to 2.
	 */
	private void setChongZhi(TextView textView) {
		textView.setText("充值");
		textView.setBackgroundResource(R.drawable.bg_charge_blue);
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
		ChargeLogViewHolder holder;
		if (convertView == null) {
			holder = new ChargeLogViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.charge_item, null);
			holder.statusView = (TextView)convertView.findViewById(R.id.charge_status);
			holder.titleView = (TextView)convertView.findViewById(R.id.charge_title);
			holder.moneyView = (TextView)convertView.findViewById(R.id.charge_money);
			holder.timeView = (TextView)convertView.findViewById(R.id.charge_time);
			holder.descStatusView = (TextView)convertView.findViewById(R.id.charge_desc_status);
			holder.failedView = (TextView)convertView.findViewById(R.id.tv_failed);
			convertView.setTag(holder);
		}
		else {
			holder = (ChargeLogViewHolder)convertView.getTag();
		}
		
		// Both extra views are hidden on every bind, so a recycled row that last showed case 5
		// does not keep them. Only case 5 turns them back on.
		holder.descStatusView.setVisibility(View.GONE);
		holder.failedView.setVisibility(View.GONE);
		
		RechargeLog log = mList.get(position);
		holder.timeView.setText(log.getCtime());
		// The amount is shown as score divided by 100, so a score of 1500 appears as ￥15.
		holder.moneyView.setText("￥" + log.getScore()/100);
		int type = log.getType() + log.getSubType(); //0红包，1支付宝，2微信，5返还，12活动奖励，13夺宝，14晒单，15人工返还，16夺宝币兑换，17商品中奖
		// Each case sets both titleView and statusView. A sum with no matching case sets neither,
		// so those views keep whatever text the recycled row held.
		switch (type) {
		case 0:
			setChongZhi(holder.statusView);
			holder.titleView.setText("红包币支付");
			break;
		case 1:
			setChongZhi(holder.statusView);
			holder.titleView.setText("支付宝支付");
			break;
		case 2:
			setChongZhi(holder.statusView);
			holder.titleView.setText("微信支付");
			break;
		case 5:
			// Case 5 takes the remark as its title as is, and it is the only case that shows the
			// failure reason and marker.
			holder.titleView.setText(log.getRemark());
			holder.statusView.setText("返还");
			holder.statusView.setBackgroundResource(R.drawable.bg_charge_green);
			holder.descStatusView.setVisibility(View.VISIBLE);
			holder.failedView.setVisibility(View.VISIBLE);
			holder.descStatusView.setText("失败原因：剩余人次不足");
			break;
		case 12:
			// Cases 12 to 17 share one pattern: a remark that AppUtil.isBlank reports as blank
			// falls back to a fixed title, otherwise the remark is shown.
			if(AppUtil.isBlank(log.getRemark())) {
				holder.titleView.setText("活动奖励");
			}
			else {
				holder.titleView.setText(log.getRemark());
			}
			setAward(holder.statusView);
			break;
		case 13:
			if(AppUtil.isBlank(log.getRemark())) {
				holder.titleView.setText("夺宝奖励");
			}
			else {
				holder.titleView.setText(log.getRemark());
			}
			setAward(holder.statusView);
			break;
		case 14:
			if(AppUtil.isBlank(log.getRemark())) {
				holder.titleView.setText("晒单奖励");
			}
			else {
				holder.titleView.setText(log.getRemark());
			}
			setAward(holder.statusView);
			break;
		case 15:
			if(AppUtil.isBlank(log.getRemark())) {
				holder.titleView.setText("人工返还");
			}
			else {
				holder.titleView.setText(log.getRemark());
			}
			setAward(holder.statusView);
			break;
		case 16:
			if(AppUtil.isBlank(log.getRemark())) {
				holder.titleView.setText("夺宝币兑换");
			}
			else {
				holder.titleView.setText(log.getRemark());
			}
			// Cases 16 and 17 set their own tag text and background instead of using a shared
			// helper.
			holder.statusView.setText("兑换");
			holder.statusView.setBackgroundResource(R.drawable.bg_charge_orange);
			break;
		case 17:
			if(AppUtil.isBlank(log.getRemark())) {
				holder.titleView.setText("商品中奖");
			}
			else {
				holder.titleView.setText(log.getRemark());
			}
			holder.statusView.setText("中奖");
			holder.statusView.setBackgroundResource(R.drawable.bg_charge_red);
			break;
		}
		
		return convertView;
	}

	/**
	 * Caches the row's child views; it is stored as the row tag when the row is first inflated.
	 */
	final class ChargeLogViewHolder {
		private TextView statusView;
		private TextView titleView;
		private TextView moneyView;
		private TextView descStatusView;
		private TextView timeView;
		private TextView failedView;
	}
}
