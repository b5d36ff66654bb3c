/*
 * Opens a URL's content as an input stream on a background thread that the constructor starts. It
 * then hands the stream to the listener with the operation code and an optional page name. An
 * IOException goes to the listener's failure method instead. Both callbacks run on the worker
 * thread.
 */
package com.selnelio.meetapp.util.networkutil.thread;

import com.selnelio.meetapp.util.networkutil.listenner.HttpDownloadImageListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpDownloadImageThread implements Runnable {

	private String strUrl;
	private int nOperation;
	private String strPageName;
	private HttpDownloadImageListener mHttpDownloadImageListener;
	
	public HttpDownloadImageThread(String strUrl, int nOperation, HttpDownloadImageListener mHttpDownloadImageListener, String strPageName) {
		this.strUrl = strUrl;
		this.strPageName = strPageName;
		this.nOperation = nOperation;
		this.mHttpDownloadImageListener = mHttpDownloadImageListener;
		new Thread(this).start();
	}
	
	/**
	 * strPageName is left null, so the listener gets null as the page name.
	 */
	public HttpDownloadImageThread(String strUrl, int nOperation, HttpDownloadImageListener mHttpDownloadImageListener) {
		this.strUrl = strUrl;
		this.mHttpDownloadImageListener = mHttpDownloadImageListener;
		this.nOperation = nOperation;
		new Thread(this).start();
	}
	

	@Override
	public void run() {

		try {
			InputStream in = (InputStream) new URL(strUrl).getContent();  
			// The listener gets the stream still open and has to close it itself.
			mHttpDownloadImageListener.onCompleteDownloadImage(in, strPageName, nOperation);		
		} catch (IOException e) {
			e.printStackTrace();
			mHttpDownloadImageListener.onNetworkFailureDuringDownloadImage(e);		
		}

	}
}
