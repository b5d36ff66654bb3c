// Stand-in for the Facebook SDK's Response: what a Request hands to its callback (see Session).
package com.facebook;

import org.json.JSONObject;

public class Response {

    private JSONObject json;

    /**
     * json is null when the request failed (closed session, unknown path): then both getters
     * return null.
     */
    Response(JSONObject json) {
        this.json = json;
    }

    public GraphObject getGraphObject() {
        return json == null ? null : new GraphObject(json);
    }

    public String getRawResponse() {
        return json == null ? null : json.toString();
    }
}
