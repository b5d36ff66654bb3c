/*
 * Callback pair reporting either a JSON result with its operation code, or a failure without
 * details.
 */
package com.selnelio.meetapp.util.networkutil.listenner;

import org.json.JSONObject;

public interface HttpGetUserResponseListener {
    void onGetUserComplete(JSONObject jsonObject, int nOperation);

    void onNetworkFailureWhenGetUser();
}
