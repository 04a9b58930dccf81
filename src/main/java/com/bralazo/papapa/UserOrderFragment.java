/*
 * Loads and shows one list of a user's records in a pull-to-refresh list. initData reads the
 * arguments and builds the adapter, dialogs and listeners. init, or loadData when stale, then
 * calls requestRecords, whose results come back to onMessage: 1 and 2 for a first page, 3 and 4
 * for appended pages. Codes 5 and 6 carry one round's numbers asked for through requestNumbers.
 * OrderAdapter draws each OpenRound in one of three row layouts chosen by its status, reusing a
 * view holder per layout.
 */
package com.bralazo.papapa;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.OpenRound;
import com.bralazo.papapa.model.UserNumbers;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One paged list of a user's records, filtered by the "type", "uid" and "from" arguments. lastId
 * is the paging cursor: -1 means nothing loaded yet, and after each page it holds getOrderId() of
 * the last item.
 */
@SuppressWarnings("ConstantConditions")
public class UserOrderFragment extends BaseListFragment {
    /**
     * Taken from the "uid" argument; sent with every request and matched against each winner row's
     * luckUid.
     */
    String uid;
    private String orderType;

    private OrderAdapter orderAdapter;
    List<OpenRound> orders;

    LoadingDialog loadingDialog;
    /**
     * Time in ms of the last requestRecords call; 0 makes the next loadData reload
     * unconditionally.
     */
    private long lastLoadTime = 0;

    /**
     * One instance of each listener serves all rows; each finds its row's data through the clicked
     * view's tag, set in bindItem and getView.
     */
    private View.OnClickListener numbersClickListener = new UserOrderFragmentNumbersClickListener(this);
    private View.OnClickListener winnerClickListener = new UserOrderFragmentUserClickListener(this);

    /**
     * Shows the UserNumbers delivered with message 5.
     */
    private NumberPickerDialog numbersDialog;
    int lastId = -1;

	/**
	 * The "from" argument; "my_record" makes a first-page error show the no-record retry view
	 * instead of an error view or toast.
	 */
	private String source;

	/**
	 * Sets the loading dialog's tip, then asks for this uid's numbers in one round, passing the
	 * round and product ids as strings. UserOrderFragmentNumbersCallback reports back, and
	 * messages 5 and 6 both dismiss loadingDialog.
	 */
	static void requestNumbers(UserOrderFragment fragment, OpenRound open) {
		fragment.loadingDialog.setTip("加载中...");
		ApiClient.getInstance().getRoundResult(fragment.activity, fragment.uid, "" + open.getRoundId(), "" + open.getProId(), new UserOrderFragmentNumbersCallback(fragment));
	}

	/**
	 * Static helper that puts the cursor back to -1, so the next request fetches the first page,
	 * and returns that value.
	 */
	static int resetLastId(UserOrderFragment fragment) {
		fragment.lastId = -1;
		return -1;
	}

	/**
	 * Without a signed-in user, ticket and rs go out as empty strings. orders must already exist,
	 * so initData has to run first.
	 */
	final void requestRecords() {
		UserInfo user = PapaApplication.getInstance().getUserInfo();
		String ticket = "";
		String rs = "";
		if (user != null) {
			ticket = user.getTicket();
			rs = user.getRs();
		}
		// The full-page loading view appears only for a first-page request with no rows on screen;
		// a refresh over existing rows or a load-more shows none.
		boolean empty = lastId == -1 && (orders.isEmpty());
		if (empty) {
			showLoading();
		}
		ApiClient.getInstance().getPrizeRecords(activity, uid, ticket, rs, lastId, orderType, source, new UserOrderFragmentListCallback(this));
		// Recorded on every call, whatever the outcome; loadData measures its 60 s from here.
		lastLoadTime = System.currentTimeMillis();
	}
	
