/*
 * Shows buy records in a list whose first position acts as a header. Position 0 hides the record
 * layout and shows a separate line, and every later position binds the record at that same index.
 * Each record row shows the nickname, purchase count, optional IP text and time. The avatar loads
 * through ImageLoader, with default_avatar for loading, empty and failed images. Both the avatar
 * and the name get a click listener built with the record. The list must be non-null because
 * getCount reads its size directly.
 */
package com.bralazo.papapa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralazo.papapa.R;
import com.bralazo.papapa.model.BuyLog.BuyRecord;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.view.CircleImageView;

import java.util.List;

public class DetailListAdapter extends BaseAdapter {

	Context context;
	private List<BuyRecord> buyLogs;
	private DisplayImageOptions options;
	
	public DetailListAdapter(Context context, List<BuyRecord> list) {
		this.context = context;
		this.buyLogs = list;
		// Built once and reused for every row; images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar).
				showImageOnFail(R.drawable.default_avatar).build();
	}
	
	/**
	 * A new listener is created on each bind, so a recycled view points at the record it now
	 * shows.
	 */
	private void setOnClickListener(View view, BuyRecord buyRecord) {
		view.setOnClickListener(new UserCenterClickListener(this, buyRecord));
	}
	
	@Override
	public int getCount() {
		return this.buyLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return this.buyLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuyLogViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_detail, null);
			holder = new BuyLogViewHolder();
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_buy_avatar);
			holder.userNameView = (TextView) convertView.findViewById(R.id.tv_buy_user_name);
			holder.userNumView = (TextView) convertView.findViewById(R.id.tv_buy_user_num);
			holder.userIpView = (TextView) convertView.findViewById(R.id.tv_buy_user_ip);
			holder.userTimeView = (TextView) convertView.findViewById(R.id.tv_buy_user_time);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			holder.viewLine = convertView.findViewById(R.id.view_line);
			holder.detailLine = convertView.findViewById(R.id.detail_item_line);
			convertView.setTag(holder);
		} else {
			holder = (BuyLogViewHolder) convertView.getTag();
		}
		// The element at index 0 is never read or displayed, so 4 elements give one header row and
		// 3 record rows. Visibility is set in both branches because a recycled view may come from
		// the other kind of row.
		if(position == 0) {
			holder.viewLine.setVisibility(View.GONE);
			holder.itemLayout.setVisibility(View.GONE);
			holder.detailLine.setVisibility(View.VISIBLE);
		}
		else if(position > 0) {
			holder.viewLine.setVisibility(View.VISIBLE);
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.detailLine.setVisibility(View.GONE);
			BuyRecord buyLog = this.buyLogs.get(position);
			String user = buyLog.getNickname();
			// An empty nickname clears the text, so a recycled row does not keep the previous
			// name.
			if (!TextUtils.isEmpty(user)) {
				holder.userNameView.setText(user);
			} else {
				holder.userNameView.setText("");
			}
			holder.userNumView.setText("" + buyLog.getTotalAmt());
			user = buyLog.getIp();
			if (!TextUtils.isEmpty(user)) {
				// The IP line appears only when the IP is non-empty. It combines the IP's
				// location (getIpLocation) with that IP.
				holder.userIpView.setText("IP: " + buyLog.getIpLocation() + " " + user);
			} else {
				holder.userIpView.setText("");
			}
			String time = buyLog.getCtime();
			// The time is checked with AppUtil.isBlank, while the name and IP use
			// TextUtils.isEmpty.
			if (!AppUtil.isBlank(time)) {
				holder.userTimeView.setText("" + time);
			} else {
				holder.userTimeView.setText("");
			}
			
			ImageLoader.getInstance().displayImage(buyLog.getFigureUrl(), holder.avatarView, options);
			setOnClickListener(holder.avatarView, buyLog);
			setOnClickListener(holder.userNameView, buyLog);
		}
		
		
		return convertView;
	}

	final class BuyLogViewHolder {
		private CircleImageView avatarView;
		private TextView userNameView;
		private TextView userIpView;
		private TextView userNumView;
		private TextView userTimeView;
		private RelativeLayout itemLayout;
		private View viewLine;
		private View detailLine;
	}
	
	
}
