// Stand-in for the FenteNix payment SDK (IPayResultCallback), written for running here.
package com.fentenix.interfaces.callback;

public interface IPayResultCallback {

	void onPayResult(int resultCode, String signvalue, String resultInfo);
}
