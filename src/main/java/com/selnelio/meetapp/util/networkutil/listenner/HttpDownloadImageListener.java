/*
 * Callback pair for HttpDownloadImageThread: either the open image stream with its page name and
 * operation code, or the exception.
 */
package com.selnelio.meetapp.util.networkutil.listenner;

import java.io.InputStream;

public interface HttpDownloadImageListener {

    public void onCompleteDownloadImage(InputStream inputStream, String strPageName, int nOperation);

    public void onNetworkFailureDuringDownloadImage(Exception e);
}
