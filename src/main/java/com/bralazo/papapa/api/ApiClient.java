/*
 * Builds and sends asynchronous HTTP requests to the app's remote endpoints through OkHttp. Each
 * response goes to a dedicated callback object that receives this client and the caller's
 * ResultCallback. Almost every public method starts from buildBaseParams, adds its own query keys
 * and calls doGet, which turns the map into a query string; uploadImage sends a multipart POST and
 * sendNotify a form POST instead. Requests are enqueued, so each method returns at once and OkHttp
 * later calls the callback on one of its own background threads. The shared OkHttpClient is a
 * static field that only getInstance assigns, so the singleton must exist before any request is
 * sent.
 */
package com.bralazo.papapa.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.bralazo.papapa.JsonModel;
import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.RoundStatus;
import com.bralazo.papapa.model.Advertisement;
import com.bralazo.papapa.model.Banner;
import com.bralazo.papapa.model.BuyLog;
import com.bralazo.papapa.model.FollowedProduct;
import com.bralazo.papapa.model.CountHolder;
import com.bralazo.papapa.model.ShareMessage;
import com.bralazo.papapa.model.InviteStats;
import com.bralazo.papapa.model.NewUserHongbao;
import com.bralazo.papapa.model.Coupon;
import com.bralazo.papapa.model.Feed;
import com.bralazo.papapa.model.RechargeLog;
import com.bralazo.papapa.model.Flags;
import com.bralazo.papapa.model.BroadcastWinner;
import com.bralazo.papapa.model.LotteryList;
import com.bralazo.papapa.model.InfoMessage;
import com.bralazo.papapa.model.FollowedUser;
import com.bralazo.papapa.model.OpenRound;
import com.bralazo.papapa.model.UserNumbers;
import com.bralazo.papapa.model.OrderDetail;
import com.bralazo.papapa.model.ConsumeLog;
import com.bralazo.papapa.model.PastRound;
import com.bralazo.papapa.model.ShareInfo;
import com.bralazo.papapa.model.ShareOrder;
import com.bralazo.papapa.model.Tag;
import com.bralazo.papapa.model.Toggle;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.model.Product;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton with a private constructor, so getInstance is the only way to get an instance, and
 * with it the only path that sets up the shared httpClient.
 */
public final class ApiClient {

    /**
     * Lazily created by getInstance and never reset, so one instance lives for the whole process.
     */
    private static ApiClient instance = null;

    /**
     * Shared by doGet and sendNotify. It is assigned only in getInstance, at the same moment as
     * instance, so it is non-null whenever an instance method runs.
     */
    private static OkHttpClient httpClient;

    /**
     * Kept private so callers cannot create a second client that skips the httpClient setup in
     * getInstance.
     */
    private ApiClient() {

    }

