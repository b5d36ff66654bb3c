/*
 * Shows the signed-in user's chat partners as a list and keeps it current. GetFriendsFromInternet
 * fetches the partner ids, then fetches each partner's details one request at a time. It fills in
 * last message, new flag and time from the local friend content provider and sorts the rows newest
 * first. When that task finishes it adds the rows to listPartner and starts GetProfPicFromInternet
 * to load the missing pictures. Two broadcast receivers either move one updated partner to the top
 * or rerun the whole load. Tapping a row opens the private chat and clears that partner's new
 * flag.
 */
package com.selnelio.meetapp.fragments;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.constants.URLs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.activity.core.PrivateMessage;
import com.selnelio.meetapp.contentprovider.FriendContentProvider;
import com.selnelio.meetapp.custom.adapters.RecentMsgListAdapter;
import com.selnelio.meetapp.database.FriendTable;
import com.selnelio.meetapp.datastruct.RecentMsgListStruct;
import com.selnelio.meetapp.datastruct.UserStruct;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.networkutil.EasyGet;
import com.selnelio.meetapp.util.others.ImageUtil;
import com.selnelio.meetapp.util.others.LanguageUtil;
import com.selnelio.meetapp.util.others.TimeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for list rows and its own pull-to-refresh listener; both are
 * wired up in viewInit.
 */
