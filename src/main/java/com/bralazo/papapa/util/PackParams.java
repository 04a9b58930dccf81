/*
 * Holds string key/value pairs parsed from a JSON string. Package code can read the "pack" entry
 * and add entries, and toString writes the map back out as a JSON object.
 */
package com.bralazo.papapa.util;

import java.util.HashMap;

import org.json.JSONObject;

public final class PackParams {

    private HashMap<String, String> values = new HashMap<String, String>();

    public int position;
    public int index;

    /*package*/ static PackParams parse(final String packStr) {
        final PackParams params = new PackParams();
        // Replaces the empty default map with whatever AppUtil.parseJsonToMap returns for the
        // string.
        params.values = AppUtil.parseJsonToMap(packStr);
        return params;
    }
    
    /*package*/  final String getPack() {
        return values.get("pack");
    }

    final void put(final String key, String value) {
        // A null value is stored as an empty string, so toString writes "" and never a JSON null
        // for that key.
        value = value == null ? "" : value;
        values.put(key, value);
    }

    @Override
    public final String toString() {
        return new JSONObject(values).toString();
    }
}
