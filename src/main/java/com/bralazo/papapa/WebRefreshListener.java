/*
 * A pull runs the page's refreshStart script and schedules handler message 6 five seconds later.
 */
package com.bralazo.papapa;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class WebRefreshListener implements PullToRefreshBase.OnRefreshListener<WebView> {
	final ODWebActivity activity;
	
	WebRefreshListener(ODWebActivity activity){
		this.activity = activity;
	}	

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		activity.evaluateJs("javascript:refreshStart()");
		
		//发送检测刷新的状态
		activity.handler.sendEmptyMessageDelayed(6, 5000L);
	}	
}
