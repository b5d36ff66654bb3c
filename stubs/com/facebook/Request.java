// Stand-in for the Facebook SDK's Request: answers the graph paths the app asks for
// ("/me", "/me/likes", "/me/friends", a liked page's id) from the signed-in account (see Session).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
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
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onCompleted(new Response(json));
            }
        });
    }

    private JSONObject answer(JSONObject account) throws JSONException {
        if (graphPath.equals("/me")) {
            JSONObject me = new JSONObject();
            me.put("id", account.getString("id"));
            me.put("name", account.getString("name"));
            me.put("birthday", account.getString("birthday"));
            me.put("gender", account.getString("gender"));
            return me;
        }
        if (graphPath.equals("/me/likes")) {
            return new JSONObject().put("data", account.getJSONArray("likes"));
        }
        if (graphPath.equals("/me/friends")) {
            JSONObject summary = new JSONObject().put("total_count", account.getInt("friends"));
            return new JSONObject().put("data", new JSONArray()).put("summary", summary);
        }
        // A page id: only the pages this account likes are known.
        String pageId = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        JSONArray likes = account.getJSONArray("likes");
        for (int i = 0; i < likes.length(); i++) {
            if (likes.getJSONObject(i).getString("id").equals(pageId)) {
                return likes.getJSONObject(i);
            }
        }
        return null;
    }
}
