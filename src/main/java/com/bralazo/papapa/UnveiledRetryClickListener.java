/*
 * Click handler that retries by calling the fragment's init again.
 */
package com.bralazo.papapa;

import android.view.View;

final class UnveiledRetryClickListener implements View.OnClickListener {
    final UnveiledTabFragment unveiledTabFragment;

    UnveiledRetryClickListener(UnveiledTabFragment fragment) {
        this.unveiledTabFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.unveiledTabFragment.init();
    }
}
