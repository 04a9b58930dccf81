package com.bralazo.papapa;

import com.bralazo.papapa.adapter.UnveiledGridAdapter;

final class UnveiledRefreshCallback implements UnveiledGridAdapter.CountDownFinishListener {
    final UnveiledTabFragment unveiledTabFragment;

    UnveiledRefreshCallback(UnveiledTabFragment fragment) {
        this.unveiledTabFragment = fragment;
    }

    @Override
    public final void onCountDownFinish() {
        // When a countdown ends, the list reloads from scratch. Load-more is cleared, and the
        // countdowns and paging are reset before the request.
        this.unveiledTabFragment.isLoadMore = false;
        this.unveiledTabFragment.resetCountDown();
        this.unveiledTabFragment.pageOffset = -1;
        this.unveiledTabFragment.pageToken = "";
        this.unveiledTabFragment.requestList(this.unveiledTabFragment.pageOffset, this.unveiledTabFragment.pageToken);
    }
}
