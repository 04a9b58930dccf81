package com.bralazo.papapa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the in-app pages: scripts on, JS dialogs through {@link LockWebChromeClient} and
 * downloads handed to a browser by {@link LockWebDownloadListener}.
 */
public class LockWebView extends WebView {

    final Context mContext;

    public LockWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LockWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LockWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(new LockWebChromeClient(this));
        setDownloadListener(new LockWebDownloadListener(this));
    }
}
