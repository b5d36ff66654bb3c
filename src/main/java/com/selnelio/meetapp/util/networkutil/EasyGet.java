/*
 * Sends a POST with an empty body to a URL, reads the whole reply and parses it into a JSON
 * object, all on the calling thread. On an IOException or a JSONException the error is printed, a
 * disconnect is attempted and null is returned.
 */
package com.selnelio.meetapp.util.networkutil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class EasyGet {

    public static JSONObject jsonObject(String strUrl) {

        HttpURLConnection objConn = null;
        JSONObject object = null;
        try {
            URL objURL = new URL(strUrl);
            objConn = (HttpURLConnection) objURL.openConnection();

            objConn.setRequestMethod("POST");

            // The output stream is opened, then flushed and closed without any write, so the
            // request goes out with an empty body before the reply is read.
            objConn.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(
                    objConn.getOutputStream());
            wr.flush();
            wr.close();

            InputStream is = objConn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder response = new StringBuilder();
            while ((line = rd.readLine()) != null) {
                response.append(line);
                // Lines are joined again with a carriage return, and the JSON parser skips this as
                // whitespace between tokens.
                response.append('\r');
            }
            rd.close();
            object = new JSONObject(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        try {
            objConn.disconnect();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        } catch (IOException e) {
            e.printStackTrace();
        try {
            objConn.disconnect();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        }
        // Null unless parsing succeeded, so callers have to handle null.
        return object;
    }
}
