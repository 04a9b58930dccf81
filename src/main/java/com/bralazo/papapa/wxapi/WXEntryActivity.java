package com.bralazo.papapa.wxapi;

import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat's answer to a login (SendAuth) or a share (SendMessageToWX), passed on as a broadcast
 * com.bralazo.papapa.auth.wx {errcode, state, code} or com.bralazo.papapa.share.wx {errcode, errmsg}
 * with the JSON text in the extra "data". It reads WeChat's answer as WXPayEntryActivity does.
 */
public class WXEntryActivity extends WXPayEntryActivity {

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
