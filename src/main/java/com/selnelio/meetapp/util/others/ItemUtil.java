/*
 * Fetches a JSON list of named items from a URL, picks each item's label for the current locale
 * through LanguageUtil.get, and returns the label at a 1-based id. Network and JSON failures are
 * printed and yield an empty string, as does id 0.
 */
package com.selnelio.meetapp.util.others;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemUtil {

    public static String getNameFromId(final String strUrl, int id, Context mContext) {
        String result = "";
        try {
            URL objURL = new URL(strUrl);
            HttpURLConnection objConn = (HttpURLConnection)objURL.openConnection();
            objConn.setRequestMethod("POST");
            objConn.setDoOutput(true);
            // No parameters are written, so the POST goes out with an empty body.
            DataOutputStream wr = new DataOutputStream(objConn.getOutputStream());
            wr.flush();
            wr.close();
            InputStream is = objConn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder response = new StringBuilder();
            while((line = rd.readLine()) != null) {
                response.append(line);
                response.append('\r');
            }
            rd.close();
            JSONObject jsonResult = new JSONObject(response.toString());
            // The reply must be an object whose Value array holds entries with the NameEn, NameSc
            // and NameTc fields that LanguageUtil.get reads.
            JSONArray jsonArray = jsonResult.getJSONArray("Value");
            CharSequence[] finalItem = LanguageUtil.get(jsonArray, mContext);
            // Ids are 1-based; 0 means none
            if(id != 0) {
                // For id 3 the third label, finalItem[2], is returned.
                result = (String)finalItem[id - 1];
            }
        } catch(IOException | JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
