/*
 * Click handler for the share dialog's copy row: it puts the link on the clipboard and shows a
 * short toast saying the share link was copied.
 */
package com.bralazo.papapa;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

final class CopyLinkClickListener implements View.OnClickListener {

    final ShareDialog dialog;

    CopyLinkClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ClipboardManager clipboardManager = (ClipboardManager) dialog.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is read from urlView rather than from shareUrl, so whatever showShareInfo last
        // displayed is what gets copied.
        clipboardManager.setText(dialog.urlView.getText().toString());
        Toast.makeText(dialog.activity, "分享链接已复制到剪切板", Toast.LENGTH_SHORT).show();

    }
}
