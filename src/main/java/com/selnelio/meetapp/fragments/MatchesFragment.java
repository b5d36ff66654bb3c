/*
 * Shows a paged list of matched users, five per page, and opens a user's profile when a row is
 * tapped. GetMatchIdsFromInternet fetches one page of ids and then each user's details and match
 * score on a background thread, and its onPostExecute appends them to listMatch, the list the
 * adapter shows. It then starts GetProfilePictures to download the missing pictures. pageNum and
 * preLast track paging. A resume with MainActivity's flag set, a swipe refresh, or scrolling to
 * the last row starts a new fetch and cancels the running tasks first. The swipe spinner stays on
 * while a page loads, which also blocks paging.
 */
package com.selnelio.meetapp.fragments;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.constants.URLs;

import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.activity.core.MainActivity;
import com.selnelio.meetapp.activity.profile.ProfileView;
import com.selnelio.meetapp.custom.adapters.MatchesAdapter;
import com.selnelio.meetapp.datastruct.MatchStructure;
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

public class MatchesFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener{

    /**
     * Page size sent to the server; one page makes one list request plus two requests per user, so
     * 11 in all for 5 users.
     */
    private final static int NUM_PER_PAGE = 5;
    private final static int PROF_PIC_HEIGHT = 300;
    private final static int PROF_PIC_WIDTH = 300;

    /**
     * A longer name is cut to this many characters plus "...", so a 15-character name shows as its
     * first 12 and then "...".
     */
    private final static int USER_NAME_MAX_LENGTH = 12;
    private final static int USER_STATUS_MAX_CHAR = 42;

    private View vFragment = null;

    /**
     * Backing list of the adapter. Row positions from clicks index into it directly, so it is only
     * changed on the main thread, in lifecycle callbacks and onPostExecute.
     */
    private List<MatchStructure> listMatch = new ArrayList<>();
    private MatchesAdapter adapter;
    private ListView listview;
    /**
     * Value of lastItem when the last page load was triggered; onScroll fires repeatedly at the
     * bottom, and this stops the same bottom from loading twice.
     */
    private int preLast = 0;

    private String strOwnUserId = "";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created when the fragment is built on the main thread, so runnables posted to it from
     * GetProfilePictures run there and may touch the adapter.
     */
    private Handler mHandler = new Handler();

    private int pageNum = 0;

    private GetMatchIdsFromInternet mGetMatchIdsFromInternet;
    private GetProfilePictures mGetProfilePictures;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The returned value is not kept.
        LanguageUtil.getCurrentLanguage(getActivity());
        // get user id
        Bundle bundle = this.getActivity().getIntent().getExtras();
        // Forces the first onResume to load page 0; onResume clears the flag after loading, so
        // later resumes reload only when MainActivity sets it again.
        MainActivity.flag_update_match = true;
        if (bundle != null)
        {
            strOwnUserId = bundle.getString("COM_SELNELIO_MEETPP_USER_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        vFragment = inflater.inflate(R.layout.fragment_matches, container, false);

        viewInit();
        // Must come after viewInit, which assigns listview.
        adapter = new MatchesAdapter(getActivity(), listMatch);
        listview.setAdapter(adapter);

        return vFragment;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // When the flag is set, paging restarts from scratch: the rows, page number and scroll
        // guard are all reset before page 0 is requested.
        if(MainActivity.flag_update_match){
            listMatch.clear();
            pageNum = 0;
            preLast = 0;
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e){
                e.printStackTrace();
            }
            System.out.println("MatchFragment. onResume. PageNum: " + pageNum);
            mGetMatchIdsFromInternet = new GetMatchIdsFromInternet();
            mGetMatchIdsFromInternet.execute(pageNum);
            MainActivity.flag_update_match = false;
        }
    }

    private void viewInit()
    {
        // get list view
        listview = (ListView) vFragment.findViewById(R.id.match_list_view);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) vFragment.findViewById(R.id.swipe_container);
        // Turns the spinner on for the first load; onPostExecute posts it back off. While it is
        // on, onScroll will not request another page.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_orange));
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // open the profile of the selected match
        Intent intent = new Intent(getActivity(), ProfileView.class);
        intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", strOwnUserId);

