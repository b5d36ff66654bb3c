/*
 * Shows the signed-in user's pending connection requests in a pull-to-refresh list and fills in
 * each row's details in stages. A request for the user's ids runs first, and its result is
 * appended to the shared list that the adapter displays. A second background task then works
 * through a snapshot of those rows: it fetches each row's profile, its match score and, last of
 * all, its picture, posting every value back to the main thread for display. A swipe, a refresh
 * broadcast, or a resume while the update flag is set clears the list and starts this chain again.
 */
package com.selnelio.meetapp.fragments;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.constants.URLs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.selnelio.meetapp.activity.core.MainActivity;
import com.selnelio.meetapp.activity.profile.ProfileView;
import com.selnelio.meetapp.custom.adapters.RequestAdapter;
import com.selnelio.meetapp.datastruct.RequestStructure;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.networkutil.EasyGet;
import com.selnelio.meetapp.util.others.LanguageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestsFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * These are sent as the nHeight and nWidth query parameters, so the server sizes each picture
     * before it is downloaded.
     */
    private static final int PROF_PIC_HEIGHT = 150;
    private static final int PROF_PIC_WIDTH = 150;
    /**
     * A name longer than this is cut to its first 12 characters and given "..." at the end. A
     * 15-character name becomes 12 characters plus the three dots, and a name of exactly 12
     * characters is left as it is.
     */
    private static final int USER_NAME_MAX_LENGTH = 12;

    private View vFragment = null;
    private ListView listview;
    private RequestAdapter adapter;
    /**
     * This is the same list instance that the adapter is built on, so notifyDataSetChanged shows
     * changes to it directly. In this class it is only added to or cleared on the main thread.
     */
    private List<RequestStructure> listRequest = new ArrayList<>();
    private GetReqIdsFromInternet mGetReqIdsFromInternet;
    private GetUserDetailsFromInternet mGetUserDetailsFromInternet;
    private String strOwnUserId;
    private Thread threadGetDataFromInternet;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private void doNothing(){
        return;
    }

    /**
     * The handler is created when the fragment is constructed and binds to that thread's looper.
     * The background loaders use it to hand every row update back for display.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LanguageUtil.getCurrentLanguage(getActivity());
        Bundle bundle = getActivity().getIntent().getExtras();

        // Setting this flag here makes the first onResume after creation start a load. onResume
        // then clears it, so later resumes do not reload unless the flag is set to true again.
        MainActivity.flag_update_req = true ;
        if (bundle != null) {
            strOwnUserId = bundle.getString("COM_SELNELIO_MEETPP_USER_ID");
        }
        IntentFilter filterRefresh = new IntentFilter("M_AND_M_MEET_APP_INT_FIL_KEY_REFRESH_REQUEST");
        // The receiver is registered here and unregistered in onDestroy. A broadcast with this
        // action runs the same path as a manual swipe refresh.
        getActivity().registerReceiver(receiverRefresh, filterRefresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: viewInit must run before setListAdapter, which needs listview to be
        // assigned.
        vFragment = inflater.inflate(R.layout.fragment_requests, container, false);
        viewInit();
        setListAdapter();
        return vFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is emptied and redrawn before the new id request starts, so old rows do not sit
        // next to the new ones.
        if (MainActivity.flag_update_req ) {
            listRequest.clear();
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mGetReqIdsFromInternet = new GetReqIdsFromInternet();
            mGetReqIdsFromInternet.execute();
            MainActivity.flag_update_req = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The swipe spinner is stopped and both background tasks are cancelled before the receiver
        // is unregistered and the list is cleared. Any failure during this teardown is caught and
        // printed.
        try {
            if(mSwipeRefreshLayout != null){
                mSwipeRefreshLayout.setRefreshing(false);
            }
            if (mGetReqIdsFromInternet != null) {
                mGetReqIdsFromInternet.cancel(true);
            }
            if (mGetUserDetailsFromInternet != null) {
                try{
                    mGetUserDetailsFromInternet.cancel(true);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            getActivity().unregisterReceiver(receiverRefresh);
            listRequest.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void viewInit() {
        listview = (ListView) vFragment.findViewById(R.id.request_list_view);
        listview.setOnItemClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout)vFragment.findViewById(R.id.swipe_container);
        // The call to setRefreshing(true) is posted to the view's queue instead of being called
        // directly, so the spinner appears once the view is attached. It is turned off again when
        // the ids arrive and once more after the last picture.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_orange));
    }//end of viewInit()

    private void setListAdapter() {
        adapter = new RequestAdapter(getActivity(), listRequest);
        listview.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Besides opening the profile, a click dismisses all notifications and broadcasts a
        // request to cancel the new-request marker. The profile screen receives the clicked row's
        // id and direction, is told that a request exists, and is told that the user is not a
        // friend.
        MessageService.cancelAllNotification();
        Intent intent = new Intent(getActivity(), ProfileView.class);
        intent.putExtra("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER", listRequest.get(position).getId());
        intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", strOwnUserId);
        intent.putExtra("COM_SELNELIO_MEETAPP_BND_KEY_IS_FRIEND", false);
        intent.putExtra("COM_SELNELIO_MEETAPP_BND_KEY_REQUEST_EXISTS", true);
        intent.putExtra("COM_SELNELIO_MEETAPP_BND_KEY_REQUEST_IS_INCOMING", listRequest.get(position).isIncoming());
        startActivity(intent);

        Intent intentCancelNewArrival =  new Intent();
        intentCancelNewArrival.setAction("M_AND_M_MEET_APP_INT_FIL_KEY_CANCEL_NEW_ARRIVAL");
        intentCancelNewArrival.putExtra("M_AND_M_MEET_APP_STR_KEY_ITEM_TO_CANCEL", "M_AND_M_MEET_APP_KEY_CANCEL_NEW_REQ");
        getActivity().sendBroadcast(intentCancelNewArrival);
    }

    /*Request Network calls*/

    private class GetReqIdsFromInternet extends AsyncTask<Void, Void, List<RequestStructure>> {
        @Override
        protected List<RequestStructure> doInBackground(Void... params) {
            // The method never returns null. When there is no response or no "Value" array it
            // returns an empty list, and an element that fails to parse is skipped without losing
            // the others.
            List<RequestStructure> result = new ArrayList<>();
            //making url for getting user ids in request list
            final String strUrlGetRequestAll = URLs.GET_REQUEST_ALL + "nUserId="
                    + strOwnUserId + "&nOwnUserId=" + strOwnUserId;
            //making a network call
            JSONObject jsonResponse = EasyGet.jsonObject(strUrlGetRequestAll);

            if (jsonResponse != null) {
                try {
                    JSONArray ids = jsonResponse.getJSONArray("Value");
                    for (int i = 0; i < ids.length(); i++) {
                        try {
                            JSONObject idObject = ids.getJSONObject(i);
                            String id = idObject.getString("nUserId");
                            boolean isIncoming = idObject.getBoolean("bIsIn");
                            final RequestStructure mRequestStructure = new RequestStructure();
                            mRequestStructure.setId(id);
                            mRequestStructure.setIncoming(isIncoming);
                            result.add(mRequestStructure);
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }

            doNothing() ;
            return result;
        }

        @Override
        protected void onPostExecute(final List<RequestStructure> listToAdd) {
            try {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                // The rows are appended before the details task is built, because that task copies
                // the shown list in its field initializer. If the two steps were swapped, the task
                // would copy an empty list and load nothing. Clearing listToAdd afterwards does
                // not affect the appended rows, because addAll has already copied the references.
                listRequest.addAll(listToAdd);
                adapter.notifyDataSetChanged();
                listToAdd.clear();
                mGetUserDetailsFromInternet = new GetUserDetailsFromInternet();
                mGetUserDetailsFromInternet.execute();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private class GetUserDetailsFromInternet extends AsyncTask<Void, Void, Void> {
        // The rows shown when the task starts: a refresh that clears the shown list leaves these
        // alone, and each detail goes to the row it was loaded for.
        private final List<RequestStructure> listRequest = new ArrayList<>(RequestsFragment.this.listRequest);

        @Override
        protected Void doInBackground(Void... params) {
            // The work runs on the background thread, but every value is applied through mHandler
            // on the main thread.
            getUsersDetail(listRequest);
            return null;
        }
    }

    /***
     * -we make separate URL's for different purposes and call them with GetUserDetailsFromInternet
     * -GetUserDetailsFromInternet is called from onPostExecute of GetReqIdsFromInternet
     **/
    private void getUsersDetail(final List<RequestStructure> listRequest) {
        Log.i("1. listRequest.size", "" + listRequest.size());
        // Each row is handled in turn with blocking calls, first the profile and then the match
        // score. All pictures are fetched only after every row has its text.
        for (int i = 0; i < listRequest.size(); i++) {
            Log.i("i", i + "");
            Log.i("listRequest.size", "" + listRequest.size());
            if(i < listRequest.size()) {
                Log.i("getUsersDetail item", "" + i);
                String id = listRequest.get(i).getId();
                // The nType value is the bitwise OR of two flags, so one call asks for both the
                // master section and the info section of the user.
                final String strURLGetUser = URLs.GET_USER + "nOwnUserId=" + strOwnUserId
                        + "&" + "nUserId=" + id  + "&nType=" + (Constants.GET_USER_TYPE_MASTER | Constants.GET_USER_TYPE_INFO);
                //making a network call
                JSONObject jsonGetUserResult = EasyGet.jsonObject(strURLGetUser);
                try {
                    // If the response is null or has no "Value", the outer catch skips this row's
                    // profile, but the match-score request below still runs.
                    JSONObject jsonObject = jsonGetUserResult.getJSONObject("Value");
                    try {
                        // The master section and the info section each have their own try block,
                        // so a missing or malformed section does not stop the other one from being
                        // shown.
                        JSONObject mJSONMaster = jsonObject.getJSONObject("objUserMasterBean");
                        final String strReqNum = mJSONMaster.getString("ReceivedLikeRequest");
                        final int finalI = i;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Every posted update checks the index against the list size
                                // before use, so a row that no longer exists is never indexed.
                                if (finalI < listRequest.size()) {
                                    listRequest.get(finalI).setNum_request(" " + strReqNum);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject mJSONInfo = jsonObject.getJSONObject("objUserInfo");
                        String strName = mJSONInfo.getString("UserName");
                        if(strName.length() > USER_NAME_MAX_LENGTH){
                            strName = strName.substring(0, USER_NAME_MAX_LENGTH) + "...";
                        }
                        final int finalI = i;
                        final String  finalStrName = strName;
                        // The name is posted before the birth date is parsed, so a date that
                        // cannot be parsed still leaves the name displayed.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(finalI < listRequest.size()){
                                    listRequest.get(finalI).setName(finalStrName);
                                    if(adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                        String strBd = mJSONInfo.getString("Dob");
                        // The character class removes every '/', 'D', 'a', 't', 'e', '(' and ')'
                        // from the value, leaving only the millisecond digits for Long.parseLong.
                        strBd = strBd.replaceAll("[/Date()/]", "");
                        Date dateBd = new Date(Long.parseLong(strBd));
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(dateBd);
                        int year = cal.get(Calendar.YEAR);
                        // The age is first taken as the difference in calendar years and then
                        // reduced by one if this year's birthday is still ahead. For example, a
                        // year difference of 25 with the birthday not yet reached gives 24.
                        int nAge = Calendar.getInstance().get(Calendar.YEAR) - year;
                        cal.add(Calendar.YEAR, nAge);
                        if (cal.after(Calendar.getInstance())) {
                            nAge--;
                        }
                        String strAge = LanguageUtil.translateAge(getActivity(), nAge) + "   ";
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (finalI < listRequest.size()) {
                                    listRequest.get(finalI).setAge(strAge);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String urlGetMark = URLs.GET_MARK + "nUserId="
                        + id + "&" + "nOwnUserId"
                        + "=" + strOwnUserId;
                //making a network call
                JSONObject jsonGetMarkResult = EasyGet.jsonObject(urlGetMark);
                try {
                    final double fMatchScore = jsonGetMarkResult.getDouble("Value");
                    if (i < listRequest.size()){
                        final int finalI = i;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (finalI < listRequest.size()) {
                                    // The score is multiplied by 100 and truncated, not rounded:
                                    // 0.876 becomes 87.
                                    listRequest.get(finalI).setPercent((int) (fMatchScore * 100));
                                    if(adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        getProfPics(listRequest);
    }

    private void getProfPics(final List<RequestStructure> listRequest) {
        for (int i = 0; i < listRequest.size(); i++) {
            String id = listRequest.get(i).getId();
            URL imgUrl;
            final String strImgUrl = URLs.GET_PROF_PIC + "nOwnUserId=" + strOwnUserId
                    + "&nUserId=" + id
                    + "&nHeight=" + PROF_PIC_HEIGHT
                    + "&nWidth=" + PROF_PIC_WIDTH;
            Bitmap bitmap;
            try {
                imgUrl = new URL(strImgUrl);
                // If the stream cannot be decoded, decodeStream returns null and the row is given
                // a null bitmap. An IOException skips only this row and the loop goes on to the
                // next.
                InputStream in = (InputStream) imgUrl.getContent();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();

                final int finalI = i;
                final Bitmap finalBitmap = bitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalI < listRequest.size()) {
                            listRequest.get(finalI).setProPic(finalBitmap);
                            if(adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The spinner is stopped only after the loop has tried every row's picture.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        try {
            // The shown list is cleared and both running tasks are cancelled before a new id
            // request starts, so the new ids are appended to an empty list.
            listRequest.clear();
            adapter.notifyDataSetChanged();
            if (mGetReqIdsFromInternet != null) {
                mGetReqIdsFromInternet.cancel(true);
            }
            if (mGetUserDetailsFromInternet != null) {
                mGetUserDetailsFromInternet.cancel(true);
            }
            mGetReqIdsFromInternet = new GetReqIdsFromInternet();
            mGetReqIdsFromInternet.execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };
}//end of RequestsFragment
