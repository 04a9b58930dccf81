/*
 * WebChromeClient attached to a LockWebView. Its prompt, alert and console-message overrides all
 * forward unchanged to the default WebChromeClient behavior. The stored LockWebView reference is
 * read by none of these methods.
 */
package com.bralazo.papapa.view;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class LockWebChromeClient extends WebChromeClient {
    final LockWebView view;

    LockWebChromeClient(LockWebView lwv) {
        view = lwv;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message,
                                    String defaultValue, JsPromptResult result) {

        // The parameter named view shadows the field, so view here is the WebView passed in, not
        // the LockWebView.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message,
                                   JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage message) {
        return super.onConsoleMessage(message);

    }

}
