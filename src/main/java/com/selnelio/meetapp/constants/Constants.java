/*
 * Holds the app's shared fixed values as public static final fields of one class. These are
 * integer codes grouped by purpose, string keys, file and font paths, message status and type
 * codes, and a date pattern. There are no methods: other code reads the fields directly, so a
 * writer and a reader of any keyed value agree only if both use the same field here. All fields
 * except the two storage paths are compile-time constants, which the compiler copies into every
 * class that uses them. The two paths are computed from Environment when this class is first
 * initialized.
 */
package com.selnelio.meetapp.constants;

import android.os.Environment;

/**
 * Because literal constants are inlined at each use, changing one of their values reaches only the
 * classes that are recompiled. MEET_APP_ROOT_DIR and LOG_FILE_PATH are not compile-time constants,
 * so reading either one loads this class and runs their initializers.
 */
public class Constants {

    /**
     * Three notice codes numbered 0 to 2. The event codes below reuse the same numbers 0 to 2, so
     * an int on its own cannot show which of the two groups it came from.
     */
    public static final int EVENT_NOTICE_DEFAULT = 0;
    public static final int EVENT_NOTICE_WITH_N = 1;
    public static final int EVENT_NOTICE_DL_SOON = 2;

    public static final int EVENT_DEFAULT = 0;
    public static final int EVENT_RSVP = 1;
    public static final int EVENT_MAYBE = 2;


    /**
     * Units are numbered from the longest (year, 0) to the shortest (second, 5), one step apart. A
     * larger value therefore means a finer unit: HOUR (3) is less than MINUTE (4), and MINUTE is
     * less than SECOND (5).
     */
    public static final int TIME_UNIT_YEAR = 0;
    public static final int TIME_UNIT_MONTH = 1;
    public static final int TIME_UNIT_DAY = 2;
    public static final int TIME_UNIT_HOUR = 3;
    public static final int TIME_UNIT_MINUTE = 4;
    public static final int TIME_UNIT_SECOND = 5;

    /**
     * This is a compile-time constant, so a test such as if (CHECK_UPDATE_ENABLE) is settled when
     * the using class is compiled, not when the app runs.
     */
    public static final boolean CHECK_UPDATE_ENABLE = true;

    /**
     * Each of these string values is spelled the same as its own field name, so a logged or stored
     * value points straight back to the constant.
     */
    public static final String ITEM_PROPERTY_KEY_ID = "ITEM_PROPERTY_KEY_ID";
    public static final String ITEM_PROPERTY_KEY_HAS_CITY = "ITEM_PROPERTY_KEY_HAS_CITY";
    public static final String ITEM_PROPERTY_KEY_ITEM_TYPE = "ITEM_PROPERTY_KEY_ITEM_TYPE";

    public static final String ITEM_PROPERTY_LIVES_IN = "ITEM_PROPERTY_LIVES_IN";

    /**
     * Each value is a different single bit (1, 2, 4, 8, 16, 32, 64, 128), so any set of them OR-ed
     * together gives a distinct int. For example, MASTER | INFO | QUESTION = 1 | 2 | 4 = 7, and
     * testing (flags & INTERESTS) != 0 isolates bit 16.
     */
    public static final int GET_USER_TYPE_MASTER = 1;
    public static final int GET_USER_TYPE_INFO = 2;
    public static final int GET_USER_TYPE_QUESTION = 4;
    /**
     * HOROSCOPE (64) is declared before FB_LIKED_PAGE (8), so the declaration order is not the bit
     * order. Check all eight values before choosing a new bit.
     */
    public static final int GET_USER_TYPE_HOROSCOPE = 64;
    public static final int GET_USER_TYPE_FB_LIKED_PAGE = 8;
    public static final int GET_USER_TYPE_INTERESTS = 16;
    public static final int GET_USER_TYPE_LANGUAGES = 32;
    public static final int GET_USER_TYPE_HEIGHT = 128;


