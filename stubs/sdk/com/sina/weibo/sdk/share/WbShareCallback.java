// Stand-in for the Sina Weibo SDK (share result callback), written for running here.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

	void onWbShareSuccess();

	void onWbShareFail();
}
