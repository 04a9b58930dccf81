package com.bralazo.papapa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralazo.papapa.R;
import com.bralazo.papapa.model.LotteryRound;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.util.timer.CountDownTask;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows lottery rounds in a grid where each cell either counts down to its draw (group 1) or shows
 * the drawn winner (group 2). Countdowns run on one shared CountDownTask keyed by the cell's view.
 * setCountDownTask installs that task and redraws; until then startCountDown does nothing.
 * startCountDown hands the task a TickListener built from this adapter, the row position and the
 * tick length. doOnTick and doOnFinish are package-private and write into the view's
 * count_down_time text; doOnFinish also calls the CountDownFinishListener. Every cell opens the
 * product detail on click, and drawn cells also open the winner's user center.
 */
public class UnveiledGridAdapter extends BaseAdapter {

	private DisplayImageOptions mOptions;
	private List<LotteryRound> mList;
	Context mContext;
	/** 倒计时控制器 */
	private CountDownTask mCountDownTask;
	/** 倒计时结束监听 */
	private CountDownFinishListener mCountDownFinishListener;

	public UnveiledGridAdapter(List<LotteryRound> mList, Context mContext,
			DisplayImageOptions options,
			CountDownFinishListener countDownFinishListener) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.mOptions = options;
		this.mCountDownFinishListener = countDownFinishListener;
	}

	/** 停止倒计时 */
	private void cancelCountDown(int position, View view) {
		if (mCountDownTask != null) {
			mCountDownTask.cancel(view);
		}
		TextView countDownText = (TextView) view
				.findViewById(android.R.id.text2);
		countDownText.setText(null);
	}

	/** 倒计时结束后调用 */
	final void doOnFinish(int position, View view) {
		TextView countDownText = (TextView) view
				.findViewById(R.id.count_down_time);
		// Once time runs out the countdown text is replaced, then the finish listener given to the
		// constructor is called, so that listener must not be null.
		countDownText.setText("正在计算中...");

		mCountDownFinishListener.onCountDownFinish();
	}

	/** 滴答 */
	final void doOnTick(int position, View view, long millisUntilFinished,
			long onTickDuration) {
		TextView countDownText = (TextView) view
				.findViewById(R.id.count_down_time);
		// The text shows the remaining milliseconds as formatted by AppUtil.formatDuration.
		countDownText
				.setText(AppUtil.formatDuration(millisUntilFinished));
	}

	/**
	 * 为查看产品详情设置点击监听
	 * 
	 */
	private void setGoToDetail(View pro_view,
			final LotteryRound item) {
		// A new listener on each bind makes a recycled cell open the item it now shows.
		pro_view.setOnClickListener(new ProductClickListener(this, item));
	}
	
	/**
	 * 为获奖用户详情设置点击监听
	 * 
	 */
	private void setGoToUserCenter(View user_view,
			final LotteryRound.Participant user) {
		user_view.setOnClickListener(new UserClickListener(this, user));
	}

	/** 启动倒计时 */
	private void startCountDown(int position, LotteryRound round,
			long onTickDuration, View view) {
		// With no task nothing starts; the cell is bound again once setCountDownTask supplies one,
		// because that method calls notifyDataSetChanged.
		if (mCountDownTask != null) {
			mCountDownTask
					.start(view,
							round.getOpenTime(),
							onTickDuration, 
							new TickListener(this, position,onTickDuration));
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		UnveiledViewHolder holder = null;
		// New cells look up their views once and keep them in a holder stored as the tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_unveiled_list, null);
			holder = new UnveiledViewHolder();
			holder.productImage = (ImageView) view.findViewById(R.id.pro_img);
			holder.tenImage = (ImageView) view.findViewById(R.id.iv_ten);
			holder.titleText = (TextView) view.findViewById(R.id.pro_title);
			holder.roundText = (TextView) view.findViewById(R.id.pro_round);
			holder.unveiledLayout = (LinearLayout) view
					.findViewById(R.id.layout_unveiled);
			holder.veiledLayout = (LinearLayout) view
					.findViewById(R.id.layout_veiled);
			holder.countDownText = (TextView) view
					.findViewById(R.id.count_down_time);
			holder.winnerText = (TextView) view.findViewById(R.id.winner);
			holder.buyNumText = (TextView) view.findViewById(R.id.buy_num);
			holder.luckNumText = (TextView) view.findViewById(R.id.luck_num);
			holder.ctimeText = (TextView) view.findViewById(R.id.ctime);
			holder.userIdText = (TextView) view.findViewById(R.id.user_id);
			holder.userIpText = (TextView) view.findViewById(R.id.user_ip);

			view.setTag(holder);
		} else {
			holder = (UnveiledViewHolder) view.getTag();
		}
		LotteryRound item = mList.get(position);
		holder.titleText.setText(item.getTitle());
		holder.roundText.setText("期号：" + item.getRoundId());
		// The badge shows only when the new price per unit is exactly 1000.
		if(item.getNewPricePerUnit() == 1000){
			holder.tenImage.setVisibility(View.VISIBLE);
		} else {
			holder.tenImage.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(item.getListImage(),
				holder.productImage, mOptions);
		// Groups other than 1 and 2 get only the title, round, badge and image set above.
		switch (item.getGroup()) {
		case 1: {
			holder.unveiledLayout.setVisibility(View.VISIBLE);
			holder.veiledLayout.setVisibility(View.GONE);
			// The countdown runs toward the round's open time with a tick length of 10.
			startCountDown(position, item, 10L, view);
			holder.countDownText.setTag(position);
			break;
		}

		case 2: {// 已经开奖状态
			// A recycled cell may still run the countdown of the round it showed before.
			if (mCountDownTask != null) {
				mCountDownTask.cancel(view);
			}
			holder.unveiledLayout.setVisibility(View.GONE);
			holder.veiledLayout.setVisibility(View.VISIBLE);
			// Drawn rounds must carry a winner, because its fields are read without a null check.
			LotteryRound.Participant user = item.getWinner();
			holder.winnerText.setText(user.getNickname());
			holder.userIdText.setText("用户ID："+ user.getUid() + "(唯一标识)");
			holder.userIpText.setText("用户IP："+ user.getIpLocation() +" " + user.getIp());
			holder.buyNumText.setText("本期参与：" + user.getWinnerInTime() + "人次");
			holder.luckNumText.setText(user.getLuckNum());
			StringBuilder sb = new StringBuilder();
			sb.append("揭晓时间：");
			String ctimeString = user.getCtime();
			Date current = new Date();
			// ctime must match yyyy-MM-dd HH:mm:ss for the day and time below to come out right.
			Date ctime = AppUtil.parseDate(ctimeString, "yyyy-MM-dd HH:mm:ss");
			Calendar nowCalendar = Calendar.getInstance();
			nowCalendar.setTime(current);
			Calendar ctimeCalendar = Calendar.getInstance();
			ctimeCalendar.setTime(ctime);
			String hour = "";
			// Hours and minutes are zero-padded to two digits, so 9 and 5 become 09:05.
			int h = ctimeCalendar.get(Calendar.HOUR_OF_DAY);
			if(h < 10){
				hour = "0" + h;
			} else {
				hour = String.valueOf(h);
			}
			String minute = "";
			int min = ctimeCalendar.get(Calendar.MINUTE);
			if(min < 10){
				minute = "0" + min;
			} else {
				minute = String.valueOf(min);
			}
			//判断是否是今天
			if(ctimeCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) && ctimeCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR)){//今天
				// The draw happened today, so only the time follows 今天.
				sb.append("今天" + hour + ":" + minute);
			} else {
				// The day before today is labelled 昨天, an earlier day by its month and day.
				nowCalendar.add(Calendar.DAY_OF_YEAR, -1);
				// add also moves the year back, so on the first day of a year a draw on the last
				// day of the year before still counts as yesterday.
				if(ctimeCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) && ctimeCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR)){
					sb.append("昨天" + hour + ":" + minute);
				} else {
					// MONTH counts from 0, so index 2 is shown as 3月.
					sb.append((ctimeCalendar.get(Calendar.MONTH) + 1) + "月" + ctimeCalendar.get(Calendar.DAY_OF_MONTH) + "日" + hour + ":" + minute);
				}
			}
			holder.ctimeText.setText(sb.toString());
			// Only drawn cells get the user-center listener, set on the winner block.
			setGoToUserCenter(holder.veiledLayout,user);
			break;
		}
		}

		// 点击跳转商品详情.
		setGoToDetail(view, item);

		return view;
	}

	public void setCountDownTask(CountDownTask downTask) {
		// Comparing with null in mind means that setting the same task again, or null when none is
		// set, causes no redraw. A different task triggers notifyDataSetChanged, so visible
		// countdown cells restart on it.
		if (mCountDownTask == null ? downTask != null : !mCountDownTask
				.equals(downTask)) {
			mCountDownTask = downTask;
			notifyDataSetChanged();
		}
	}

	/**
	 * Called from doOnFinish each time a cell's countdown ends.
	 */
	public interface CountDownFinishListener {
		public void onCountDownFinish();
	}

	final class UnveiledViewHolder {
		private ImageView productImage;
		private ImageView tenImage;
		private TextView titleText;
		private TextView roundText;
		private LinearLayout unveiledLayout;
		private LinearLayout veiledLayout;
		private TextView countDownText;
		private TextView winnerText;
		private TextView buyNumText;
		private TextView luckNumText;
		private TextView ctimeText;
		private TextView userIpText;
		private TextView userIdText;
	}
}