    /**
     * These string keys pair with the ints AGE_MATCH_MIN and AGE_MATCH_MAX just below. Their
     * values equal their field names.
     */
    public static final String ITEM_TYPE_AGE_MATCH_MIN = "ITEM_TYPE_AGE_MATCH_MIN";
    public static final String ITEM_TYPE_AGE_MATCH_MAX = "ITEM_TYPE_AGE_MATCH_MAX";

    /**
     * Min is 1 and max is 2. The height and education pairs use the same numbers, so the number
     * alone does not show which pair it belongs to.
     */
    public static final int AGE_MATCH_MIN = 1;
    public static final int AGE_MATCH_MAX = 2;

    public static final String ITEM_TYPE_HEIGHT_MATCH_MIN = "ITEM_TYPE_HEIGHT_MATCH_MIN";
    public static final String ITEM_TYPE_HEIGHT_MATCH_MAX = "ITEM_TYPE_HEIGHT_MATCH_MAX";

    public static final int HEIGHT_MATCH_MIN = 1;
    public static final int HEIGHT_MATCH_MAX = 2;


    public static final String ITEM_TYPE_EDU_MATCH_MIN = "ITEM_TYPE_EDU_MATCH_MIN";
    public static final String ITEM_TYPE_EDU_MATCH_MAX = "ITEM_TYPE_EDU_MATCH_MAX";

    public static final String ITEM_TYPE_EDU_MINE = "ITEM_TYPE_EDU_MINE";

    public static final int EDU_MATCH_MIN = 1;
    public static final int EDU_MATCH_MAX = 2;

    /**
     * Along with EDU_MATCH_MIN (1) and EDU_MATCH_MAX (2), this 0 keeps all three education values
     * distinct. HEIGHT_MINE below takes 0 in the same way.
     */
    public static final int EDU_MINE = 0;

    public static final String ITEM_TYPE_HEIGHT_MINE = "ITEM_TYPE_HEIGHT_MINE";

    public static final int HEIGHT_MINE = 0;

    public static final String ITEM_TYPE_OCCUPATION = "ITEM_TYPE_OCCUPATION";
    public static final String ITEM_TYPE_NATIONALITY = "ITEM_TYPE_NATIONALITY";
    public static final String ITEM_TYPE_CITY = "ITEM_TYPE_CITY";
    public static final String ITEM_TYPE_LIVES_IN = "ITEM_TYPE_LIVES_IN";

    public static final String MESSAGE = "MESSAGE";
    public static final String NOTIFICATION = "NOTIFICATION";
    public static final String REQUEST = "REQUEST";
    public static final String MAIN_ACTIVITY = "MAIN_ACTIVITY";

    public static final int GALLERY_RATIO = 0;

    public static final int GALLERY_HEIGHT = 75;
    public static final int GALLERY_WIDTH = 200;
    /**
     * Built once, when the class initializes, from the external storage directory followed by
     * "/MeetApp". Later code keeps seeing this first value even if the storage location reported
     * by Environment changes.
     */
    public static final String MEET_APP_ROOT_DIR = Environment.getExternalStorageDirectory().toString() + "/MeetApp";
    /**
     * Both directory names start with a slash, so they are meant to be appended to a directory
     * string that has no trailing slash.
     */
    public static final String IMAGE_FILE_PATH = "/MeetApp_Images";
    public static final String PROF_PIC_FILE_PATH = "/MeetApp_Profile";
    public static final String PROF_PIC_FILE_NAME = "OWN.png";
    public static final String STR_KEY_PHOTO_PATH = "com.selnelio.profpic.path";
    public static final String STR_KEY_SERVICE_STARTED_BY = "";

    /**
     * FONT_LIGHT and FONT_REGULAR hold the same asset path, so both render with the same typeface
     * file.
     */
    public static final String FONT_LIGHT = "font/NotoSansRegular.ttf";
    public static final String FONT_BOLD = "font/NotoSansBold.ttf";
    public static final String FONT_REGULAR = "font/NotoSansRegular.ttf";

    public static final String STR_EMPTY_STRING_SYM = "<!-E->";

