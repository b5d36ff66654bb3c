/*
 * Callback pair reporting either an HTTP response code with a JSON reply and operation code, or
 * the exception that ended the attempt.
 */
package com.selnelio.meetapp.util.networkutil.listenner;

import org.json.JSONObject;

public interface HttpUploadImageListener {

    public void onCompleteUploadImage(int nResponseCode, JSONObject jsonResponse, int nOperation);

    public void onNetworkFailureWhenUploadImage(Exception objException);

}
