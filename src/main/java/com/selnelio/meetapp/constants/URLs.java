/*
 * Holds the server endpoint URLs and request parameter names as static string constants. Every
 * endpoint is built by appending a path to URL_PREFIX. An endpoint ending in "?", "&" or "name="
 * expects the caller to append query text directly. An endpoint with no "?" is used whole, and the
 * bare STR_KEY_* names carry no separators. All values are computed once, when the class is first
 * initialised.
 */
package com.selnelio.meetapp.constants;

import java.util.Calendar;

/**
 * Only static constants, so callers use it as URLs.X and never need an instance.
 */
public class URLs {

    // global url, set by the system property meetapp.server
    public static final String URL_PREFIX = System.getProperty("meetapp.server", "https://server.example");

    /**
     * Calendar.getInstance().getTime().getTime() is the current epoch time in milliseconds,
     * appended as a bare query string, e.g. "/help/en.html?1234567890". Each process start
     * therefore requests a different URL. Each of the three help lines reads the clock separately,
     * so their numbers can differ.
     */
    public static final String HELP_EN = URLs.URL_PREFIX + "/help/en.html?" + Calendar.getInstance().getTime().getTime();
    public static final String HELP_ZH_HK = URLs.URL_PREFIX + "/help/hk.html?" + Calendar.getInstance().getTime().getTime();
    public static final String HELP_ZH_TW = URLs.URL_PREFIX + "/help/tw.html?" + Calendar.getInstance().getTime().getTime();

    /**
     * Ends with "&" after a fixed nType=1, so further key=value pairs are appended directly
     * without another separator.
     */
    public static final String CHECK_UPDATE = URLs.URL_PREFIX + "/AppVersion/IsRequiredUpdate?nType=1&";
    public static final String CREATE_USER = URLs.URL_PREFIX + "/User/Create?";
    public static final String GET_USER = URLs.URL_PREFIX + "/User/Get?";
    /**
     * These two are fragments with "=" and "&" built in, meant to be concatenated after GET_USER.
     * For example, GET_USER + "nUserId=" + 5 + "&nType=" + 1 gives
     * ".../User/Get?nUserId=5&nType=1".
     */
    public static final String GET_USER_KEY_USER_ID = "nUserId=";
    public static final String GET_USER_KEY_TYPE = "&nType=";
    public static final String STR_KEY_SEARCH_ID = "strSearchId";
    /**
     * A complete URL with nUserId fixed at 0, so nothing needs to be appended before it is
     * requested.
     */
    public static final String INTERNET_CONNECTION_TEST = URLs.URL_PREFIX + "/User/IsUserExists?nUserId=0";
    public static final String UPLOAD_STACK_TRACE = URLs.URL_PREFIX + "/Debug";
    public static final String STR_KEY_STACK_TRACE = "strStackTrace";

    public static final String UPDATE_GENDER = URLs.URL_PREFIX + "/User/UpdateGender?";
    public static final String UPDATE_BD = URLs.URL_PREFIX + "/User/UpdateDateOfBirth";
    /**
     * Ends with "nUserId=", so the id is appended directly, e.g. USER_EXISTS + 42 gives
     * "...IsUserExists?nUserId=42". GET_CITY, LOAD_GALLERY, ADD_GALLERY and UPLOAD_PROF_PIC follow
     * the same pattern.
     */
    public static final String USER_EXISTS = URLs.URL_PREFIX + "/User/IsUserExists?nUserId=";
    public static final String UPDATE_USER_NAME = URLs.URL_PREFIX + "/User/UpdateInfoName";
    public static final String UPDATE_BD_PRIVACY = URLs.URL_PREFIX + "/User/UpdateDobShow?";
    public static final String GET_QUES = URLs.URL_PREFIX + "/Question/Get";
    public static final String UPDATE_QUESTIONNAIRE_ANS = URLs.URL_PREFIX + "/User/UpdateUserQuestions";
    public static final String GET_LIVES_IN = URLs.URL_PREFIX + "/LiveIn/Get?";
    public static final String UPDATE_LIVES_IN = URLs.URL_PREFIX + "/User/UpdateLiveIn";
    public static final String GET_CITY = URLs.URL_PREFIX + "/City/Get?nLiveInId=";
    public static final String UPDATE_CITY = URLs.URL_PREFIX + "/User/UpdateCity";
    public static final String GET_MARK = URLs.URL_PREFIX + "/User/GetMark?";
    public static final String GET_LAST_ACTIVE = URLs.URL_PREFIX + "/User/GetLastActive?";
    public final static String UPDATE_SEARCH_ID = URLs.URL_PREFIX + "/User/UpdateUserSearchId";
    public static final String SEARCH_BY_USER_ID = URLs.URL_PREFIX + "/User/SearchByUserId?";
    public static final String UPDATE_USER_STATUS = URLs.URL_PREFIX + "/User/UpdateUserStausDesc";
    public static final String GET_EDU = URLs.URL_PREFIX + "/Education/Get";
    public static final String GET_OCCUPATION = URLs.URL_PREFIX + "/Occupation/Get";
    public static final String UPDATE_OCCUPATION = URLs.URL_PREFIX + "/User/UpdateOccupationId";
    public static final String GET_NATIONALITY = URLs.URL_PREFIX + "/Nationality/Get";
    public static final String UPDATE_NATIONALITY = URLs.URL_PREFIX + "/User/UpdateUserNationality";
    public static final String UPDATE_LANGUAGE = URLs.URL_PREFIX + "/User/UpdateUserLanguages";