    /**
     * What matters is the value, not the field name. The prefix inside the values varies between
     * entries, so find uses by field name rather than by retyping a string.
     */
    public static final String BND_KEY_PERFORM_CLICK = "COM_SELNELIO_MEETAPP_BND_KEY_PERFORM_CLICK";
    public static final String BND_KEY_LAST_MSG = "COM_SELNELIO_MEETAPP_BND_KEY_LAST_MSG";

    public static final String BND_KEY_NEW_MSG = "COM_SELNELIO_MEETAPP_BND_KEY_NEW_MSG";
    /**
     * This value ends in "_NAME", while BND_KEY_PARTNER_NAME ends in "_NAME_PARTNER", so the two
     * keys stay distinct.
     */
    public static final String BND_KEY_USER_NAME = "COM_SELNELIO_MEETAPP_BND_KEY_NAME";
    public static final String BND_KEY_USER_GENDER = "COM_SELNELIO_MEETAPP_BND_KEY_GENDER";

    public static final String BND_KEY_REQUEST_IS_INCOMING = "COM_SELNELIO_MEETAPP_BND_KEY_REQUEST_IS_INCOMING";
    public static final String BND_KEY_NOTIFICATION_COUNT = "COM_SELNELIO_MEETAPP_BND_KEY_NOTIFICATION_COUNT";
    public static final String BND_KEY_PARTNER_NAME = "COM_SELNELIO_MEETAPP_BND_KEY_NAME_PARTNER";
    public static final String BND_KEY_USER_EXISTS = "COM_SELNELIO_MEETAPP_BND_KEY_USER_EXISTS";


    public static final String BND_KEY_ACT_START_FROM = "COM_SELNELIO_MEETAPP_BND_KEY_ACT_START_FROM";

    public static final String BND_KEY_REQUEST_EXISTS = "COM_SELNELIO_MEETAPP_BND_KEY_REQUEST_EXISTS";
    public static final String BND_KEY_IS_FRIEND = "COM_SELNELIO_MEETAPP_BND_KEY_IS_FRIEND";

    public static final String BND_KEY_PARTNER_PROF_PIC = "COM_SELNELIO_MEETAPP_BND_KEY_PARTNER_PROF_PIC";

    public static final String BND_KEY_POSITION = "COM_SELNELIO_MEETAPP_BND_KEY_POSITION";
    public static final String BND_KEY_ENCODED_IMAGE = "COM_SELNELIO_MEETAPP_BND_KEY_ENCODED_IMAGE";

    public static final String BND_KEY_STACK_TRACE = "COM_SELNELIO_MEETAPP_BND_KEY_STACK_TRACE";

    public static final String BND_KEY_SEARCH_ID = "COM_SELNELIO_MEETAPP_SEARCH_ID";
    public static final String BND_KEY_USER_ID_OF_OTHER = "COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER";

    public static final String BND_KEY_ABOUT_ME = "COM_SELNELIO_MEETAPP_ABOUT_ME";
    public static final String BND_KEY_OWN_USER_ID = "COM_SELNELIO_MEETPP_USER_ID";
    public static final String BND_KEY_GALLERY_POSITION = "COM_SELNELIO_MEETPP_GALLERY_POSITIONS";
    /**
     * This value and BND_KEY_IMAGE_URL's value differ only by the final "S" ("GALLERY_IDS" against
     * "GALLERY_ID"). Any rename must keep them different, or the two keys would collide.
     */
    public static final String BND_KEY_GALLERY_IDS = "COM_SELNELIO_MEETPP_GALLERY_IDS";
    public static final String BND_KEY_IMAGE_URL = "COM_SELNELIO_MEETPP_GALLERY_ID";
    public static final String BND_KEY_ORIGINAL_IMAGE_ID_ONLINE = "COM_SELNELIO_MEETAPP_ORIGINAL_IMAGE_ID_ONLINE";
    public static final String BND_KEY_ORIGINAL_IMAGE_ID_OFFLINE = "COM_SELNELIO_MEETAPP_ORIGINAL_IMAGE_ID_OFFLINE";

