// Stand-in for the Facebook SDK's Request: answers the graph paths the app asks for
// ("/me", "/me/likes", "/me/friends") from the signed-in account (see Session), and a page's id
// from pages.json beside the account file.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private Session session;
    private String graphPath;
    private Callback callback;

    /**
     * parameters and httpMethod are taken as the callers pass them (null, GET); they change nothing.
     */
    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /**
     * The callback runs later on the main thread, as after a network round trip.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                if (session != null && session.isOpened()) {
                    try {
                        json = answer(session.getAccount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback.onCompleted(new Response(json));
            }
        });
    }

    private JSONObject answer(JSONObject account) throws Exception {
        if (graphPath.equals("/me")) {
            // Facebook leaves out a field that it doesn't have.
            JSONObject me = new JSONObject();
            me.put("id", account.getString("id"));
            me.put("name", account.getString("name"));
            me.putOpt("birthday", account.opt("birthday"));
            me.putOpt("gender", account.opt("gender"));
            return me;
        }
        if (graphPath.equals("/me/likes")) {
            return new JSONObject().put("data", account.getJSONArray("likes"));
        }
        if (graphPath.equals("/me/friends")) {
            JSONObject summary = new JSONObject().put("total_count", account.getInt("friends"));
            return new JSONObject().put("data", new JSONArray()).put("summary", summary);
        }
        // A page id: any public page in pages.json.
        String pageId = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        byte[] pagesFile = Files.readAllBytes(Paths.get(System.getProperty("facebook.account")).resolveSibling("pages.json"));
        JSONArray pages = new JSONObject(new String(pagesFile, "UTF-8")).getJSONArray("data");
        for (int i = 0; i < pages.length(); i++) {
            if (pages.getJSONObject(i).getString("id").equals(pageId)) {
                return pages.getJSONObject(i);
            }
        }
        return null;
    }
}