    /**
     * Bare parameter names without "=" or "&". Whoever uses them supplies the separators, for
     * example GET_RECOMMEND + "nPageNo=" + 2.
     */
    public static final String STR_KEY_NUM_RECORD_PER_PAGE = "nNoOfRecordPerPage";
    public static final String STR_KEY_RECOMMEND_PAGE_NUM = "nPageNo";
    public static final String GET_RECOMMEND = URLs.URL_PREFIX + "/User/Recommends?";

    public static final String UPDATE_INTEREST = URLs.URL_PREFIX + "/User/UpdateUserInterests";
    public static final String GET_PROF_PIC = URLs.URL_PREFIX + "/Image/LoadProfilePic?";
    public static final String UPDATE_ABOUT_ME = URLs.URL_PREFIX + "/User/UpdateUserAboutMe";
    public static final String ADD_UPDATE_DEVICE = URLs.URL_PREFIX + "/User/AddOrUpdateUserDevice";

    public static final String LOAD_GALLERY = URLs.URL_PREFIX + "/Image/LoadGallery?nUserId=";
    public static final String ADD_GALLERY = URLs.URL_PREFIX + "/Image/AddGallery?nUserId=";
    public static final String LOAD_MESSAGE_PIC = URLs.URL_PREFIX + "/Image/LoadMessagePic?";
    public static final String DELETE_GALLERY = URLs.URL_PREFIX + "/Image/DeleteGallery";
    public static final String DELETE_USER_DEVICE = URLs.URL_PREFIX + "/User/DeleteUserDevice";
    public static final String STR_KEY_GALLERY_ID = "nGalleryId";

    /**
     * These carry "&" and "=" and are meant for string concatenation, while STR_KEY_IMG_H and
     * STR_KEY_IMG_W name the same parameters bare. For example, LOAD_GALLERY + 7 + "&nHeight=" +
     * 200 + "&nWidth=" + 100.
     */
    public static final String STR_KEY_GALLERY_HEIGHT = "&nHeight=";
    public static final String STR_KEY_GALLERY_WIDTH = "&nWidth=";
    public static final String STR_KEY_IMG_H = "nHeight";
    public static final String STR_KEY_IMG_W = "nWidth";
    public static final String STR_KEY_USER_ID = "nUserId";

    public static final String STR_KEY_USER_NAME = "strUserName";
    public static final String STR_KEY_GENDER = "bGender";
    public static final String STR_KEY_BD = "dDoB";
    public static final String STR_KEY_IS_BD_SHOW = "bIsDobShow";
    public static final String STR_KEY_LIVES_IN = "nLiveInId";
    public static final String UPLOAD_PROF_PIC = URLs.URL_PREFIX + "/Image/UploadProfilePic?nUserId=";
    public static final String UPLOAD_MESSAGE_PIC = URLs.URL_PREFIX + "/Image/UploadMessagePic?";
    public static final String STR_KEY_CITY = "nCityId";
    public static final String STR_KEY_ANS_TO_QUES = "strUserQuestions";
    public static final String STR_KEY_STATUS = "strUserStatus";
    public static final String STR_KEY_DEVICE_ID = "strDeviceId";
    public static final String STR_KEY_OCCUPATION = "nOccupationId";
    public static final String STR_KEY_NATIONALITY = "nNationalityId";
    public static final String STR_KEY_LANGUAGE = "strUserLanguages";
    public static final String STR_KEY_INTEREST = "strUserInterests";
    public static final String STR_KEY_ABOUT_ME = "strAboutMe";

    public static final String STR_KEY_PAGES = "strPages";
    public static final String FB_SYNC = URLs.URL_PREFIX + "/User/SyncFBLikedPage";
    public static final String GET_FRIEND = URLs.URL_PREFIX + "/Friend/GetFriends?";
    public static final String DELETE_FRIEND = URLs.URL_PREFIX + "/Friend/DeleteFriends?";

    public static final String STR_KEY_FRI_ID = "nFriendId";
    public static final String GET_REQUEST_IN = URLs.URL_PREFIX + "/Friend/GetIncomingRequest?";
    public static final String GET_REQUEST_OUT = URLs.URL_PREFIX + "/Friend/GetOutgoingRequest?";
    public static final String GET_REQUEST_ALL = URLs.URL_PREFIX + "/Friend/GetInOutRequest?";
    public static final String ACCEPT_FRI_REQ = URLs.URL_PREFIX + "/Friend/AcceptFriend?";
    public static final String MAKE_FRI_REQ = URLs.URL_PREFIX + "/Friend/MakeFriendRequest?";
    public static final String STR_KEY_PLATFORM = "nPlatform";
    public static final String STR_KEY_LANG = "strLanguage";
    public static final String STR_KEY_CURRENT_VERSION = "strCurrentVersion";
    public static final String STR_KEY_OWN_ID = "nOwnUserId";
    public static final String STR_KEY_FRIEND_COUNT = "nNoOfFBFriends";
    public static final String STR_KEY_STR_KEY = "strKey";
}
