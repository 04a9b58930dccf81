/*
 * Parses a product page reply into Product objects, choosing between success and a no-more error
 * by the pageType given at construction. A fully parsed non-empty data array succeeds. An empty or
 * absent array succeeds with an empty list only for pageType -1 and otherwise reports the no-more
 * message. A non-zero err_code sends err_msg with code -1, not the server's code.
 */
package com.bralazo.papapa.api;

import com.bralazo.papapa.model.Product;
import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one page of products (all products, or a price-sorted list) into Product items.
 * pageType -1 marks the first page, where an empty result still counts as success.
 */
final class ProductPageCallback implements HttpCallback {
    final ApiClient apiClient;
    final ResultCallback callback;
    /**
     * Fixed per request; only the value -1 is tested, so every other value behaves the same.
     */
    final int pageType;

    ProductPageCallback(ApiClient apiClient, ResultCallback callback, int pageType) {
        this.apiClient = apiClient;
        this.callback = callback;
        this.pageType = pageType;
    }

    @Override
    public void onFailure() {
        callback.onError(-1, "网络异常，请检查网络");
    }

    @Override
    public void onResponse(Response response) throws IOException {
        String body = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(body);
            // A missing err_code throws and is reported as the generic network-error message.
            int code = jsonObject.getInt("err_code");
            if (code == 0) {
                List<Product> products = new ArrayList<>();
                if (jsonObject.has("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            Product product = new Product();
                            // All twelve fields are required, so one missing key in any entry
                            // drops the whole page to the catch block.
                            product.setCategoryId(item.getInt("categoryId"));
                            product.setCtime(item.getString("ctime"));
                            product.setDescription(item.getString("description"));
                            product.setListImage(item.getString("listImage"));
                            product.setPrice(item.getInt("price"));
                            product.setPricePerUnit(item.getInt("pricePerUnit"));
                            product.setProId(item.getInt("proId"));
                            product.setProProgress(item.getInt("proProgress"));
                            product.setRoundId(item.getInt("roundId"));
                            product.setTitle(item.getString("title"));
                            product.setWeight(item.getInt("weight"));
                            product.setNewPricePerUnit(item.getInt("newPricePerUnit"));
                            products.add(product);
                        }
                        callback.onSuccess(products);
                    } else {
                        // an empty first page (-1) is still a valid result
                        if (pageType == -1) {
                            callback.onSuccess(products);
                        } else {
                            // Example: a page built with pageType 2 whose data array is empty
                            // reaches here and reports 没有更多了 ("no more") with code -1.
                            callback.onError(-1,"没有更多了");
                        }
                    }
                } else {
                    // A reply with no data key is handled exactly like an empty array.
                    if (pageType == -1) {
                        callback.onSuccess(products);
                    } else {
                        callback.onError(-1,"没有更多了");
                    }
                }
            } else {
                String errMsg = jsonObject.getString("err_msg");
                // The server's code is not forwarded here, so callers see -1.
                callback.onError(-1, errMsg);
            }
        } catch (Exception e) {
            callback.onError(-1, "网络异常，请检查网络");
            e.printStackTrace();
        }
    }
}
