// Stand-in for the Facebook SDK's GraphResponse (facebook-core), which can't be had here.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /** The answer, or null when the request failed. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
