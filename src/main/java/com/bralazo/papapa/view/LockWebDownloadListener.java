/*
 * Handles downloads started in a LockWebView by passing the URL to an ACTION_VIEW intent for
 * another app to open. The user agent, disposition, MIME type and length are ignored. If no app
 * can handle the intent, a short toast says no usable browser was found.
 */
package com.bralazo.papapa.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.bralazo.papapa.util.AppUtil;

final class LockWebDownloadListener implements DownloadListener {
    final LockWebView view;

    LockWebDownloadListener(LockWebView lwv) {
        view = lwv;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent,
                                      String contentDisposition, String mimetype, long contentLength) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The check comes before startActivity, which throws ActivityNotFoundException when no
        // activity matches.
        if(AppUtil.canHandleIntent(view.mContext, intent)){
            view.mContext.startActivity(intent);
        }else{
            Toast.makeText(view.mContext, "未检测到可用的浏览器，无法打开", Toast.LENGTH_SHORT).show();
        }
    }

}
