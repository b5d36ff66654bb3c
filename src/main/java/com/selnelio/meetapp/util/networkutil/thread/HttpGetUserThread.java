package com.selnelio.meetapp.util.networkutil.thread;

import com.selnelio.meetapp.util.networkutil.listenner.HttpGetUserResponseListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a user record the way HttpGetThread fetches any reply: a POST with an empty body and the
 * parameters in the URL, on its own thread started by the constructor. The whole reply object
 * goes to onGetUserComplete on that thread. Failing to connect or send calls
 * onNetworkFailureWhenGetUser; a reply that cannot be read or is not JSON is only logged.
 */
public class HttpGetUserThread implements Runnable {

	private String strUrl;
	private int nOperation;
	private HttpGetUserResponseListener objHttpGetUserResLis;

	public HttpGetUserThread(String strUrl, int nOperation,
							 HttpGetUserResponseListener objHttpGetUserResLis) {
		this.strUrl = strUrl;
		this.nOperation = nOperation;
		this.objHttpGetUserResLis = objHttpGetUserResLis;
		new Thread(this).start();
	}

	@Override
	public void run() {

		HttpURLConnection objConn = null;
		try {
			URL objURL = new URL(strUrl);
			objConn = (HttpURLConnection) objURL.openConnection();
			// Enabling output makes HttpURLConnection send a POST with an empty body.
			objConn.setDoOutput(true);

			DataOutputStream wr = new DataOutputStream(
					objConn.getOutputStream());
			wr.flush();
			wr.close();

			try {
				InputStream is = objConn.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(is));
				String line;
				StringBuilder response = new StringBuilder();
				while ((line = rd.readLine()) != null) {
					response.append(line);
					response.append('\r');
				}
				rd.close();
				JSONObject jsonObject = new JSONObject(response.toString());
				objHttpGetUserResLis.onGetUserComplete(jsonObject, nOperation);
			} catch (Exception e) {
				try {
					objConn.disconnect();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
			try {
				objConn.disconnect();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			objHttpGetUserResLis.onNetworkFailureWhenGetUser();
		}

	}
}
