/*
 * Answers the invitation share info request for ODWebActivity: success stores the ShareInfo in the
 * application and sends what 7, which opens the share dialog; an error sends what 8, shown as a
 * toast.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.ShareInfo;

final class InviteShareInfoCallback implements ResultCallback {
	final ODWebActivity activity;
	
	InviteShareInfoCallback(ODWebActivity activity){
		this.activity = activity;
	}	

	@Override
	public void onError(int errorCode, String errorMsg) {
		activity.handler.sendMessage(activity.handler.obtainMessage(8, errorMsg));
	}

	@Override
	public void onSuccess(Object result) {
		ShareInfo shareInfo = (ShareInfo) result;
		activity.application.setShareInfo(shareInfo);
		activity.handler.sendMessage(activity.handler.obtainMessage(7, shareInfo));
	}
}