        // position matches listMatch because the adapter was built over that same list.
        intent.putExtra("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER", listMatch.get(position).getId());
        intent.putExtra("COM_SELNELIO_MEETAPP_BND_KEY_IS_FRIEND", false);
        intent.putExtra("COM_SELNELIO_MEETAPP_BND_KEY_REQUEST_EXISTS", false);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d("System triggered scroll", "");

        // load the next page once the last item becomes visible
        if(listview.getAdapter() != null && listview.getAdapter().getCount() != 0){
            // Index one past the last visible row. With 5 rows and rows 1-4 visible, 1 + 4 = 5
            // equals the total, so the bottom has been reached.
            final int lastItem = firstVisibleItem + visibleItemCount;

            if(lastItem == totalItemCount) {
                if(preLast!=lastItem){ //to avoid multiple calls for last item
                    System.out.println("MatchFragment get texts, pageNum " + pageNum);
                    // The spinner is on during a load, so this skips paging until the current page
                    // arrives; preLast and pageNum change only when a request is actually sent.
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        preLast = lastItem;
                        pageNum += 1;
                        Log.i("OnScroll, page num", "" + pageNum);

                        // Cancels both tasks before starting a new one, so an older page or
                        // picture pass does not run alongside the new request.
                        if (mGetMatchIdsFromInternet != null) {
                            try {
                                mGetMatchIdsFromInternet.cancel(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (mGetProfilePictures != null) {
                            try {
                                mGetProfilePictures.cancel(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mGetMatchIdsFromInternet = new GetMatchIdsFromInternet();
                        mGetMatchIdsFromInternet.execute(pageNum);

                        if (mSwipeRefreshLayout != null) {
                            // Set after execute so the spinner is on until onPostExecute turns it
                            // off.
                            mSwipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Cancels both tasks with interruption so neither keeps downloading for this fragment
        // after it is destroyed.
        pageNum = 0;
        preLast = 0;
        mSwipeRefreshLayout.setRefreshing(false);
        if (mGetMatchIdsFromInternet != null)
        {
            try{
                mGetMatchIdsFromInternet.cancel(true);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if (mGetProfilePictures != null)
        {
            try{
                mGetProfilePictures.cancel(true);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        listMatch.clear();
    }

    @Override
    public void onRefresh()
    {
        try{
            // Clears the rows and notifies the adapter first so the list empties at once; the
            // running picture task keeps its own copy and does not write into this list.
            listMatch.clear();
            adapter.notifyDataSetChanged();

            pageNum = 0;
            preLast = 0;

            if (mGetMatchIdsFromInternet != null){
                try {
                    mGetMatchIdsFromInternet.cancel(true);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            if (mGetProfilePictures != null){
                try {
                    mGetProfilePictures.cancel(true);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            System.out.println("MatchFragment. onRefresh. PageNum: " + pageNum);

            // The pull gesture has already turned the spinner on, and onPostExecute turns it off.
            mGetMatchIdsFromInternet = new GetMatchIdsFromInternet();
            mGetMatchIdsFromInternet.execute(pageNum);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    // ----------------------------------------------------------------------------------------
    private class GetMatchIdsFromInternet extends AsyncTask<Integer, Void, List<MatchStructure>>
    {
        @Override
        protected List<MatchStructure> doInBackground(Integer... pageNum)
        {
            System.out.println("MatchFragment get texts, pageNum " + pageNum[0]);
            String strPageNum = Integer.toString(pageNum[0]);

            // get all matched users' ids
            String strUrlGetRecommend = URLs.GET_RECOMMEND + "nNoOfRecordPerPage=" + NUM_PER_PAGE +
                    "&nPageNo=" + strPageNum + "&nOwnUserId=" + strOwnUserId + "&nUserId=" + strOwnUserId;

            JSONObject jsonResponse = EasyGet.jsonObject(strUrlGetRecommend);
            if (jsonResponse == null)
            {
                return null;
            }
            try
            {
                JSONObject jsonValue = jsonResponse.getJSONObject("Value");
                JSONArray jsonIds = jsonValue.getJSONArray("Recommends");
                // for each id of matched users, get all user details from server
                if (jsonIds != null)
                {
                    // parse json, conver to match structure
                    List<MatchStructure> list = new ArrayList<>();
                    String strId;
                    MatchStructure mMatchStructure;

                    // Details are fetched one id at a time in order, so rows appear in the
                    // server's ranking order. A user whose detail requests fail is still added
                    // with only its id set.
                    for (int i = 0; i < jsonIds.length(); i++)
                    {
                        strId = jsonIds.getString(i);
                        mMatchStructure = getUserDetails(strId);
                        list.add(mMatchStructure);
                    }

                    return list;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Builds one row from two requests, user data and match score. Each field is parsed in its
         * own try block, so a missing key leaves just that field unset. Pictures start null and
         * are filled later by GetProfilePictures.
         */
        private MatchStructure getUserDetails(String id)
        {
            MatchStructure mMatchStructure = new MatchStructure();
            // User ID
            mMatchStructure.setId(id);

            // Profile pic
            mMatchStructure.setProfPic(null);

            String strURLGetUser = URLs.GET_USER + "nOwnUserId=" + strOwnUserId + "&" +
                    "nUserId=" + id + "&" + "nType=" + (Constants.GET_USER_TYPE_MASTER | Constants.GET_USER_TYPE_INFO);

            JSONObject jsonGetUserResult = EasyGet.jsonObject(strURLGetUser);
            JSONObject jsonValue, mJSONMaster, mJSONInfo;
            String strAge, strBd, strName, strUserStatus, strNumOfReq;

            if (jsonGetUserResult != null)
            {
                try
                {
                    jsonValue = jsonGetUserResult.getJSONObject("Value");
                    try
                    {
                        mJSONMaster = jsonValue.getJSONObject("objUserMasterBean");
                        // Leading space is part of the displayed text.
                        strNumOfReq = " " + mJSONMaster.getString("ReceivedLikeRequest");
                        mMatchStructure.setNum_request(strNumOfReq);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        mJSONInfo = jsonValue.getJSONObject("objUserInfo");
                        // user name
                        try
                        {
                            strName = mJSONInfo.getString("UserName");
                            if (strName.length() > USER_NAME_MAX_LENGTH)
                            {
                                strName = strName.substring(0, USER_NAME_MAX_LENGTH) + "...";
                            }
                            mMatchStructure.setName(strName);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        // user age
                        try
                        {
                            // Dob comes as "/Date(millis)/"
                            strBd = mJSONInfo.getString("Dob");
                            // The character class strips every '/', '(', ')' and the letters D, a,
                            // t, e, leaving the digits: "/Date(1234)/" becomes "1234". A value
                            // that is not numeric after that throws NumberFormatException, caught
                            // below.
                            strBd = strBd.replaceAll("[/Date()/]", "");
                            Date dateBd = new Date(Long.parseLong(strBd));

                            // year of birth
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(dateBd);
                            int year = cal.get(Calendar.YEAR);


                            Calendar calNow = Calendar.getInstance(); // locale-specific
                            int curYear = calNow.get(Calendar.YEAR);

                            // Year difference overcounts when this year's birthday is still ahead.
                            // Take a birthday in month 6, the current month 3 and years 30 apart:
                            // moving the birth date forward 30 years lands three months after now,
                            // so the age drops to 29.
                            int nAge = curYear - year;
                            cal.add(Calendar.YEAR, nAge);
                            if (cal.after(calNow))
                            {
                                nAge--;
                            }
                            // Trailing spaces are part of the displayed text.
                            strAge = LanguageUtil.translateAge(getActivity(), nAge) + "   ";
                            mMatchStructure.setAge(strAge);

                        }
                        catch (JSONException | NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                        // user status
                        try
                        {
                            strUserStatus = mJSONInfo.getString("UserStatusDesc");
                            if (strUserStatus != null)
                            {
                                if (strUserStatus.length() > USER_STATUS_MAX_CHAR)
                                {
                                    strUserStatus = strUserStatus.substring(0, USER_STATUS_MAX_CHAR) + "...";
                                }
                                mMatchStructure.setStatus(strUserStatus);

                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // get match score
                String strUrlGetMark = URLs.GET_MARK + "nUserId=" + id + "&" + "nOwnUserId"
                        + "=" + strOwnUserId;
                JSONObject jsonGetMarkResult = EasyGet.jsonObject(strUrlGetMark);
                if (jsonGetMarkResult != null)
                {
                    try
                    {
                        // The score is read as a fraction and shown as a whole percentage by
                        // truncation: 0.87 gives 87, 0.999 gives 99.
                        double fMatchScore = jsonGetMarkResult.getDouble("Value");
                        mMatchStructure.setPercent((int) (fMatchScore * 100));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            return mMatchStructure;
        }

        @Override
        protected void onPostExecute(List<MatchStructure> items)
        {
            try
            {
                System.out.println("MatchFragment after getting texts, pageNum " + pageNum);
                // Turns the spinner off whatever the result, which lets onScroll request the next
                // page again.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

                if (items != null)
                {
                    if (listMatch != null)
                    {
                        // New rows are appended, so pages accumulate from the top down.
                        listMatch.addAll(items);
                        adapter.notifyDataSetChanged();

                        if (mGetProfilePictures != null)
                        {
                            if (!mGetProfilePictures.isCancelled())
                            {
                                mGetProfilePictures.cancel(true);
                            }
                        }
                        // A new picture pass starts after each page. It skips rows that already
                        // have a picture, so rows from earlier pages are not downloaded again.
                        mGetProfilePictures = new GetProfilePictures();
                        mGetProfilePictures.execute();
                    }
                }
                else
                {
                    // On failure the spinner is off but pageNum has already advanced. The next
                    // time the bottom changes, the following page is requested.
                    if (mGetMatchIdsFromInternet != null)
                    {
                        try
                        {
                            mGetMatchIdsFromInternet.cancel(true);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (mGetProfilePictures != null)
                    {
                        try
                        {
                            mGetProfilePictures.cancel(true);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    private class GetProfilePictures extends AsyncTask<Void, Void, Void>
    {
        // The rows shown when the task starts: a refresh that clears the shown list leaves these
        // alone, and a picture goes to the row it was loaded for.
        private final List<MatchStructure> listMatch = new ArrayList<>(MatchesFragment.this.listMatch);

        @Override
        protected Void doInBackground(Void... params)
        {
            if (listMatch != null)
            {
                for (int i = 0; i < listMatch.size(); i++)
                {
                    System.out.println("MatchFragment get profPic, item " + i + " "
                            + listMatch.get(i).getProfPic());
                    if (listMatch.get(i).getProfPic() == null)
                    {
                        String id = listMatch.get(i).getId();
                        try
                        {
                            URL imgUrl = new URL(URLs.GET_PROF_PIC + "nOwnUserId="
                                    + strOwnUserId + "&nUserId=" + id + "&nHeight=" + PROF_PIC_HEIGHT +
                                    "&nWidth=" + PROF_PIC_WIDTH);
                            // Checked before each download, so a cancel takes effect between
                            // pictures and skips the rest.
                            if(isCancelled())
                            {
                                System.out.println("ProfPic Task canceled");
                                return null;
                            }

                            InputStream in = (InputStream) imgUrl.getContent();

                            // A stream that is not a decodable image yields null, and that row
                            // keeps its null picture.
                            final Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            final int finalI = i;
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The index check guards against the row no longer being in
                                    // range when this runs later on the main thread.
                                    if (bitmap != null && finalI < listMatch.size())
                                    {
                                        listMatch.get(finalI).setProfPic(bitmap);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }
    }

}