    public static final String  BND_KEY_BD_DAY = "COM_SELNELIO_MEETAPP_BD_DAY";
    public static final String  BND_KEY_BD_MONTH = "COM_SELNELIO_MEETAPP_BD_MONTH";
    public static final String  BND_KEY_BD_YEAR = "COM_SELNELIO_MEETAPP_BD_YEAR";

    public static final String BND_KEY_CURRENT_DATETIME = "COM_SELNELIO_MEETAPP_BND_KEY_CURRENT_DATETIME";

    public static final String BND_KEY_NATIONALITY = "COM_SELNELIO_MEETAPP_NATIONALITY";
    public static final String BND_KEY_OCCUPATION = "COM_SELNELIO_MEETAPP_OCCUPATION";
    public static final String BND_KEY_CITY = "COM_SELNELIO_MEETAPP_CITY";
    public static final String BND_KEY_LIVES_IN = "COM_SELNELIO_MEETAPP_LIVES_IN";


    /**
     * Action-style strings that share one prefix. Sender and receiver match only on the exact
     * text, so both sides must use these fields.
     */
    public static final String INT_FIL_KEY_REFRESH_NOTIFICATION = "M_AND_M_MEET_APP_INT_FIL_KEY_REFRESH_NOTIFICATION";
    public static final String INT_FIL_KEY_REFRESH_REQUEST = "M_AND_M_MEET_APP_INT_FIL_KEY_REFRESH_REQUEST";
    public static final String INT_FIL_KEY_REFRESH_FRIENDS = "M_AND_M_MEET_APP_INT_FIL_KEY_REFRESH_FRIENDS";


    public static final String INT_FIL_KEY_CHAT_ON_READ = "M_AND_M_MEET_APP_INT_FIL_KEY_CHAT_ON_READ";
    public static final String INT_FIL_KEY_CHAT_ON_SENT = "M_AND_M_MEET_APP_INT_FIL_KEY_CHAT_ON_SENT";


    public static final String INT_FIL_KEY_IMAGE_ID_OFFLINE_CHANGED = "M_AND_M_MEET_APP_INT_FIL_KEY_IMAGE_ID_OFFLINE_CHANGED";
    public static final String INT_PARA_KEY_MSG_ID = "M_AND_M_MEET_APP_INT_PARA_KEY_MSG_ID";
    /**
     * The value contains "INT_PARA_KEY" although the field is named INT_FIL. It is still distinct
     * from INT_PARA_KEY_MSG_ID above, so the two cannot be confused.
     */
    public static final String INT_FIL_KEY_ON_LAST_MSG_CHANGED = "M_AND_M_MEET_APP_INT_PARA_KEY_LAST_MSG_CHANGED";
    public static final String INT_FIL_KEY_CHAT_ON_RCV = "M_AND_M_MEET_APP_INT_FIL_KEY_CHAT_ON_RCV";


    public static final String INT_FIL_KEY_NEW_ARRIVAL = "M_AND_M_MEET_APP_INT_FIL_KEY_NEW_ARRIVAL";
    public static final String INT_FIL_KEY_CANCEL_NEW_ARRIVAL = "M_AND_M_MEET_APP_INT_FIL_KEY_CANCEL_NEW_ARRIVAL";

    public static final String INT_FIL_KEY_ABOUT_ME_ON_CHANGE = "M_AND_M_MEET_APP_INT_FIL_KEY_ABOUT_ME_ON_CHANGE";
    public static final String INT_FIL_KEY_PERSONAL_DETAIL_ON_CHANGE = "M_AND_M_MEET_APP_INT_FIL_KEY_PERSONAL_DETAIL_ON_CHANGE";


    /**
     * Three locale keys that share one prefix. Anything already stored under them is found only by
     * this exact text.
     */
    public static final String PREF_KEY_LOCALE = "COM_SELNELIO_MEETAPP_PREF_KEY_LOCALE";
    public static final String PREF_KEY_CURRENT_SYS_LOCALE = "COM_SELNELIO_MEETAPP_PREF_KEY_CURRENT_SYS_LOCALE";
    public static final String PREF_KEY_FOLLOWS_SYS_LOCALE = "COM_SELNELIO_MEETAPP_PREF_KEY_FOLLOWS_SYS_LOCALE";

