/*
 * Contract for models that read themselves from a JSONObject and write themselves back to one.
 */
package com.bralazo.papapa;

import org.json.JSONObject;

public interface JsonModel {

    public JsonModel parse(JSONObject json);

    public JSONObject toJson();
}