	/**
	 * Drops the cursor and the current rows before requesting, so the request is a first-page one
	 * and the loading view shows.
	 */
	@Override
	public final void init() {
		lastId = -1;
		orders.clear();
		requestRecords();
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public final void onMessage(Message msg) {
        switch (msg.what) {
            case 1: // init
                showList();
                listView.onRefreshComplete();
                List<OpenRound> list = (List<OpenRound>) msg.obj;
                // A non-empty first page replaces all rows. An empty or null one shows the empty
                // view but leaves any earlier rows in orders.
                if (list != null && list.size() > 0) {
                    orders.clear();
                    orders.addAll(list);
                    // The next request continues after this item's getOrderId(); a null or empty
                    // result leaves the cursor unchanged.
                    lastId = list.get(list.size() - 1).getOrderId();
                    orderAdapter.notifyDataSetChanged();
                } else {
                    showEmpty();
                }
                break;
            case 2: // init error
                listView.onRefreshComplete();
                // With source my_record every first-page error gives the retry view. Other sources
                // show a full error view only while there are no rows, and a long toast otherwise.
                if ("my_record".equals(source)) {
                    showNoRecordRetry();
                } else {
                    String errorMessage = (String) msg.obj;
                    if (orders == null || orders.isEmpty()) {
                        showError(errorMessage);
                    } else {
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 3: // loadMore
                listView.onRefreshComplete();
                List<OpenRound> appends = (List<OpenRound>) msg.obj;
                // Appended rows extend the list and move the cursor to the last new item. An empty
                // page changes nothing, so the next pull-up repeats the same request.
                if (appends != null && appends.size() > 0) {
                    orders.addAll(appends);
                    lastId = appends.get(appends.size() -1).getOrderId();
                    orderAdapter.notifyDataSetChanged();
                }
                break;
            case 4: // loadMore error
                listView.onRefreshComplete();
                String errorMessage = (String) msg.obj;
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                break;
            case 5: // showPrize
                // loadingDialog is dismissed on both outcomes of requestNumbers; a null
                // UserNumbers shows nothing.
                loadingDialog.dismiss();
                UserNumbers numbers = (UserNumbers) msg.obj;
                if (numbers != null) {
                    numbersDialog.showRecord(numbers);
                }
                break;
            case 6: // showPrizeError
                loadingDialog.dismiss();
                String error = (String) msg.obj;
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                break;
        }
        // The base class sees every message after this switch, including the codes handled here.
        super.onMessage(msg);
	}
	
	/**
	 * Reloads from the first page only when more than 60,000 ms have passed since the last
	 * request. For example, a call 30 s after it does nothing, while a lastLoadTime of 0 always
	 * passes.
	 */
	@Override
	public final void loadData() {
		if (System.currentTimeMillis() - lastLoadTime > 60 * 1000) {
			init();
		}
	}

	@Override
	public final void initData() {
		Bundle arguments = getArguments();
        // Missing arguments leave uid, orderType and source null and refresh false.
        boolean needRefresh = false;
		if (arguments != null) {
			uid = arguments.getString("uid");
			orderType = arguments.getString("type");
			needRefresh = arguments.getBoolean("refresh", false);
			source = arguments.getString("from");
		}
		// A lastLoadTime of 0 makes the first loadData reload. orders is created here, before any
		// request or adapter call can touch it.
		lastLoadTime = 0;
		lastId = -1;
		orders = new ArrayList<OpenRound>();
		orderAdapter = new OrderAdapter();
		listView.setAdapter(orderAdapter);
        // Mode BOTH enables pull-down and pull-up; without refresh the list keeps its existing
        // mode.
        if (needRefresh) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
		listView.setOnRefreshListener(new UserOrderFragmentRefreshListener(this));
		listView.setOnItemClickListener(new UserOrderFragmentItemListener(this));
		numbersDialog = new NumberPickerDialog(activity);
        loadingDialog = new LoadingDialog(activity);
	}

    /**
     * Marks the fragment as visible before the base class's onActivityCreated runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Dismisses any showing dialog while the fragment's views are torn down, so none stays on
        // screen for a fragment without a view.
        if (numbersDialog != null && numbersDialog.isShowing()) {
            numbersDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * The inflater is taken from activity when initData builds the adapter.
     */
    final class OrderAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(activity);
        
        @Override
        public final int getCount() {
            // Returns 0 while orders is null.
            return orders == null ? 0 : orders.size();
        }

        @Override
        public final Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Positions double as ids; rows carry no stable id.
            return position;
        }

        @Override
        public final int getItemViewType(int position) {
            // Status "1" gives 0 (progress row), "2" gives 1 (plain row) and "3" gives 2 (winner
            // row); any other status falls back to 0. Results must stay below getViewTypeCount().
            OpenRound open = (OpenRound) getItem(position);
            String status = open.getStatus();
            int type = 0;
            if ("1".equals(status)) {
                type = 0;
            } else if ("2".equals(status)) {
                type = 1;
            } else if ("3".equals(status)) {
                type = 2;
            }
            return type;
        }

        /**
         * Matches the three values getItemViewType can return; ListView hands a recycled
         * convertView only to rows of the same type.
         */
        @Override
        public final int getViewTypeCount() {
            return 3;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            NormalViewHolder nholder;
            ProgressViewHolder pholder;
            LuckyViewHolder lholder;
            int viewType = getItemViewType(position);
            
            // A fresh row inflates the layout for its type and stores a holder of the matching
            // class as the view's tag.
            if (convertView == null) {
                switch (viewType) {
                case 0:
                    pholder = new ProgressViewHolder();
                    convertView = inflater.inflate(R.layout.user_order_item1, null);
                    bindViews(pholder, convertView);
                    pholder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                    pholder.remainingText = (TextView) convertView.findViewById(R.id.tv_shengyu);
                    convertView.setTag(pholder);
                    break;
                case 1:
                    nholder = new NormalViewHolder();
                    convertView = inflater.inflate(R.layout.user_order_item2, null);
                    bindViews(nholder, convertView);
                    convertView.setTag(nholder);
                    break;
                case 2:
                    // 中奖项目
                    lholder = new LuckyViewHolder();
                    convertView = inflater.inflate(R.layout.user_order_item3, null);
                    bindViews(lholder, convertView);
                    lholder.luckIcon = (ImageView) convertView.findViewById(R.id.iv_luck);
                    lholder.luckNameText = (TextView) convertView.findViewById(R.id.tv_luck_name);
                    lholder.luckCountText = (TextView) convertView.findViewById(R.id.tv_luck_count);
                    lholder.luckNumberText = (TextView) convertView.findViewById(R.id.tv_luck_number);
                    lholder.openTimeText = (TextView) convertView.findViewById(R.id.tv_open_time);
                    lholder.idText = (TextView) convertView.findViewById(R.id.tv_id);
                    lholder.ipText = (TextView) convertView.findViewById(R.id.tv_ip);
                    convertView.setTag(lholder);
                    break;
                default:
                    throw new IllegalStateException("wrong type");
                }
                
            } else {
                // A recycled row already carries a holder of its type. The cast checks that, and
                // the binding below reads the tag again.
                switch (viewType) {
                case 0:
                    holder = (ProgressViewHolder) convertView.getTag();
                    break;
                case 1:
                    holder = (NormalViewHolder) convertView.getTag();
                    break;
                case 2:
                    holder = (LuckyViewHolder) convertView.getTag();
                    break;
                default:
                    throw new IllegalStateException("wrong type");
                }
            }
            // A null item gets no binding, so a recycled view keeps the previous row's content.
            OpenRound open = orders.get(position);
            if (open != null) {
                switch (viewType) {
                case 0:
                    ProgressViewHolder p = (ProgressViewHolder) convertView.getTag();
                    bindItem(open, p);
                    // Price is divided by 100 for the bar's maximum and the remainder. Price 50000
                    // and progress 120 give max 500, progress 120 and "剩余：380".
                    int total = open.getPrice() / 100;
                    int userCount = open.getProgress();
                    p.progressBar.setMax(total);
                    p.progressBar.setProgress(userCount);
                    String remainStr = "剩余：" + (total - userCount);
                    SpannableStringBuilder style = new SpannableStringBuilder(remainStr);
                    ForegroundColorSpan grayTextSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.text_gray_6));
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.text_color_red));
                    // The first three characters, the label "剩余：", are gray and the number after
                    // them is red.
                    style.setSpan(grayTextSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(redSpan, 3, remainStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    p.remainingText.setText(style);
                    break;
                case 1:
                    NormalViewHolder normal = (NormalViewHolder) convertView.getTag();
                    bindItem(open, normal);
                    break;
                case 2:
                    LuckyViewHolder luckyViewHolder = (LuckyViewHolder) convertView.getTag();
                    bindItem(open, luckyViewHolder);
                    String luckUid = open.getLuckUid();
                    // The luck icon shows only when luckUid is non-blank and contains this
                    // fragment's uid.
                    if (!AppUtil.isBlank(luckUid) && luckUid.contains(uid)) {
                        luckyViewHolder.luckIcon.setVisibility(View.VISIBLE);
                    } else {
                        luckyViewHolder.luckIcon.setVisibility(View.GONE);
                    }
                    OpenRound.Winner winner = open.getWinner();
                    if (winner != null) {
                        // The winner is kept as the name view's tag for the shared
                        // winnerClickListener.
                        luckyViewHolder.luckNameText.setTag(winner);
                        luckyViewHolder.luckNameText.setOnClickListener(winnerClickListener);
                        luckyViewHolder.luckNameText.setText(winner.getNickname());
                        luckyViewHolder.luckCountText.setText(winner.getWinnerInTime() + "");
                        luckyViewHolder.luckNumberText.setText(winner.getLuckNum());
                        luckyViewHolder.openTimeText.setText("揭晓时间：" + winner.getCtime());
                        luckyViewHolder.idText.setText(winner.getUid() + "(唯一标识)");
                        // The IP line is the IP, then a space only when the IP is non-blank, then
                        // the location.
                        StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append(winner.getIp());
						if (!AppUtil.isBlank(stringBuilder.toString())) {
							stringBuilder.append(" ");
						}
						stringBuilder.append(winner.getIpLocation());
                        luckyViewHolder.ipText.setText(stringBuilder.toString());
                    }
                    break;
                default:
                    throw new IllegalStateException("wrong type");
                }
            }
            return convertView;
        }

