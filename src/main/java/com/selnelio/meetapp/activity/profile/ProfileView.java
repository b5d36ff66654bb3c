/*
 * Shows the profile screen for another member or for the viewer, filling it from several web
 * requests whose answers can arrive in any order. The user ids come from the launching intent.
 * Most response branches store their result in a field, raise a matching flag and post the
 * activity to mHandler; run() then applies the first raised flag on the main thread and clears it.
 * A worker thread in makeHeartButton checks the viewed id against the viewer's friend and request
 * lists to pick the heart button's state, and that state drives the send, accept and delete-friend
 * dialogs. Pull-to-refresh repeats all loading, and the spinner stops once both the gallery and
 * the liked-page loads report completion, or when onNetworkFailure is called.
 */
package com.selnelio.meetapp.activity.profile;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.constants.URLs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.selnelio.meetapp.R;
import com.selnelio.meetapp.activity.core.Preview;
import com.selnelio.meetapp.custom.adapters.FbLikedPageAdapter;
import com.selnelio.meetapp.custom.adapters.GalleryAdapter;
import com.selnelio.meetapp.datastruct.FbLikedPageStructure;
import com.selnelio.meetapp.datastruct.GalleryStruct;
import com.selnelio.meetapp.datastruct.UserStruct;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.networkutil.EasyGet;
import com.selnelio.meetapp.util.networkutil.listenner.HttpDownloadImageListener;
import com.selnelio.meetapp.util.networkutil.listenner.HttpGetResponseListener;
import com.selnelio.meetapp.util.networkutil.thread.HttpDownloadImageThread;
import com.selnelio.meetapp.util.networkutil.thread.HttpGetThread;
import com.selnelio.meetapp.util.others.ArrayUtil;
import com.selnelio.meetapp.util.others.ColorUtil;
import com.selnelio.meetapp.util.others.ImageUtil;
import com.selnelio.meetapp.util.others.LanguageUtil;
import com.selnelio.meetapp.util.others.TimeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, list taps, HTTP responses, image downloads and
 * pull-to-refresh. It is also the Runnable that mHandler runs to push stored results into the
 * views, so the response callbacks pass data to run() only through the fields and flags below.
 */
