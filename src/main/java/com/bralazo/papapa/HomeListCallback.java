/*
 * Turns the home product-list response into a handler message whose code marks the initial state
 * or load-more. Both paths read fragment.sortTab and that tab's cursor when the callback runs, not
 * when the request was made. A sortTab outside 0 to 4 posts nothing. Success posts 2 for the
 * initial state or 4 for load-more, with the product list. An error posts 3 or 9 with the message
 * text.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class HomeListCallback implements ResultCallback {
    /**
     * The fragment whose handler, sortTab and paging cursors are read on every callback.
     */
    private final HomeFragment fragment;

    HomeListCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Error codes pair with success codes: 3 pairs with 2, and 9 with 4. The same cursor test is
     * used as in onSuccess, except on tab 0.
     */
    @Override
    public void onError(int errorCode, String message) {
        // Each tab tells a first load from load-more by its own cursor: lastRoundId 0, lastProgress
        // 101, an empty lastCtime, or a price of -1.
        switch (fragment.sortTab) {
            case 0:
                // On error, tab 0 checks only lastRoundId, while on success it also requires
                // lastWeight to be 0.
                if (fragment.lastRoundId == 0) {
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
                // A lastProgress still at 101 counts as the first page for this tab.
                if (fragment.lastProgress == 101) {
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
                // Tab 2 tests only lastCtime. A null lastCtime is not equal to the empty string,
                // so it is treated as load-more.
                if ("".equals(fragment.lastCtime)) {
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
                // Tab 3 keys on maxRoundPrice and tab 4 on minRoundPrice, each with -1 as the
                // initial marker. For example, maxRoundPrice 250 makes an error on tab 3 post code
                // 9.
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
        // The cast is unchecked. A non-List result throws ClassCastException here, before any
        // message is sent.
        List productList = (List)result;
        // Example: on tab 0 with lastRoundId 0 but lastWeight 7, success posts 4, while an error
        // would post 3 because onError ignores lastWeight.
        switch (fragment.sortTab) {
            case 0:
                // Both lastRoundId and lastWeight must be 0 for tab 0 to treat the result as the
                // first page.
                if (fragment.lastRoundId == 0 && fragment.lastWeight == 0) {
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
                // When lastProgress is back at 101, the next success posts code 2.
                if (fragment.lastProgress == 101) {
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
                if ("".equals(fragment.lastCtime)) {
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
            // Tabs 3 and 4 use the same -1 test as onError, so success and error on these tabs
            // always agree on the state.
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
