package com.bralazo.papapa.view;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

public class IntentUrlWebViewClient extends WebViewClient {
	private Context context;
	public IntentUrlWebViewClient(Context context){
		this.context = context;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.startsWith("http") && !url.startsWith("one://")) {
			try {
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				// Adding BROWSABLE and clearing component and selector make the intent implicit,
				// so only activities that declare themselves browsable for its data can match.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				if(intent.resolveActivity(context.getPackageManager()) != null){
					context.startActivity(intent);
				}
				// Returns true even when nothing resolves, so the WebView never tries to load such
				// a URL itself.
				return true;
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
