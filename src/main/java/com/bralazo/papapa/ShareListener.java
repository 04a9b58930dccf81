/*
 * Reports share progress for each channel to the activity through reportShareState, using a
 * channel name and a state number. Start reports 0 and success reports 1 for each listed channel
 * except SMS, which reports 1 on start and 2 on success. Cancelling reports nothing.
 */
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
		// Channels not listed fall to default and report nothing.
		switch (type) {
		case QQ:
			ODWebActivity.reportShareState(activity, "qq", 1);
			break;
		case QZONE:
			ODWebActivity.reportShareState(activity, "qzone", 1);
			break;
		case SMS:
			ODWebActivity.reportShareState(activity, "message", 2);
			break;
		case WEIBO:
			ODWebActivity.reportShareState(activity, "weibo", 1);
			break;
		case WXSCENESESSION:
			ODWebActivity.reportShareState(activity, "wechat", 1);
			break;
		case WXTIMELINE:
			ODWebActivity.reportShareState(activity, "wechat_friend", 1);
			break;

		default:
			break;
		}
	}
	@Override
	public void onShareStart(ShareManager.ShareChannel shareChannel) {
	
		// Both switches map channel names separately, so a new channel must be added to each, with
		// SMS still one step above the others.
		switch (shareChannel) {
		case QQ:
			ODWebActivity.reportShareState(activity, "qq", 0);
			break;
		case QZONE:
			ODWebActivity.reportShareState(activity, "qzone", 0);
			break;
		case WEIBO:
			ODWebActivity.reportShareState(activity, "weibo", 0);
			break;
		case WXSCENESESSION:
			ODWebActivity.reportShareState(activity, "wechat", 0);
			break;
		case WXTIMELINE:
			ODWebActivity.reportShareState(activity, "wechat_friend", 0);
			break;
		case SMS:
			ODWebActivity.reportShareState(activity, "message", 1);
			break;
		default:
			break;
		}
	}
}
