// Stand-in for the Facebook SDK's graph object: the parsed reply of a Request (see Session).
package com.facebook;

import org.json.JSONObject;

public class GraphObject {

    private JSONObject json;

    GraphObject(JSONObject json) {
        this.json = json;
    }

    /**
     * A JSON array comes back as a JSONArray, a text as a String, a missing key as null.
     */
    public Object getProperty(String propertyName) {
        return json.opt(propertyName);
    }
}
