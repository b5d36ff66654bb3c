/*
 * Reads the liked page ids and the friend count of the active Facebook session through two
 * asynchronous Graph requests, then posts both with the user id to the FB_SYNC endpoint. start
 * shows a progress dialog and sends both requests. Each request's callback stores its result and
 * sets its own flag, and onComplete posts only when both flags are set. The server's answer comes
 * back through the HttpPostResponseListener methods: a success toast and a dialog dismissal posted
 * to mHandler, or a plain dismissal on failure.
 */
package com.selnelio.meetapp.util.networkutil;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.constants.URLs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.selnelio.meetapp.R;
import com.selnelio.meetapp.util.networkutil.listenner.HttpPostResponseListener;
import com.selnelio.meetapp.util.networkutil.thread.HttpPostThread;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBSync implements HttpPostResponseListener {

    /**
     * The two Graph results plus the id given to start; each stays null until it is assigned.
     */
    String strFriendCount, strLikedPages, userId;
    Context context;
    private ProgressDialog dialog;
    /**
     * Each request callback sets one of these flags. onComplete needs both to be true and clears
     * them before it posts.
     */
    boolean flag_friends_synced = false, flag_page_synced = false;
    /**
     * The session is taken when the object is built, not when start runs.
     */
    Session session = Session.getActiveSession();
    /**
     * Bound to the looper of the thread that builds this object. onCompleteUpdate posts to it
     * because HttpPostThread calls back from its own worker thread.
     */
    Handler mHandler = new Handler();

    public void start(String userId, Context context) {


        // The dialog can be cancelled. A failure to show it is only printed, and the requests are
        // still sent.
        try {
            dialog = ProgressDialog
                    .show(context, "Connecting...", "Please wait...", false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getFbLikedPages();
        getFbFriend();
        // userId must be a decimal number, because onComplete parses it with Long.parseLong.
        this.userId = userId;
        this.context = context;
    }

    /**
     * Asks /me/likes. A null response or a null data array leaves the flag unset and does not
     * touch the dialog. So does a JSONException while reading ids. Any other exception, such as a
     * missing graph object, dismisses the dialog.
     */
    private void getFbLikedPages() {
        new Request(session, "/me/likes", null, HttpMethod.GET, new Request.Callback() {
            public void onCompleted(Response response) {
                if (response != null) {
                    try {

                    Log.d("FBSyn", response.toString());
                    JSONArray jsonArray = (JSONArray) response.getGraphObject().getProperty("data");
                    if (jsonArray != null) {
                        try {
                            // comma-separated list of liked page ids
                            strLikedPages = jsonArray.length() == 0 ? "" : jsonArray.getJSONObject(0).getLong("id") + "";
                            // For ids 10, 20 and 30 this gives "10,20,30". An empty array gives ""
                            // and still counts as synced.
                            for (int i = 1; i < jsonArray.length(); i++) {
                                strLikedPages += "," + jsonArray.getJSONObject(i).getLong("id");
                            }
                            flag_page_synced = true;
                            onComplete();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onNetworkFailureWhenUpdate(Constants.OPERATION_DO_NOTHING);
                }

            }
            }
        }).executeAsync();
    }

    /**
     * Asks /me/friends and reads the raw JSON text rather than the graph object. A null raw
     * response does nothing at all.
     */
    private void getFbFriend() {
        new Request(session, "/me/friends", null, HttpMethod.GET, new Request.Callback() {
            public void onCompleted(Response response) {
                // The count is read from summary.total_count in the raw reply. If it is missing,
                // the flag stays unset and the dialog is dismissed.
                if (response.getRawResponse() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getRawResponse());
                        // The count stays the string from the reply and is sent unchanged as
                        // nNoOfFBFriends.
                        strFriendCount = jsonObject.getJSONObject("summary").getString("total_count");
                        flag_friends_synced = true;
                        onComplete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onNetworkFailureWhenUpdate(Constants.OPERATION_DO_NOTHING);
                    }
                }
            }
        }).executeAsync();
    }

    // Posts the collected data once both the pages and the friend count are in
    private void onComplete() {
        if (flag_page_synced && flag_friends_synced) {
            // Both flags are cleared before the post, so a later callback that sets only one of
            // them cannot start a second post.
            flag_friends_synced = false;
            flag_page_synced = false;
            // nOwnUserId and nUserId both get the same parsed id. A non-numeric userId throws
            // NumberFormatException here.
            HashMap map = new HashMap();
            map.put("nOwnUserId", Long.parseLong(userId));
            map.put("nUserId", Long.parseLong(userId));
            map.put("strPages", strLikedPages);
            map.put("nNoOfFBFriends", strFriendCount);
            // The thread starts itself in its constructor. Its reply comes back to this object
            // through onCompleteUpdate or onNetworkFailureWhenUpdate.
            new HttpPostThread(URLs.FB_SYNC, Constants.OPERATION_DO_NOTHING, map, this);
        }
    }

    /**
     * Runs on the HttpPostThread worker and hands the UI work to mHandler. Any JSON reply counts
     * as success: its content and nOperation are not read.
     */
    public void onCompleteUpdate(JSONObject jsonResponse, final int nOperation) {
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    Toast.makeText(context, context.getResources().getString(R.string.facebook_sync_success), Toast.LENGTH_LONG).show();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }
        });
    }

    /**
     * Only dismisses the dialog, with no message, whatever nOperation is. Both the Graph callbacks
     * and HttpPostThread call it.
     */
    public void onNetworkFailureWhenUpdate(int nOperation) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}