    public static final String STR_KEY_GENDER = "Gender";
    /**
     * These match the text that String.valueOf(boolean) produces, so a stored "true" or "false"
     * compares equal with equals().
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String STR_KEY_COLOR_SCHEME_ID = "ColorSchemeId";
    public static final String PREF_KEY_MEET_APP_SHARED_PREF_STORE = "COM_SELNELIO_MEETAPP_PREF_KEY_MEET_APP_SHARED_PREF_STORE";

    public static final String PREF_KEY_CITY = "COM_SELNELIO_MEETAPP_PREF_KEY_CITY";
    public static final String PREF_KEY_LIVES_IN = "COM_SELNELIO_MEETAPP_PREF_KEY_LIVES_IN";

    /**
     * STR_KEY_CREATE_USER_ID and STR_KEY_USER_ID are both "nUserId", so they are interchangeable
     * as keys. Changing one value does not change the other.
     */
    public static final String STR_KEY_CREATE_USER_ID = "nUserId";

    public static final String STR_KEY_USER_ID = "nUserId";
    public static final String STR_KEY_USER_NAME = "UserName";
    public static final String STR_KEY_VALUE = "Value";

    public static final String STR_KEY_USER_SEARCH_ID = "SearchId";
    public static final String STR_KEY_USER_MASTER = "objUserMasterBean";
    public static final String STR_KEY_USER_INFO = "objUserInfo";
    public static final String STR_KEY_CREATE_USER_QUES = "strUserQuestions";
    public static final String STR_KEY_USER_ANS_QUES = "objUserQuestions";
    public static final String STR_KEY_QUES_IS_SHOW = "IsShow";

    /**
     * STR_KEY_LOGIN, further down, has the same value "Id", so both fields name the same key.
     */
    public static final String STR_KEY_ID = "Id";
    public static final String STR_KEY_TYPE_ID = "TypeId";
    /**
     * Lines A, B and C each have three suffixes (SC, TC, EN) plus a matching set of value-label
     * keys, 18 keys in all. Adding a suffix means adding it to all six groups.
     */
    public static final String STR_KEY_SC_A = "LineASc";
    public static final String STR_KEY_TC_A = "LineATc";
    public static final String STR_KEY_EN_A = "LineAEn";

    public static final String STR_KEY_VAL_LBL_SC_A = "LineA_vallbl_sc";
    public static final String STR_KEY_VAL_LBL_TC_A = "LineA_vallbl_tc";
    public static final String STR_KEY_VAL_LBL_EN_A = "LineA_vallbl_en";

    public static final String STR_KEY_SC_B = "LineBSc";
    public static final String STR_KEY_TC_B = "LineBTc";
    public static final String STR_KEY_EN_B = "LineBEn";

    public static final String STR_KEY_VAL_LBL_SC_B = "LineB_vallbl_sc";
    public static final String STR_KEY_VAL_LBL_TC_B = "LineB_vallbl_tc";
    public static final String STR_KEY_VAL_LBL_EN_B = "LineB_vallbl_en";

    public static final String STR_KEY_SC_C = "LineCSc";
    public static final String STR_KEY_TC_C = "LineCTc";
    public static final String STR_KEY_EN_C = "LineCEn";

    public static final String STR_KEY_VAL_LBL_SC_C = "LineC_vallbl_sc";
    public static final String STR_KEY_VAL_LBL_TC_C = "LineC_vallbl_tc";
    public static final String STR_KEY_VAL_LBL_EN_C = "LineC_vallbl_en";


    public static final String STR_KEY_FB_PAGE_ID = "UserLikedPage";

    /**
     * Gives the same text as MEET_APP_ROOT_DIR plus "/Log", but it is computed separately at class
     * initialization. Changing the root directory does not move this path.
     */
    public static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory().toString() + "/MeetApp/Log";
    public static final String LOG_FILE_CRASH = "crashLog.txt";

    public static final String STR_KEY_CODE = "Code";

