/*
 * Callback pair for HttpGetThread: either the parsed JSON reply with its operation code, or a
 * failure.
 */
package com.selnelio.meetapp.util.networkutil.listenner;

import org.json.JSONObject;

public interface HttpGetResponseListener {
    void onComplete(JSONObject jsonObject, int nOperation);

    void onNetworkFailure();
}
