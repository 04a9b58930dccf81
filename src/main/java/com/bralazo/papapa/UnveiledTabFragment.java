/*
 * Shows the latest-revealed lottery rounds in a pull-to-refresh grid with paging and per-item
 * countdowns. requestList passes the current pageOffset and pageToken to ApiClient.getLuck and
 * stamps lastRefreshTime. onMessage handles code 11, which carries a LotteryList, and code 12, a
 * failure. On success the items list shared with UnveiledGridAdapter is replaced or extended, the
 * paging cursor advances, and the old CountDownTask is cancelled before a new one is handed to the
 * adapter. createView and init both reset the cursor and reload, and onHiddenChanged repeats init
 * once the last request is more than a minute old.
 */
package com.bralazo.papapa;

import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bralazo.papapa.adapter.UnveiledGridAdapter;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.LotteryList;
import com.bralazo.papapa.model.LotteryRound;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.util.DebugLog;
import com.bralazo.papapa.util.timer.CountDownTask;

import java.util.ArrayList;
import java.util.List;

public class UnveiledTabFragment extends BaseFragment {
    private PullToRefreshGridView gridView;
    private UnveiledGridAdapter gridAdapter;
    private RelativeLayout errorView;
    private TextView errorText;
    private TextView reloadButton;
    private List<LotteryRound> items;
    /**
     * Chooses between replacing and appending rounds in onMessage, and between a toast and the
     * full error view on failure; createView and init set it to false before loading.
     */
    boolean isLoadMore = false;
    private LoadingDialog loadingDialog;
    private ViewStub errorViewStub;
    /**
     * False until createView has finished, so onHiddenChanged does not call init, which needs
     * loadingDialog and the adapter, before they exist.
     */
    private boolean isViewReady = false;
    /**
     * Milliseconds when the last request was sent, compared with refreshInterval. Example: sent at
     * 10000 and shown again at 75000 gives 65000 > 60000, so the list reloads; shown at 50000 it
     * does not.
     */
    private long lastRefreshTime = 0;
    //刷新间隔时间
    private long refreshInterval = 60000;
    /**
     * 分页面偏移
     */
    int pageOffset = -1;
    /**
     * 分也标记
     */
    String pageToken = "";
    /**
     * 计时任务，用于控制倒计时
     */
    private CountDownTask countDownTask;

    void requestList(int offset, String token) {
        // The timestamp marks when the request went out, not when it answered, so a slow or failed
        // request still counts toward the refresh interval.
        ApiClient.getInstance().getLuck(activity, String.valueOf(offset), token, new UnveiledResultCallback(this));
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        isViewReady = false;
        View view = inflater.inflate(R.layout.layout_unveiled, null);
        //初始化顶部标题栏
        view.findViewById(R.id.rl_title).setBackgroundResource(R.drawable.title_bg);
        //取消返回按钮
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setTextColor(Color.WHITE);
        titleView.setText("最新揭晓");
        //初始化错误提示视图
        errorViewStub = (ViewStub) view.findViewById(R.id.vs_error);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.unveiled_gridview);
        //初始化视图
        loadingDialog = new LoadingDialog(activity);
        DisplayImageOptions imageOptions = new DisplayImageOptions
                .Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.detail_vp_default)
                .showImageOnFail(R.drawable.detail_vp_default)
                .build();
        items = new ArrayList<>();
        // The adapter gets the same items list that onMessage clears and fills, so
        // notifyDataSetChanged alone refreshes the grid.
        gridAdapter = new UnveiledGridAdapter(items, activity, imageOptions, new UnveiledRefreshCallback(this));
        gridView.setAdapter(gridAdapter);

        loadingDialog.show();
        isLoadMore = false;
        //重置分页信息
        pageOffset = -1;
        pageToken = "";
        requestList(pageOffset, pageToken);

        gridView.setOnRefreshListener(new UnveiledGridRefreshListener(this));
        isViewReady = true;
        return view;
    }

    @Override
    public final void init() {
        isLoadMore = false;
        loadingDialog.show();
        //重置分页信息
        pageOffset = -1;
        pageToken = "";
        requestList(pageOffset, pageToken);
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
            case 11: {
                DebugLog.debug("success");
                LotteryList list = (LotteryList) msg.obj;
                if (errorView != null) {
                    if (errorView.getVisibility() == View.VISIBLE) {
                        errorView.setVisibility(View.GONE);
                    }
                }
                List<LotteryRound> rounds = list.getRounds();
                if (!isLoadMore) {
                    // A non-paging load drops the old rounds before adding the newly returned
                    // ones.
                    items.clear();
                } else {
                    //没有更多数据了
                    if (rounds != null && rounds.size() == 0) {
                        Toast.makeText(activity, "没有更多了~", Toast.LENGTH_SHORT).show();
                    }
                }
                items.addAll(rounds);
                gridAdapter.notifyDataSetChanged();
                //更新翻页信息
                int offset = list.getLastLuckId();
                // A lastLuckId of 0 keeps the previous offset, and a blank lastUtime the previous
                // token, so the next page request reuses them.
                if (offset != 0) {
                    pageOffset = offset;
                }
                if (!AppUtil.isBlank(list.getLastUtime())) {
                    pageToken = list.getLastUtime();
                }
                loadingDialog.dismiss();
                gridView.onRefreshComplete();
                // Order matters: the previous task is detached from the adapter and cancelled
                // before a fresh one is created and handed over, so the grid is not left driven by
                // the old timer.
                resetCountDown();
                //开启倒计时任务
                countDownTask = new CountDownTask();
                gridAdapter.setCountDownTask(countDownTask);
                break;
            }
            case 12: {
                DebugLog.debug("fail");
                // A failed page append keeps the rounds already shown and only toasts; a failed
                // fresh load shows the full error view instead.
                if (isLoadMore) {
                    //Toast提示加载错误
                    Toast.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                } else {
                    //显示错误视图
                    if (errorView == null) {
                        // A ViewStub can inflate only once and then leaves the layout, so the
                        // first failure inflates it and wires the retry button, while later
                        // failures just make the kept errorView visible again.
                        errorView = (RelativeLayout) errorViewStub.inflate();
                        errorText = (TextView) errorView.findViewById(R.id.tv_error);
                        reloadButton = (TextView) errorView.findViewById(R.id.tv_reload);
                        reloadButton.setOnClickListener(retryClickListener);

                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    errorText.setText("网络异常，请检查网络设置");
                }
                loadingDialog.dismiss();
                gridView.onRefreshComplete();
                break;
            }
            default:
                break;
        }
    }


    private View.OnClickListener retryClickListener = new UnveiledRetryClickListener(this);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog still showing is dismissed so it does not outlive the fragment's view; the
        // countdown is stopped as well.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        resetCountDown();
    }

    void resetCountDown() {
        // Detaching from the adapter first stops it from using the task that is cancelled next; a
        // null task means no countdown has started yet.
        gridAdapter.setCountDownTask(null);
        if (countDownTask != null) {
            countDownTask.cancel();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isViewReady && System.currentTimeMillis() - lastRefreshTime > refreshInterval) {
            init();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