    /**
     * Synchronized on the class, so two threads calling it at once cannot each build an instance
     * and an OkHttpClient. The first call creates both, and later calls return the cached instance
     * unchanged.
     */
    public synchronized static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
            httpClient = new OkHttpClient();
        }
        return instance;
    }

    /**
     * Maps one message JSON object into an InfoMessage. The getInt, getBoolean, getLong and
     * getString calls throw JSONException when their key is missing or has the wrong type, so
     * infoId, is_public, infoType, infoTime, infoNotify, content and infoTitle are required. The
     * optString calls give an empty string for an absent key instead of failing.
     */
    static InfoMessage parseMessage(JSONObject object) throws JSONException {
        InfoMessage message = new InfoMessage();
        message.setShareUrl(object.optString("shareUrl"));
        message.setClickUrl(object.optString("clickUrl"));
        message.setId(object.getInt("infoId"));
        message.setPublic(object.getBoolean("is_public"));
        message.setInfoType(object.getInt("infoType"));
        message.setIcon(object.optString("icon"));
        message.setCategory(object.optString("category"));
        message.setInfoSubtitle(object.optString("infoSubtitle"));
        message.setTime(object.getLong("infoTime"));
        message.setShareMsg(object.optString("shareMsg"));
        message.setUrlImages(object.optString("urlImages"));
        message.setInfoNotify(object.getString("infoNotify"));
        message.setContent(object.getString("content"));
        message.setTitle(object.getString("infoTitle"));
        message.setClickText(object.optString("clickText"));
        return message;
    }

    /**
     * Returns a new map on each call, so a caller can add or overwrite keys without affecting
     * other requests. The device, channel and version values come from AppUtil and are sent with
     * nearly every request.
     */
    private static HashMap<String, String> buildBaseParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("os_type", "android");
        params.put("device_id", AppUtil.getDeviceId(context));
        params.put("channel", AppUtil.getChannelId(context));
        params.put("app_version", AppUtil.getVersionName(context));
        params.put("package_name", context.getPackageName());
        return params;
    }

    // Clears the cached splash when none is sent, otherwise downloads and stores a new one
    synchronized void saveSplash(Context context, JSONObject params) {
        // A null params object and an advertisement with a blank picture URL lead to the same
        // result: the saved model is cleared and the local "splash" file is removed.
        if (params == null) {
            AppUtil.saveModel(context, "splash", (JsonModel) null);
            context.deleteFile("splash");
        } else {
            Advertisement advertisement = new Advertisement();
            advertisement.parse(params);
            if (AppUtil.isBlank(advertisement.getPicUrl())) {
                AppUtil.saveModel(context, "splash", (JsonModel) null);
                context.deleteFile("splash");
            } else {
                // The image is downloaded again only when nothing is cached or the id differs. For
                // example, a cached id of 5 and an incoming id of 5 skip the download, while an
                // incoming id of 6 triggers it.
                Advertisement previous = (Advertisement)AppUtil.loadModel(context, "splash", Advertisement.class);
                if (previous == null || previous.getId() != advertisement.getId()) {
                    String url = advertisement.getPicUrl();
                    if (!AppUtil.isBlank(url)) {
                        // The model is saved only after downloadFile reports success, so a failed
                        // download keeps the earlier saved model.
                        if (AppUtil.downloadFile(context, url, "splash")) {
                            AppUtil.saveModel(context, "splash", advertisement);
                        }
                    }
                }
            }
        }
    }

    // Appends the parameters as key=value pairs joined by '&'
    private static void doGet(String url, HashMap<String, String> params, final HttpCallback callback) {
        final StringBuilder builder = new StringBuilder();
        // Null or empty params leave the URL unchanged. Keys come out in HashMap iteration order,
        // not insertion order, so the query order can vary between requests.
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.append(key).append("=").append(params.get(key)).append("&");
            }
            // Removes the trailing '&' left by the loop. For example, the pairs a=1 and b=2 become
            // "a=1&b=2&" and then "a=1&b=2".
            builder.deleteCharAt(builder.length() - 1);
        }
        // The query text is appended straight after the URL constant with no separator added here.
        // Values are not encoded in this method, which is why some callers pass lastCtime through
        // AppUtil.urlEncode first.
        Request request = new Request.Builder().url(url + builder.toString()).build();
        DebugLog.info("api url=" + url);
        // enqueue returns immediately, and OkHttp later calls the callback on a background thread
        // with either the response or the failure.
        httpClient.newCall(request).enqueue(callback);
    }

    private static void postMultipart(String url, HashMap<String, String> params, byte[] data, final HttpCallback callback) {
        // Unlike the shared httpClient, a new client is built for each upload with 15-second
        // connect, read and write timeouts.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS).build();
        // A random UUID is used as the multipart boundary, so each upload gets a fresh one.
        MultipartBody.Builder builder = new MultipartBody.Builder(UUID.randomUUID().toString());
        for (String key : params.keySet()) {
            // Each text parameter becomes a form-data part with no filename and no content type,
            // encoded as UTF-8. A null value in the map throws NullPointerException here, before
            // anything is sent.
            MultipartBody.Part part = MultipartBody.Part.createFormData(key, null, RequestBody.create(null, params.get(key).getBytes(StandardCharsets.UTF_8)));
            builder.addPart(part);
        }
        builder.setType(MultipartBody.FORM);
        // The image bytes are always sent under the field name "file" with the filename
        // "avatar.jpg" and type image/jpg, whatever the caller's image holds.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "avatar.jpg", RequestBody.create(MediaType.parse("image/jpg"), data));
        builder.addPart(part);
        MultipartBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }

    public void getProductsByCategory(Context context, int categoryId, int lastProductId, ResultCallback<List<Product>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("category_id", String.valueOf(categoryId));
        params.put("last_pro_id", String.valueOf(lastProductId));
        // lastProductId goes both into the query and into the callback, so the callback knows
        // which page cursor the response belongs to.
        doGet(Constants.PRODUCTS_BY_CATEGORY, params, new ProductListCallback(this, callback, lastProductId));
    }

    public void getProducts(Context context, int lastProductId, ResultCallback<List<Product>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("last_pro_id", String.valueOf(lastProductId));
        doGet(Constants.PRODUCTS, params, new ProductPageCallback(this, callback, lastProductId));
    }

    public void getCategories(Context context, ResultCallback<List<Tag>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        doGet(Constants.CATEGORIES, params, new CategoryListCallback(this, callback));
    }

    public void getWeightRecords(Context context, String uid, int lastRoundId, int lastWeight, ResultCallback<List<Product>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("last_round_id", String.valueOf(lastRoundId));
        params.put("last_weight", String.valueOf(lastWeight));
        // Only lastRoundId is passed to the callback; lastWeight is sent in the query alone.
        doGet(Constants.WEIGHT_RECORDS, params, new RoomListHandler(this, callback, lastRoundId));
    }

    public void getRoundRecords(Context context, String uid, int lastRoundId, ResultCallback<List<ShareOrder>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("last_round_id", String.valueOf(lastRoundId));
        doGet(Constants.ROUND_RECORDS, params, new CommentListCallback(this, callback, lastRoundId));
    }

    public void getProgressList(Context context, String uid, int lastProgress, String lastCtime, ResultCallback<List<Product>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("last_progress", String.valueOf(lastProgress));
        // last_ctime is left out when it is blank, for example on a first page. When present it is
        // URL-encoded here because doGet appends values as they are.
        if (!AppUtil.isBlank(lastCtime)) {
            params.put("last_ctime", AppUtil.urlEncode(lastCtime));
        }
        doGet(Constants.PROGRESS_LIST, params, new ProgressListCallback(this, callback, lastProgress));
    }

    public void getFollowedUsers(Context context, String uid, int lastId, String ticket, String rs, ResultCallback<List<FollowedUser>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        // A lastId of -1 is sent as "0", so -1 and 0 produce the same request. Any other value,
        // for example 12, is sent as "12".
        if (lastId != -1) {
            params.put("last_id", String.valueOf(lastId));
        } else {
            params.put("last_id", "0");
        }
        params.put("rs", rs);
        doGet(Constants.MESSAGE_LIST, params, new FollowedUserListCallback(this, callback));
    }

    public void getBanners(Context context, String uid, ResultCallback<List<Banner>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        doGet(Constants.USER_LIST, params, new BannerListHandler(this, callback));
    }

    public void registerDeviceToken(Context context, String uid, String deviceToken) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("device_token", deviceToken);
        // No ResultCallback is given, so the caller learns nothing about the outcome.
        doGet(Constants.REGISTER_DEVICE_TOKEN, params, new ErrCodeOnlyHandler(this));
    }

    public void getHistory(Context context, String uid, String lastCtime, ResultCallback<List<Product>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        if (!AppUtil.isBlank(lastCtime)) {
            params.put("last_ctime", AppUtil.urlEncode(lastCtime));
        }
        // The raw lastCtime, not the encoded form, is passed to the callback. A blank value
        // therefore reaches the callback even though the query leaves it out.
        doGet(Constants.HISTORY, params, new HistoryListCallback(this, callback, lastCtime));
    }

    public void reportShare(Context context, String uid, String ticket, String type) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("share_type", type);
        // No ResultCallback is given, so this is fire-and-forget for the caller.
        doGet(Constants.REPORT_SHARE, params, new NoOpCallback(this));
    }

    public void getOrders(Context context, String uid, String ticket, String rs, int lastOrderId, ResultCallback<List<OrderDetail>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("rs", rs);
        params.put("last_order_id", String.valueOf(lastOrderId));
        doGet(Constants.ORDERS, params, new ProductRoundListHandler(this, callback, lastOrderId));
    }

    public void getPrizeRecords(Context context, String uid, String ticket, String rs, int lastOrderId, String type, String from, ResultCallback<List<OpenRound>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("rs", rs);
        params.put("last_order_id", String.valueOf(lastOrderId));
        params.put("get_type", type);
        // Any non-blank from value makes the request send the fixed value "my_record", so the text
        // of from is never sent itself.
        if (!AppUtil.isBlank(from)) {
            params.put("from", "my_record");
        }
        doGet(Constants.PRIZE_RECORDS, params, new RoundListHandler(this, callback, lastOrderId));
    }


    public void uploadImage(Context context, String uid, String ticket, String rs, Bitmap bitmap, ResultCallback<String> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("rs", rs);
        // The whole bitmap is compressed to JPEG at quality 100 and held in memory as one byte
        // array before the upload starts.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] data = outputStream.toByteArray();
        postMultipart(Constants.UPLOAD_IMAGE, params, data, new AvatarCallback(this, callback));
    }

    public void getMessageSummary(Context context, String uid, String rs, String ticket, ResultCallback<Flags> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("rs", rs);
        params.put("ticket", ticket);

        // Each of the three preference values defaults to "0" when it has never been saved, so a
        // fresh install sends zero for all three message cursors.
        String pMessageId = AppUtil.getPreference(context, "pInfoId", "0");
        String uMessageId = AppUtil.getPreference(context, "uInfoId", "0");
        String hongBaoId = AppUtil.getPreference(context, "hongbao_id", "0");

        params.put("p_message_id", pMessageId);
        params.put("u_message_id", uMessageId);
        params.put("hongbao_id", hongBaoId);

        doGet(Constants.MESSAGE_URL, params, new NotifySettingsCallback(this, callback));
    }

    public void sendNotify(Context context, String uid, String ticket, String rs, String notifyType) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("rs", rs);
        params.put("notify_type", notifyType);

        // Unlike doGet, the parameters go into a form-encoded POST body, and OkHttp encodes names
        // and values itself. The isEmpty check never skips the loop, because buildBaseParams has
        // already filled the map.
        FormBody.Builder builder = new FormBody.Builder();
        if (!params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
        }
        FormBody body = builder.build();
        Request request = new Request.Builder().url(Constants.MESSAGE_URL).post(body).build();
        // The response is handed to NoOpCallback, and the caller gets no result.
        httpClient.newCall(request).enqueue(new NoOpCallback(this));
    }

    /**
     * The product to follow is sent under attention_proid, and the JSON reply reaches the caller
     * through JsonObjectCallback.
     */
    public void followProduct(Context context, String uid, String productId, String ticket, String rs, ResultCallback<JSONObject> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("attention_proid", productId);
        params.put("rs", rs);
        doGet(Constants.FOLLOW_PRODUCT, params, new JsonObjectCallback(this, callback));
    }

    public void getUnreadMessages(Context context, String uid, String ticket, String rs, String lastMsgId, String lastPInfoId, ResultCallback<Feed> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("rs", rs);
        params.put("last_umsgid", lastMsgId);
        params.put("last_pmsgid", lastPInfoId);
        // Both message cursors are sent as given, so a null cursor appears in the query as the
        // text "null".
        doGet(Constants.UNREAD_MESSAGES, params, new MessageSummaryCallback(this, callback));
    }

    public void postParams(Context context, HashMap<String, String> params, ResultCallback<UserInfo> callback) {
        // putAll runs after the caller has filled the map, so the base keys overwrite any caller
        // keys with the same names. The caller's own map is changed in place.
        params.putAll(buildBaseParams(context));
        doGet(Constants.POST_PARAMS, params, new TicketLoginHandler(this, callback));
    }

    /**
     * Sends no base parameters and needs no Context. The ticket key is left out when the ticket is
     * blank, while share_type is always sent.
     */
    public void reportShareAnonymous(String ticket, String shareType, ResultCallback<ShareMessage> callback) {
        HashMap<String, String> params = new HashMap<>();
        if (!AppUtil.isBlank(ticket)) {
            params.put("ticket", ticket);
        }
        params.put("share_type", shareType);
        doGet(Constants.SHARE_ANONYMOUS, params, new ShareMessageCallback(this, callback));
    }

    public void getPriceList(Context context, String uid, int lastPrice, String lastCtime, ResultCallback<List<Product>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("last_price", String.valueOf(lastPrice));
        if (!AppUtil.isBlank(lastCtime)) {
            params.put("last_ctime", AppUtil.urlEncode(lastCtime));
        }
        // lastPrice serves as the page cursor both in the query and in ProductPageCallback, the
        // same callback type that getProducts uses.
        doGet(Constants.PRICE_LIST, params, new ProductPageCallback(this, callback, lastPrice));
    }

    public void getFollowedProducts(Context context, String uid, int lastId, String ticket, String rs, ResultCallback<List<FollowedProduct>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        // Same rule as getFollowedUsers: a lastId of -1 is sent as "0".
        if (lastId != -1) {
            params.put("last_id", String.valueOf(lastId));
        } else {
            params.put("last_id", "0");
        }
        params.put("rs", rs);
        doGet(Constants.LOGS, params, new FollowedProductListCallback(this, callback));
    }

    public void getWinnerBroadcast(Context context, String uid, ResultCallback<List<BroadcastWinner>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        doGet(Constants.FRIEND_LIST, params, new WinnerBroadcastCallback(this, callback));
    }

    public void verifyPhone(Context context, String pnum, String vc, ResultCallback<UserInfo> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("pnum", pnum);
        params.put("vc", vc);
        // The phone number and code are sent as query parameters, and LoginHandler turns the reply
        // into a UserInfo.
        doGet(Constants.VERIFY_PHONE, params, new LoginHandler(this, callback));
    }

    public void getRoundList(Context context, String uid, String ticket, String rs, int lastRoundId, ResultCallback<List<ShareOrder>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("rs", rs);
        params.put("last_round_id", String.valueOf(lastRoundId));
        doGet(Constants.ROUND_LIST, params, new CommentListHandler(this, callback, lastRoundId));
    }

    public void getHongbaoRecords(Context context, String uid, String rs, String ticket, ResultCallback<NewUserHongbao> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("rs", rs);
        params.put("ticket", ticket);

        // This builds the same parameters for the same MESSAGE_URL as getMessageSummary; only the
        // callback differs, and here it produces a NewUserHongbao.
        String pMessageId = AppUtil.getPreference(context, "pInfoId", "0");
        String uMessageId = AppUtil.getPreference(context, "uInfoId", "0");
        String hongBaoId = AppUtil.getPreference(context, "hongbao_id", "0");

        params.put("p_message_id", pMessageId);
        params.put("u_message_id", uMessageId);
        params.put("hongbao_id", hongBaoId);

        doGet(Constants.MESSAGE_URL, params, new NewUserHongbaoCallback(this, callback));
    }

    public void cancelProducts(Context context, String uid, String productIds, String ticket, String rs, ResultCallback<JSONObject> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        // productIds is passed through as one already-joined string, and RawJsonCallback hands
        // back the JSON reply.
        params.put("cancel_proids", productIds);
        params.put("rs", rs);
        doGet(Constants.CANCEL_PRODUCTS, params, new RawJsonCallback(this, callback));
    }

    public void getMessageDetail(Context context, String uid, String ticket, String rs, String messageId, String messageType, ResultCallback<InfoMessage> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("rs", rs);
        params.put("message_type", messageType);
        params.put("message_id", messageId);
        // FirstItemCallback produces a single InfoMessage from the reply, which parseMessage can
        // map.
        doGet(Constants.MESSAGE_DETAIL, params, new FirstItemCallback(this, callback));
    }

    public void getPriceHistory(Context context, String uid, int lastPrice, String lastCtime, ResultCallback<List<Product>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("last_price", String.valueOf(lastPrice));
        // Same cursor rule as getPriceList: last_ctime is encoded and sent only when it is not
        // blank.
        if (!AppUtil.isBlank(lastCtime)) {
            params.put("last_ctime", AppUtil.urlEncode(lastCtime));
        }
        doGet(Constants.PRICE_HISTORY, params, new ProductPageCallback(this, callback, lastPrice));
    }

    public void checkPhone(Context context, String pnum, ResultCallback<Boolean> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("pnum", pnum);
        // BooleanResultHandler reduces the reply to a single Boolean for the caller.
        doGet(Constants.CHECK_PHONE, params, new BooleanResultHandler(this, callback));
    }

    public void getLuck(Context context, String lastLuckId, String lastUtime, ResultCallback<LotteryList> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("last_luck_id", lastLuckId);
        params.put("last_utime", lastUtime);
        // Both cursors are sent as given, with no blank check, unlike the lastCtime handling
        // elsewhere.
        doGet(Constants.LUCK, params, new LotteryListCallback(this, callback));
    }

    public void getRoundDetail(Context context, String uid, String productId, String roundId, int lastOrderId, ResultCallback<BuyLog> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("round_id", roundId);
        params.put("pro_id", productId);
        // A lastOrderId of 0 leaves out last_order_id, so the first page is requested; for
        // example, 37 sends "37".
        if (lastOrderId != 0) {
            params.put("last_order_id", String.valueOf(lastOrderId));
        }
        doGet(Constants.ROUND_DETAIL, params, new RoundBuyLogCallback(this, callback));
    }

    public void submitTicket(Context context, String uid, String ticket, String rs, ResultCallback<UserInfo> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("rs", rs);
        // rs and ticket are also handed to UserInfoHandler, so the handler has the credentials
        // that were submitted.
        doGet(Constants.SUBMIT_TICKET, params, new UserInfoHandler(this, callback, rs, ticket));
    }

    public void getTickets(Context context, String ticket, String dataType, String lastId, String lastTime, ResultCallback<List<Coupon>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("ticket", ticket);
        params.put("data_type", dataType);
        // dataType picks the key prefix for the two cursor values. For example, "used" sends
        // used_last_id and used_last_val. Any value other than "unused", "used" or "expired" sends
        // neither cursor.
        if ("unused".equals(dataType)) {
            params.put("unused_last_id", lastId);
            params.put("unused_last_val", lastTime);
        } else if ("used".equals(dataType)) {
            params.put("used_last_id", lastId);
            params.put("used_last_val", lastTime);
        } else if ("expired".equals(dataType)) {
            params.put("expired_last_id", lastId);
            params.put("expired_last_val", lastTime);
        }
        doGet(Constants.TICKETS, params, new CouponListCallback(this, callback, dataType));
    }

    public void getShareInfo(Context context, String uid, ResultCallback<ShareInfo> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        // The Context is handed to ShareInfoCallback as well as used for the base parameters.
        doGet(Constants.USER_BALANCE, params, new ShareInfoCallback(this, callback, context));
    }

    public void getOtherUser(Context context, String uid, String otherUid, ResultCallback<Toggle> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("other_uid", otherUid);
        doGet(Constants.OTHER_USER, params, new AttentionStatusCallback(this, callback));
    }

    public void getConsumeLogs(Context context, String uid, String ticket, String rs, int lastLogId, ResultCallback<List<ConsumeLog>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("rs", rs);
        params.put("last_log_id", String.valueOf(lastLogId));
        doGet(Constants.LOGIN_LOGS, params, new ScoreLogCallback(this, callback));
    }

    public void getLatestWinOrder(Context context, String uid, String ticket, String rs, ResultCallback<String> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("rs", rs);
        // This reuses the ORDERS endpoint of getOrders with the fixed values last_order_id -1 and
        // get_type "0". LatestWinnerHandler reduces the reply to one String.
        params.put("last_order_id", "-1");
        params.put("get_type", "0");
        doGet(Constants.ORDERS, params, new LatestWinnerHandler(this, callback));
    }

    public void followUser(Context context, String uid, String ticket, String rs, String attentionUid, ResultCallback<Boolean> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("rs", rs);
        params.put("attention_uid", attentionUid);
        // SuccessFlagCallback reduces the reply to a Boolean for the caller.
        doGet(Constants.FOLLOW_USER, params, new SuccessFlagCallback(this, callback));
    }

    public void getRoundResult(Context context, String uid, String roundId, String productId, ResultCallback<UserNumbers> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("round_id", roundId);
        params.put("pro_id", productId);
        // roundId and productId are sent as given, and LuckNumDetailHandler builds the UserNumbers
        // result.
        doGet(Constants.ROUND_RESULT, params, new LuckNumDetailHandler(this, callback));
    }

    public void unfollowUsers(Context context, String uid, String ticket, String rs, String cancelUids, ResultCallback<Boolean> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("rs", rs);
        params.put("cancel_uids", cancelUids);
        // cancelUids is sent as one string, and QuietSuccessCallback reports a Boolean.
        doGet(Constants.UNFOLLOW_USERS, params, new QuietSuccessCallback(this, callback));
    }

    public void getProductDetail(Context context, String uid, String productId, String roundId, ResultCallback<JSONObject> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("round_id", roundId);
        params.put("pro_id", productId);
        // PlainJsonCallback returns the reply as a JSONObject; getProductInfo sends the same three
        // keys to PRODUCT_INFO.
        doGet(Constants.PRODUCT_DETAIL, params, new PlainJsonCallback(this, callback));
    }

    public void getProductInfo(Context context, String uid, String productId, String roundId, ResultCallback<RoundStatus> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("round_id", roundId);
        params.put("pro_id", productId);
        doGet(Constants.PRODUCT_INFO, params, new RoundStatusCallback(this, callback));
    }

    public void getCountdown(Context context, String uid, String productId, String roundId, ResultCallback<CountHolder> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("round_id", roundId);
        params.put("pro_id", productId);
        // This sends the same keys as getProductInfo to the ROUND_STATUS endpoint, with
        // CountdownCallback building the CountHolder.
        doGet(Constants.ROUND_STATUS, params, new CountdownCallback(this, callback));
    }

    public void getInviteStats(Context context, String uid, String ticket, String rs, ResultCallback<InviteStats> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("ticket", ticket);
        params.put("rs", rs);
        doGet(Constants.COUPONS, params, new PointStatsCallback(this, callback));
    }

    public void getProductOrders(Context context, String uid, String productId, String lastRoundId, ResultCallback<List<PastRound>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        // uid is added only when it is not blank, so the request also works with no signed-in
        // user. last_round_id is sent as given.
        if (!AppUtil.isBlank(uid)) {
            params.put("uid", uid);
        }
        params.put("last_round_id", lastRoundId);
        params.put("pro_id", productId);
        doGet(Constants.PRODUCT_ORDERS, params, new PastRoundListCallback(this, callback));
    }

    public void getRechargeLogs(Context context, String ticket, String rs, String recordId, ResultCallback<List<RechargeLog>> callback) {
        HashMap<String, String> params = buildBaseParams(context);
        params.put("ticket", ticket);
        params.put("rs", rs);
        // record_id is left out when it is blank, for example on a first page; otherwise it is
        // sent as given.
        if (!AppUtil.isBlank(recordId)) {
            params.put("record_id", recordId);
        }
        doGet(Constants.RECORD_DETAILS, params, new RechargeRecordCallback(this, callback));
    }

}
