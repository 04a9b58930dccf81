package com.bralazo.papapa.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bralazo.papapa.util.AppConfig;
import com.bralazo.papapa.util.AppUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat's answer to a login (SendAuth) or a share (SendMessageToWX), passed on as a broadcast
 * com.bralazo.papapa.auth.wx {errcode, state, code} or com.bralazo.papapa.share.wx {errcode, errmsg}
 * with the JSON text in the extra "data".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wxAppId = AppConfig.getInstance().getWxAppId();
        if (!AppUtil.isBlank(wxAppId)) {
            api = WXAPIFactory.createWXAPI(this, wxAppId);
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        JSONObject data = new JSONObject();
        String action = null;
        try {
            data.put("errcode", baseResp.errCode);
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                data.put("state", authResp.state == null ? "" : authResp.state);
                data.put("code", authResp.code == null ? "" : authResp.code);
                action = "com.bralazo.papapa.auth.wx";
            } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                data.put("errmsg", baseResp.errStr == null ? "" : baseResp.errStr);
                action = "com.bralazo.papapa.share.wx";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (action != null) {
            Intent intent = new Intent(action);
            intent.putExtra("data", data.toString());
            sendBroadcast(intent);
        }
        finish();
    }
}
