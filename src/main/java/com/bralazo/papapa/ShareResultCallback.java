/*
 * Share outcome handler. Each of the three outcomes shows a toast (cancelled, succeeded or failed)
 * and dismisses the share dialog.
 */
package com.bralazo.papapa;

import android.widget.Toast;

import com.bralazo.papapa.share.ShareCallback;
import com.bralazo.papapa.share.ShareConfig;
import com.bralazo.papapa.share.ShareManager;

final class ShareResultCallback implements ShareCallback {

    final ShareClickListener shareClick;

    ShareResultCallback(ShareClickListener shareClick) {
        this.shareClick = shareClick;
    }

    @Override
    public final void onCancel() {
        Toast.makeText(shareClick.dialog.activity, "分享取消", Toast.LENGTH_SHORT).show();
        shareClick.dialog.dismiss();
    }

    @Override
    public final void onShareSuccess(ShareConfig config) {
        Toast.makeText(shareClick.dialog.activity, "分享成功", Toast.LENGTH_SHORT).show();
        // Only a successful share is reported to the server; cancel and failure just dismiss the
        // dialog.
        ShareDialog.reportShare(shareClick.dialog);
        shareClick.dialog.dismiss();
    }

    @Override
    public final void onShareFailure(ShareConfig config) {
        Toast.makeText(shareClick.dialog.activity, "分享失败", Toast.LENGTH_SHORT).show();
        shareClick.dialog.dismiss();
    }
}
