/*
 * Builds a RoundProduct from a JSON object by copying each field through its setter. If any
 * required field is missing or has the wrong type, the whole parse returns null instead of a
 * partly filled product.
 */
package com.bralazo.papapa.util;

import com.bralazo.papapa.model.RoundProduct;

import org.json.JSONObject;

/**
 * A json parser to translate a Round Item into a round product.
 */
public final class ProductParser {

    public static RoundProduct parseProduct(final JSONObject json) {
        RoundProduct rp = new RoundProduct();
        try {
            rp.setDescription(json.getString("description"));
            rp.setWarning(json.getString("warning"));
            rp.setProId(json.getInt("proId"));
            rp.setRoundId(json.getInt("roundId"));
            rp.setMaxBuy(json.getInt("maxBuy"));
            rp.setCtime(json.getString("ctime"));
            rp.setTitle(json.getString("title"));
            rp.setPrice(json.getInt("price"));
            rp.setPricePerUnit(json.getInt("pricePerUnit"));
            rp.setShowCaseImage(json.getString("showCaseImage"));
            rp.setDetailImage(json.getString("detailImage"));
            rp.setCategoryId(json.getInt("categoryId"));
            rp.setLongProId(json.getString("longProId"));
            rp.setLongRoundId(json.getString("longRoundId"));
            rp.setListImage(json.getString("listImage"));
            
            // newPricePerUnit is optional: when the key is absent the setter is not called and the
            // product keeps its default value.
            if (json.has("newPricePerUnit"))
                rp.setNewPricePerUnit(json.getInt("newPricePerUnit"));           
            return rp;
        } catch (final Exception e) {
            return null;
        } 
    }  
}
