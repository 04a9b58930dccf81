/*
 * Click handler that closes the share order screen by finishing its activity.
 */
package com.bralazo.papapa;

import android.view.View;

final class ShareOrderCloseClickListener implements View.OnClickListener {
    final ShareOrderActivity shareOrderActivity;

    ShareOrderCloseClickListener(ShareOrderActivity activity) {
        this.shareOrderActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.shareOrderActivity.finish();
    }
}
