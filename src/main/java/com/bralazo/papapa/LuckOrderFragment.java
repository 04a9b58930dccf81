/*
 * Shows a paged list of one user's orders and lets the user look up the numbers they hold for an
 * order. initData must run first: it reads the uid argument, creates the backing list and adapter,
 * wires the listeners and builds both dialogs. requestOrders sends a page request to
 * ApiClient.getOrders, and the callbacks report back as Messages that onMessage handles by their
 * what code. The lastOrderId cursor ties the pages together: -1 asks for the first page, and any
 * other value is the smallest order id received so far. loadData reloads the first page only when
 * the last request is more than a minute old.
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
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.UserNumbers;
import com.bralazo.papapa.model.OrderDetail;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class LuckOrderFragment extends BaseListFragment {
    private OrderAdapter adapter;
    String userId;
    List<OrderDetail> orders;
    LoadingDialog loadingDialog;
    /**
     * Time in milliseconds when the last page request was sent. loadData compares against it, and
     * the 0 set in initData makes the first loadData always reload.
     */
    private long lastRequestTime = 0;
    /**
     * One listener is shared by every row's number text. It finds the row's order through the view
     * tag that getView sets.
     */
    private View.OnClickListener tagClickListener = new LuckOrderTagClickListener(this);
    private NumberPickerDialog numberPickerDialog;
    /**
     * Paging cursor passed to getOrders. It is reset to -1 before a first-page load and is
     * otherwise set from the page just received.
     */
    int lastOrderId = -1;

    /**
     * Returns the smallest getOrderId of the given orders, which becomes the paging cursor for the
     * next request; an empty list gives Integer.MAX_VALUE, though callers only pass non-empty
     * lists.
     */
    private static int findLastOrderId(List<OrderDetail> orders) {
        int lastOrderId = Integer.MAX_VALUE;
        for (OrderDetail order : orders) {
            int orderId = order.getOrderId();
            // Keeps the running minimum. For example, ids 30, 12 and 25 give 30, then 12, then 12,
            // so the result is 12.
            lastOrderId = orderId < lastOrderId ? orderId : lastOrderId;
        }
        return lastOrderId;
    }

    // Shows the loading dialog and requests the numbers of the given order
    static void loadLuckNumbers(LuckOrderFragment fragment, OrderDetail order) {
        // The dialog is dismissed in onMessage case 5 or case 6, whichever one the lookup ends
        // with.
        fragment.loadingDialog.setTip("加载中...");
        ApiClient.getInstance().getRoundResult(fragment.activity, fragment.userId, "" + order.getRoundId(),
                "" + order.getProId(), new LuckOrderItemCallback(fragment));
    }

    /**
     * Sends one page request; lastOrderId of -1 asks for the first page, any other value asks for
     * the page after that cursor.
     */
    final void requestOrders() {
        // With no user info, the request carries an empty ticket and an empty rs.
        UserInfo userInfo = PapaApplication.getInstance().getUserInfo();
        String ticket = "";
        String rs = "";
        if (userInfo != null) {
            ticket = userInfo.getTicket();
            rs = userInfo.getRs();
        }

        // The loading view appears only for a first-page load. Next-page loads rely on the list's
        // refresh indicator, which cases 3 and 4 end with onRefreshComplete.
        if (lastOrderId == -1) {
            showLoading();
        }
        // userId is the "uid" argument and ticket is the session ticket, empty when nobody is
        // logged in.
        ApiClient.getInstance().getOrders(activity, userId, ticket, rs, lastOrderId, new LuckOrderDataCallback(this));
        // The time is recorded when the request is sent, not when it is answered.
        lastRequestTime = System.currentTimeMillis();
    }

    @Override
    public final void init() {
        // Resetting the cursor makes this a first-page load, so its result replaces the list in
        // case 1 instead of being appended.
        lastOrderId = -1;
        requestOrders();
    }

    @Override
    public final void onMessage(Message message) {
        switch (message.what) {
        // 数据初始化成功
            case 1: {
                showList();
                // The unchecked cast requires the callback to put a List of OrderDetail in obj.
                List<OrderDetail> orders = (List<OrderDetail>) message.obj;
                // An empty first page shows the empty view and leaves the cursor unchanged.
                if (orders == null || orders.size() <= 0) {
                    showEmpty();
                } else {
                    // A first page replaces the whole list rather than adding to it.
                    this.orders.clear();
                    this.orders.addAll(orders);
                    lastOrderId = findLastOrderId(orders);
                    adapter.notifyDataSetChanged();
                }
                break;
            }

            // 数据加载失败
            case 2: {
                String msg = (String) message.obj;
                showError(msg);
                break;
            }

            // 加载更多数据成功
            case 3: {
                // The refresh indicator is ended on both the success path and the failure path
                // (case 4).
                listView.onRefreshComplete();
                List<OrderDetail> orders = (List<OrderDetail>) message.obj;
                // When the next page is empty, the cursor keeps its value, so the next pull sends
                // the same request again.
                if (orders != null && orders.size() > 0) {
                    this.orders.addAll(orders);
                    lastOrderId = findLastOrderId(orders);
                    adapter.notifyDataSetChanged();
                }
                break;
            }

            // A failed next-page load keeps the orders already shown and only toasts the message.
            case 4: {
                String msg = (String) message.obj;
                listView.onRefreshComplete();
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                break;
            }

            // Result of the getRoundResult lookup. A null result just closes the dialog and shows
            // no record.
            case 5: {
                loadingDialog.dismiss();
                UserNumbers result = (UserNumbers) message.obj;
                if (result != null) {
                    numberPickerDialog.showRecord(result);
                }
                break;
            }

            case 6: {
                loadingDialog.dismiss();
                String msg = (String) message.obj;
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                break;
            }
        }
    }

    @Override
    public final void loadData() {
        // For example, with the last request at t, a call at t+30 s does nothing and a call at
        // t+61 s reloads the first page.
        if (System.currentTimeMillis() - lastRequestTime > 60 * 1000) {
            init();
        }
    }

    @Override
    public final void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, userId stays null and is passed to the API as it is.
            userId = args.getString("uid");
        }
        lastOrderId = -1;
        lastRequestTime = 0;
        orders = new ArrayList<OrderDetail>();
        adapter = new OrderAdapter();
        // The adapter reads the orders list created just above, so the list must exist before the
        // adapter is set.
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new LuckOrderRefreshListener(this));
        listView.setOnItemClickListener(new LuckOrderItemClickListener(this));

        // Both dialogs are created once per view here and dismissed in onDestroyView if they are
        // showing.
        numberPickerDialog = new NumberPickerDialog(activity);
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public void onDestroyView() {
        // Dismisses any showing dialog before the view goes away, so no dialog stays attached to
        // the destroyed view.
        if (numberPickerDialog != null && numberPickerDialog.isShowing()) {
            numberPickerDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Caches one row's child views so that recycled rows skip the findViewById lookups.
     */
    private final class ViewHolder {
        ImageView icon;
        TextView titleText;
        TextView luckNumberText; // 幸运号码
        TextView openTimeText;
        TextView payTimeText; // 夺宝时间
        TextView roundIdText;
        TextView totalText; // 总需人次
        TextView countText; // 夺宝次数
        ImageView tenIcon;
        TextView numberText;
        TextView probabilityText; // 获奖概率
    }

    private final class OrderAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public OrderAdapter() {
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public final int getCount() {
            // Before initData runs, orders is null and the adapter reports no rows.
            return orders == null ? 0 : orders.size();
        }

        @Override
        public final Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The row position doubles as the item id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are inflated only for a new row. A recycled row brings its holder back through
            // the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.luck_order_item, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tenIcon = (ImageView) convertView.findViewById(R.id.iv_ten);
                viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_count);
                viewHolder.luckNumberText = (TextView) convertView.findViewById(R.id.tv_luck_number);
                viewHolder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
                viewHolder.openTimeText = (TextView) convertView.findViewById(R.id.tv_open_time);
                viewHolder.payTimeText = (TextView) convertView.findViewById(R.id.tv_pay_time);
                viewHolder.roundIdText = (TextView) convertView.findViewById(R.id.tv_roundId);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.totalText = (TextView) convertView.findViewById(R.id.tv_total);
                viewHolder.probabilityText = (TextView) convertView.findViewById(R.id.tv_probability);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            OrderDetail order = orders.get(position);
            if (order != null) {
                ImageLoader.getInstance().displayImage(order.getListImage(), viewHolder.icon);
                viewHolder.countText.setText(order.getUserInTime() + "");
                // The tag carries this row's order to tagClickListener. It is reset on every bind
                // because recycled rows change order.
                viewHolder.numberText.setTag(order);
                viewHolder.numberText.setOnClickListener(tagClickListener);
                viewHolder.luckNumberText.setText(order.getLuckNum());
                viewHolder.openTimeText.setText("揭晓时间：" + order.getWinnerCtime());
                viewHolder.payTimeText.setText("夺宝时间：" + order.getCtime());
                viewHolder.roundIdText.setText("期号：" + order.getRoundId());
                viewHolder.titleText.setText(order.getTitle());
                // Integer division drops the remainder, e.g. a price of 12345 shows a total of
                // 123.
                int totalCount = order.getPrice() / 100;
                viewHolder.totalText.setText("总需：" + totalCount);
                // The ten icon shows only when getNewPricePerUnit is exactly 1000, and is hidden
                // otherwise so that recycled rows do not keep it.
                if (order.getNewPricePerUnit() == 1000) {
                    viewHolder.tenIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tenIcon.setVisibility(View.GONE);
                }

                // Formats getUserInTime against the totalCount computed above with
                // AppUtil.formatProgressPercent.
                String probability = "获奖概率：" + AppUtil.formatProgressPercent(order.getUserInTime(), totalCount);
                SpannableStringBuilder style = new SpannableStringBuilder(probability);
                ForegroundColorSpan graySpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.text_gray_6));
                ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.text_color_red));
                // The prefix is 5 characters long, so gray covers 0 to 5. When one of the
                // two-character comparison words follows the prefix, gray covers 0 to 7, and red
                // colors the rest to the end.
                int pos = "获奖概率：".length();
                if (probability.contains("高于") || probability.contains("低于")) {
                    pos += 2;
                }
                style.setSpan(graySpan, 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(redSpan, pos, probability.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.probabilityText.setText(style);
            }
            return convertView;
        }
    }
}