    public static final String STR_KEY_CREATE_USER_NAME = "strUserName";
    public static final String STR_KEY_CREATE_USER_BD_SHOW = "bDobShow";
    public static final String STR_KEY_CREATE_USER_IS_MALE = "bGender";
    public static final String STR_KEY_CREATE_USER_NO_OF_FB_FRD = "nNoOfFBFriends";
    public static final String STR_KEY_CREATE_USER_CITY_ID = "nCityId";
    public static final String STR_KEY_CREATE_USER_LIVE_IN_ID = "nLiveInId";
    public static final String STR_KEY_LIKE_LEFT = "LikeLeft";
    /**
     * STR_KEY_USER_NUM_REQUEST below also holds "ReceivedLikeRequest", so both fields read the
     * same key.
     */
    public static final String STR_KEY_LIKE_REQUEST = "ReceivedLikeRequest";
    public static final String STR_KEY_CREATE_USER_BD = "dDob";
    public static final String STR_KEY_NAME_SC = "NameSc";

    public static final String STR_KEY_NAME_TC = "NameTc";
    public static final String STR_KEY_NAME_EN = "NameEn";

    public static final String STR_KEY_SORT_ORDER = "SortOrder";
    public static final String STR_KEY_HAS_CITY = "HasCity";

    public static final String STR_KEY_USER_STATUS = "UserStatusDesc";

    public static final String STR_KEY_USER_NUM_REQUEST = "ReceivedLikeRequest";
    public static final String STR_KEY_LOGIN = "Id";

    public static final String STR_KEY_DOB_SHOW = "DobShow";

    public static final String STR_KEY_USER_FB_FRIEND_COUNT = "NoOfFBFriends";
    public static final String STR_KEY_USER_ABOUT_ME = "AboutMe";
    public static final String STR_KEY_USER_HEIGHT = "nHeight";
    public static final String STR_KEY_USER_BD = "Dob";
    public static final String STR_KEY_USER_CITY = "CityId";
    public static final String STR_KEY_USER_EDUCATION = "EducationId";
    public static final String STR_KEY_USER_LIVES_IN = "LiveInId";
    public static final String STR_KEY_USER_NATIONALITY = "NationalityId";
    public static final String STR_KEY_USER_OCCUPATION = "OccupationId";

    public static final String STR_KEY_RECOMMENDS = "Recommends";

    public static final String STR_KEY_IS_INCOMING_REQUEST = "bIsIn";

    public static final String STR_KEY_MSG_TYPE = "STR_KEY_MSG_TYPE";

    public static final String STR_KEY_DATETIME = "DATETIME";
    public static final String STR_KEY_APP_DOWNLOAD_URL = "strUrl";
    public static final String STR_KEY_USER_FB_LIKES = "objUserFBLikedPages";
    public static final String STR_KEY_USER_INTERESTS = "objUserInterests";
    public static final String STR_KEY_USER_INTEREST_ITEM = "UserInterest";
    public static final String STR_KEY_USER_LANGUAGE = "objUserLanguages";
    public static final String STR_KEY_USER_LANGUAGE_ITEM = "UserLanguage";
    public static final String STR_KEY_USER_HOROSCOPE = "objHoroscope";
    public static final String STR_KEY_USER_ANS_QUES_ANS_ITEM = "Answer";
    public static final String STR_KEY_GALLERY_ID = "UserGalleryId";

    public static final String STR_KEY_QB_ID = "QBId";
    public static final String STR_KEY_SHOULD_UPDATE_APP = "bIsRequiredUpdate";



    public static final String PREF_KEY_OWN_USER_ID = "COM_SELNELIO_MEETAPP_PREF_OWN_USER_ID";

