/*
 * Callback pair for HttpPostThread: either the parsed JSON reply or a failure, each with the
 * caller's operation code.
 */
package com.selnelio.meetapp.util.networkutil.listenner;

import org.json.JSONObject;

public interface HttpPostResponseListener {

    public void onCompleteUpdate(JSONObject jsonResponse, int nOperation);

    public void onNetworkFailureWhenUpdate(int nOperation);

}
