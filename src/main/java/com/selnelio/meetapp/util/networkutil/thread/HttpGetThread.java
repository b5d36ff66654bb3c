/*
 * Sends a request with an empty body to a URL, on a thread that the constructor starts. It reads
 * the whole reply and parses it into a JSON object for the listener. getThread returns that worker
 * so callers can join it or check on it. A connection error, a read error or a parse error always
 * ends in onNetworkFailure after a disconnect attempt. On success the listener gets the JSON with
 * the caller's operation code, on the worker thread.
 */
package com.selnelio.meetapp.util.networkutil.thread;

import com.selnelio.meetapp.util.networkutil.listenner.HttpGetResponseListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpGetThread implements Runnable {

	private String strUrl;
	private int nOperation;
	private Thread thread;
	private HttpGetResponseListener objHttpGetResLis;

	public Thread getThread() {
		return thread;
	}

	public HttpGetThread(String strUrl, int nOperation,
						 HttpGetResponseListener objHttpGetResLis) {
		this.strUrl = strUrl;
		this.nOperation = nOperation;
		this.objHttpGetResLis = objHttpGetResLis;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {

		HttpURLConnection objConn = null;
		try {
			URL objURL = new URL(strUrl);
			objConn = (HttpURLConnection) objURL.openConnection();
			// Opening the output stream and closing it without writing sends an empty request
			// body.
			objConn.setDoOutput(true);

			DataOutputStream wr = new DataOutputStream(
					objConn.getOutputStream());
			wr.flush();
			wr.close();

			// A failure while reading or parsing the reply, an error status among them, reaches
			// the listener as a network failure.
			try {
				InputStream is = objConn.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(is));
				String line;
				StringBuilder response = new StringBuilder();
				while ((line = rd.readLine()) != null) {
					response.append(line);
					// Lines are joined again with carriage returns, and the JSON parser skips
					// these as whitespace.
					response.append('\r');
				}
				rd.close();
				JSONObject jsonObject = new JSONObject(response.toString());
				objHttpGetResLis.onComplete(jsonObject, nOperation);
			} catch (Exception e) {
				try {
					objConn.disconnect();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
				objHttpGetResLis.onNetworkFailure();
			}

		} catch (IOException e) {
			e.printStackTrace();
			try {
				// If the URL could not be built, objConn is still null. The NullPointerException
				// from disconnect is then caught and printed before the listener is told.
				objConn.disconnect();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			objHttpGetResLis.onNetworkFailure();
		}

	}
}
