/*
 * Posts form-encoded parameters to a URL on a thread that the constructor starts, and passes the
 * parsed JSON reply to a listener. run builds the body with ConvertParams, sets the type and
 * length headers, writes the body, then reads and parses the whole reply. An IOException or a
 * JSONException becomes onNetworkFailureWhenUpdate with the operation code. The IOException case
 * includes error statuses, which getInputStream raises. Listener callbacks run on the worker
 * thread.
 */
package com.selnelio.meetapp.util.networkutil.thread;

import com.selnelio.meetapp.util.networkutil.listenner.HttpPostResponseListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostThread implements Runnable {

    private String strUrl;
    private int nOperation;
    private HttpPostResponseListener mHttpPostResponseListener;
    private static final String COOKIE_HEADER_LABEL = "Set-Cookie";
    private static final String COOKIE = "Cookie";
    private static final String GET_METHOD = "GET";
    private static final String POST_METHOD = "POST";
    private static final String CONTENT_TYPE_LBL = "Content-Type";
    private static final String CONTENT_LENGTH_LBL = "Content-Length";
    /**
     * Matches the key=value&key=value body that ConvertParams builds.
     */
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final String EMPTY_STRING = "";
    private static final String QUESTIONMARK_SIGN = "?";
    private static final String AND_SIGN = "&";
    private static final String EQUALS_SIGN = "=";
    private HashMap map;
    /**
     * Charset used to percent-encode the parameter values.
     */
    public static final String ENCODING = "UTF-8";

    /**
     * The thread starts before the constructor returns, so the listener can be called at any time
     * after construction. The caller gets no handle to the thread.
     */
    public HttpPostThread(String strUrl, int nOperation, HashMap map,
                          HttpPostResponseListener mHttpPostResponseListener) {
        this.strUrl = strUrl;
        this.nOperation = nOperation;
        this.mHttpPostResponseListener = mHttpPostResponseListener;
        this.map = map;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            URL objURL = new URL(strUrl);
            HttpURLConnection objConn = (HttpURLConnection) objURL.openConnection();

            objConn.setRequestMethod(POST_METHOD);
            objConn.setRequestProperty(CONTENT_TYPE_LBL, CONTENT_TYPE);

            // Passing "POST" means the body has no leading question mark, since only GET adds one.
            String strParams = ConvertParams(map, "POST");
            // The length of the encoded body in bytes. For example, "a=1&b=x+y" gives 9.
            objConn.setRequestProperty(CONTENT_LENGTH_LBL, "" + Integer.toString(strParams.getBytes().length));

            objConn.setUseCaches(false);
            objConn.setDoInput(true);
            objConn.setDoOutput(true);

            DataOutputStream wr = new DataOutputStream(objConn.getOutputStream());
            // writeBytes keeps only the low byte of each char. That matches the text for
            // percent-encoded values, which are ASCII.
            wr.writeBytes(strParams);
            wr.flush();
            wr.close();

            InputStream is = objConn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder response = new StringBuilder();
            while ((line = rd.readLine()) != null) {
                response.append(line);
                response.append('\r');
            }
            rd.close();
            // A reply that is not a JSON object throws JSONException and is reported as a failure,
            // just like an I/O error.
            JSONObject jsonResponse = new JSONObject(response.toString());
            mHttpPostResponseListener.onCompleteUpdate(jsonResponse, nOperation);
        } catch (IOException e) {
            e.printStackTrace();
            mHttpPostResponseListener.onNetworkFailureWhenUpdate(nOperation);
        } catch (JSONException e) {
            e.printStackTrace();
            mHttpPostResponseListener.onNetworkFailureWhenUpdate(nOperation);
        }
    }

    // Builds a URL-encoded parameter string; note that it empties the given map
    private static String ConvertParams(HashMap mpParams, String strMethod) {
        // A null map gives an empty body.
        String strResults = "";
        if (mpParams == null) {
            strResults = "";
        } else {
            String strFirstParamSplit = "";
            // GET puts "?" before the first pair. Any other method starts directly with the first
            // key.
            if (strMethod.equals(GET_METHOD)) {
                strFirstParamSplit = QUESTIONMARK_SIGN;
            }

            StringBuilder sbResult = new StringBuilder();
            sbResult.append("");
            int nCount = 0;

            Iterator it = mpParams.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                String strValue = "";
                try {
                    // Keys are appended as they are, while values are percent-encoded as UTF-8.
                    // UTF-8 is always supported, so the empty catch is not reached in practice.
                    strValue = URLEncoder.encode(pairs.getValue().toString(), ENCODING);
                } catch (UnsupportedEncodingException e) {
                }
                // For {a=1, b="x y"} with POST, iterated a then b: "a=1", then "&b=x+y". HashMap
                // does not fix the order of the pairs.
                sbResult.append(nCount == 0 ? strFirstParamSplit : AND_SIGN);
                sbResult.append(pairs.getKey().toString());
                sbResult.append(EQUALS_SIGN);
                sbResult.append(strValue);
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                it.remove();
                nCount++;
            }

            strResults = sbResult.toString();

        }
        return strResults;
    }

}
