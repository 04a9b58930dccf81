/*
 * Long-press handler that saves the share dialog's QR bitmap to the device gallery through
 * MediaStore, with title "papa" and description "share".
 */
package com.bralazo.papapa;

import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.bralazo.papapa.util.AppUtil;

final class QrLongClickListener implements View.OnLongClickListener {

    final ShareDialog dialog;

    QrLongClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onLongClick(View v) {
        String imageUrl = MediaStore.Images.Media.insertImage(dialog.activity.getContentResolver(), dialog.qrBitmap, "papa", "share");
        // insertImage returns the new image's URI string, or null on failure, so the toast saying
        // the QR code was saved appears only on success. Returning true consumes the long press.
        if (!AppUtil.isBlank(imageUrl)) {
            Toast.makeText(dialog.activity, "二维码已保存至相册", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
