/*
 * Parses a page of product rounds, each with an optional winner, into OpenRound objects. Its
 * empty-page rules differ from the other list handlers: an empty data array is always the no-more
 * error, and only an absent data key can succeed empty, when pageType is -1. Non-zero err_code
 * values reach onError unchanged.
 */
package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bralazo.papapa.model.OpenRound;
import org.json.JSONArray;
import org.json.JSONObject;

final class RoundListHandler implements com.bralazo.papapa.api.HttpCallback {

	final ApiClient owner;
	/**
	 * Read only when data is absent; an empty data array ignores it.
	 */
	final int pageType;
	final ResultCallback callback;

	RoundListHandler(ApiClient owner, ResultCallback callback, int pageType) {
		this.owner = owner;
		this.callback = callback;
		this.pageType = pageType;
	}

	@Override
	public final void onFailure() {
		callback.onError(-1, "网络异常，请检查网络");
	}

	@Override
	public final void onResponse(okhttp3.Response response) throws IOException {
		String json = response.body().string();
		try {
			JSONObject obj = new JSONObject(json);
			int errorCode = obj.getInt("err_code");
			if (errorCode == 0) {

				List<OpenRound> rounds = new ArrayList<OpenRound>();
				if (obj.has("data")) {
					JSONArray array = obj.getJSONArray("data");
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							OpenRound round = new OpenRound();
							JSONObject ent = array.getJSONObject(i);
							round.setRoundId(ent.getInt("roundId"));
							// status is read as a string here, unlike ProductRoundListHandler,
							// which reads it as an int.
							round.setStatus(ent.getString("status"));
							round.setPrice(ent.getInt("price"));
							round.setListImage(ent.getString("listImage"));
							round.setOrderStatus(ent.getInt("orderStatus"));
							round.setUserInTime(ent.getInt("userInTime"));
							round.setProId(ent.getInt("proId"));
							round.setCtime(ent.getString("ctime"));
							round.setTitle(ent.getString("title"));
							round.setPricePerUnit(ent.getInt("pricePerUnit"));
							round.setLuckUid(ent.getString("luckUid"));
							round.setOrderId(ent.getInt("orderId"));
							round.setLuckNum(ent.getString("luckNum"));
							round.setProgress(ent.getInt("progress"));
							round.setNewPricePerUnit(ent.getInt("newPricePerUnit"));
							// winner is optional, but when it is present every winner field other
							// than ip and ipLocation is required, and a missing one fails the
							// whole page.
							if (ent.has("winner")) {
								JSONObject winObj = ent.getJSONObject("winner");
								OpenRound.Winner winner = new OpenRound.Winner();
								winner.setCtime(winObj.getString("ctime"));
								winner.setLuckNum(winObj.getString("luckNum"));
								winner.setProId(winObj.getInt("proId"));
								winner.setRoundId(winObj.getInt("roundId"));
								winner.setUid(winObj.getInt("uid"));
								winner.setWinnerInTime(winObj.getInt("winnerInTime"));
								winner.setFigureUrl(winObj.getString("figureUrl"));
								winner.setNickname(winObj.getString("nickname"));
								// ip and ipLocation fall back to an empty string when the key is
								// missing, instead of throwing like the other winner fields.
								winner.setIp(winObj.has("ip")?winObj.getString("ip"):"");
								winner.setIpLocation(winObj.has("ipLocation")?winObj.getString("ipLocation"):"");
								round.setWinner(winner);
							}

							rounds.add(round);
						}
						// The callback fires once, after the whole array is parsed, so a failure
						// in any entry also discards the entries parsed before it.
						callback.onSuccess(rounds);
					} else {
						callback.onError(-1, "没有更多了");
					}
				} else if (pageType == -1) {
					callback.onSuccess(rounds);
				} else {
					callback.onError(-1, "没有更多了");
				}

			} else {
				String errMsg = obj.getString("err_msg");
				callback.onError(errorCode, errMsg);
			}
		} catch (Exception je) {
			callback.onError(-1, "网络异常，请检查网络");
			je.printStackTrace();
		}
	}
}
