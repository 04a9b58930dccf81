/*
 * Builds a LotteryList from a reply with two arrays. toBeLotteryData becomes group-1 rounds and
 * todayAndYestodayLotteryData becomes group-2 rounds, appended in that order into one list.
 * Undrawn rounds also get an open time on the elapsed-realtime clock and feed lastUtime; drawn
 * rounds carry luckId and a winner Participant and feed lastLuckId. A non-zero err_code reports -1
 * with err_msg, and any parse error, including either array being absent, reports -1 with the
 * fixed network message.
 */
package com.bralazo.papapa.api;

import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bralazo.papapa.model.LotteryList;
import com.bralazo.papapa.model.LotteryRound;
import com.bralazo.papapa.model.LotteryRound.Participant;

import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance handles one reply. The LotteryList and the round list are created fresh inside
 * onResponse, so nothing carries over between calls.
 */
final class LotteryListCallback implements HttpCallback {

    final ApiClient owner;
    final ResultCallback callback;

    LotteryListCallback(ApiClient owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onFailure() {
        callback.onError(-1, "网络异常，请检查网络");
    }

    @Override
    public final void onResponse(Response response) throws IOException {
        // Read outside the try, so an IOException while reading the body leaves onResponse instead
        // of reaching onError.
        String body = response.body().string();
        try {
            JSONObject data = new JSONObject(body);
            if (data.getInt("err_code") == 0) {
                LotteryList lotteryList = new LotteryList();
                List<LotteryRound> rounds = new ArrayList<LotteryRound>();

                // Both arrays are required keys: getJSONArray throws when one is absent, so a
                // reply with only one of them fails entirely, while an empty array simply adds no
                // rounds.
                JSONArray toBeLotteryData = data.getJSONArray("toBeLotteryData");
                if (toBeLotteryData != null && toBeLotteryData.length() > 0) {
                    for (int i = 0; i < toBeLotteryData.length(); i++) {
                        LotteryRound round = new LotteryRound();
                        round.setGroup(1);// 这部分数据是未开奖的

                        JSONObject object = toBeLotteryData.getJSONObject(i);
                        round.setRoundId(object.getInt("roundId"));
                        round.setStatus(object.getInt("status"));
                        round.setDescription(object.getString("description"));
                        // Price fields are stored as the ints the server sends; no scaling happens
                        // here.
                        round.setNewPricePerUnit(object.getInt("newPricePerUnit"));
                        round.setWeight(object.getInt("weight"));
                        round.setPrice(object.getInt("price"));
                        round.setListImage(object.getString("listImage")); // 商品图片
                        round.setWarning(object.getString("warning"));
                        round.setProId(object.getInt("proId"));
                        round.setMaxBuy(object.getInt("maxBuy"));
                        // The same utime is stored on the round and, for the last entry, copied to
                        // the list as lastUtime.
                        round.setUtime(object.getString("utime"));
                        round.setTitle(object.getString("title"));
                        round.setPricePerUnit(object.getInt("pricePerUnit"));
                        round.setShowCaseImage(object.getString("showCaseImage"));
                        round.setDetailImage(object.getString("detailImage"));
                        try {
                            // -1 marks a round with no usable countdown, both when the key is
                            // absent and when its value cannot be read as an int. The inner catch
                            // keeps that case from failing the whole reply.
                            if (object.has("countDownTime")) {
                                // countDownTime is treated as seconds and turned into an absolute
                                // deadline on SystemClock.elapsedRealtime(), which counts
                                // milliseconds since boot and is not moved by wall-clock changes.
                                // For example, 90 read when elapsedRealtime is 5,000,000 gives
                                // 5,090,000.
                                round.setOpenTime(SystemClock.elapsedRealtime()
                                        + object.getInt("countDownTime") * 1000);
                            } else {
                                round.setOpenTime(-1);
                            }
                        } catch (Exception e) {
                            round.setOpenTime(-1);
                        }
                        round.setCategoryId(object.getInt("categoryId"));

                        // lastUtime comes from the utime of the last undrawn entry. An empty array
                        // leaves it unset.
                        if (i == toBeLotteryData.length() - 1) {
                            lotteryList.setLastUtime(object.getString("utime"));
                        }
                        rounds.add(round);
                    }
                }

                JSONArray yestodayLotteryData = data
                        .getJSONArray("todayAndYestodayLotteryData");
                if (yestodayLotteryData != null && yestodayLotteryData.length() > 0) {
                    for (int i = 0; i < yestodayLotteryData.length(); i++) {
                        // Drawn rounds set neither utime nor an open time, so those stay at
                        // whatever LotteryRound defaults to.
                        LotteryRound round = new LotteryRound();
                        round.setGroup(2);// 这部分数据是已开奖的
                        JSONObject object = yestodayLotteryData.getJSONObject(i);
                        round.setRoundId(object.getInt("roundId"));
                        round.setStatus(object.getInt("status"));
                        round.setDescription(object.getString("description"));
                        round.setWeight(object.getInt("weight"));
                        round.setPrice(object.getInt("price"));
                        round.setListImage(object.getString("listImage")); // 商品图片
                        round.setWarning(object.getString("warning"));

                        round.setProId(object.getInt("proId"));
                        round.setMaxBuy(object.getInt("maxBuy"));
                        round.setNewPricePerUnit(object.getInt("newPricePerUnit"));
                        // luckId is read twice for a drawn entry: once for the round and, on the
                        // last entry, again as the list's lastLuckId.
                        round.setLuckId(object.getInt("luckId"));// luckId
                        round.setTitle(object.getString("title"));
                        round.setPricePerUnit(object.getInt("pricePerUnit"));
                        round.setShowCaseImage(object.getString("showCaseImage"));
                        round.setDetailImage(object.getString("detailImage"));
                        round.setCategoryId(object.getInt("categoryId"));
                        // winner is required: getJSONObject throws when it is absent, which fails
                        // the whole reply.
                        JSONObject winner = object.getJSONObject("winner");
                        if (winner != null) {
                            Participant participant = new Participant();
                            participant.setRoundId(winner.getInt("roundId"));
                            participant.setFigureUrl(winner.getString("figureUrl"));
                            participant.setWinnerInTime(winner.getInt("winnerInTime"));
                            participant.setUid(winner.getInt("uid"));
                            // The winner's order id comes from the snake_case key order_id, unlike
                            // the camelCase keys around it.
                            participant.setOrderId(winner.getString("order_id"));
                            participant.setLuckNum(winner.getString("luckNum"));
                            participant.setProId(winner.getInt("proId"));
                            participant.setNickname(winner.getString("nickname"));
                            participant.setCtime(winner.getString("ctime"));
                            participant.setIp(winner.getString("ip"));
                            participant.setIpLocation(winner.getString("ipLocation"));
                            round.setWinner(participant);
                        }
                        // lastLuckId comes from the luckId of the last drawn entry. It stays
                        // unset when that array is empty.
                        if (i == yestodayLotteryData.length() - 1) {
                            lotteryList.setLastLuckId(object.getInt("luckId"));
                        }
                        rounds.add(round);
                    }
                }
                // Rounds are set even when empty, so a reply with two empty arrays succeeds with
                // an empty list and neither lastUtime nor lastLuckId set.
                lotteryList.setRounds(rounds);
                callback.onSuccess(lotteryList);
            } else {
                String msg = data.getString("err_msg");
                // Passes -1 instead of err_code, keeping only the server's message.
                callback.onError(-1, msg);
            }
        } catch (Exception e) {
            callback.onError(-1, "网络异常，请检查网络");
            e.printStackTrace();
        }
    }
}
