package com.selnelio.meetapp.util.networkutil.thread;

import com.selnelio.meetapp.util.networkutil.listenner.HttpUploadImageListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one picture file on its own thread, which starts in the constructor. The file goes as a
 * POST of multipart/form-data with a single part named "file" (its filename is the file's name,
 * its type application/octet-stream); the ids travel in the URL. Once the server has answered,
 * onCompleteUploadImage gets the HTTP status and the reply as JSON (null when the reply is not
 * JSON), on this thread. A missing path, an unreadable file or a failed connection calls
 * onNetworkFailureWhenUploadImage instead.
 */
public class HttpUploadImageThread implements Runnable {

	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";
	private static final String FIELD_NAME = "file";
	private static final String ENCODING = "UTF-8";

	private String strUrl;
	private String strFilePath;
	private int nOperation;
	private HttpUploadImageListener mHttpUploadImageListener;

	public HttpUploadImageThread(String strUrl, String strFilePath,
								 HttpUploadImageListener mHttpUploadImageListener, int nOperation) {
		this.strUrl = strUrl;
		this.strFilePath = strFilePath;
		this.mHttpUploadImageListener = mHttpUploadImageListener;
		this.nOperation = nOperation;
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			if (strFilePath == null) {
				throw new FileNotFoundException("No file to upload");
			}
			File file = new File(strFilePath);
			FileInputStream fileInputStream = new FileInputStream(file);

			String boundary = "MeetAppBoundary" + System.currentTimeMillis();

			URL objURL = new URL(strUrl);
			HttpURLConnection objConn = (HttpURLConnection) objURL.openConnection();
			objConn.setDoInput(true);
			objConn.setDoOutput(true);
			objConn.setUseCaches(false);
			objConn.setRequestMethod("POST");
			objConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(objConn.getOutputStream());
			dos.write((TWO_HYPHENS + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"" + FIELD_NAME
					+ "\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END
					+ LINE_END).getBytes(ENCODING));
			byte[] buffer = new byte[8192];
			int nRead;
			while ((nRead = fileInputStream.read(buffer)) != -1) {
				dos.write(buffer, 0, nRead);
			}
			fileInputStream.close();
			dos.write((LINE_END + TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes(ENCODING));
			dos.flush();
			dos.close();

			int nResponseCode = objConn.getResponseCode();
			// An error status has its body on the error stream, which may be absent.
			InputStream is = nResponseCode < 400 ? objConn.getInputStream() : objConn.getErrorStream();
			JSONObject jsonResponse = null;
			if (is != null) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(is));
				String line;
				StringBuilder response = new StringBuilder();
				while ((line = rd.readLine()) != null) {
					response.append(line);
					response.append('\r');
				}
				rd.close();
				try {
					jsonResponse = new JSONObject(response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mHttpUploadImageListener.onCompleteUploadImage(nResponseCode, jsonResponse, nOperation);
		} catch (IOException e) {
			e.printStackTrace();
			mHttpUploadImageListener.onNetworkFailureWhenUploadImage(e);
		}
	}
}
