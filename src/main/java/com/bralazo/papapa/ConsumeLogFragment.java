/*
 * Lists the user's consumption records, paged by id. loadPage sends the user's uid, ticket, rs and
 * lastId to ApiClient, and the callback hands results to onMessage. Cases 1 and 2 handle a
 * first-page success or failure, and cases 3 and 4 handle a further page. After data arrives,
 * lastId holds the log id of the last row received, and the next request sends it. A lastId of -1
 * means no page is loaded and makes loadPage show the loading view.
 */
package com.bralazo.papapa;

import android.os.Message;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bralazo.papapa.adapter.ConsumeLogAdapter;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.ConsumeLog;
import com.bralazo.papapa.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录Fragment
 */
public class ConsumeLogFragment extends BaseListFragment {
    private List<ConsumeLog> consumeLogs;
    private ConsumeLogAdapter consumeLogAdapter;
    int lastId = -1;

    @Override
    public final void loadData() {
        // 此处不进行加载
    }

    /**
     * 请求加载数据
     */
    final void loadPage() {
        // Only a first-page request shows the loading view; later pages load behind the visible
        // list.
        if (lastId == -1) {
            // 显示动画
            showLoading();
        }
        UserInfo userInfo = PapaApplication.getInstance().getUserInfo();
        ApiClient.getInstance().getConsumeLogs(activity, userInfo.getUid() + "",
                userInfo.getTicket(), userInfo.getRs(), lastId, new ConsumeLogCallback(this));
    }

    @Override
    public final void init() {
        // Resetting lastId turns this call into a first-page load with the loading view.
        lastId = -1;
        loadPage();
    }

    @Override
    public final void initData() {
        // lastId is not reset here, so this request is a first page only while lastId is still -1.
        consumeLogs = new ArrayList<ConsumeLog>();
        consumeLogAdapter = new ConsumeLogAdapter(activity, consumeLogs);
        listView.setAdapter(consumeLogAdapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new ConsumeLogRefreshListener(this));
        // 加载数据
        loadPage();
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
        // First-page success replaces all rows. The next cursor is the last row's getLogId(),
        // e.g. 20 means the next request sends 20.
        case 1:
            // 成功 list为显示的lists
            List<ConsumeLog> resultList = (List<ConsumeLog>) msg.obj;
            if (resultList != null && resultList.size() > 0) {
                consumeLogs.clear();
                consumeLogs.addAll(resultList);
                consumeLogAdapter.notifyDataSetChanged();
                lastId = resultList.get(resultList.size() - 1).getLogId();
                showList();
            } else {
                showNoRecord("立即充值", new ConsumeLogClickListener(this));
            }
            listView.onRefreshComplete();
            break;
        case 2:
            // 失败
            listView.onRefreshComplete();
            // A failed first page replaces the list area with the error view showing the message.
            showError((String) msg.obj);
            break;
        case 3:
            listView.onRefreshComplete();
            // 成功 list为显示的lists
            resultList = (List<ConsumeLog>) msg.obj;
            // An empty further page leaves lastId unchanged, so the next request asks from the
            // same position again.
            if (resultList != null && resultList.size() > 0) {
                consumeLogs.addAll(resultList);
                consumeLogAdapter.notifyDataSetChanged();
                lastId = resultList.get(resultList.size() - 1).getLogId();
            } else {
                Toast.makeText(activity, "没有更多了", Toast.LENGTH_SHORT).show();
            }
            break;
        case 4:
            // 失败
            listView.onRefreshComplete();
            // A failed further page keeps the rows already shown and only reports the message.
            String res = (String) msg.obj;
            Toast.makeText(activity, res, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
        // The superclass handler runs after every case, including unknown message codes.
        super.onMessage(msg);
    }
}