public class MessageFragment extends Fragment implements AdapterView.OnItemClickListener, 
                                        SwipeRefreshLayout.OnRefreshListener{

    /**
     * Longer names are cut to this many characters plus "...", so a 25-character name shows as 23
     * characters.
     */
    private static final int USER_NAME_MAX_LENGTH = 20;
    /**
     * Sent as nHeight and nWidth in the picture request, so the server is asked for a 150 by 150
     * image.
     */
    private static final int PROF_PIC_HEIGHT = 150;
    private static final int PROF_PIC_WIDTH = 150;
    private View vFragment = null;

    private ListView listview;
    private RecentMsgListAdapter adapter;

    /**
     * Backing list for the adapter; each change here is followed by notifyDataSetChanged so the
     * ListView matches it. It is a field, so it outlives a recreated view.
     */
    private List<RecentMsgListStruct> listPartner = new ArrayList<RecentMsgListStruct>();
    /**
     * Created in onCreate on the main thread, so runnables posted from the picture task run on the
     * main thread and may touch the adapter.
     */
    private Handler mHandler;

    /**
     * Kept so a refresh, onDestroy or a new load can cancel the running task before starting
     * another.
     */
    private GetFriendsFromInternet mGetFriendsFromInternet;
    private GetProfPicFromInternet mGetProfPicFromInternet;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String[] projection = FriendTable.projection;
    /**
     * Only the user id is filled, from the host activity's intent; every request and database
     * match uses it.
     */
    private UserStruct userInfo = new UserStruct();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.getCurrentLanguage(getActivity());

        mHandler = new Handler();

        // Without these extras the user id stays unset, and the requests and the database filter
        // use that unset value.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            userInfo.setUserId(bundle.getString("COM_SELNELIO_MEETPP_USER_ID"));
        }

        // Both receivers are registered here and unregistered in onDestroy, so they stay active
        // for the fragment's whole lifetime, even while its view is gone.
        final IntentFilter filterOnLastMsgChanged = new IntentFilter("M_AND_M_MEET_APP_INT_PARA_KEY_LAST_MSG_CHANGED");
        getActivity().registerReceiver(receiverOnLastMsgChanged, filterOnLastMsgChanged);

        final IntentFilter filterRefresh = new IntentFilter("M_AND_M_MEET_APP_INT_FIL_KEY_REFRESH_FRIENDS");
        getActivity().registerReceiver(receiverRefresh, filterRefresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        vFragment = inflater.inflate(
                R.layout.fragment_message, container, false);

        viewInit();
        setListAdapter();

        // Clearing before the new load matters because onPostExecute appends with addAll; without
        // it a recreated view would show each partner twice.
        try {
            listPartner.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mGetFriendsFromInternet = new GetFriendsFromInternet();
        mGetFriendsFromInternet.execute();

        return vFragment;
    }

    private void viewInit() {
        listview = (ListView) vFragment.findViewById(R.id.message_list_view);
        listview.setOnItemClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) vFragment.findViewById(R.id.swipe_container);
        // Turns the spinner on for the first load; onPostExecute turns it off again.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override 
            public void run() {
                 mSwipeRefreshLayout.setRefreshing(true); 
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_orange));

    }

    private void setListAdapter() {

        // The adapter gets the user id as well as the list, fixed at creation time.
        adapter = new RecentMsgListAdapter(getActivity(), 
                    listPartner, userInfo.getUserId());
        listview.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; receiverRefresh is unregistered further down.
        getActivity().unregisterReceiver(receiverOnLastMsgChanged);
        mSwipeRefreshLayout.setRefreshing(false);

        // cancel(true) means onPostExecute is not called, so a late result is not added to a list
        // that is being cleared.
        if (mGetFriendsFromInternet != null) {
            try {
                mGetFriendsFromInternet.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mGetProfPicFromInternet != null) {
            try {
                mGetProfPicFromInternet.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        listPartner.clear();

        try {
            getActivity().unregisterReceiver(receiverRefresh);
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onPause() {
        super.onPause();
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Runs before the chat opens, so a notification shown for this partner does not stay up
        // while the chat is on screen.
        MessageService.cancelAllNotification();

        Intent i = new Intent(getActivity(), PrivateMessage.class);
        i.putExtra("COM_SELNELIO_MEETPP_USER_ID", userInfo.getUserId());
        i.putExtra("BND_KEY_QB_ID_OF_OTHER", listPartner.get(position).getStrQBId());
        i.putExtra("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER", listPartner.get(position).getStrId());
        i.putExtra("COM_SELNELIO_MEETAPP_BND_KEY_NAME_PARTNER", listPartner.get(position).getStrName());
        // The partner's picture travels to the chat screen as a base64 string extra; it is
        // whatever the picture task has loaded so far.
        i.putExtra("COM_SELNELIO_MEETAPP_BND_KEY_PARTNER_PROF_PIC",
                ImageUtil.encodeTobase64(listPartner.get(position).getProfPic()));

        // Clears the new flag in memory so the row redraws at once; the next line writes the same
        // change for the friend and user pair, so a reload from the database keeps it.
        listPartner.get(position).setHasNewMessage(false);
        adapter.notifyDataSetChanged();

        MessageService.updateFriendDb("is_new", false, 
                "friend", listPartner.get(position).getStrId(), 
                "user", userInfo.getUserId(), 
                getActivity());

        startActivity(i);
        
        // Broadcast after the chat is started, so other listeners can drop their new-message
        // indicator.
        Intent intentCancelNewArrival = new Intent();
        intentCancelNewArrival.setAction("M_AND_M_MEET_APP_INT_FIL_KEY_CANCEL_NEW_ARRIVAL");
        intentCancelNewArrival.putExtra("M_AND_M_MEET_APP_STR_KEY_ITEM_TO_CANCEL",
                "M_AND_M_MEET_APP_KEY_CANCEL_NEW_MSG");
        getActivity().sendBroadcast(intentCancelNewArrival);
    }

    /**
     * Runs off the main thread and builds a complete list of partners. It returns null when the
     * friend list cannot be read, so the caller then adds nothing.
     */
    private class GetFriendsFromInternet extends AsyncTask<Void, Void, List<RecentMsgListStruct>> {

        @Override
        protected List<RecentMsgListStruct> doInBackground(Void... params) {

            // The user id is sent as both nUserId and nOwnUserId.
            String strUrlGetFriend = URLs.GET_FRIEND + "nUserId=" + userInfo.getUserId()
                        + "&nOwnUserId=" + userInfo.getUserId();

            JSONObject jsonResponse = EasyGet.jsonObject(strUrlGetFriend);
            if (jsonResponse != null) {
                try {
                    // "Value" holds the partner ids; a missing key throws JSONException and the
                    // whole load returns null.
                    JSONArray idsOfFriends = jsonResponse.getJSONArray("Value");
                    List<RecentMsgListStruct> list = new ArrayList<RecentMsgListStruct>();

                    // Sends one user-details request per partner, in order, so load time grows
                    // with the number of friends.
                    for (int i=0; i<idsOfFriends.length(); i++) {
                        String strId = idsOfFriends.getString(i);

                        RecentMsgListStruct mRecentMsgListStruct = getUserDetails(strId);

                        list.add(mRecentMsgListStruct);
                    }

                    // Runs before sorting, because the sort uses the datetime values this step
                    // sets.
                    loadFriendFromDB(list);

                    // With zero or one rows there is nothing to order.
                    if (list.size() > 1) {
                        sortItemByDate(list);
                    }

                    return list;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Always returns an item with the given id, even if the request fails. The QuickBlox id
         * and the name are read in separate try blocks, so one missing part does not stop the
         * other from being set.
         */
        private RecentMsgListStruct getUserDetails(String id) {

            RecentMsgListStruct mRecentMsgListStruct = new RecentMsgListStruct();
            mRecentMsgListStruct.setStrId(id);

            // The type flags are combined with bitwise OR to ask for both the master and the info
            // parts of the user in one call.
            String strURLGetUser = URLs.GET_USER + "nOwnUserId=" + userInfo.getUserId()
                    + "&nUserId=" + id
                    + "&nType=" + (Constants.GET_USER_TYPE_MASTER | Constants.GET_USER_TYPE_INFO);

            JSONObject jsonGetUserResult = EasyGet.jsonObject(strURLGetUser);
            if (jsonGetUserResult != null) {
                try {
                    JSONObject jsonObject = jsonGetUserResult.getJSONObject("Value");
                    JSONObject jsonObjMaster = null;
                    JSONObject jsonObjInfo = null;

                    // fetch and set the quick blox id
                    try {
                        jsonObjMaster = jsonObject.getJSONObject("objUserMasterBean");
                        String strQBId = jsonObjMaster.getString("QBId");

                        mRecentMsgListStruct.setStrQBId(strQBId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // fetch and set the user name
                    try {
                        jsonObjInfo = jsonObject.getJSONObject("objUserInfo");
                        String strName = jsonObjInfo.getString("UserName");

                        // Example: with a limit of 20, "ABCDEFGHIJKLMNOPQRSTUVWXY" becomes
                        // "ABCDEFGHIJKLMNOPQRST...".
                        if (strName.length() > USER_NAME_MAX_LENGTH) {
                            strName = strName.substring(0, USER_NAME_MAX_LENGTH) + "...";
                        }

                        mRecentMsgListStruct.setStrName(strName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return mRecentMsgListStruct;
        }

        /**
         * Reads friend rows by id, starting at 1 and counting up. For each row that belongs to the
         * current user and matches a partner in items, it copies last message, new flag and
         * datetime onto that item. It stops when reading a row throws or no ContentResolver is
         * available.
         */
        private void loadFriendFromDB(List<RecentMsgListStruct> items) {
            int id = 1;
            boolean all_database_read = false;

            while(!all_database_read) {
                try {
                    // Each pass asks the provider for a single row by appending the numeric id to
                    // its content URI.
                    Uri uri = Uri.parse(FriendContentProvider.CONTENT_URI + "/" + id);

                    Activity mActivity = getActivity();

                    ContentResolver mContentResolver = mActivity.getContentResolver();
                    if (mContentResolver != null) {
                        Cursor cursor = mContentResolver.query(uri, projection, null, null, null);
                        Log.d("", "");
                        if (cursor != null) {
                            // If there is no row with this id, the cursor is empty and the
                            // getString below throws. The catch then sets all_database_read and
                            // ends the scan.
                            cursor.moveToFirst();
                            try {
                                String user = cursor.getString(
                                        cursor.getColumnIndexOrThrow("user") );
                                // Rows stored for other users are skipped, but id still advances.
                                if (user.equals(userInfo.getUserId())) {

                                    String friendId = cursor.getString(
                                                cursor.getColumnIndexOrThrow("friend"));

                                    // All items are checked, so if the same friend id appears more
                                    // than once, each copy gets the row's values.
                                    for (int i=0; i < items.size(); ++i) {
                                        if (items.get(i).getStrId().equals(friendId)) {
                                            String strLastMsg = cursor.getString(
                                                    cursor.getColumnIndexOrThrow("last_message"));

                                            // The is_new column is stored as an integer, and any
                                            // value above zero counts as new.
                                            boolean isNew = cursor.getInt(
                                                    cursor.getColumnIndexOrThrow("is_new")) > 0;

                                            String strDatetime = cursor.getString(
                                                    cursor.getColumnIndexOrThrow("datetime"));

                                            items.get(i).setStrLastMsg(strLastMsg);
                                            items.get(i).setHasNewMessage(isNew);
                                            items.get(i).setDatetime(TimeUtil.stringToDatetime(strDatetime));
                                        }
                                    }
                                }

                                id++;

                                cursor.close();
                            } catch (Exception e) {
                                all_database_read = true;

                                cursor.close();
                            }

                            cursor.close();
                        }
                    } else {
                        all_database_read = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    all_database_read = true;
                }
            }
        }

        /**
         * Orders items newest first, with undated items at the end. Each position i is compared
         * with every later position j, and the two are swapped whenever j is newer or only j has a
         * date. Example: [Mon, null, Wed] becomes [Wed, null, Mon] and then [Wed, Mon, null].
         */
        private void sortItemByDate(List<RecentMsgListStruct> items) {
            final int nCount = items.size();

            for (int i = 0; i < nCount - 1; ++i) {
                for (int j = i + 1; j < nCount; ++j) {
                    Date datetimeI = items.get(i).getDatetime();
                    Date datetimeJ = items.get(j).getDatetime();

                    // When both dates are null, or only j is null, the order stays unchanged.
                    if (datetimeI != null && datetimeJ != null) {
                        if (datetimeJ.after(datetimeI)) {

                            swap(items, i, j);
                        }
                    } else if (datetimeI == null && datetimeJ != null) {
                        swap(items, i, j);
                    }
                }
            }
        }

        /**
         * Exchanges two positions by removing and reinserting. The list keeps the same size after
         * each pair of steps, so posB still points to the right slot.
         */
        private void swap(List<RecentMsgListStruct> items, int posA, int posB) {
            RecentMsgListStruct mRecentMsgListStructA = items.get(posA);
            RecentMsgListStruct mRecentMsgListStructB = items.get(posB);

            items.remove(posA);
            items.add(posA, mRecentMsgListStructB);

            items.remove(posB);
            items.add(posB, mRecentMsgListStructA);

        }

        /**
         * Runs on the main thread. It stops the spinner, appends the rows if the load succeeded,
         * and then always restarts the picture task so it works from the current list.
         */
        @Override
        protected void onPostExecute(List<RecentMsgListStruct> items) {

            try {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override 
                    public void run() {
                         mSwipeRefreshLayout.setRefreshing(false); 
                    }
                });

                // A null result, from a failed request or bad JSON, leaves the list as it is,
                // though the spinner is still stopped.
                if (items != null) {
                    listPartner.addAll(items);
                    adapter.notifyDataSetChanged();
                }
                mSwipeRefreshLayout.setRefreshing(false);

                // Any earlier picture task is cancelled first, so only one is downloading at a
                // time.
                if (mGetProfPicFromInternet != null) {
                    try {
                        mGetProfPicFromInternet.cancel(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mGetProfPicFromInternet = new GetProfPicFromInternet();
                mGetProfPicFromInternet.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doNothing() {
    }

    /**
     * Empties the list and redraws it at once, cancels both tasks so their late results are not
     * added, and then starts a fresh load. The picture task starts again from that load's
     * onPostExecute.
     */
    @Override
    public void onRefresh() {
        try {
            listPartner.clear();
            adapter.notifyDataSetChanged();

            if (mGetFriendsFromInternet != null) {
                try {
                    mGetFriendsFromInternet.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mGetProfPicFromInternet != null) {
                try {
                    mGetProfPicFromInternet.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mGetFriendsFromInternet = new GetFriendsFromInternet();
            mGetFriendsFromInternet.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Triggered by the refresh-friends broadcast; it runs exactly the same path as a
     * pull-to-refresh.
     */
    private BroadcastReceiver receiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };

    /**
     * Applies a new last message to the matching partner and moves that row to the top, keeping
     * the newest conversation first without a full reload.
     */
    private BroadcastReceiver receiverOnLastMsgChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            // Runs on the main thread, so changes are applied in the order they are broadcast.
                    final String strUserIdOfOther = intent.getExtras()
                            .getString("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER");
                    final String strLastMsg = intent.getExtras()
                            .getString("COM_SELNELIO_MEETAPP_BND_KEY_LAST_MSG");
                    final boolean bIsNew = intent.getExtras()
                            .getBoolean("COM_SELNELIO_MEETAPP_BND_KEY_NEW_MSG");
                    final String strDatetime = intent.getExtras()
                            .getString("COM_SELNELIO_MEETAPP_BND_KEY_CURRENT_DATETIME");
                    // The time arrives as a string in the broadcast and is parsed with the same
                    // helper used for database rows.
                    final Date datetime = TimeUtil.stringToDatetime(strDatetime);

                    for (int i = 0; i < listPartner.size(); i++) {

                        // Partners are matched by their user id, not their QuickBlox id.
                        if (listPartner.get(i).getStrId().equals(strUserIdOfOther)) {
                            final int position = i;

                                    listPartner.get(position).setStrLastMsg(strLastMsg);
                                    listPartner.get(position).setHasNewMessage(bIsNew);
                                    listPartner.get(position).setDatetime(datetime);

                                    adapter.notifyDataSetChanged();

                                    // Moves the item to position 0 by removing it and inserting it
                                    // again, so the rest keep their relative order.
                                    RecentMsgListStruct mRecentMsgListStruct = listPartner.get(position);
                                    listPartner.remove(position);
                                    adapter.notifyDataSetChanged();

                                    listPartner.add(0, mRecentMsgListStruct);
                                    adapter.notifyDataSetChanged();
                        }
                    }
        }
    };

    /**
     * Downloads profile pictures for the rows captured at start, one at a time, checking for
     * cancellation before each download. Rows that already have a picture are skipped. Each
     * decoded bitmap is handed to the main thread through mHandler.
     */
    private class GetProfPicFromInternet extends AsyncTask<Void, Void, Void> {
        // The rows shown when the task starts: a refresh or a partner moved to the top leaves
        // these alone, and a picture goes to the partner it was loaded for.
        private final List<RecentMsgListStruct> listPartner = new ArrayList<RecentMsgListStruct>(MessageFragment.this.listPartner);

        @Override
        protected Void doInBackground(Void... params) {

            // This loop walks the snapshot, not the fragment's list, so rows removed or reordered
            // during the download do not shift the indexes.
            for (int i = 0; i < listPartner.size(); i++) {
                final String id = listPartner.get(i).getStrId();

                try {
                    URL imgUrl = new URL(URLs.GET_PROF_PIC + "nOwnUserId=" 
                                        + userInfo.getUserId()
                                        + "&nUserId=" + id
                                        + "&nHeight=" + PROF_PIC_HEIGHT
                                        + "&nWidth=" + PROF_PIC_WIDTH);
                    // cancel(true) may interrupt a running download; this check makes the loop end
                    // before the next one.
                    if (!isCancelled()) {
                        // Rows that already have a picture are skipped, so rerunning the task
                        // after a refresh or reload only fetches the missing pictures.
                        if (listPartner.get(i).getProfPic() == null) {
                            InputStream in = (InputStream) imgUrl.getContent();
                            final Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            /* Captured by the runnable posted below, so it
                             * must be final.
                             */
                            final int finalI = i;
                            // The list item is updated on the main thread, because the adapter
                            // reads these items while drawing.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    // A null bitmap, meaning the stream could not be decoded,
                                    // leaves the row without a picture.
                                    if (bitmap != null && finalI < listPartner.size()) {
                                        listPartner.get(finalI).setProfPic(bitmap);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    } else {
                        return null;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }
}
