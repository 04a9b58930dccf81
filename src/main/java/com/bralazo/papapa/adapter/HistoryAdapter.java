/*
 * Shows past lottery rounds, one row each, as either an in-progress row or a drawn row with the
 * winner, lucky number, join count and a win chance measured against price. Each bind attaches
 * four listeners bound to that row's round. The check-number button hands luck uid, product id and
 * round id to the HistoryActionListener given to the constructor. The avatar opens the winner's
 * user center, the title opens the round's detail screen, and the name gets a
 * HistoryClickListener. context and listener are package-private because those listener classes
 * read them.
 */
package com.bralazo.papapa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralazo.papapa.R;
import com.bralazo.papapa.model.PastRound;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.view.CircleImageView;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	
	/** 上下文 */
	Context context;
	/** 图片显示配置 */
	private DisplayImageOptions options;
	/** 最新开奖 */
	private List<PastRound> mList;
	/** 立即点击事件 */
	HistoryActionListener listener;
	/** 总次数 */
	private int price;
	
	/**
	 * 构造方法
	 * 
	 */
	public HistoryAdapter(Context context, DisplayImageOptions options,
			List<PastRound> list, int price,HistoryActionListener listener) {
		super();
		this.context = context;
		this.options = options;
		this.mList = list;
		this.price = price;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder = null;
		// New rows build a holder with all ten views; recycled rows reuse the one stored in the
		// tag.
		if (convertView == null) {
			holder = new HistoryViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.history_item, null);
			holder.roundText = (TextView) convertView
					.findViewById(R.id.history_round);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.history_time);
			holder.userNameText = (TextView) convertView
					.findViewById(R.id.history_user_name);
			holder.luckNumText = (TextView) convertView
					.findViewById(R.id.history_luck_num);
			holder.joinNumText = (TextView) convertView
					.findViewById(R.id.history_join_num);
			holder.awardPropText = (TextView) convertView
					.findViewById(R.id.history_award_prop);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.history_avatar);
			holder.checkNumText = (TextView) convertView
					.findViewById(R.id.history_check_num);
			holder.userLayout = (RelativeLayout) convertView
					.findViewById(R.id.history_layout_user);
			holder.titleLayout = (RelativeLayout) convertView
					.findViewById(R.id.history_layout_title);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		PastRound round = mList.get(position);
		// getStatus holds the row status: 2 means the draw is in progress and 3 means it is
		// drawn.
		int status = round.getStatus();
		if (status == 2) {
			// Hiding the winner block keeps the stale winner data of a recycled row out of sight
			// while the draw is pending.
			holder.userLayout.setVisibility(View.GONE);
			holder.timeText.setText("请稍候，正在揭晓...");
		} else if (status == 3) {// 已经开奖
			holder.userLayout.setVisibility(View.VISIBLE);
			holder.timeText.setText("揭晓时间：" + round.getLotteryTime());
			holder.userNameText.setText(round.getNickname());
			holder.luckNumText.setText(round.getLuckNum());
			holder.joinNumText.setText(round.getUserInTime() + "");
			// The chance is the winner's join count (getType) against price, formatted by
			// AppUtil.formatProgressPercent. Red starts after the label and a 高于/低于 qualifier.
			String str = "获奖概率：" + AppUtil.formatProgressPercent(round.getUserInTime(), price);
			SpannableStringBuilder style = new SpannableStringBuilder(str);
			// Example: if the formatted part is 12.5%, str has length 10 and start is 5, so red
			// covers 12.5 (indices 5 to 8) and the final % stays uncoloured. With a 高于 or 低于
			// prefix, start moves two characters on so the qualifier stays uncoloured too.
			int start = "获奖概率：".length() + (str.contains("高于") || str.contains("低于") ? 2 : 0);
			style.setSpan(new ForegroundColorSpan(Color.RED), start, str.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.awardPropText.setText(style);
			// The avatar is loaded only for drawn rows, with the display options given to the
			// constructor.
			ImageLoader.getInstance().displayImage(round.getFigureUrl(), holder.avatar,
					options);
		}
		// The round number is set for every status.
		holder.roundText.setText("第" + round.getRoundId() + "期");
		
		// Listeners are created again on each bind so a recycled row acts on the round it now
		// shows.
		holder.checkNumText.setOnClickListener(new HistoryRevealClickListener(this,round));
		holder.avatar.setOnClickListener(new HistoryUserClickListener(this,round));
		holder.titleLayout.setOnClickListener(new HistoryDetailClickListener(this,round));
		holder.userNameText.setOnClickListener(new HistoryClickListener(this,round));
		return convertView;
	}
	
	final class HistoryViewHolder {
		/** 期号 */
		private TextView roundText;
		/** 时间 */
		private TextView timeText;
		/** 用户名字 */
		private TextView userNameText;
		/** 获奖幸运号码 */
		private TextView luckNumText;
		/** 参与次数 */
		private TextView joinNumText;
		/** 获奖概率 */
		private TextView awardPropText;
		/** 用户头像 */
		private CircleImageView avatar;
		/** 查看号码 */
		private TextView checkNumText;
		/** 中奖用户信息区域 */
		private RelativeLayout userLayout;
		/** 标题布局区域 */
		private RelativeLayout titleLayout;
	}

	/**
	 * Called with luck uid, product id and round id, all as strings, when a row's check-number
	 * text is clicked.
	 */
	public interface HistoryActionListener {
		public void onItemAction(String uid,String proId,String roundId);
	}
}
