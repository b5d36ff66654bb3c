package com.selnelio.meetapp.util.networkutil.thread;

import com.selnelio.meetapp.util.networkutil.listenner.HttpGetResponseListener;
import com.selnelio.meetapp.util.networkutil.listenner.HttpGetUserResponseListener;

import org.json.JSONObject;

/**
 * Fetches a user record through HttpGetThread, on the thread that it starts, and hands the whole
 * reply to onGetUserComplete, or a failure to onNetworkFailureWhenGetUser.
 */
public class HttpGetUserThread extends HttpGetThread {

	public HttpGetUserThread(String strUrl, int nOperation,
							 final HttpGetUserResponseListener objHttpGetUserResLis) {
		super(strUrl, nOperation, new HttpGetResponseListener() {
			public void onComplete(JSONObject jsonObject, int nOperation) {
				objHttpGetUserResLis.onGetUserComplete(jsonObject, nOperation);
			}

			public void onNetworkFailure() {
				objHttpGetUserResLis.onNetworkFailureWhenGetUser();
			}
		});
	}
}
