// Stand-in for the WeChat SDK (BaseResp), written for running here. A reply travels to the app's
// entry activity as Intent extras (toBundle) and is read back there by IWXAPI.handleIntent (fromBundle).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	/** Extra that holds getType() of the reply. */
	public static final String KEY_TYPE = "wx_command";

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt("wx_err_code", errCode);
		bundle.putString("wx_err_str", errStr);
		bundle.putString("wx_transaction", transaction);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("wx_err_code");
		errStr = bundle.getString("wx_err_str");
		transaction = bundle.getString("wx_transaction");
	}

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
	}
}
