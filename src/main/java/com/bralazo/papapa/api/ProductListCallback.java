/*
 * Parses one product page into Product items with the same twelve-field mapping as the history
 * list and passes the list to onSuccess. How an empty or missing data array is reported depends on
 * mode. A non-zero err_code reports -1 with err_msg, and parse or transport errors report -1 with
 * the fixed network message.
 */
package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bralazo.papapa.model.Product;

import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one page of products into Product items. mode only decides how an empty page is
 * reported.
 */
final class ProductListCallback implements HttpCallback {

    final ApiClient owner;
    final ResultCallback callback;
    /**
     * Only -1 is special: it turns an empty page into a success. Any other value turns an empty
     * page into the "没有更多了" error.
     */
    final int mode;

    ProductListCallback(ApiClient owner, ResultCallback callback, int mode) {
        this.owner = owner;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void onFailure() {
        callback.onError(-1, "网络异常，请检查网络");
    }

    @Override
    public final void onResponse(Response response) throws IOException {
        // Read outside the try, so an IOException from the body propagates to the caller of
        // onResponse instead of becoming an onError.
        String body = response.body().string();
        try {
            JSONObject data = new JSONObject(body);
            if (data.getInt("err_code") == 0) {
                List<Product> products = new ArrayList<Product>();
                if (data.has("data")) {
                    JSONArray array = data.getJSONArray("data");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            Product product = new Product();

                            // Any missing or mistyped field throws and sends the whole page to the
                            // catch, discarding products already parsed.
                            JSONObject object = array.getJSONObject(i);
                            product.setCategoryId(object.getInt("categoryId"));
                            product.setCtime(object.getString("ctime"));
                            product.setDescription(object.getString("description"));
                            product.setListImage(object.getString("listImage"));
                            product.setPrice(object.getInt("price"));
                            product.setPricePerUnit(object.getInt("pricePerUnit"));
                            product.setProId(object.getInt("proId"));
                            product.setProProgress(object.getInt("proProgress"));
                            product.setRoundId(object.getInt("roundId"));
                            product.setTitle(object.getString("title"));
                            product.setWeight(object.getInt("weight"));
                            product.setNewPricePerUnit(object.getInt("newPricePerUnit"));
                            products.add(product);
                        }
                        callback.onSuccess(products);
                    } else {
                        // For example, mode -1 with "data": [] gives onSuccess with an empty list,
                        // while mode 2 gives onError(-1, "没有更多了"). A missing data key below
                        // behaves the same way.
                        if (mode == -1) {
                            callback.onSuccess(products);
                        } else {
                            callback.onError(-1, "没有更多了");
                        }
                    }
                } else {
                    if (mode == -1) {
                        callback.onSuccess(products);
                    } else {
                        callback.onError(-1, "没有更多了");
                    }
                }
            } else {
                String msg = data.getString("err_msg");
                // The server's err_code is replaced by -1.
                callback.onError(-1, msg);
            }
        } catch (Exception e) {
            callback.onError(-1, "网络异常，请检查网络");
            e.printStackTrace();
        }
    }
}
