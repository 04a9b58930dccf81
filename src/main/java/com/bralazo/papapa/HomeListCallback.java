package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

/**
 * Routes product-list results by sort tab. A first load posts 2 for the list or 3 for an error,
 * and a later page posts 4 or 9.
 */
final class HomeListCallback implements ResultCallback {
    private final HomeFragment fragment;

    HomeListCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int errorCode, String message) {
        // Each tab tells a first load from load-more by its own cursor: minRemain 0, minRoundId
        // 101, an empty sortCursor, or a price of -1.
        switch (fragment.sortTab) {
            case 0:
                // On error, tab 0 checks only minRemain, while on success it also requires
                // minProgress to be 0.
                if (fragment.minRemain == 0) {
                    //初始状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(3, message)
                    );
                } else {
                    //加载更多状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(9, message)
                    );
                }
                break;
            case 1:
                // A minRoundId still at 101 counts as the first page for this tab.
                if (fragment.minRoundId == 101) {
                    //初始状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(3, message)
                    );
                } else {
                    //加载更多状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(9, message)
                    );
                }
                break;
            case 2:
                if ("".equals(fragment.sortCursor)) {
                    //初始状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(3, message)
                    );
                } else {
                    //加载更多状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(9, message)
                    );
                }
                break;
            case 3:
                // Tab 3 checks maxRoundPrice and tab 4 checks minRoundPrice. A value of -1 means
                // the initial state.
                if (fragment.maxRoundPrice == -1) {
                    //初始状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(3, message)
                    );
                } else {
                    //加载更多状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(9, message)
                    );
                }
                break;
            case 4:
                if (fragment.minRoundPrice == -1) {
                    //初始状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(3, message)
                    );
                } else {
                    //加载更多状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(9, message)
                    );
                }
                break;
        }
    }

    @Override
    public void onSuccess(Object result) {
        List productList = (List)result;
        switch (fragment.sortTab) {
            case 0:
                // Both minRemain and minProgress must be 0 for tab 0 to treat the result as the
                // first page.
                if (fragment.minRemain == 0 && fragment.minProgress == 0) {
                    //初始状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(2, productList)
                    );
                } else {
                    //加载更多状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(4, productList)
                    );
                }
                break;
            case 1:
                if (fragment.minRoundId == 101) {
                    //初始状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(2, productList)
                    );
                } else {
                    //加载更多状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(4, productList)
                    );
                }
                break;
            case 2:
                if ("".equals(fragment.sortCursor)) {
                    //初始状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(2, productList)
                    );
                } else {
                    //加载更多状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(4, productList)
                    );
                }
                break;
            case 3:
                if (fragment.maxRoundPrice == -1) {
                    //初始状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(2, productList)
                    );
                } else {
                    //加载更多状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(4, productList)
                    );
                }
                break;
            case 4:
                if (fragment.minRoundPrice == -1) {
                    //初始状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(2, productList)
                    );
                } else {
                    //加载更多状态
                    fragment.handler.sendMessage(
                            fragment.handler.obtainMessage(4, productList)
                    );
                }
                break;
        }
    }
}
