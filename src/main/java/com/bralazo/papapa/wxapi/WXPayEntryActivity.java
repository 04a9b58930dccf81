/*
 * Receives WeChat SDK callbacks: it creates an IWXAPI from the configured app id and passes the
 * launching intent to it, which calls back onResp. For a pay response, the extData sent with the
 * payment is used as a JavaScript function name. The activity broadcasts a javascript: call to
 * that function with the result under action com.bralazo.papapa.pay.wx, for a receiver to run. Any
 * response finishes the activity.
 */
package com.bralazo.papapa.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bralazo.papapa.util.AppConfig;
import com.bralazo.papapa.util.AppUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wxAppId = AppConfig.getInstance().getWxAppId();
        // With a blank app id, api stays null and the intent is not handled; the activity also
        // stays open, since only onResp calls finish.
        if (!AppUtil.isBlank(wxAppId)) {
            api = WXAPIFactory.createWXAPI(this, wxAppId);
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() below return this new intent rather than the original one.
        setIntent(intent);

        if (api == null) {
            String wxAppId = AppConfig.getInstance().getWxAppId();
            if (!AppUtil.isBlank(wxAppId)) {
                api = WXAPIFactory.createWXAPI(this, wxAppId);
                api.handleIntent(getIntent(), this);
            }
        } else {
            api.handleIntent(getIntent(), this);
        }
    }

    /**
     * Requests from WeChat are ignored and do not finish the activity.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are cast to PayResp, so the type check must come first.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String jsFunc = ((PayResp) baseResp).extData;
            // A blank extData means no callback was named, so nothing is broadcast.
            if (!AppUtil.isBlank(jsFunc)) {
                JSONObject data = new JSONObject();
                try {
                    data.put("type", "wx");
                    data.put("errMsg", baseResp.errStr);
                    data.put("errCode", baseResp.errCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For extData onPay, this builds "javascript:onPay(" plus the JSON object plus
                // ")". A null errStr drops the errMsg key, because org.json removes a key put with
                // null.
                String eventMsg = "javascript:" + jsFunc + "(" + data.toString() + ")";

                Intent intent = new Intent("com.bralazo.papapa.pay.wx");
                intent.putExtra("data", eventMsg);
                sendBroadcast(intent);
            }
        }
        // Finishes for every response type, including pay responses that sent no broadcast.
        finish();
    }
}
