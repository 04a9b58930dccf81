/*
 * Assembles a RoundStatus from a round's status reply: product status and progress, the user's own
 * purchases, an optional winner and several flags. The result then goes to the ResultCallback. The
 * purchase loop fills three things together: the UserBuy list, the running amount total, and a
 * comma-joined string of each entry's lucky numbers. A non-zero err_code reports -1 with err_msg.
 */
package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;

import com.bralazo.papapa.model.RoundStatus;
import com.bralazo.papapa.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a RoundStatus from the product info. userBuyLog, proStatus, progress, isAttentionPro and
 * isNewUserPro are required; missing any reports the network error.
 */
final class RoundStatusCallback implements HttpCallback {

	final ApiClient apiService;
	final ResultCallback callback;
	
	RoundStatusCallback(ApiClient service, ResultCallback cb) {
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
				RoundStatus status = new RoundStatus();
				status.setProStatus(object.getInt("proStatus"));  
				status.setProgress(object.getInt("progress"));
				// latestRoundId is optional, and the field stays unset when it is absent.
				if(object.has("latestRoundId"))  
					status.setLatestRoundId(object.getInt("latestRoundId"));
				JSONArray array = object.getJSONArray("userBuyLog");
				
				ArrayList<RoundStatus.UserBuy> items = new ArrayList<RoundStatus.UserBuy>();

				int totalAmt = 0;
				StringBuilder sb = new StringBuilder();
				// The check keeps an empty userBuyLog valid: the total stays 0, the joined string
				// stays empty, and an empty list is still set.
				if(array != null && array.length() > 0){
					for(int i = 0; i < array.length(); i++){
						// The cast requires every entry to be an object; a non-object entry throws
						// ClassCastException, which the catch also turns into the network error.
						JSONObject entry = (JSONObject)array.get(i);
						
						RoundStatus.UserBuy item = new RoundStatus.UserBuy();
						int amount = entry.getInt("totalAmt");
						String luckNumOrdered = entry.getString("luckNumOrdered");
						item.setTotalFee(entry.getInt("totalFee"));
						item.setTotalAmt(amount);
						item.setCtime(entry.getString("ctime"));
						item.setLuckNumOrdered(luckNumOrdered);
						
						// Each entry's luckNumOrdered is followed by a comma, so entries "12" and
						// "15" build "12,15,".
						sb.append(luckNumOrdered + ",");
						
						// totalAmt sums totalAmt over all entries, so amounts 3 and 5 give 8.
						totalAmt = totalAmt + amount;
						
						items.add(item);
					}
				}
				
				
				// 判断是否有中奖者  
				if(object.has("winner") && !object.isNull("winner")){
					JSONObject winner = object.getJSONObject("winner");
					// A winner object without ctime is skipped, leaving no winner set. With ctime,
					// all seven other winner fields are required.
					if(winner.has("ctime")){
						RoundStatus.Winner roundWinner = new RoundStatus.Winner();
						roundWinner.setCtime(winner.getString("ctime"));
						roundWinner.setLuckNum(winner.getInt("luckNum"));
						roundWinner.setProId(winner.getInt("proId"));
						roundWinner.setRoundId(winner.getInt("roundId"));
						roundWinner.setUid(winner.getInt("uid"));
						roundWinner.setNickname(winner.getString("nickname"));
						roundWinner.setFigureUrl(winner.getString("figureUrl"));
						roundWinner.setWinnerInTime(winner.getInt("winnerInTime"));  
						status.setWinner(roundWinner);  
					}
				}
				
				status.setTotalAmt(totalAmt);
				
				String luckyNums = sb.toString();
				// Dropping the last character strips the trailing comma, so "12,15," becomes
				// "12,15". With no entries, luckNumOrdered is left unset.
				if(luckyNums != null && luckyNums.length() > 0)
					status.setLuckNumOrdered(luckyNums.substring(0, luckyNums.length() - 1));
				status.setUserBuyLog(items);
				
				status.setAttentionPro(object.getBoolean("isAttentionPro"));
				
				// Of the three flags, only isRoomPro may be absent, and then setRoomPro is not
				// called.
				if(object.has("isRoomPro"))
					status.setRoomPro(object.getBoolean("isRoomPro")); 
				
				status.setNewUserPro(object.getBoolean("isNewUserPro")); 
				callback.onSuccess(status);
			} else {
				String msg = object.getString("err_msg");
				callback.onError(-1, msg);
			}
			
		}catch (Exception e) {
			callback.onError(-1, "网络异常，请检查网络");
		}
	}
	
}