    /**
     * Values like these are matched only by their exact text, including the repeated
     * "PREF_KEY_PREF_KEY" segment. Editing the text would cut off anything already saved under the
     * old key.
     */
    public static final String PREF_KEY_PROF_SETUP_BD_DAY = "COM_SELNELIO_MEETAPP_PREF_KEY_PREF_KEY_PROF_SETUP_BD_DAY";
    public static final String PREF_KEY_PROF_SETUP_BD_MONTH = "COM_SELNELIO_MEETAPP_PREF_KEY_PREF_KEY_PROF_SETUP_BD_MONTH";
    public static final String PREF_KEY_PROF_SETUP_BD_YEAR = "COM_SELNELIO_MEETAPP_PREF_KEY_PREF_KEY_PROF_SETUP_BD_YEAR";
    public static final String PREF_KEY_PROF_SETUP_NAME = "COM_SELNELIO_MEETAPP_PREF_KEY_PREF_KEY_PROF_SETUP_NAME";
    public static final String PREF_KEY_PROF_SETUP_USER_IS_MALE = "COM_SELNELIO_MEETAPP_PREF_KEY_PROF_SETUP_GENDER";

    public static final String PREF_KEY_PROF_SETUP_USER_BD_IS_PRIVATE = "COM_SELNELIO_MEETAPP_PREF_KEY_PROF_SETUP_USER_BD_IS_PRIVATE";


    /**
     * Three numbered keys, one per seek bar status. A fourth bar would need a new key with its own
     * suffix.
     */
    public static final String PREF_KEY_QUES_SEEK_BAR_STATUS_1 = "COM_SELNELIO_MEETAPP_PREF_KEY_QUES_SEEK_BAR_STATUS_1";
    public static final String PREF_KEY_QUES_SEEK_BAR_STATUS_2 = "COM_SELNELIO_MEETAPP_PREF_KEY_QUES_SEEK_BAR_STATUS_2";
    public static final String PREF_KEY_QUES_SEEK_BAR_STATUS_3 = "COM_SELNELIO_MEETAPP_PREF_KEY_QUES_SEEK_BAR_STATUS_3";

    public static final String PREF_KEY_QUES_CURRENT_PAGE = "COM_SELNELIO_MEETAPP_PREF_KEY_QUES_CURRENT_PAGE";
    public static final String PREF_KEY_QUES_ANS = "COM_SELNELIO_MEETAPP_PREF_KEY_QUES_ANS";

    /**
     * LOADING_ACTIVITY (1), QUESTIONNAIRE (2) and DEVICE_RESTART (0) are three distinct small
     * ints.
     */
    public static final int LOADING_ACTIVITY = 1;
    public static final int QUESTIONNAIRE = 2;


    public static final int DEVICE_RESTART = 0;

    public static final int NA = 1111;

    public static final String BND_KEY_QB_ID_OF_OTHER = "BND_KEY_QB_ID_OF_OTHER";

    public static final String KEY_USER_ID_SENDER = "user_id_sender";
    public static final String KEY_MSG_STATUS = "msg_status";
    public static final String KEY_CANCEL_NEW_NOTIFICATION = "M_AND_M_MEET_APP_KEY_CANCEL_NEW_NOTIFICATION";

    public static final String KEY_CANCEL_NEW_REQ = "M_AND_M_MEET_APP_KEY_CANCEL_NEW_REQ";
    public static final String KEY_CANCEL_NEW_MSG = "M_AND_M_MEET_APP_KEY_CANCEL_NEW_MSG";


    public static final String STR_KEY_ITEM_TO_CANCEL = "M_AND_M_MEET_APP_STR_KEY_ITEM_TO_CANCEL";

    /**
     * A SimpleDateFormat-style pattern that yields 12 digits: a four-digit year, then two digits
     * each for month, day, hour (00 to 23, from HH) and minute, with no seconds. The pattern is
     * case-sensitive: MM is month and mm is minute.
     */
    public static final String DATETIME_ENCODE_FORMAT = "yyyyMMddHHmm";

    /**
     * -1 lies outside every other operation code. The codes run from 101 to 140, spread over this
     * block and a second block near the end of the class, plus 1900. A new code must be checked
     * against both blocks to avoid a clash; 103 to 111 and 126 are unused.
     */
    public static final int OPERATION_DO_NOTHING = -1;
    public static final int OPERATION_SHOW_LIVES_IN = 101;
    public static final int OPERATION_SHOW_CITY = 102;

