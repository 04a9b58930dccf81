// Stand-in for the Sina Weibo SDK (WeiboException), written for running here.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
