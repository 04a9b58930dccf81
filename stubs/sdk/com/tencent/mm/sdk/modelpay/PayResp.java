// Stand-in for the WeChat SDK (PayResp), written for running here.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public String prepayId;
	public String extData;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}

	/**
	 * The Bundle keys differ from the WeChat SDK's, which start with _wxapi_payresp_.
	 */
	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString("wx_pay_prepay_id", prepayId);
		bundle.putString("wx_pay_ext_data", extData);
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		prepayId = bundle.getString("wx_pay_prepay_id");
		extData = bundle.getString("wx_pay_ext_data");
	}
}