public class ProfileView extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, Runnable,
        HttpGetResponseListener, HttpDownloadImageListener, SwipeRefreshLayout.OnRefreshListener {

    // constants
    private static final int LIKED_PAGE_NAME_MAX_LENGTH = 15;
    /**
     * Requested size for the header picture download, sent as nWidth and nHeight; the full-screen
     * viewer is given the unsized strProfPicUrl instead.
     */
    private static final int PROF_PIC_IMG_WIDTH = 700;
    private static final int PROF_PIC_IMG_HEIGHT = 700;
    /**
     * Values of nHeartButtonType. SEND and ACCEPT show an empty heart whose tap opens a confirm
     * dialog. NOTHING shows a full heart whose tap has no effect. HIDE_HEART_BTN hides the heart
     * once the users are friends.
     */
    private static final int SEND = 1;
    private static final int ACCEPT = 0;
    private static final int NOTHING = 2;
    private static final int HIDE_HEART_BTN = 4;

    // variables
    private int matchScoreColor;
    /**
     * Written by makeHeartButton's worker thread and by onComplete, read by onClick and run();
     * run() only looks at it while flag_heart_btn_updated is set.
     */
    private int nHeartButtonType;
    /**
     * Decoded header picture. When a request is accepted it is also encoded and stored with the
     * new friend record, and onDestroy recycles it.
     */
    private Bitmap prof_pic;
    private Typeface typefaceBold;
    private String strMatchMark;
    private String strProfPicUrl;
    private String strUserCity;
    private String strUserLivesIn;
    private String strUserNationality;
    private String strUserOccupation;
    private String strUserEdu;
    private String strHoroscope;
    private String strInterest;
    private String strLang;
    private String strLastActive;
    private String strBd;
    private String strGender;
    private String strLikeReq;
    private String strAge;
    private String strHeight;
    /**
     * Liked-page ids parsed from the user response; each id becomes one row of the liked-page
     * list.
     */
    private String[] pageIds;
    private String strUserIdOwn;
    /**
     * Gallery ids kept at the same index as the JSON array; the whole array goes to Preview
     * together with the tapped row position.
     */
    private String[] galleryIds;
    /**
     * Hand-off flags between the response handlers and run(). A handler stores its value, sets its
     * flag and posts once; run() consumes the first set flag in its else-if order and clears it.
     */
    private boolean flag_show_text_info = false;
    private boolean flag_show_pro_pic = false;
    private boolean flag_show_fb_liked_pages = false;
    private boolean flag_display_city = false;
    private boolean flag_display_lives_in = false;
    private boolean flag_display_nationality = false;
    private boolean flag_display_occupation = false;
    private boolean flag_display_edu = false;
    private boolean flag_display_interest = false;
    private boolean flag_display_language = false;
    private boolean flag_display_match_mark = false;
    private boolean flag_display_last_active = false;
    /**
     * Set whenever nHeartButtonType changes and cleared by run(). flag_heart_btn_clicked records
     * that the change follows a tap on the heart, and that is the only case that opens the
     * likes-left dialog.
     */
    private boolean flag_heart_btn_updated = false;
    private boolean flag_heart_btn_clicked = false;
    /**
     * True between onResume and onPause. Every dialog checks it before show(), so nothing is shown
     * while the activity is out of the foreground.
     */
    private boolean flag_activity_is_active = false;
    private UserStruct userInfo = new UserStruct();
    /**
     * References to this that the anonymous classes use, because inside them this means the inner
     * object.
     */
    private Runnable mRunnable = this;
    private GalleryAdapter mGalleryAdapter;
    private FbLikedPageAdapter mFbLikedPageAdapter;
    private HttpGetResponseListener mHttpGetResponseListener = this;
    private View.OnClickListener mOnClickListener = this;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Lists backing the two adapters. They are changed only from runnables posted to mHandler and
     * from lifecycle callbacks on the main thread. Loading fills separate local lists first and
     * then hands them over.
     */
    private List<GalleryStruct> listGallery;
    private List<FbLikedPageStructure> listLikedPages;
    /**
     * Created in onCreate on the main thread, so everything posted to it, run() included, executes
     * on the main thread, where views may be touched.
     */
    private Handler mHandler;
    /**
     * Both must be true before the refresh spinner stops. Each load sets its flag from a posted
     * runnable, and the pair is reset after use, so the next refresh again waits for both loads.
     */
    private boolean flag_get_gallery_complete = false;
    private boolean flag_get_fb_pages_complete = false;

    // views
    private TextView tvProfViewLikedPages;
    private TextView tvProfViewName;
    private TextView tvProfViewAgeTitle;
    private TextView tvProfViewAgeNum;
    private TextView tvProfViewNumRequest;
    private TextView tvProfViewStatus;
    private TextView tvProfViewActive;
    private TextView tvProfViewPercent;
    private TextView tvProfViewAboutMeTitle;
    private TextView tvProfViewAboutMeValue;
    private TextView tvProfViewPersonalDetail;
    private TextView tvProfViewUserIdTitle;
    private TextView tvProfViewUserIdValue;
    private TextView tvProfViewGenderTitle;
    private TextView tvProfViewGenderValue;
    private TextView tvProfViewBdTitle;
    private TextView tvProfViewBdValue;
    private TextView tvProfViewHoroscopeTitle;
    private TextView tvProfViewHoroscopeValue;
    private TextView tvProfViewHeightTitle;
    private TextView tvProfViewHeightValue;
    private TextView tvProfViewLivesInTitle;
    private TextView tvProfViewLivesInValue;
    private TextView tvProfViewNationalityTitle;
    private TextView tvProfViewNationalityValue;
    private TextView tvProfViewOccupationTitle;
    private TextView tvProfViewOccupationValue;
    private TextView tvProfViewEduTitle;
    private TextView tvProfViewEduValue;
    private TextView tvProfViewLanguageTitle;
    private TextView tvProfViewLanguageValue;
    private TextView tvProfViewInterestTitle;
    private TextView tvProfViewInterestValue;
    private TextView tvProfViewNumFriTitle;
    private TextView tvProfViewNumFriValue;
    private View vAboutMe;
    private ListView lvGallery;
    private ListView lvLikedPages;
    private ImageView ivProfViewProfPic;
    private ImageView ivHeartButton;
    private ImageView ivMenu;
    private LinearLayout llMenu;
    private LinearLayout llBirthday;
    private LinearLayout llNationality;
    private LinearLayout llOcc;
    private LinearLayout llEdu;
    private LinearLayout llLang;
    private LinearLayout llInterest;
    private LinearLayout llGallery;
    private RelativeLayout rlHeartButton;
    private RelativeLayout rlAboutMe;
    private RelativeLayout rlLikedPages;
    private Button btnBack;
    private Button btnMenu;
    private Button btnDeleteFriend;

    /**
     * The order matters. getBundleData must supply both ids before any URL is built. viewInit must
     * find the views before sizes and typefaces are applied. makeHeartButton and
     * getDataFromInternet start network work whose callbacks write into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.getCurrentLanguage(this);
        setContentView(R.layout.activity_profile_view);
        // Must exist before any request starts, since every callback posts to it.
        mHandler = new Handler();
        getBundleData();
        viewInit();
        setViewLayoutParameters();
        typeFaceInit();
        makeHeartButton();
        getDataFromInternet();
        // On one's own profile no match score is requested, so the percentage view is hidden
        // rather than left empty.
        if (userInfo.getUserId().equals(strUserIdOwn)) {
            tvProfViewPercent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decides the heart state on a new worker thread, because it makes three blocking EasyGet
     * calls in a row. The viewer's outgoing requests, incoming requests and friends are fetched,
     * and the viewed id is searched for in them with ArrayUtil.find. The chosen type is stored,
     * and run() is posted to draw it. Called from onCreate, from onRefresh and after a friend is
     * deleted.
     */
    private void makeHeartButton() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On one's own profile nothing is fetched, flag_heart_btn_updated stays false, and
                // run() never changes the heart views.
                if (!userInfo.getUserId().equals(strUserIdOwn)) {

                    // get out going request
                    String strUrlGetOutgoingRequest = URLs.GET_REQUEST_OUT + "nUserId="
                            + strUserIdOwn + "&nOwnUserId=" + strUserIdOwn;
                    // Each array starts as null and stays null if its request or the Value lookup
                    // throws. The exception is printed, and the next request still runs.
                    JSONArray jsonArrayOutReq = null;
                    try {
                        jsonArrayOutReq = EasyGet.jsonObject(strUrlGetOutgoingRequest).getJSONArray("Value");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // get income request
                    String strUrlGetIncomingRequest = URLs.GET_REQUEST_IN + "nUserId="
                            + strUserIdOwn + "&nOwnUserId=" + strUserIdOwn;
                    JSONArray jsonArrayInReq = null;
                    try {
                        jsonArrayInReq = EasyGet.jsonObject(strUrlGetIncomingRequest).getJSONArray("Value");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // get friends
                    String strUrlGetFriends = URLs.GET_FRIEND + "nUserId=" + strUserIdOwn
                            + "&nOwnUserId=" + strUserIdOwn;
                    JSONArray jsonArrayFriends = null;
                    try {
                        jsonArrayFriends = EasyGet.jsonObject(strUrlGetFriends).getJSONArray("Value");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Friendship is checked first, then an incoming request, then an outgoing one,
                    // so an id found in both request lists gets ACCEPT. For example, a non-friend
                    // found in the incoming list gets the ACCEPT type and a click listener.
                    if (!ArrayUtil.find(jsonArrayFriends, userInfo.getUserId())) {
                        if (ArrayUtil.find(jsonArrayInReq, userInfo.getUserId())) {
                            // accept request
                            nHeartButtonType = ACCEPT;
                            rlHeartButton.setOnClickListener(mOnClickListener);
                        }
                        else if (ArrayUtil.find(jsonArrayOutReq, userInfo.getUserId())) {
                            // already sent
                            nHeartButtonType = NOTHING;
                            rlHeartButton.setOnClickListener(mOnClickListener);
                        }
                        else {
                            // send friend request
                            nHeartButtonType = SEND;
                            rlHeartButton.setOnClickListener(mOnClickListener);
                        }
                    }
                    else {
                        // Friends get no heart. Instead the menu icon and button are revealed on
                        // the main thread, which gives access to the delete-friend button.
                        nHeartButtonType = HIDE_HEART_BTN;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ivMenu.setVisibility(View.VISIBLE);
                                btnMenu.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // Set before posting, so the run() call that follows finds the flag and draws
                    // the heart for the type just chosen.
                    flag_heart_btn_updated = true;
                    mHandler.post(mRunnable);
                }
            }
        }).start();
    }

    /**
     * Reads the viewed user's id and the viewer's own id from the intent extras, under two
     * different keys; without extras both stay unset.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userInfo.setUserId(bundle.getString("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER"));
            strUserIdOwn = bundle.getString("COM_SELNELIO_MEETPP_USER_ID");
        }
    }

    /**
     * Starts the profile requests, each tagged with an operation code; the answers come back
     * through onComplete or onCompleteDownloadImage, which branch on that code. Called from
     * onCreate and again from onRefresh, so it must not assume the views are empty.
     */
    private void getDataFromInternet() {
        // get profile picture
        String strUrlGetProfPic = URLs.GET_PROF_PIC + "nOwnUserId=" + userInfo.getUserId()
                + "&nUserId=" + userInfo.getUserId() + "&nHeight=" + PROF_PIC_IMG_HEIGHT
                + "&nWidth=" + PROF_PIC_IMG_WIDTH;
        // The same endpoint without size parameters, kept for the full-screen photo viewer opened
        // by tapping the picture.
        strProfPicUrl = URLs.GET_PROF_PIC + "nOwnUserId=" + userInfo.getUserId() + "&nUserId="
                + userInfo.getUserId();
        new HttpDownloadImageThread(strUrlGetProfPic, Constants.OPERATION_SHOW_PROF_PIC, this);

        // get profile details
        String strURLGetUser = URLs.GET_USER + "nOwnUserId=" + strUserIdOwn + "&nUserId="
                + userInfo.getUserId() + "&nType=" + (Constants.GET_USER_TYPE_MASTER | Constants.GET_USER_TYPE_INFO
                | Constants.GET_USER_TYPE_FB_LIKED_PAGE | Constants.GET_USER_TYPE_INTERESTS
                | Constants.GET_USER_TYPE_LANGUAGES | Constants.GET_USER_TYPE_HOROSCOPE | Constants.GET_USER_TYPE_HEIGHT);
        // The nType sent here ORs together several section flags. onComplete reads objUserInfo,
        // objUserMasterBean, objHoroscope, nHeight, objUserLanguages, objUserInterests and
        // objUserFBLikedPages all from this one response.
        new HttpGetThread(strURLGetUser, Constants.OPERATION_DEPLOY_USER, this);

        // get gallery
        String strUrlGetGallery = URLs.URL_PREFIX + "/Image/GetGallerys?nUserId=" + userInfo.getUserId()
                + "&nOwnUserId=" + strUserIdOwn;
        new HttpGetThread(strUrlGetGallery, Constants.OPERATION_LOAD_GALLERY, this);

        // get match mark
        if (!userInfo.getUserId().equals(strUserIdOwn)) {
            // The match score is requested only for another user; onCreate hides its view
            // otherwise.
            String strUrlGetMark = URLs.GET_MARK + "nUserId=" + userInfo.getUserId()
                    + "&nOwnUserId=" + strUserIdOwn;
            new HttpGetThread(strUrlGetMark, Constants.OPERATION_SHOW_MATCH_MARK, this);
        }

        // get last active time
        String strUrlGetLastActiveTime = URLs.GET_LAST_ACTIVE + "nUserId=" + userInfo.getUserId()
                + "&nOwnUserId=" + strUserIdOwn;
        new HttpGetThread(strUrlGetLastActiveTime, Constants.OPERATION_SHOW_LAST_ACTIVE, this);
    }

    /**
     * Loads the fonts from assets and applies them to the views. Only the bold face is kept in a
     * field, because the dialogs reuse it later.
     */
    private void typeFaceInit() {
        // set typeFace
        typefaceBold = Typeface.createFromAsset(getAssets(), "font/NotoSansBold.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "font/NotoSansRegular.ttf");
        Typeface typefaceLight = Typeface.createFromAsset(getAssets(), "font/NotoSansRegular.ttf");
        Typeface pathwayGothicOneRegular = Typeface.createFromAsset(getAssets(), "font/PathwayGothicOneRegular.ttf");
        tvProfViewName.setTypeface(typefaceBold);
        tvProfViewAgeTitle.setTypeface(typefaceRegular);
        tvProfViewAgeNum.setTypeface(typefaceRegular);
        tvProfViewNumRequest.setTypeface(typefaceRegular);
        tvProfViewStatus.setTypeface(typefaceLight);
        tvProfViewActive.setTypeface(typefaceRegular);
        tvProfViewPercent.setTypeface(pathwayGothicOneRegular);
        tvProfViewAboutMeTitle.setTypeface(typefaceBold);
        tvProfViewAboutMeValue.setTypeface(typefaceLight);
        tvProfViewPersonalDetail.setTypeface(typefaceBold);
        tvProfViewUserIdTitle.setTypeface(typefaceLight);
        tvProfViewUserIdValue.setTypeface(typefaceLight);
        tvProfViewGenderTitle.setTypeface(typefaceLight);
        tvProfViewGenderValue.setTypeface(typefaceLight);
        tvProfViewBdTitle.setTypeface(typefaceLight);
        tvProfViewBdValue.setTypeface(typefaceLight);
        tvProfViewHoroscopeTitle.setTypeface(typefaceLight);
        tvProfViewHoroscopeValue.setTypeface(typefaceLight);
        tvProfViewHeightTitle.setTypeface(typefaceLight);
        tvProfViewHeightValue.setTypeface(typefaceLight);
        tvProfViewLivesInTitle.setTypeface(typefaceLight);
        tvProfViewLivesInValue.setTypeface(typefaceLight);
        tvProfViewNationalityTitle.setTypeface(typefaceLight);
        tvProfViewNationalityValue.setTypeface(typefaceLight);
        tvProfViewOccupationTitle.setTypeface(typefaceLight);
        tvProfViewOccupationValue.setTypeface(typefaceLight);
        tvProfViewEduTitle.setTypeface(typefaceLight);
        tvProfViewEduValue.setTypeface(typefaceLight);
        tvProfViewLanguageTitle.setTypeface(typefaceLight);
        tvProfViewLanguageValue.setTypeface(typefaceLight);
        tvProfViewInterestTitle.setTypeface(typefaceLight);
        tvProfViewInterestValue.setTypeface(typefaceLight);
        tvProfViewNumFriTitle.setTypeface(typefaceLight);
        tvProfViewNumFriValue.setTypeface(typefaceLight);
        tvProfViewLikedPages.setTypeface(typefaceBold);
        btnDeleteFriend.setTypeface(typefaceRegular);
    }

    /**
     * Looks up every view, creates the empty adapter lists and wires the listeners. It must run
     * after setContentView and before anything else reads a view field.
     */
    @SuppressWarnings("ConstantConditions")
    private void viewInit() {
        tvProfViewName = (TextView) findViewById(R.id.prof_view_name);
        tvProfViewAgeTitle = (TextView) findViewById(R.id.prof_view_age_title);
        tvProfViewAgeNum = (TextView) findViewById(R.id.prof_view_age_num);
        tvProfViewNumRequest = (TextView) findViewById(R.id.prof_view_num_request);
        tvProfViewStatus = (TextView) findViewById(R.id.prof_view_status);
        tvProfViewActive = (TextView) findViewById(R.id.prof_view_active);
        tvProfViewPercent = (TextView) findViewById(R.id.prof_view_percent);
        tvProfViewAboutMeTitle = (TextView) findViewById(R.id.prof_view_about_me_title);
        tvProfViewAboutMeValue = (TextView) findViewById(R.id.prof_view_about_me_value);
        tvProfViewPersonalDetail = (TextView) findViewById(R.id.prof_view_personal_detail);
        tvProfViewUserIdTitle = (TextView) findViewById(R.id.prof_view_user_id_title);
        tvProfViewUserIdValue = (TextView) findViewById(R.id.prof_view_user_id_value);
        tvProfViewGenderTitle = (TextView) findViewById(R.id.prof_view_gender_title);
        tvProfViewGenderValue = (TextView) findViewById(R.id.prof_view_gender_value);
        tvProfViewBdTitle = (TextView) findViewById(R.id.prof_view_bd_title);
        tvProfViewBdValue = (TextView) findViewById(R.id.prof_view_bd_value);
        tvProfViewHoroscopeTitle = (TextView) findViewById(R.id.prof_view_horoscope_title);
        tvProfViewHoroscopeValue = (TextView) findViewById(R.id.prof_view_horoscope_value);
        tvProfViewHeightTitle = (TextView) findViewById(R.id.prof_view_height_title);
        tvProfViewHeightValue = (TextView) findViewById(R.id.prof_view_height_value);
        tvProfViewLivesInTitle = (TextView) findViewById(R.id.prof_view_lives_in_title);
        tvProfViewLivesInValue = (TextView) findViewById(R.id.prof_view_lives_in_value);
        tvProfViewNationalityTitle = (TextView) findViewById(R.id.prof_view_nation_title);
        tvProfViewNationalityValue = (TextView) findViewById(R.id.prof_view_nation_value);
        tvProfViewOccupationTitle = (TextView) findViewById(R.id.prof_view_occupation_title);
        tvProfViewOccupationValue = (TextView) findViewById(R.id.prof_view_occupation_value);
        tvProfViewEduTitle = (TextView) findViewById(R.id.prof_view_edu_title);
        tvProfViewEduValue = (TextView) findViewById(R.id.prof_view_edu_value);
        tvProfViewLanguageTitle = (TextView) findViewById(R.id.prof_view_language_title);
        tvProfViewLanguageValue = (TextView) findViewById(R.id.prof_view_language_value);
        tvProfViewInterestTitle = (TextView) findViewById(R.id.prof_view_interest_title);
        tvProfViewInterestValue = (TextView) findViewById(R.id.prof_view_interest_value);
        tvProfViewNumFriTitle = (TextView) findViewById(R.id.prof_user_num_fri_title);
        tvProfViewNumFriValue = (TextView) findViewById(R.id.prof_user_num_fri_value);
        tvProfViewLikedPages = (TextView) findViewById(R.id.prof_view_liked_pages);
        vAboutMe = findViewById(R.id.prof_view_about_me_v);
        lvGallery = (ListView) findViewById(R.id.gallery_lv);
        lvLikedPages = (ListView) findViewById(R.id.liked_page_lv);
        // The lists exist from here on, although their adapters are created only when data
        // arrives.
        listGallery = new ArrayList<GalleryStruct>();
        listLikedPages = new ArrayList<FbLikedPageStructure>();
        lvGallery.setOnItemClickListener(this);
        ivProfViewProfPic = (ImageView) findViewById(R.id.prof_view_prof_pic);
        ivMenu = (ImageView) findViewById(R.id.menu_iv);
        ivHeartButton = (ImageView) findViewById(R.id.prof_view_heart_button_iv);
        rlHeartButton = (RelativeLayout) findViewById(R.id.prof_view_heart_button_rr);
        rlAboutMe = (RelativeLayout) findViewById(R.id.about_me_rl);
        llMenu = (LinearLayout) findViewById(R.id.menu_ll);
        rlLikedPages = (RelativeLayout) findViewById(R.id.prof_view_liked_pages_rl);
        ivProfViewProfPic.setOnClickListener(this);
        llBirthday = (LinearLayout) findViewById(R.id.birthday_ll);
        llNationality = (LinearLayout) findViewById(R.id.nationality_ll);
        llOcc = (LinearLayout) findViewById(R.id.occupation_ll);
        llEdu = (LinearLayout) findViewById(R.id.edu_ll);
        llLang = (LinearLayout) findViewById(R.id.language_ll);
        llInterest = (LinearLayout) findViewById(R.id.interest_ll);
        llGallery = (LinearLayout) findViewById(R.id.prof_view_album);
        btnBack = (Button) findViewById(R.id.back_btn);
        btnBack.setOnClickListener(this);
        btnMenu = (Button) findViewById(R.id.menu_btn);
        btnMenu.setOnClickListener(this);
        btnDeleteFriend = (Button) findViewById(R.id.btn_delete_friend);
        btnDeleteFriend.setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Posting defers setRefreshing until the view is attached, so the spinner shows during the
        // first load. It is switched off by the completion check or by onNetworkFailure.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The negative offsets are converted from dp to pixels for the spinner's start and end
        // positions; at density 2, for example, they become -20 and -4 pixels.
        int start = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -10,
                getResources().getDisplayMetrics());
        int end = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2,
                getResources().getDisplayMetrics());
        mSwipeRefreshLayout.setProgressViewOffset(true, start, end);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_orange));
    }

    /**
     * Sets both lists' heights to the screen width minus 60dp, so each is close to square. For
     * example, a width of 1080 px at density 3 gives 60dp = 180 px and heights of 900 px.
     */
    @SuppressLint("NewApi")
    private void setViewLayoutParameters() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth;
        Point size = new Point();
        // Display.getRealSize exists only from API 17 on. On older systems the call throws
        // NoSuchMethodError, and the older getWidth is used instead.
        try {
            display.getRealSize(size);
            screenWidth = size.x;
        }
        catch (NoSuchMethodError e) {
            screenWidth = display.getWidth();
        }
        float marginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        // The gallery height is truncated while the liked-page height is rounded, so with a
        // fractional margin they can differ by a pixel. For example, 1000 - 157.5 gives 842 for
        // the gallery and Math.round(842.5) = 843 for the pages.
        lvGallery.getLayoutParams().height = (int) (screenWidth - marginPx);
        lvLikedPages.getLayoutParams().height = Math.round(screenWidth - marginPx);
    }

    /**
     * Dispatches on the tapped view: heart, back, menu toggle, delete-friend or header picture.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(rlHeartButton)) {
            // The clicked flag is set as soon as a confirm dialog opens, even if the user then
            // cancels. run() checks it to decide whether a successful send should also open the
            // likes-left info.
            if (nHeartButtonType == SEND) {
                showSendReqConfirmDialog();
                flag_heart_btn_clicked = true;
            }
            else if (nHeartButtonType == ACCEPT) {
                showAcceptReqConfirmDialog();
                flag_heart_btn_clicked = true;
            }
            else if (nHeartButtonType == NOTHING) {
                doNothing();
            }
        }
        else if (v.equals(btnBack)) {
            finish();
        }
        else if (v.equals(btnMenu)) {
            // Toggles the menu; INVISIBLE keeps its layout space, so the screen does not shift.
            if (llMenu.getVisibility() == View.VISIBLE) {
                llMenu.setVisibility(View.INVISIBLE);
            }
            else {
                llMenu.setVisibility(View.VISIBLE);
            }
        }
        else if (v.equals(btnDeleteFriend)) {
            showDeleteFriendDialog();
        }
        else if (v.equals(ivProfViewProfPic)) {
            // Opens the full-size photo viewer with the unsized picture URL, passed under a
            // gallery-id key.
            Intent intent = new Intent(this, ViewPhotoActivity.class);
            intent.putExtra("COM_SELNELIO_MEETPP_GALLERY_ID", strProfPicUrl);
            startActivity(intent);
        }
    }

    /**
     * Only gallery taps are handled, because the liked-page list gets no item listener in
     * viewInit.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.equals(lvGallery)) {
            Intent intent = new Intent(this, Preview.class);
            // Preview receives the whole id array and the tapped position, so the position indexes
            // galleryIds.
            intent.putExtra("COM_SELNELIO_MEETPP_GALLERY_IDS", galleryIds);
            intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", strUserIdOwn);
            intent.putExtra("COM_SELNELIO_MEETPP_GALLERY_POSITIONS", position);
            intent.putExtra("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER", userInfo.getUserId());
            startActivity(intent);
        }
    }

    /**
     * Turns the numeric ids stored by processUserInfo into display text by fetching each lookup
     * list, so onComplete must call it after processUserInfo. An id of 0, or "0" for the string
     * ids, means none. For nationality, occupation and education, none hides the row instead of
     * fetching; lives-in and city have no hide branch.
     */
    private void processUserInfoUsingId() {
        // process lives in
        if (userInfo.getLivesIn() != 0) {
            // onComplete indexes the returned list with LiveInId - 1.
            String strUrlLivesIn = URLs.GET_LIVES_IN + "nOwnUserId=" + strUserIdOwn;
            new HttpGetThread(strUrlLivesIn, Constants.OPERATION_GET_USER_LIVES_IN, this);
        }

        // process city
        if (userInfo.getCity() != 0) {
            // The city list is requested with nLiveInId set to the lives-in id, so this lookup
            // also relies on LiveInId having been parsed. onComplete indexes the list by CityId
            // minus the first entry's Id.
            String strUrlCity = URLs.URL_PREFIX + "/City/Get?" + "nLiveInId=" + userInfo.getLivesIn()
                    + "&nOwnUserId=" + strUserIdOwn;
            new HttpGetThread(strUrlCity, Constants.OPERATION_GET_USER_CITY, this);
        }

        // process nationality
        if (!userInfo.getUserNationality().equals("0")) {
            String strUrlNationality = URLs.GET_NATIONALITY + "?nOwnUserId=" + strUserIdOwn;
            new HttpGetThread(strUrlNationality, Constants.OPERATION_GET_USER_NATIONALITY, this);
        }
        else {
            // Hiding is posted because view changes must run on the main thread, and this method
            // runs on whatever thread delivered the user response.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    llNationality.setVisibility(View.GONE);
                }
            });
        }

        // process occupation
        if (!userInfo.getUserOccupation().equals("0")) {
            String strUrlOccupation = URLs.GET_OCCUPATION + "?nOwnUserId=" + strUserIdOwn;
            new HttpGetThread(strUrlOccupation, Constants.OPERATION_GET_USER_OCCUPATION, this);
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    llOcc.setVisibility(View.GONE);
                }
            });
        }

        // process education
        if (userInfo.getIdEduMine() != 0) {
            String strUrlEdu = URLs.GET_EDU + "?nOwnUserId=" + strUserIdOwn;
            new HttpGetThread(strUrlEdu, Constants.OPERATION_GET_USER_EDU, this);
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    llEdu.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds strLang from objUserLanguages by passing the separator ", " and the field key
     * "UserLanguage" to ArrayUtil.combineArrayIntoString. On a JSON error strLang keeps its
     * previous value, which is null before the first successful load.
     */
    private void processUserLanguage(JSONObject jsonResponse) {
        JSONArray jsonLang;
        try {
            jsonLang = jsonResponse.getJSONObject("Value").getJSONArray("objUserLanguages");
            strLang = ArrayUtil.combineArrayIntoString(jsonLang, ", ", "UserLanguage");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as processUserLanguage, but reads objUserInterests with the field key "UserInterest"
     * into strInterest.
     */
    private void processUserInterest(JSONObject jsonResponse) {
        JSONArray jsonInt;
        try {
            jsonInt = jsonResponse.getJSONObject("Value").getJSONArray("objUserInterests");
            strInterest = ArrayUtil.combineArrayIntoString(jsonInt, ", ", "UserInterest");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Response handler for every HttpGetThread started in this activity, branching on nOperation.
     * Each branch parses its part, stores it in fields and, where something must be shown, sets a
     * flag and posts run() or a dedicated runnable to mHandler. A JSONException is printed, and
     * that branch then shows nothing new.
     */
    @Override
    public void onComplete(JSONObject jsonResponse, int nOperation) {
        if (nOperation == Constants.OPERATION_DEPLOY_USER) {
            // get user information
            processUserInfo(jsonResponse);

            // get user master
            processUserMaster(jsonResponse);

            // get user horoscope
            processUserHoroscope(jsonResponse);

            // process height data
            try {
                // processUserInfo, processUserMaster and processUserHoroscope must finish before
                // the text flag is raised, because run() reads their results.
                // processUserInfoUsingId must follow processUserInfo, because it reads the ids
                // parsed there. nHeight is kept as text, and run() adds the "cm" suffix.
                strHeight = jsonResponse.getJSONObject("Value").getString("nHeight");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            // set flag and show user text info
            flag_show_text_info = true;
            // Posting here lets the main text appear while the id lookups below are still pending.
            mHandler.post(this);

            // use user information to request further information
            processUserInfoUsingId();

            // process language
            processUserLanguage(jsonResponse);
            // The language and interest flags are raised even when parsing failed. Each raise has
            // its own post, so run() gets called once per flag.
            flag_display_language = true;
            mHandler.post(this);

            // process interest
            processUserInterest(jsonResponse);
            flag_display_interest = true;
            mHandler.post(this);

            // process user fb liked pages
            processUserFbLikedPageIds(jsonResponse);

        }
        else if (nOperation == Constants.OPERATION_SEND_FRI_REQ) {
            try {
                // Only codes 101 and 301 are acted on; any other code leaves the heart as it was.
                int resultCode = jsonResponse.getInt("Code");
                switch (resultCode) {
                    case 101:
                        // On code 101 the viewed user is notified through MessageService, and the
                        // heart switches to the full NOTHING state. Because the tap set
                        // flag_heart_btn_clicked, run() also opens the likes-left dialog.
                        sendFriendReq();
                        rlHeartButton.setOnClickListener(mOnClickListener);
                        nHeartButtonType = NOTHING;
                        flag_heart_btn_updated = true;
                        mHandler.post(mRunnable);
                        break;
                    case 301:
                        // Code 301 shows the insufficient-likes warning; the dialog is built
                        // inside a posted runnable, since it creates and shows views.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showInsufficientLikeLeftDialog();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (nOperation == Constants.OPERATION_ACCEPT_FRI_REQ) {
            // Accepting first notifies the other user. updateFriendDb on last_message then returns
            // the number of affected rows, and that count is used to tell whether the local friend
            // table already has a row for this pair.
            acceptFriendReq();
            int affectedRow = MessageService.updateFriendDb("last_message", "", "friend", userInfo.getUserId(), "user",
                    strUserIdOwn, this);
            // With an existing row, it is marked new and stamped with the current encoded time.
            // Without one, a new friend entry is stored with the name, the encoded header picture,
            // an empty last message and the current time.
            if (affectedRow >= 1) {
                MessageService.updateFriendDb("is_new", true, "friend", userInfo.getUserId(), "user", strUserIdOwn,
                        this);
                MessageService.updateFriendDb("datetime", TimeUtil.getCurrentEncodedDatetime(), "friend",
                        userInfo.getUserId(), "user", strUserIdOwn, this);
            }
            else {
                MessageService.storeFriendIntoDB(strUserIdOwn, userInfo.getUserId(), userInfo.getUserName(),
                        ImageUtil.encodeTobase64(prof_pic), "", TimeUtil.getCurrentEncodedDatetime(), true, this);
            }
            // These broadcasts ask screens listening for these actions to reload their friend and
            // request lists.
            sendBroadcast(new Intent().setAction("M_AND_M_MEET_APP_INT_FIL_KEY_REFRESH_FRIENDS"));
            sendBroadcast(new Intent().setAction("M_AND_M_MEET_APP_INT_FIL_KEY_REFRESH_REQUEST"));
            // The heart loses its click listener and is hidden, since the users are now friends.
            rlHeartButton.setOnClickListener(null);
            nHeartButtonType = HIDE_HEART_BTN;
            flag_heart_btn_updated = true;
            mHandler.post(mRunnable);
        }
        else if (nOperation == Constants.OPERATION_GET_USER_LIVES_IN) {
            try {
                // LanguageUtil.get turns the JSON array into localized labels, and the 1-based id
                // is shifted to a 0-based index; LiveInId 3, for example, picks index 2.
                CharSequence[] livesInItems = LanguageUtil.get(jsonResponse.getJSONArray("Value"), this);
                strUserLivesIn = livesInItems[userInfo.getLivesIn() - 1].toString();
                flag_display_lives_in = true;
                mHandler.post(this);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (nOperation == Constants.OPERATION_GET_USER_CITY) {
            try {
                CharSequence[] cityItems = LanguageUtil.get(jsonResponse.getJSONArray("Value"), this);
                // City ids are not assumed to start at 1: the first entry's Id is used as the
                // offset. For example, a first Id of 40 with CityId 42 gives index 2.
                int idOfFirstItem = jsonResponse.getJSONArray("Value").getJSONObject(0).getInt("Id");
                strUserCity = cityItems[userInfo.getCity() - idOfFirstItem].toString();
                flag_display_city = true;
                mHandler.post(this);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (nOperation == Constants.OPERATION_GET_USER_NATIONALITY) {
            try {
                CharSequence[] nationItems = LanguageUtil.get(jsonResponse.getJSONArray("Value"), this);
                // The string id is parsed only when it is non-empty; "5", for example, picks index
                // 4. When it is empty, strUserNationality keeps its previous value, but the flag
                // is still raised.
                if (!userInfo.getUserNationality().equals("")) {
                    strUserNationality = nationItems[Integer.parseInt(userInfo.getUserNationality()) - 1].toString();
                }
                flag_display_nationality = true;
                mHandler.post(this);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (nOperation == Constants.OPERATION_GET_USER_OCCUPATION) {
            try {
                CharSequence[] occItems = LanguageUtil.get(jsonResponse.getJSONArray("Value"), this);
                // Same lookup as nationality: a non-empty OccupationId string is parsed and
                // shifted to a 0-based index.
                if (!userInfo.getUserOccupation().equals("")) {
                    strUserOccupation = occItems[Integer.parseInt(userInfo.getUserOccupation()) - 1].toString();
                }
                flag_display_occupation = true;
                mHandler.post(this);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (nOperation == Constants.OPERATION_GET_USER_EDU) {
            try {
                CharSequence[] eduItems = LanguageUtil.get(jsonResponse.getJSONArray("Value"), this);
                // EducationId is already an int and is 1-based, so EducationId 2 picks index 1.
                strUserEdu = eduItems[userInfo.getIdEduMine() - 1].toString();
                flag_display_edu = true;
                mHandler.post(this);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (nOperation == Constants.OPERATION_LOAD_GALLERY) {
            try {
                // processGallery also downloads every gallery image in turn on the calling thread,
                // so this branch returns only after all of them have been fetched.
                JSONArray jsonArray = jsonResponse.getJSONArray("Value");
                processGallery(jsonArray);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (nOperation == Constants.OPERATION_SHOW_MATCH_MARK) {
            try {
                double fMatchScore = jsonResponse.getDouble("Value");
                // The score arrives as a fraction. For example, 0.873 becomes 87.3, the int cast
                // truncates it to 87, and the text is "87%"; ColorUtil picks the text colour from
                // the same 87.
                int nMatchScore = (int) (fMatchScore * 100);
                strMatchMark = Integer.toString(nMatchScore) + "%";
                matchScoreColor = ColorUtil.getMatchScoreColor(this, nMatchScore);
                flag_display_match_mark = true;
                mHandler.post(this);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (nOperation == Constants.OPERATION_SHOW_LAST_ACTIVE) {
            try {
                // TimeUtil.getLastActive turns the raw Value string into the text shown in the
                // header.
                strLastActive = TimeUtil.getLastActive(jsonResponse.getString("Value"), this);
                flag_display_last_active = true;
                mHandler.post(this);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (nOperation == Constants.OPERATION_DELETE_FRI) {
            // After a deletion, friend lists elsewhere are told to refresh, and the menu controls
            // are hidden. makeHeartButton then refetches the lists, so the heart state follows the
            // deletion.
            sendBroadcast(new Intent().setAction("M_AND_M_MEET_APP_INT_FIL_KEY_REFRESH_FRIENDS"));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    llMenu.setVisibility(View.INVISIBLE);
                    ivMenu.setVisibility(View.INVISIBLE);
                    btnMenu.setVisibility(View.INVISIBLE);
                    makeHeartButton();
                }
            });
        }
    }

    /**
     * Sends the text code "RQRCV" to the viewed user's QBId, parsed as an int. Both send methods
     * are synchronized on the activity, so the two never send at the same time.
     */
    synchronized void sendFriendReq() {
        MessageService.send(Integer.parseInt(userInfo.getUserQbId()), strUserIdOwn, "RQRCV", this);
    }

    /**
     * Like sendFriendReq, but sends "RQACC"; it needs the QBId stored by processUserMaster.
     */
    synchronized void acceptFriendReq() {
        MessageService.send(Integer.parseInt(userInfo.getUserQbId()), strUserIdOwn, "RQACC", this);
    }

    /**
     * Builds the gallery rows from the Value array. Every row first gets the placeholder image and
     * the list is shown; then each image is downloaded and swapped in, and finally the completion
     * flag is set. All view work is posted to mHandler, and because a Handler runs posts in order,
     * the adapter exists before any image update and the completion step runs after the last one.
     */
    private void processGallery(JSONArray jsonArray) {
        // Filled here and handed to the shown list on the main thread, where its adapter reads it.
        final List<GalleryStruct> loadedGallery = new ArrayList<GalleryStruct>();
        // Sized to the JSON array, so its indexes follow the server's order.
        galleryIds = new String[jsonArray.length()];
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String galleryId = jsonArray.getJSONObject(i).getString("UserGalleryId");
                    // The placeholder R.drawable.add is decoded again for each row until the real
                    // image replaces it.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add);
                    galleryIds[i] = galleryId;
                    GalleryStruct mGalleryStruct = new GalleryStruct();
                    mGalleryStruct.setUserId(userInfo.getUserId());
                    mGalleryStruct.setGalleryId(galleryId);
                    mGalleryStruct.setBitmap(bitmap);
                    loadedGallery.add(mGalleryStruct);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listGallery.clear();
                    listGallery.addAll(loadedGallery);
                    // addAll copies references, so the later setBitmap calls on loadedGallery
                    // items change the same objects this adapter displays.
                    mGalleryAdapter = new GalleryAdapter(getBaseContext(), listGallery);
                    lvGallery.setAdapter(mGalleryAdapter);
                }
            });
            // Each download blocks the current thread. An IOException leaves that row with its
            // placeholder, and the loop moves on to the next id.
            for (int i = 0; i < loadedGallery.size(); i++) {
                final int ii = i;
                String galleryId = loadedGallery.get(i).getGalleryId();
                String strUrl = URLs.URL_PREFIX + "/Image/LoadGallery" + "?nUserId=" + userInfo.getUserId()
                        + "&nOwnUserId=" + userInfo.getUserId() + "&nGalleryId=" + galleryId
                        + "&nWidth=" + Constants.GALLERY_WIDTH + "&nHeight=0";
                URL url;
                try {
                    url = new URL(strUrl);
                    InputStream in = (InputStream) url.getContent();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Each image is fetched at GALLERY_WIDTH and then cropped by
                    // ImageUtil.cropBitmapByDefault before display.
                    bitmap = ImageUtil.cropBitmapByDefault(bitmap);
                    final Bitmap finalBitmap = bitmap;
                    // ii and finalBitmap are final copies, so the posted runnable captures this
                    // iteration's values.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadedGallery.get(ii).setBitmap(finalBitmap);
                            mGalleryAdapter.notifyDataSetChanged();
                        }
                    });
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Posted after all the image updates, so the spinner check counts the gallery as done
            // only once every image has been applied.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    flag_get_gallery_complete  = true;
                    if(allInternetDataObtained()){
                        resetFlagsOfInternetDataObtained();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
        else {
            // An empty gallery hides the album section but still reports completion; otherwise the
            // spinner would wait for this half forever.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    llGallery.setVisibility(View.GONE);
                    flag_get_gallery_complete  = true;
                    if(allInternetDataObtained()){
                        resetFlagsOfInternetDataObtained();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Copies the objUserInfo fields into userInfo and the display strings. Each field has its own
     * try, so a missing key loses only that field; a missing objUserInfo skips all of them.
     */
    private void processUserInfo(JSONObject jsonResponse) {
        try {
            JSONObject jsonUserInfo = jsonResponse.getJSONObject("Value").getJSONObject("objUserInfo");
            // get user name
            try {
                userInfo.setUserName(jsonUserInfo.getString("UserName"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            // get user status
            try {
                userInfo.setUserStatus(jsonUserInfo.getString("UserStatusDesc"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            // get user search Id
            try {
                userInfo.setUserSearchId(jsonUserInfo.getString("SearchId"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            // get user birthday and age
            setUserBirthday(jsonUserInfo);
            // The parts come zero-padded from setUserBirthday; month 3 and day 5, for example,
            // become "03" and "05".
            strBd = userInfo.getUserBirthdayYear() + "-" + userInfo.getUserBirthdayMonth() + "-"
                    + userInfo.getUserBirthdayDay();
            // get age
            Calendar cal = Calendar.getInstance();
            int nCurrentYear = cal.get(Calendar.YEAR);
            // Age is the year difference, minus one if this year's birthday has not yet come. Both
            // sides are MMdd strings, so a plain string comparison orders them by date. For
            // example, a difference of 30 with today "0310" and a birthday "0915" compares
            // negative, giving 29.
            int nUserYear = Integer.parseInt(userInfo.getUserBirthdayYear());
            int nAge = nCurrentYear - nUserYear;
            if (new SimpleDateFormat("MMdd").format(cal.getTime())
                    .compareTo(userInfo.getUserBirthdayMonth() + userInfo.getUserBirthdayDay()) < 0) {
                nAge--;
            }
            // LanguageUtil.translateAge formats the number, and three spaces are appended after
            // it.
            strAge = LanguageUtil.translateAge(this, nAge) + "   ";

            // get user gender
            try {
                // A true Gender gives the male string, false the female one.
                if (jsonUserInfo.getBoolean("Gender")) {
                    strGender = getResources().getString(R.string.male);
                }
                else {
                    strGender = getResources().getString(R.string.female);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                userInfo.setLivesIn(jsonUserInfo.getInt("LiveInId"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                userInfo.setCity(jsonUserInfo.getInt("CityId"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                userInfo.setUserNationality(jsonUserInfo.getString("NationalityId"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                userInfo.setUserOccupation(jsonUserInfo.getString("OccupationId"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                userInfo.setIdEduMine(jsonUserInfo.getInt("EducationId"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                userInfo.setNumFbFriends(jsonUserInfo.getInt("NoOfFBFriends"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                userInfo.setUserAboutMe(jsonUserInfo.getString("AboutMe"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // value is true if birthday is private
                userInfo.setBirthdayPrivate(!jsonUserInfo.getBoolean("DobShow"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a Dob string such as "/Date(123456)/". The regex is a character class, so every '/',
     * 'D', 'a', 't', 'e', '(' and ')' is removed, leaving "123456". That is read as milliseconds
     * since the epoch and split in the device's default time zone.
     */
    private void setUserBirthday(JSONObject jsonUserInfo) {
        int year, month, day;
        try {
            String strDobMillis = jsonUserInfo.getString("Dob").replaceAll("[/Date()/]", "");
            Date dateBd = new Date(Long.parseLong(strDobMillis));
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateBd);
            year = cal.get(Calendar.YEAR);
            // Calendar months are 0-based, so 1 is added.
            month = cal.get(Calendar.MONTH) + 1;
            day = cal.get(Calendar.DAY_OF_MONTH);
            userInfo.setUserBirthdayYear(Integer.toString(year));
            // Zero padding keeps month and day at two digits, which the MMdd comparison in
            // processUserInfo needs. Without it, March 5 would be "35" and would sort after
            // "1010".
            if (month < 10) {
                userInfo.setUserBirthdayMonth("0" + month);
            }
            else {
                userInfo.setUserBirthdayMonth(Integer.toString(month));
            }
            if (day < 10) {
                userInfo.setUserBirthdayDay("0" + day);
            }
            else {
                userInfo.setUserBirthdayDay(Integer.toString(day));
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void processUserHoroscope(JSONObject jsonResponse) {
        JSONObject jsonUserHoroscope;
        try {
            jsonUserHoroscope = jsonResponse.getJSONObject("Value").getJSONObject("objHoroscope");
            // LanguageUtil.get turns the horoscope object into localized text; on a JSON error
            // strHoroscope keeps its previous value.
            strHoroscope = LanguageUtil.get(jsonUserHoroscope, this);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void processUserMaster(JSONObject jsonResponse) {
        JSONObject jsonUserMaster;
        try {
            jsonUserMaster = jsonResponse.getJSONObject("Value").getJSONObject("objUserMasterBean");
            // The received-request count is stored with a leading space.
            strLikeReq = " " + Integer.toString(jsonUserMaster.getInt("ReceivedLikeRequest"));
            // QBId is stored as text; sendFriendReq and acceptFriendReq parse it with
            // Integer.parseInt, so the request actions depend on this response having arrived.
            userInfo.setUserQbId(jsonUserMaster.getString("QBId"));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the liked-page list from objUserFBLikedPages. Each id gets a placeholder row, and the
     * list and adapter are set up on the main thread, where a Facebook SDK Graph request per page
     * fills in its name asynchronously. The page pictures are then downloaded one by one on the
     * calling thread. Completion is reported for the spinner check afterwards.
     */
    private void processUserFbLikedPageIds(JSONObject jsonResponse) {
        final Bitmap bitmap;
        // Filled here and handed to the shown list on the main thread, where its adapter reads it.
        final List<FbLikedPageStructure> loadedLikedPages = new ArrayList<FbLikedPageStructure>();
        try {
            pageIds = ArrayUtil.convertJSONArrayIntoStringArray(jsonResponse.getJSONObject("Value").getJSONArray(
                    "objUserFBLikedPages"), "UserLikedPage");
            if (pageIds != null) {
                // With no pages the whole section is hidden, but completion is still reported
                // below.
                if (pageIds.length == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rlLikedPages.setVisibility(View.GONE);
                        }
                    });
                }
                else {
                    // One placeholder bitmap is decoded and shared by all rows.
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add);
                    for (int i = 0; i < pageIds.length; i++) {
                        FbLikedPageStructure mFbLikedPageStructure = new FbLikedPageStructure();
                        mFbLikedPageStructure.setId(pageIds[i]);
                        mFbLikedPageStructure.setName("");
                        mFbLikedPageStructure.setPic(bitmap);
                        loadedLikedPages.add(mFbLikedPageStructure);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listLikedPages.clear();
                            listLikedPages.addAll(loadedLikedPages);
                            mFbLikedPageAdapter = new FbLikedPageAdapter(getBaseContext(), listLikedPages);
                            lvLikedPages.setAdapter(mFbLikedPageAdapter);
                            for (int i = 0; i < loadedLikedPages.size(); i++) {
                                final int finalI = i;
                                // The requests are created and started inside the posted runnable,
                                // using the SDK's active session. Each callback updates its row by
                                // index and refreshes the adapter.
                                Request request = new Request(Session.getActiveSession(), loadedLikedPages.get(i)
                                        .getId(), null, HttpMethod.GET, new Request.Callback() {

                                    @Override
                                    public void onCompleted(Response response) {
                                        // Only responses with a raw body are used; other rows keep
                                        // their empty name.
                                        if (response.getRawResponse() != null) {
                                            String strPageName = response.getGraphObject().getProperty("name")
                                                    .toString();
                                            // Names longer than 15 characters are cut; a
                                            // 20-character name, for example, becomes its first 15
                                            // characters plus "...", 18 in all.
                                            if (strPageName.length() > LIKED_PAGE_NAME_MAX_LENGTH) {
                                                strPageName = strPageName.substring(0, LIKED_PAGE_NAME_MAX_LENGTH)
                                                        + "...";
                                            }
                                            if (loadedLikedPages != null && finalI < loadedLikedPages.size()) {
                                                loadedLikedPages.get(finalI).setName(strPageName);
                                                mFbLikedPageAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });
                                request.executeAsync();
                            }
                        }
                    });
                    for (int i = 0; i < loadedLikedPages.size(); i++) {
                        final int finalI = i;
                        // The host comes from the facebook.graph system property, or the public
                        // Graph host by default, followed by /{id}/picture?type=large.
                        String strUrl = System.getProperty("facebook.graph", "https://graph.facebook.com") + "/" + loadedLikedPages.get(i).getId()
                                + "/picture?type=large";
                        URL url;
                        try {
                            url = new URL(strUrl);
                            InputStream inputStream = (InputStream) url.getContent();
                            // pic is final so the posted runnable can use it. Since posts run in
                            // order, the adapter created above already exists when these updates
                            // run.
                            final Bitmap pic = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadedLikedPages != null && finalI < loadedLikedPages.size()) {
                                        loadedLikedPages.get(finalI).setPic(pic);
                                        mFbLikedPageAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Posted after all the picture updates and also for an empty list, but only when
                // pageIds is not null.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flag_get_fb_pages_complete = true;
                        if (allInternetDataObtained()) {
                            resetFlagsOfInternetDataObtained();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single UI update step: each call applies at most one pending result, the first raised flag
     * in the chain below, and clears it. A call can consume a flag raised by a different handler;
     * since each raise in this activity comes with its own post, the pending flags are still used
     * up.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        // The header picture takes priority over every other update.
        if (flag_show_pro_pic) {
            ivProfViewProfPic.setImageBitmap(prof_pic);
            flag_show_pro_pic = false;
        }
        else if (flag_show_text_info) {
            // The main text block, filled from processUserInfo, processUserMaster,
            // processUserHoroscope and the height value.
            tvProfViewName.setText(userInfo.getUserName());
            tvProfViewAgeNum.setText(strAge);
            tvProfViewNumRequest.setText(strLikeReq);
            tvProfViewStatus.setText(userInfo.getUserStatus());
            tvProfViewAboutMeValue.setText(userInfo.getUserAboutMe());
            tvProfViewUserIdValue.setText(userInfo.getUserSearchId());
            tvProfViewGenderValue.setText(strGender);
            tvProfViewBdValue.setText(strBd);
            tvProfViewHoroscopeValue.setText(strHoroscope);
            tvProfViewHeightValue.setText(strHeight + "cm");
            try {
                tvProfViewNumFriValue.setText(Integer.toString(userInfo.getNumFbFriends()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // The birthday row is hidden when DobShow was false, and shown again otherwise, since
            // a refresh can change it.
            if (userInfo.isBirthdayPrivate()) {
                llBirthday.setVisibility(View.GONE);
            }
            else {
                llBirthday.setVisibility(View.VISIBLE);
            }
            // The about-me section and its divider are hidden when the text is blank after
            // trimming.
            if (userInfo.getUserAboutMe().trim().equals("")) {
                rlAboutMe.setVisibility(View.GONE);
                vAboutMe.setVisibility(View.GONE);
            }
            else {
                rlAboutMe.setVisibility(View.VISIBLE);
                vAboutMe.setVisibility(View.VISIBLE);
            }
            flag_show_text_info = false;
        }
        else if (flag_display_lives_in && flag_display_city) {
            // Lives-in and city are joined only when both lookups have reported. If only lives-in
            // has arrived while a city id is set, this and the next branch skip it, and the flag
            // waits for the city response.
            tvProfViewLivesInValue.setText(strUserLivesIn + ", " + strUserCity);
            flag_display_lives_in = false;
            flag_display_city = false;
        }
        else if (flag_display_lives_in && userInfo.getCity() == 0) {
            // With a city id of 0 the lives-in label is shown alone.
            tvProfViewLivesInValue.setText(strUserLivesIn);
            flag_display_lives_in = false;
        }
        else if (flag_display_nationality) {
            // An empty label hides the row instead of showing a blank value; occupation,
            // education, interest and language below work the same way.
            if (strUserNationality.equals("")) {
                llNationality.setVisibility(View.GONE);
            }
            else {
                tvProfViewNationalityValue.setText(strUserNationality);
            }
            flag_display_nationality = false;
        }
        else if (flag_display_occupation) {
            if (strUserOccupation.equals("")) {
                llOcc.setVisibility(View.GONE);
            }
            else {
                tvProfViewOccupationValue.setText(strUserOccupation);
            }
            flag_display_occupation = false;
        }
        else if (flag_display_edu) {
            if (strUserEdu.equals("")) {
                llEdu.setVisibility(View.GONE);
            }
            else {
                tvProfViewEduValue.setText(strUserEdu);
            }
            flag_display_edu = false;
        }
        else if (flag_display_interest) {
            if (strInterest.equals("")) {
                llInterest.setVisibility(View.GONE);
            }
            else {
                tvProfViewInterestValue.setText(strInterest);
            }
            flag_display_interest = false;
        }
        else if (flag_display_language) {
            if (strLang.equals("")) {
                llLang.setVisibility(View.GONE);
            }
            else {
                tvProfViewLanguageValue.setText(strLang);
            }
            flag_display_language = false;
        }
        else if (flag_show_fb_liked_pages) {
            mFbLikedPageAdapter.notifyDataSetChanged();
            flag_show_fb_liked_pages = false;
        }
        else if (flag_display_match_mark) {
            // The score text also gets the colour that ColorUtil chose in onComplete.
            tvProfViewPercent.setText(strMatchMark);
            tvProfViewPercent.setTextColor(matchScoreColor);
            flag_display_match_mark = false;
        }
        else if (flag_display_last_active) {
            tvProfViewActive.setText(strLastActive);
            flag_display_last_active = false;
        }
        else if (flag_heart_btn_updated) {
            // SEND and ACCEPT share the empty heart; onClick picks the dialog that matches the
            // type.
            if (nHeartButtonType == SEND || nHeartButtonType == ACCEPT) {
                ivHeartButton.setImageResource(R.drawable.heart_empty);
                rlHeartButton.setVisibility(View.VISIBLE);
            }
            else if (nHeartButtonType == NOTHING) {
                ivHeartButton.setImageResource(R.drawable.heart_full);
                rlHeartButton.setVisibility(View.VISIBLE);
                // Only after a tap, so the initial NOTHING state from makeHeartButton doesn't open
                // the likes-left dialog.
                if (flag_heart_btn_clicked) {
                    showLikeLeftInfo();
                }
            }
            else if (nHeartButtonType == HIDE_HEART_BTN) {
                // INVISIBLE keeps the heart's layout space.
                rlHeartButton.setVisibility(View.INVISIBLE);
            }
            flag_heart_btn_updated = false;
        }
    }

    /**
     * Builds the dialog on the calling thread, which is the main thread when run() calls it. A
     * worker thread then fetches the viewer's own master record with nType MASTER, reads LikeLeft,
     * turns it into a sentence and posts back to set the text and show the dialog. If the fetch
     * returns null or lacks the field, no dialog appears.
     */
    private void showLikeLeftInfo() {
        final Dialog dialog = makeDialog(R.layout.dialog_information);
        final TextView tvText = (TextView) dialog.findViewById(R.id.text_tv);
        Button btnConfirm = (Button) dialog.findViewById(R.id.confirm_btn);
        tvText.setTypeface(typefaceBold);
        btnConfirm.setText(getResources().getString(R.string.ok));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String strUrl = URLs.GET_USER + "nOwnUserId=" + strUserIdOwn + "&nUserId="
                        + strUserIdOwn + "&nType=" + Constants.GET_USER_TYPE_MASTER;
                JSONObject jsonObject = EasyGet.jsonObject(strUrl);
                if (jsonObject != null) {
                    try {
                        String strLikeLeft = jsonObject.getJSONObject("Value").getJSONObject("objUserMasterBean")
                                .getString("LikeLeft");
                        final String strLikeLeftInfo = LanguageUtil
                                .translateLikeLeftInfo(getBaseContext(), strLikeLeft);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    tvText.setText(strLikeLeftInfo);
                                    // The activity may have been paused during the fetch, in which
                                    // case show() is skipped.
                                    if (flag_activity_is_active) {
                                        dialog.show();
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Stops the spinner when a request reports a network failure, even if other loads are still
     * running.
     */
    @Override
    public void onNetworkFailure() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Only the profile-picture operation is handled, and pageName is not used. The stream is
     * decoded at once, and run() shows the picture.
     */
    @Override
    public void onCompleteDownloadImage(InputStream inputStream, String pageName, int nOperation) {
        switch (nOperation) {
            case Constants.OPERATION_SHOW_PROF_PIC:
                prof_pic = BitmapFactory.decodeStream(inputStream);
                flag_show_pro_pic = true;
                mHandler.post(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkFailureDuringDownloadImage(Exception e) {

    }

    private void doNothing() {
    }

    /**
     * Marks the activity as able to show dialogs.
     */
    @Override
    public void onResume() {
        super.onResume();
        flag_activity_is_active = true;
    }

    /**
     * From here until the next onResume every dialog skips show().
     */
    @Override
    public void onPause() {
        super.onPause();
        flag_activity_is_active = false;
    }

    /**
     * Saves the current system-language string under the locale preference key, then empties both
     * lists and frees the header bitmap's pixels with recycle; the bitmap must not be drawn after
     * this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        String strSysLang = getResources().getString(R.string.system_language);
        LanguageUtil.storeCurrentLanguage("COM_SELNELIO_MEETAPP_PREF_KEY_CURRENT_SYS_LOCALE", strSysLang,
                this);
        try {
            listLikedPages.clear();
            listGallery.clear();
            if(prof_pic != null){
                prof_pic.recycle();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the same language preference as onDestroy, so it is written even when the activity is
     * only stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        String strSysLang = getResources().getString(R.string.system_language);
        LanguageUtil.storeCurrentLanguage("COM_SELNELIO_MEETAPP_PREF_KEY_CURRENT_SYS_LOCALE", strSysLang,
                this);
    }

    /**
     * Back first closes an open menu; only a second press finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (llMenu.getVisibility() == View.VISIBLE) {
            llMenu.setVisibility(View.INVISIBLE);
        }
        else {
            finish();
        }
    }

    /**
     * Asks for confirmation using the user's name. On yes it calls DELETE_FRIEND with the viewer
     * as both nOwnUserId and nUserId and the viewed id as nFriendId; onComplete's
     * OPERATION_DELETE_FRI branch handles the reply.
     */
    private void showDeleteFriendDialog() {
        final Dialog dialog = makeDialog(R.layout.dialog_confirm);
        TextView tvText = (TextView) dialog.findViewById(R.id.text_tv);
        Button btnConfirm = (Button) dialog.findViewById(R.id.confirm_btn);
        Button btnBack = (Button) dialog.findViewById(R.id.back_btn);

        String strConfirmDelete = getResources().getString(R.string.are_you_sure_to_delete) + " "
                + userInfo.getUserName() + "?";
        tvText.setText(strConfirmDelete);
        tvText.setTypeface(typefaceBold);

        btnConfirm.setText(getResources().getString(R.string.yes));
        btnBack.setText(getResources().getString(R.string.no));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlDeleteFriend = URLs.DELETE_FRIEND + "nOwnUserId=" + strUserIdOwn
                        + "&nUserId=" + strUserIdOwn + "&nFriendId=" + userInfo.getUserId();
                new HttpGetThread(urlDeleteFriend, Constants.OPERATION_DELETE_FRI, mHttpGetResponseListener);
                dialog.dismiss();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            // The try also catches a failing show().
            if (flag_activity_is_active) {
                dialog.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The warning shown for code 301 after a send attempt; its only button dismisses it.
     */
    private void showInsufficientLikeLeftDialog() {
        final Dialog dialog = makeDialog(R.layout.dialog_warning);
        TextView tvText = (TextView) dialog.findViewById(R.id.text_tv);
        Button btnConfirm = (Button) dialog.findViewById(R.id.confirm_btn);
        tvText.setText(getResources().getString(R.string.insufficient_like_left));
        tvText.setTypeface(typefaceBold);
        btnConfirm.setText(getResources().getString(R.string.ok));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            if (flag_activity_is_active) {
                dialog.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A top-aligned confirm dialog for accepting an incoming request. Yes calls ACCEPT_FRI_REQ,
     * whose reply onComplete handles, and no just dismisses.
     */
    private void showAcceptReqConfirmDialog() {
        final Dialog dialog = makeDialog(R.layout.dialog_confirm_send_request);

        // Moving the window to the top changes only this dialog's own layout params.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);

        TextView tvText = (TextView) dialog.findViewById(R.id.text_tv);
        TextView tvName = (TextView) dialog.findViewById(R.id.name_tv);
        Button btnConfirm = (Button) dialog.findViewById(R.id.confirm_btn);
        Button btnBack = (Button) dialog.findViewById(R.id.back_btn);

        tvText.setText(getResources().getString(R.string.confirm_accept_request));
        tvName.setText(userInfo.getUserName());
        tvText.setTypeface(typefaceBold);
        tvName.setTypeface(typefaceBold);

        btnConfirm.setText(getResources().getString(R.string.yes));
        btnBack.setText(getResources().getString(R.string.no));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUrlAcceptLikeRequest = URLs.ACCEPT_FRI_REQ + "nUserId="
                        + strUserIdOwn + "&nFriendId=" + userInfo.getUserId() + "&nOwnUserId=" + strUserIdOwn;
                new HttpGetThread(strUrlAcceptLikeRequest, Constants.OPERATION_ACCEPT_FRI_REQ,
                        mHttpGetResponseListener);
                dialog.dismiss();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            if (flag_activity_is_active) {
                dialog.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same dialog layout, used for sending a request. Yes calls MAKE_FRI_REQ, whose Code
     * decides the outcome in onComplete.
     */
    private void showSendReqConfirmDialog() {
        final Dialog dialog = makeDialog(R.layout.dialog_confirm_send_request);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);

        TextView tvText = (TextView) dialog.findViewById(R.id.text_tv);
        TextView tvName = (TextView) dialog.findViewById(R.id.name_tv);
        Button btnConfirm = (Button) dialog.findViewById(R.id.confirm_btn);
        Button btnBack = (Button) dialog.findViewById(R.id.back_btn);

        tvText.setText(getResources().getString(R.string.confirm_send_request));
        tvName.setText(userInfo.getUserName());
        tvText.setTypeface(typefaceBold);
        tvName.setTypeface(typefaceBold);

        btnConfirm.setText(getResources().getString(R.string.yes));
        btnBack.setText(getResources().getString(R.string.no));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUrlSendLikeRequest = URLs.MAKE_FRI_REQ + "nUserId="
                        + strUserIdOwn + "&nFriendId=" + userInfo.getUserId() + "&nOwnUserId=" + strUserIdOwn;
                new HttpGetThread(strUrlSendLikeRequest, Constants.OPERATION_SEND_FRI_REQ,
                        mHttpGetResponseListener);
                dialog.dismiss();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            if (flag_activity_is_active) {
                dialog.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared dialog setup: cancelable, no title, and a transparent window background, so only the
     * layout's own drawing shows.
     */
    private Dialog makeDialog(int layoutId) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(layoutId);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setTitle(null);
        return dialog;
    }

    /**
     * Empties both shown lists and refreshes their adapters, then restarts every request and the
     * heart check. Each step has its own try, so one failing step, such as an adapter that has not
     * been created yet, doesn't skip the rest.
     */
    @Override
    public void onRefresh() {
        try {
            listGallery.clear();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            listLikedPages.clear();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mFbLikedPageAdapter.notifyDataSetChanged();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mGalleryAdapter.notifyDataSetChanged();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getDataFromInternet();
            makeHeartButton();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Reset so that the reloaded heart state doesn't open the likes-left dialog.
        flag_heart_btn_clicked = false;
    }

    /**
     * True only when both the gallery load and the liked-page load have reported; the caller then
     * clears both through resetFlagsOfInternetDataObtained.
     */
    private boolean allInternetDataObtained() {
        return flag_get_gallery_complete && flag_get_fb_pages_complete;
    }

    private void resetFlagsOfInternetDataObtained(){
        flag_get_gallery_complete = false;
        flag_get_fb_pages_complete = false;
    }
}