        /**
         * Fills the fields shared by all three row types and attaches the numbers listener.
         */
        @SuppressWarnings("ConstantConditions")
        private void bindItem(OpenRound open, ViewHolder holder) {
            ImageLoader.getInstance().displayImage(open.getListImage(), holder.icon);
			holder.countText.setText(open.getUserInTime() + "");
			holder.payTimeText.setText("夺宝时间：" + open.getCtime());
			holder.roundIdText.setText("期号：" + open.getRoundId());
			holder.titleText.setText(open.getTitle());
            // Same total as the progress row: price divided by 100 with the remainder dropped.
            int total = open.getPrice() / 100;
            holder.totalText.setText("总需：" + total);
            // The round is kept as the tag for the shared numbersClickListener.
            holder.numberText.setTag(open);
            holder.numberText.setOnClickListener(numbersClickListener);
            // The ten icon shows only when getNewPricePerUnit is exactly 1000.
            if (open.getNewPricePerUnit() == 1000) {
                holder.tenIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tenIcon.setVisibility(View.GONE);
            }
            String str = "获奖概率：" + AppUtil.formatProgressPercent(open.getUserInTime(), total);
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            ForegroundColorSpan grayTextSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.text_gray_6));
            ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.text_color_red));
            // The label "获奖概率：" (5 characters) stays gray and the rest is red. If the formatted
            // text contains 高于 or 低于, those two characters are also kept gray, moving the red
            // start to 7.
            int redPosition = "获奖概率：".length();
            if (str.contains("高于") || str.contains("低于")) {
                redPosition += 2;
            }
            style.setSpan(grayTextSpan, 0, redPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(redSpan, redPosition, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.probabilityText.setText(style);
        }

        /**
         * Looks up the base holder fields, so each of the three row layouts must provide these
         * ids.
         */
        @SuppressWarnings("ConstantConditions")
        private void bindViews(ViewHolder holder, View convertView) {
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tenIcon = (ImageView) convertView.findViewById(R.id.iv_ten);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_count);
            holder.payTimeText = (TextView) convertView.findViewById(R.id.tv_pay_time);
            holder.roundIdText = (TextView) convertView.findViewById(R.id.tv_roundId);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.totalText = (TextView) convertView.findViewById(R.id.tv_total);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
            holder.probabilityText = (TextView) convertView.findViewById(R.id.tv_probability);
        }
    }

    /**
     * Base holder for the fields bindItem fills; each subclass adds the views of one row layout.
     */
    @SuppressWarnings("UnusedDeclaration")
    private class ViewHolder {
        ImageView icon;
        ImageView tenIcon;
        TextView countText;
        TextView payTimeText;
        TextView roundIdText;
        TextView titleText;
        TextView totalText;
        TextView numberText;
        TextView probabilityText;
    }

    /**
     * Holder for status "3" rows, adding the winner details and the luck icon.
     */
    @SuppressWarnings("UnusedDeclaration")
    private final class LuckyViewHolder extends ViewHolder {
        TextView idText;
        TextView ipText;
        TextView openTimeText;
        TextView luckNumberText;
        TextView luckCountText;
        TextView luckNameText;
        ImageView luckIcon;
    }

    /**
     * Holder for status "2" rows, which need only the base fields.
     */
    @SuppressWarnings("UnusedDeclaration")
    private final class NormalViewHolder extends ViewHolder {

    }

    /**
     * Holder for status "1" rows and any unknown status, adding the progress bar and the remaining
     * count.
     */
    @SuppressWarnings("UnusedDeclaration")
    private final class ProgressViewHolder extends ViewHolder {
        TextView remainingText;
        ProgressBar progressBar;
    }
}
