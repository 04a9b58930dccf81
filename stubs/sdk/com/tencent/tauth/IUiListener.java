// Stand-in for the Tencent QQ open SDK (IUiListener), written for running here.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
