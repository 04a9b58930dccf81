/*
 * Builds a BuyLog from a round's purchase-history reply and passes it to the ResultCallback:
 * beginTime comes from the top level, plus one BuyRecord per buyLogs entry. The raw reply and the
 * finished log both go to DebugLog. A non-zero err_code reports -1 with err_msg, and a missing
 * field or unparsable body reports the network-error message.
 */
package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;

import com.bralazo.papapa.model.BuyLog;
import com.bralazo.papapa.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class RoundBuyLogCallback implements HttpCallback {

	final ApiClient apiService;
	final ResultCallback callback;
	
	RoundBuyLogCallback(ApiClient service, ResultCallback cb) {
		this.apiService = service;
		this.callback = cb;
	}
	
	@Override
	public void onFailure() {
		callback.onError(-1, "网络异常，请检查网络");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(okhttp3.Response response) throws IOException {
		String result = response.body().string();
		try {
			JSONObject object = new JSONObject(result);
			
			DebugLog.debug(object.toString());
			
			int code = object.getInt("err_code");
			if(code == 0){
				
				BuyLog log = new BuyLog();
				
				// beginTime is required even when there are no buy logs; without it the reply goes
				// to the catch.
				log.setBeginTime(object.getString("beginTime"));
				
				ArrayList<BuyLog.BuyRecord> records = new ArrayList<BuyLog.BuyRecord>();
				
				// With no buyLogs key setBuyLogs is not called, whereas an empty array sets an
				// empty list.
				if(object.has("buyLogs")){
					JSONArray array = object.getJSONArray("buyLogs");
					if(array != null && array.length() > 0){
						int size = array.length();
						for(int i = 0; i < size; i++){
							BuyLog.BuyRecord record = new BuyLog.BuyRecord();
							JSONObject item = array.getJSONObject(i);
							record.setCtime(item.getString("ctime"));
							record.setUid(item.getInt("uid"));
							record.setFigureUrl(item.getString("figureUrl"));
							record.setIp(item.getString("ip"));
							record.setNickname(item.getString("nickname"));
							record.setTotalAmt(item.getInt("totalAmt"));
							// orderId is read as an int, so a non-numeric order id fails the whole
							// reply.
							record.setOrderId(item.getInt("orderId"));
							record.setIpLocation(item.getString("ipLocation"));
							records.add(record);
						}
					}
					
					log.setBuyLogs(records);
				}
				
				DebugLog.debug(log.toString());
				callback.onSuccess(log);
			} else {
				String msg = object.getString("err_msg");
				callback.onError(-1, msg);
			}
			
		}catch (Exception e) {
			callback.onError(-1, "网络异常，请检查网络");
		}
	}
	
}
