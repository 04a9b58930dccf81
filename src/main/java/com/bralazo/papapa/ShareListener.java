package com.bralazo.papapa;

import com.bralazo.papapa.share.ShareCallback;
import com.bralazo.papapa.share.ShareConfig;
import com.bralazo.papapa.share.ShareManager;

final class ShareListener implements ShareCallback {
	final ODWebActivity activity;
	
	ShareListener(ODWebActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCancel() {
		
	}
	@Override
	public void onShareSuccess(ShareConfig shareConfig) {
		ShareManager.ShareChannel type = shareConfig.getType();
		switch (type) {
		case QQ:
			ODWebActivity.shareTo(activity, "qq", 1);
			break;
		case QZONE:
			ODWebActivity.shareTo(activity, "qzone", 1);
			break;
		case SMS:
			ODWebActivity.shareTo(activity, "message", 2);
			break;
		case WEIBO:
			ODWebActivity.shareTo(activity, "weibo", 1);
			break;
		case WXSCENESESSION:
			ODWebActivity.shareTo(activity, "wechat", 1);
			break;
		case WXTIMELINE:
			ODWebActivity.shareTo(activity, "wechat_friend", 1);
			break;

		default:
			break;
		}
	}
	@Override
	public void onShareStart(ShareManager.ShareChannel shareChannel) {
	
		switch (shareChannel) {
		case QQ:
			ODWebActivity.shareTo(activity, "qq", 0);
			break;
		case QZONE:
			ODWebActivity.shareTo(activity, "qzone", 0);
			break;
		case WEIBO:
			ODWebActivity.shareTo(activity, "weibo", 0);
			break;
		case WXSCENESESSION:
			ODWebActivity.shareTo(activity, "wechat", 0);
			break;
		case WXTIMELINE:
			ODWebActivity.shareTo(activity, "wechat_friend", 0);
			break;
		case SMS:
			ODWebActivity.shareTo(activity, "message", 1);
			break;
		default:
			break;
		}
	}
}
