// Stand-in for the WeChat SDK (BaseReq), written for running here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