    public static final int OPERATION_DEPLOY_QUES = 114;
    public static final int OPERATION_SHOW_EDU = 115;
    public static final int OPERATION_SHOW_FRIEND = 116;
    public static final int OPERATION_GET_USER = 117;
    public static final int OPERATION_GET_USER_NATIONALITY = 118;
    public static final int OPERATION_GET_USER_OCCUPATION = 119;
    public static final int OPERATION_GET_USER_LIVES_IN = 120;
    public static final int OPERATION_GET_USER_CITY = 121;
    public static final int OPERATION_SHOW_GALLERY = 122;

    public static final int OPERATION_LOAD_GALLERY = 123;
    public static final int OPERATION_SHOW_PROF_PIC = 124;
    public static final int OPERATION_GET_USER_EDU = 125;
    public static final int OPERATION_DEPLOY_ANS_QUE = 127;

    public static final int OPERATION_DEPLOY_REQUEST_IN = 131;
    public static final int OPERATION_DEPLOY_REQUEST_OUT = 132;
    public static final int OPERATION_DEPLOY_RECOMMENDATION = 133;
    public static final int OPERATION_SEND_FRI_REQ = 134;
    public static final int OPERATION_ACCEPT_FRI_REQ = 135;
    public static final int OPERATION_DELETE_FRI = 136;
    public static final int OPERATION_DEPLOY_USER = 137;

    public static final int OPERATION_SEND_EMOJI = 139;
    public static final int OPERATION_SEND_PIC = 140;

    /**
     * 1900 lies far above the 101 to 140 range used by the other operation codes.
     */
    public static final int OPERATION_CHECK_USER_EXISTS = 1900;

    /**
     * Four distinct two-letter status codes. Matching is by exact, case-sensitive string.
     */
    public static final String MSG_STATUS_SENT = "ST";
    public static final String MSG_STATUS_SENDING = "SD";
    public static final String MSG_STATUS_READ = "RD";
    public static final String MSG_STATUS_FAIL = "FL";



    /**
     * These keys are lower-case snake_case, unlike the upper-case keys elsewhere. Readers must use
     * the same exact text.
     */
    public static final String KEY_IMAGE_ID_OFFLINE = "image_id_offline";
    public static final String KEY_IMAGE_ID_ONLINE = "image_id_online";
    public static final String KEY_MSG_YEAR = "msg_year";
    public static final String KEY_MSG_MONTH = "msg_month";
    public static final String KEY_MSG_DAY = "msg_day";
    public static final String KEY_MSG_HOUR = "msg_hour";
    public static final String KEY_MSG_MINUTE = "msg_minute";

    /**
     * Short type codes, all different from one another. Anything that branches on the message type
     * must compare against these exact strings.
     */
    public static final String MSG_TYPE_EMOJI = "EMO";
    public static final String MSG_TYPE_DATE = "DATE";
    public static final String MSG_TYPE_PIC = "PIC";

    public static final String MSG_TYPE_LIKE_REQ_RCV = "RQRCV";
    public static final String MSG_TYPE_LIKE_REQ_ACCEPTED = "RQACC";
    public static final String MSG_TYPE_NORMAL_MESSAGE = "MSG";
    public static final String MSG_TYPE_LOAD_MORE = "LM";
    public static final String MSG_TYPE_CONNECTIVITY_TEST = "CONNT";

    public static final String MSG_IS_SELF = "isSelf";



    /**
     * This second block of operation codes fills the gaps 112, 113, 128, 129, 130 and 138 left by
     * the first block. No value repeats across the two blocks.
     */
    public static final int OPERATION_SHOW_NATIONALITY = 112;
    public static final int OPERATION_SHOW_OCCUPATION = 113;
    public static final int OPERATION_SHOW_MATCH_MARK = 129;

    public static final int OPERATION_TEST_CONNECTIVITY = 128;
    public static final int OPERATION_SHOW_LAST_ACTIVE = 130;
    public static final int OPERATION_DISPLAY_SEARCH_RESULT = 138;


}
