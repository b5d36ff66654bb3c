/*
 * Activity screen where a user edits their own profile: it loads the profile picture, the profile
 * data with liked pages, and the photo gallery over the network, and it sends changed names,
 * statuses and photos back. Network helpers call the listener methods here, and those methods hand
 * each UI change to mHandler, which runs it on the main thread. Shared flags pick which change
 * run() applies, gate the gallery add button, and hold the pull-to-refresh spinner until both the
 * gallery and the liked pages have finished loading. Picked photos go either straight to a gallery
 * upload or through a crop and a confirm dialog to a profile picture upload. Two broadcast
 * receivers copy values edited on other screens back into the cached user data.
 */
package com.selnelio.meetapp.activity.profile;

import com.selnelio.meetapp.constants.URLs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.selnelio.meetapp.R;
import com.selnelio.meetapp.activity.core.Preview;
import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.custom.adapters.FbLikedPageAdapter;
import com.selnelio.meetapp.custom.adapters.GalleryAdapter;
import com.selnelio.meetapp.custom.views.RoundedImageView;
import com.selnelio.meetapp.datastruct.FbLikedPageStructure;
import com.selnelio.meetapp.datastruct.GalleryStruct;
import com.selnelio.meetapp.datastruct.UserStruct;
import com.selnelio.meetapp.util.networkutil.listenner.HttpDownloadImageListener;
import com.selnelio.meetapp.util.networkutil.listenner.HttpGetResponseListener;
import com.selnelio.meetapp.util.networkutil.listenner.HttpPostResponseListener;
import com.selnelio.meetapp.util.networkutil.listenner.HttpUploadImageListener;
import com.selnelio.meetapp.util.networkutil.thread.HttpDownloadImageThread;
import com.selnelio.meetapp.util.networkutil.thread.HttpGetThread;
import com.selnelio.meetapp.util.networkutil.thread.HttpPostThread;
import com.selnelio.meetapp.util.networkutil.thread.HttpUploadImageThread;
import com.selnelio.meetapp.util.others.ArrayUtil;
import com.selnelio.meetapp.util.others.ImageUtil;
import com.selnelio.meetapp.util.others.LanguageUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for its views, list items, refresh gestures and every
 * network helper, so each helper is given "this" and an operation code that the callback uses to
 * tell the requests apart. As a Runnable it is also posted to mHandler to apply one pending UI
 * update.
 */
public class ProfileEdit extends Activity implements View.OnClickListener,
		HttpDownloadImageListener, Runnable, AdapterView.OnItemClickListener,
		HttpUploadImageListener, HttpGetResponseListener,
		HttpPostResponseListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Set to the current instance in onCreate, giving static access to it.
	 */
	public static Activity activity;
	private Button btnBack;
	private Button btnPreview;

	private LinearLayout llPersonalDetail;
	private LinearLayout llAboutMe;
	private LinearLayout llQues;
	private RelativeLayout rlLikedPages;

	private ImageView ivProfPic;
	private ImageView ivChangeName;
	private ImageView ivChangeStatus;
	private ImageView ivCamera;

	private RoundedImageView rivAddGallery;
	private RoundedImageView rivLikeLeft;

	private ListView lvGallery;
	private ListView lvLikedPages;

	private FbLikedPageAdapter mFbLikedPageAdapter;

	private TextView tvName;
	private TextView tvStatus;

	private TextView tvPersonalDetailsEdit;
	private TextView tvPersonalDetails;
	private TextView tvAboutMe;
	private TextView tvQuestionnaire;
	private TextView tvLikedPages;
	private TextView tvAddMorePhoto;

	private TextView tvLikeLeftTitle;
	private TextView tvLikeLeftValue;
	private TextView tvCreditTitle;
	private TextView tvCreditValue;
	private TextView tvMemberTitle;
	private TextView tvMemberValue;

	private Typeface typefaceBold;
	private Typeface typefaceRegular;

	private List<FbLikedPageStructure> listLikedPages;
	private List<GalleryStruct> listGallery;
	private GalleryAdapter mGalleryAdapter;

	/**
	 * Cached profile of the shown user. getBundleData sets its id before any request URL is built.
	 * The GET_USER reply and the two receivers fill the other fields, and the edit screens started
	 * from onClick are given their values.
	 */
	private UserStruct userInfo = new UserStruct();
	/**
	 * Gallery upload task that is running; onDestroy cancels it.
	 */
	private UploadGallery mUploadGallery;

	/**
	 * Progress dialog shown while a gallery photo uploads; it is dismissed on the main thread when
	 * the upload completes or fails.
	 */
	private ProgressDialog dialog;

	/**
	 * Each flag in this group asks run() for one update and is cleared by run() once that update
	 * is applied.
	 */
	boolean flag_show_text_info = false;
	boolean flag_show_pro_pic = false;
	boolean flag_show_fb_liked_pages = false;
	/**
	 * Set when processGallery has finished; adding a gallery photo is refused until then.
	 */
	boolean flag_load_gallery_finish = false;

	/**
	 * Path from the picked image's MediaStore data column, or null when the picker gives none.
	 * UploadGallery reads the rotation from it. The profile picture upload reuses the field for
	 * the stored picture's path.
	 */
	private String photoFilePath;
	private Uri photoUri;

	/**
	 * Profile bitmap on screen, either downloaded or just uploaded; onRefresh recycles it.
	 */
	private Bitmap prof_pic;

	/**
	 * These record which button opened the picker, so onActivityResult knows whether to upload the
	 * result to the gallery or crop it first.
	 */
	boolean flag_should_upload_gallery = false;
	boolean flag_should_upload_prof_pic = false;
	boolean flag_update_prof_pic = false;

	/**
	 * Created in viewInit without a title; its layout and buttons are set only when a crop result
	 * arrives.
	 */
	private Dialog dialogConfUploadImg;
	/**
	 * Image being uploaded, either the cropped profile picture or the scaled gallery photo. Upload
	 * completion shows it, so it is not downloaded again.
	 */
	private Bitmap tempBmp;

	/**
	 * Created in onCreate on the main thread, so each Runnable posted to it runs there, in the
	 * order it was posted.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must exist before they are sized, given listeners and given fonts,
		// and the user id must be read before galleryInit and getDataFromInternet build URLs with
		// it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_edit);

		mHandler = new Handler();

		activity = this;

		viewInit();
		setViewLayoutParameters();
		setOnClickListeners();
		typefaceInit();
		getBundleData();
		galleryInit();
		getDataFromInternet();

		// Both receivers are registered here and unregistered in onDestroy, so they only update
		// userInfo while this screen exists.
		IntentFilter filterAboutMeChangeListener = new IntentFilter(
				"M_AND_M_MEET_APP_INT_FIL_KEY_ABOUT_ME_ON_CHANGE");
		registerReceiver(aboutMeChangeListener, filterAboutMeChangeListener);

		IntentFilter filterPersonalDetailChangeListener = new IntentFilter(
				"M_AND_M_MEET_APP_INT_FIL_KEY_PERSONAL_DETAIL_ON_CHANGE");
		registerReceiver(personalDetailChangeListener,
				filterPersonalDetailChangeListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cancels a running upload and empties both lists, so nothing left behind writes to them.
		super.onDestroy();
		unregisterReceiver(aboutMeChangeListener);
		unregisterReceiver(personalDetailChangeListener);
		try {
			if (mUploadGallery != null) {
				mUploadGallery.cancel(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listLikedPages.clear();
		listGallery.clear();
	}

	private void viewInit() {
		lvGallery = (ListView) findViewById(R.id.gallery_lv);
		// The shown lists are created once here; later loads clear and refill them instead of
		// replacing them.
		listGallery = new ArrayList<GalleryStruct>();

		lvLikedPages = (ListView) findViewById(R.id.liked_page_lv);

		listLikedPages = new ArrayList<FbLikedPageStructure>();

		tvName = (TextView) findViewById(R.id.prof_edit_name);
		tvStatus = (TextView) findViewById(R.id.prof_edit_status);

		tvLikeLeftTitle = (TextView) findViewById(R.id.prof_edit_like_left_title);
		tvLikeLeftValue = (TextView) findViewById(R.id.prof_edit_like_left_value);

		tvCreditTitle = (TextView) findViewById(R.id.prof_edit_credit_title);
		tvCreditValue = (TextView) findViewById(R.id.prof_edit_credit_value);

		tvMemberTitle = (TextView) findViewById(R.id.prof_edit_member_title);
		tvMemberValue = (TextView) findViewById(R.id.prof_edit_member_value);

		tvAddMorePhoto = (TextView) findViewById(R.id.prof_edit_more_photos);

		tvPersonalDetailsEdit = (TextView) findViewById(R.id.prof_edit_personal_details_edit);
		tvPersonalDetails = (TextView) findViewById(R.id.prof_edit_personal_details);
		tvAboutMe = (TextView) findViewById(R.id.prof_edit_about_me);
		tvQuestionnaire = (TextView) findViewById(R.id.prof_edit_questionnaire);
		tvLikedPages = (TextView) findViewById(R.id.prof_edit_liked_pages);

		ivProfPic = (ImageView) findViewById(R.id.prof_edit_prof_pic);
		ivChangeName = (ImageView) findViewById(R.id.prof_edit_change_name_iv);
		ivChangeStatus = (ImageView) findViewById(R.id.prof_edit_change_status_iv);

		rivAddGallery = (RoundedImageView) findViewById(R.id.add_gallery_riv);
		rivLikeLeft = (RoundedImageView) findViewById(R.id.like_left_riv);

		ivCamera = (ImageView) findViewById(R.id.ivCamera);

		llPersonalDetail = (LinearLayout) findViewById(R.id.prof_edit_personal_detail_ll);
		llAboutMe = (LinearLayout) findViewById(R.id.prof_edit_about_me_ll);
		llQues = (LinearLayout) findViewById(R.id.prof_edit_questionnaire_ll);

		rlLikedPages = (RelativeLayout) findViewById(R.id.prof_edit_liked_pages_rl);

		btnBack = (Button) findViewById(R.id.back_btn);
		btnPreview = (Button) findViewById(R.id.prof_edit_preview_btn);

		dialogConfUploadImg = new Dialog(this);
		dialogConfUploadImg.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Begin Pull down to refresh
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Posted so the spinner starts after the layout has been laid out. It stays on until both
		// loads started in onCreate report completion.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.main_orange));
		// End Pull down to refresh

	}

	/**
	 * Sizes the two lists from the screen width. For example, with a width of 1080 px and a
	 * density of 3, the gallery becomes 1080 - 390 = 690 px tall and the liked pages list becomes
	 * 1080 - 180 = 900 px tall.
	 */
	@SuppressLint("NewApi")
	private void setViewLayoutParameters() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		int width;
		try {
			// getRealSize is missing on older platforms, which throw NoSuchMethodError; the
			// fallback then reads the width from getWidth.
			display.getRealSize(size);
			width = size.x;
		} catch (NoSuchMethodError e) {
			width = display.getWidth();
		}

		// Gallery listView height
		float pixelToSubtract = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 130, getResources()
						.getDisplayMetrics());
		lvGallery.getLayoutParams().height = (int) (width - pixelToSubtract);

		// Liked Page listView height
		pixelToSubtract = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				60, getResources().getDisplayMetrics());
		lvLikedPages.getLayoutParams().height = Math.round(width
				- pixelToSubtract);

	}

	private void setOnClickListeners() {
		llPersonalDetail.setOnClickListener(this);
		llAboutMe.setOnClickListener(this);
		llQues.setOnClickListener(this);

		tvName.setOnClickListener(this);
		tvStatus.setOnClickListener(this);
		ivProfPic.setOnClickListener(this);
		ivChangeName.setOnClickListener(this);
		ivChangeStatus.setOnClickListener(this);

		btnBack.setOnClickListener(this);
		btnPreview.setOnClickListener(this);

		lvGallery.setOnItemClickListener(this);
		rivAddGallery.setOnClickListener(this);
		rivLikeLeft.setOnClickListener(this);

		ivCamera.setOnClickListener(this);
	}

	/**
	 * Loads three fonts from the app's assets and applies them to the labels; the condensed font
	 * is used only for the three numeric values.
	 */
	private void typefaceInit() {
		typefaceBold = Typeface.createFromAsset(getAssets(),
				"font/NotoSansBold.ttf");
		typefaceRegular = Typeface.createFromAsset(getAssets(),
				"font/NotoSansRegular.ttf");
		Typeface robotoCondensedRegular = Typeface.createFromAsset(getAssets(),
				"font/RobotoCondensedRegular.ttf");

		tvName.setTypeface(typefaceBold);
		tvStatus.setTypeface(typefaceRegular);
		tvLikeLeftValue.setTypeface(robotoCondensedRegular);
		tvCreditValue.setTypeface(robotoCondensedRegular);
		tvMemberValue.setTypeface(robotoCondensedRegular);

		tvCreditTitle.setTypeface(typefaceRegular);
		tvLikeLeftTitle.setTypeface(typefaceRegular);
		tvMemberTitle.setTypeface(typefaceRegular);
		tvAddMorePhoto.setTypeface(typefaceBold);

		tvPersonalDetailsEdit.setTypeface(typefaceBold);
		tvPersonalDetails.setTypeface(typefaceRegular);
		tvAboutMe.setTypeface(typefaceRegular);
		tvQuestionnaire.setTypeface(typefaceRegular);
		tvLikedPages.setTypeface(typefaceBold);

	}

	/**
	 * The user id comes from the intent extra when one is present. Otherwise it is the own user id
	 * saved in private preferences, which is an empty string if none was saved.
	 */
	private void getBundleData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			userInfo.setUserId(bundle
					.getString("COM_SELNELIO_MEETPP_USER_ID"));
		} else {
			String strOwnUserId = getSharedPreferences(
					"COM_SELNELIO_MEETAPP_PREF_KEY_MEET_APP_SHARED_PREF_STORE",
					MODE_PRIVATE)
					.getString("COM_SELNELIO_MEETAPP_PREF_OWN_USER_ID", "");
			userInfo.setUserId(strOwnUserId);
		}
	}

	/**
	 * Asks for the list of gallery entries; the reply reaches onComplete with
	 * OPERATION_LOAD_GALLERY, which passes it to processGallery.
	 */
	private void galleryInit() {

		String strUrl = URLs.URL_PREFIX + "/Image/GetGallerys?nUserId="
				+ userInfo.getUserId() + "&nOwnUserId=" + userInfo.getUserId();

		// Get Gallery Id
		new HttpGetThread(strUrl, Constants.OPERATION_LOAD_GALLERY, this);

	}

	private void setListAdapter() {
		mFbLikedPageAdapter = new FbLikedPageAdapter(this, listLikedPages);
		lvLikedPages.setAdapter(mFbLikedPageAdapter);

	}

	/**
	 * Starts two independent requests. The 500 x 500 profile picture comes back to
	 * onCompleteDownloadImage. The user record comes back to onComplete with OPERATION_GET_USER.
	 */
	private void getDataFromInternet() {
		String strUrl = URLs.GET_PROF_PIC + "nOwnUserId="
				+ userInfo.getUserId() + "&nUserId=" + userInfo.getUserId()
				+ "&nHeight=" + PROF_PIC_IMG_HEIGHT
				+ "&nWidth=" + PROF_PIC_IMG_WIDTH;
		new HttpDownloadImageThread(strUrl, Constants.OPERATION_SHOW_PROF_PIC, this);

		String strURLGetUser = URLs.GET_USER + "nOwnUserId="
				+ userInfo.getUserId() + "&nUserId=" + userInfo.getUserId()
				+ "&nType=" + (Constants.GET_USER_TYPE_MASTER | Constants.GET_USER_TYPE_INFO | Constants.GET_USER_TYPE_FB_LIKED_PAGE);
		new HttpGetThread(strURLGetUser, Constants.OPERATION_GET_USER, this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by the clicked view; the last two branches match by id, because the buttons
		// in the confirm dialog are not kept in fields.
		if (v.equals(tvName) || v.equals(ivChangeName)) {
			showChangeNameDialog();
		} else if (v.equals(tvStatus) || v.equals(ivChangeStatus)) {
			showChangeStatusDialog();
		} else if (v.equals(llPersonalDetail)) {
			// The edit screen gets the current cached values, and its changes come back through
			// personalDetailChangeListener.
			Intent intent = new Intent(this, PersonalDetailsEdit.class);
			intent.putExtra("COM_SELNELIO_MEETPP_USER_ID",
					userInfo.getUserId());
			intent.putExtra("COM_SELNELIO_MEETAPP_SEARCH_ID",
					userInfo.getUserSearchId());
			intent.putExtra("COM_SELNELIO_MEETAPP_BD_DAY",
					userInfo.getUserBirthdayDay());
			intent.putExtra("COM_SELNELIO_MEETAPP_BD_MONTH",
					userInfo.getUserBirthdayMonth());
			intent.putExtra("COM_SELNELIO_MEETAPP_BD_YEAR",
					userInfo.getUserBirthdayYear());
			intent.putExtra("COM_SELNELIO_MEETAPP_LIVES_IN", userInfo.getLivesIn());
			intent.putExtra("COM_SELNELIO_MEETAPP_CITY", userInfo.getCity());
			intent.putExtra("COM_SELNELIO_MEETAPP_NATIONALITY",
					userInfo.getUserNationality());
			intent.putExtra("COM_SELNELIO_MEETAPP_OCCUPATION",
					userInfo.getUserOccupation());
			startActivity(intent);
		} else if (v.equals(llAboutMe)) {
			Intent intent = new Intent(this, AboutMeEdit.class);
			intent.putExtra("COM_SELNELIO_MEETAPP_ABOUT_ME",
					userInfo.getUserAboutMe());
			intent.putExtra("COM_SELNELIO_MEETPP_USER_ID",
					userInfo.getUserId());
			startActivity(intent);
		} else if (v.equals(llQues)) {
			Intent intent = new Intent(this, Questionnaire.class);
			intent.putExtra("COM_SELNELIO_MEETAPP_BND_KEY_USER_EXISTS", true);
			intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", userInfo.getUserId());
			intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", userInfo.getUserId());
			startActivity(intent);
		} else if (v.equals(btnBack)) {
			finish();
		} else if (v.equals(btnPreview)) {
			Intent intent = new Intent(this, ProfileView.class);
			intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", userInfo.getUserId());
			intent.putExtra("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER", userInfo.getUserId());
			// finish only marks this screen to close, so the preview still starts and replaces it.
			finish();
			startActivity(intent);
		} else if (v.equals(ivProfPic) || v.equals(ivCamera)) {
			// Marks the picked image as a profile picture, so onActivityResult sends it to the
			// crop instead of the gallery.
			flag_should_upload_gallery = false;
			flag_should_upload_prof_pic = true;
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, SELECT_PHOTO);

		} else if (v.equals(rivAddGallery)) {
			// A new photo is allowed only after the gallery list has loaded and while it holds
			// fewer than MAXIMUM_NUM_GALLERY entries; otherwise a toast explains why.
			if (flag_load_gallery_finish) {
				if (listGallery.size() < MAXIMUM_NUM_GALLERY) {
					flag_should_upload_gallery = true;
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, SELECT_PHOTO);
				} else {
					String strToastMsg = LanguageUtil
							.translateGalleryLimitReached(this,
									MAXIMUM_NUM_GALLERY);
					Toast.makeText(this, strToastMsg, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.gallery_loading,
						Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(rivLikeLeft)) {
			showLikeLeftInfo();
		} else if (v.getId() == R.id.dialog_confirm_send_image) {
			// Storing the picture and starting the upload run on a new thread. The upload reports
			// back through onCompleteUploadImage with OPERATION_SHOW_PROF_PIC, and the crop's
			// temporary file is then deleted.
			new Thread(new Runnable() {
				public void run() {
					photoFilePath = ImageUtil.storeProfPicIntoDevice(tempBmp,
							userInfo.getUserId());

					String strUrl = URLs.UPLOAD_PROF_PIC
							+ userInfo.getUserId()
							+ "&nOwnUserId="
							+ userInfo.getUserId();
					new HttpUploadImageThread(strUrl, photoFilePath,
							mHttpUploadImageListener, Constants.OPERATION_SHOW_PROF_PIC);
					File file = new File(Constants.MEET_APP_ROOT_DIR
							+ "/temp/temporary_holder.jpg");
					file.delete();
				}
			}).start();

			// Dismissed right away on the main thread, without waiting for the upload thread.
			dialogConfUploadImg.dismiss();
		} else if (v.getId() == R.id.dialog_cancel_send_image) {
			dialogConfUploadImg.dismiss();
		}
	}

	/**
	 * Shows an information dialog with the like-left count, translated through LanguageUtil; its
	 * single button only closes it.
	 */
	private void showLikeLeftInfo() {
		final Dialog dialog = makeDialog(R.layout.dialog_information);
		TextView tvText = (TextView) dialog.findViewById(R.id.text_tv);
		Button btnConfirm = (Button) dialog.findViewById(R.id.confirm_btn);

		String strLikeLeftInfo = LanguageUtil.translateLikeLeftInfo(this,
				userInfo.getLikeLeft());

		tvText.setText(strLikeLeftInfo);
		tvText.setTypeface(typefaceRegular);

		btnConfirm.setText(getResources().getString(R.string.ok));
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Opens the preview with every gallery id and the tapped position, so it can start at that
		// photo.
		if (parent.equals(lvGallery)) {
			Intent intent = new Intent(this, Preview.class);
			intent.putExtra("COM_SELNELIO_MEETPP_GALLERY_IDS", galleryIds);
			intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", userInfo.getUserId());
			intent.putExtra("COM_SELNELIO_MEETPP_GALLERY_POSITIONS", position);
			intent.putExtra("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER", userInfo.getUserId());
			startActivity(intent);
		}
	}

	/**
	 * Limits the name to 20 characters. The confirm button does nothing on empty text, so the
	 * dialog stays open until a name is typed.
	 */
	private void showChangeNameDialog() {
		final Dialog dialog = makeDialog(R.layout.dialog_change_text);
		final EditText et = (EditText) dialog.findViewById(R.id.et);

		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(20);

		et.setText(userInfo.getUserName());
		et.setHint("Input the name");
		et.setFilters(filters);
		et.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

		Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!et.getText().toString().equals("")) {
					tvName.setText(et.getText().toString());
					userInfo.setUserName(et.getText().toString());
					saveName();
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	/**
	 * The own user id is sent as a string and the user id as a parsed long. OPERATION_DO_NOTHING
	 * routes the reply to onCompleteUpdate.
	 */
	private void saveName() {
		HashMap<String, Object> entityHashMap = new HashMap<String, Object>();
		entityHashMap.put("nOwnUserId", userInfo.getUserId());
		entityHashMap.put("nUserId",
				Long.parseLong(userInfo.getUserId()));
		entityHashMap.put("strUserName", userInfo.getUserName());

		new HttpPostThread(URLs.UPDATE_USER_NAME,
				Constants.OPERATION_DO_NOTHING, entityHashMap, this);
	}

	/**
	 * Like the name dialog, but the length is held by a TextWatcher and not by an input filter.
	 */
	private void showChangeStatusDialog() {
		final Dialog dialog = makeDialog(R.layout.dialog_change_text);
		final EditText et = (EditText) dialog.findViewById(R.id.et);

		et.setHint("Input the status");
		et.setText(userInfo.getUserStatus());

		Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!et.getText().toString().equals("")) {
					tvStatus.setText(et.getText().toString());
					userInfo.setUserStatus(et.getText().toString());
					saveStatus();
					dialog.dismiss();
				}
			}
		});

		et.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Cuts text past STATUS_MAX_CHAR back to its first 50 characters and puts the
				// cursor at the end; pasting 60 characters leaves the first 50. The setText call
				// runs this watcher again, but the length is then 50, so it stops.
				if (et.getText().length() > STATUS_MAX_CHAR) {
					et.setText(et.getText().toString()
							.substring(0, STATUS_MAX_CHAR));
					et.setSelection(STATUS_MAX_CHAR);
				}
			}
		});

		dialog.show();
	}

	private void saveStatus() {
		HashMap<String, Object> entityHashMap = new HashMap<String, Object>();
		entityHashMap.put("nOwnUserId", userInfo.getUserId());
		entityHashMap.put("nUserId",
				Long.parseLong(userInfo.getUserId()));
		entityHashMap.put("strUserStatus",
				userInfo.getUserStatus());

		new HttpPostThread(URLs.UPDATE_USER_STATUS,
				Constants.OPERATION_DO_NOTHING, entityHashMap, this);
	}

	/**
	 * Builds a cancelable dialog from a layout, with a transparent window background so only the
	 * layout's own drawing shows.
	 */
	private Dialog makeDialog(int layoutId) {
		Dialog dialog = new Dialog(ProfileEdit.this);
		dialog.setContentView(layoutId);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setTitle(null);
		return dialog;
	}

	private void doNothing() {

	}

	@Override
	public void run() {
		if (flag_show_fb_liked_pages) {
			mFbLikedPageAdapter.notifyDataSetChanged();
			flag_show_fb_liked_pages = false;
		} else if (flag_show_pro_pic) {
			ivProfPic.setImageBitmap(prof_pic);
			flag_show_pro_pic = false;
		} else if (flag_show_text_info) {
			tvName.setText(userInfo.getUserName());
			tvStatus.setText(userInfo.getUserStatus());
			tvLikeLeftValue.setText(userInfo.getLikeLeft());
			flag_show_text_info = false;
		} else if (flag_update_prof_pic) {
			ivProfPic.setImageBitmap(prof_pic);
			flag_update_prof_pic = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		// A cancelled picker or crop is ignored entirely.
		if (resultCode != RESULT_CANCELED) {
			super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

			switch (requestCode) {
			case SELECT_PHOTO:
				if (resultCode == RESULT_OK) {
					photoUri = imageReturnedIntent.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(photoUri,
							filePathColumn, null, null, null);
					// A picker may give no cursor or no file path column: then there is no path.
					int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(filePathColumn[0]);
					photoFilePath = columnIndex != -1 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
					if (cursor != null)
						cursor.close();
					// Gallery photos are uploaded without cropping under a progress dialog;
					// profile pictures go to the crop, whose result comes back with request code
					// 2.
					if (flag_should_upload_gallery) {
						dialog = ProgressDialog.show(this, "Connecting...",
								"Please wait...", false, true);
						flag_should_upload_gallery = false;
						mUploadGallery = new UploadGallery();
						mUploadGallery.execute();
					} else if (flag_should_upload_prof_pic) {
						ImageUtil.performCrop(this, photoUri);
					}
				}
				break;
			// Result of the crop started by ImageUtil.performCrop
			case 2:
				try {
					String filePath = Constants.MEET_APP_ROOT_DIR
							+ "/temp/temporary_holder.jpg";
					// Reads the file the crop left behind; if it cannot be decoded, no confirm
					// dialog is shown and nothing is uploaded.
					tempBmp = BitmapFactory.decodeFile(filePath);

					if (tempBmp != null) {
						dialogConfUploadImg
								.setContentView(R.layout.dialog_confirm_send_image);
						dialogConfUploadImg.setCancelable(false);
						dialogConfUploadImg.show();
						TextView tvText = (TextView) dialogConfUploadImg
								.findViewById(R.id.text_tv);
						tvText.setText(getResources().getString(
								R.string.confirm_upload_img));
						Button btnDialogConfirm = (Button) dialogConfUploadImg
								.findViewById(R.id.dialog_confirm_send_image);
						// Both dialog buttons call back into onClick, which tells them apart by
						// id.
						btnDialogConfirm.setOnClickListener(this);

						Button btnDialogCancel = (Button) dialogConfUploadImg
								.findViewById(R.id.dialog_cancel_send_image);
						btnDialogCancel.setOnClickListener(this);

						ImageView ivImgToUpload = (ImageView) dialogConfUploadImg
								.findViewById(R.id.dialog_img_to_send);
						ivImgToUpload.setImageBitmap(tempBmp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Refers to this activity; the field initializer runs when the activity object is constructed.
	 */
	private HttpUploadImageListener mHttpUploadImageListener = this;

	/**
	 * Runs only for HTTP 200. For a gallery photo it asks the server for the new entry's id, grows
	 * galleryIds, and adds the photo to the list on the main thread. For a profile picture it
	 * shows tempBmp through run().
	 */
	@Override
	public void onCompleteUploadImage(int serverResponseCode,
			JSONObject jsonResponse, int nOperation) {
		if (serverResponseCode == HttpURLConnection.HTTP_OK) {
			if (nOperation == Constants.OPERATION_SHOW_GALLERY) {

				final GalleryStruct mGalleryStruct = new GalleryStruct();
				mGalleryStruct.setUserId(userInfo.getUserId());
				mGalleryStruct.setBitmap(tempBmp);

				String stUrl = URLs.URL_PREFIX + "/Image/GetGallerys?nUserId="
						+ userInfo.getUserId() + "&nOwnUserId="
						+ userInfo.getUserId();
				// Blocking network call made in this callback. It takes the last entry of the
				// server's list as the one just added.
				final String newlyAddedGalleryId = getLatestGalleryId(stUrl);
				mGalleryStruct.setGalleryId(newlyAddedGalleryId);

				// Copies the ids into an array one slot longer: with 3 ids, the new array has 4,
				// and the new id goes at index 3.
				String[] oldGalleryIds = galleryIds;
				int lastGalleryCount = galleryIds.length;
				galleryIds = new String[lastGalleryCount + 1];
				int i = 0;
				for (i = 0; i < lastGalleryCount; i++) {
					galleryIds[i] = oldGalleryIds[i];
				}
				galleryIds[i] = newlyAddedGalleryId;

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						listGallery.add(mGalleryStruct);
						mGalleryAdapter.notifyDataSetChanged();

						File file = new File(Constants.MEET_APP_ROOT_DIR
								+ "/temp/temp.png");
						file.delete();
					}
				});

			} else if (nOperation == Constants.OPERATION_SHOW_PROF_PIC) {
				prof_pic = tempBmp;
				flag_update_prof_pic = true;
				mHandler.post(this);
			}
		}
	}

	/**
	 * Closes the progress dialog and removes the temporary file on the main thread; the try covers
	 * a dialog that was never shown.
	 */
	@Override
	public void onNetworkFailureWhenUploadImage(Exception e) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					dialog.dismiss();
					File file = new File(Constants.MEET_APP_ROOT_DIR
							+ "/temp/temp.png");
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends an empty-bodied POST to the URL and joins the reply lines with '\r' before parsing. It
	 * returns the UserGalleryId of the last element of the Value array. On an empty array,
	 * getJSONObject(-1) throws JSONException, and any JSON or IO error leaves the result as an
	 * empty string.
	 */
	private String getLatestGalleryId(String strUrl) {
		String strNewlyAddedGalleryId = "";

		try {
			String jsonString = "";
			URL objURL = new URL(strUrl);
			HttpURLConnection objConn = (HttpURLConnection) objURL
					.openConnection();
			objConn.setRequestMethod("POST");
			objConn.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream(
					objConn.getOutputStream());
			wr.flush();
			wr.close();

			InputStream is = objConn.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = rd.readLine()) != null) {
				response.append(line);
				response.append('\r');
			}
			rd.close();
			jsonString = response.toString();

			JSONObject jsonResponse = new JSONObject(jsonString);
			JSONArray jsonArray = jsonResponse
					.getJSONArray("Value");
			strNewlyAddedGalleryId = jsonArray.getJSONObject(
					jsonArray.length() - 1).getString(
					"UserGalleryId");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strNewlyAddedGalleryId;
	}

	/**
	 * Ids of the gallery entries, in list order. processGallery rebuilds it, each added upload
	 * grows it, and onItemClick passes it to the preview.
	 */
	private String[] galleryIds;

	@Override
	public void onComplete(JSONObject jsonResponse, int nOperation) {
		// The gallery reply goes to processGallery. The user reply fills userInfo first, then
		// shows the text, and then loads liked pages with blocking downloads, so the name and
		// status appear before the page pictures.
		if (nOperation == Constants.OPERATION_LOAD_GALLERY) {
			try {
				JSONArray jsonArray = jsonResponse
						.getJSONArray("Value");
				processGallery(jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (nOperation == Constants.OPERATION_GET_USER) {
			if (allInternetDataObtained()) {
				resetFlagsOfInternetDataObtained();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
			processUserInfo(jsonResponse);
			processUserMaster(jsonResponse);
			flag_show_text_info = true;
			mHandler.post(this);
			processUserFbLikedPageIds(jsonResponse);
		}
	}

	/**
	 * Builds placeholder entries, swaps them into the shown list on the main thread, and then
	 * downloads each photo in turn on the calling thread. An entry whose JSON fails is left out of
	 * the list but keeps a null slot in galleryIds.
	 */
	private void processGallery(JSONArray jsonArray) {
		// Filled here and handed to the shown list on the main thread, where its adapter reads it.
		final List<GalleryStruct> loadedGallery = new ArrayList<GalleryStruct>();

		galleryIds = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				String galleryId = jsonArray.getJSONObject(i).getString(
						"UserGalleryId");

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.add);

				galleryIds[i] = galleryId;
				final GalleryStruct mGalleryStruct = new GalleryStruct();
				mGalleryStruct.setUserId(userInfo.getUserId());
				mGalleryStruct.setGalleryId(galleryId);
				mGalleryStruct.setBitmap(bitmap);

				loadedGallery.add(mGalleryStruct);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Posted before any bitmap update, so the handler's in-order delivery creates
		// mGalleryAdapter before those updates use it.
		mHandler.post(new Runnable() {
			public void run() {
				listGallery.clear();
				// addAll copies references, so setting a bitmap on an item of loadedGallery
				// changes the same object the adapter shows.
				listGallery.addAll(loadedGallery);
				mGalleryAdapter = new GalleryAdapter(getBaseContext(),
						listGallery);
				lvGallery.setAdapter(mGalleryAdapter);
			}
		});

		for (int i = 0; i < loadedGallery.size(); i++) {
			String galleryId = loadedGallery.get(i).getGalleryId();

			// The height is sent as 0 along with the gallery width.
			String strUrl = URLs.LOAD_GALLERY
					+ userInfo.getUserId() + "&nOwnUserId=" + userInfo.getUserId()
					+ "&nGalleryId=" + galleryId
					+ "&nWidth=" + Constants.GALLERY_WIDTH + "&nHeight=0";
			try {
				InputStream in = (InputStream) new URL(strUrl).getContent();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				bitmap = ImageUtil.cropBitmapByDefault(bitmap);
				final Bitmap finalBitmap = bitmap;
				final int finalI = i;
				mHandler.post(new Runnable() {
					public void run() {
						// Checked by index, so an item is only updated if that position exists in
						// loadedGallery.
						if (loadedGallery != null
								&& loadedGallery.size() > finalI) {
							loadedGallery.get(finalI).setBitmap(finalBitmap);
							mGalleryAdapter.notifyDataSetChanged();
						}
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Marks the gallery as loaded on the main thread; the spinner stops only when the liked
		// pages are also done, and then both flags are reset for the next refresh.
		mHandler.post(new Runnable() {
			public void run() {
				flag_get_gallery_complete = true;
				if (allInternetDataObtained()) {
					resetFlagsOfInternetDataObtained();
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});
		// Set on the loading thread after all downloads have finished, which enables the add photo
		// button.
		flag_load_gallery_finish = true;
	}

	@Override
	public void onNetworkFailure() {
		try {
			doNothing();
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each field is read in its own try, so a missing or mistyped key leaves only that field
	 * unset. If Value or objUserInfo is missing, no field is set.
	 */
	private void processUserInfo(JSONObject jsonResponse) {
		try {
			JSONObject jsonUserInfo = jsonResponse.getJSONObject(
					"Value").getJSONObject(
					"objUserInfo");
			try {
				userInfo.setUserName(jsonUserInfo
						.getString("UserName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				userInfo.setUserStatus(jsonUserInfo
						.getString("UserStatusDesc"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				userInfo.setUserSearchId(jsonUserInfo
						.getString("SearchId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			setUserBirthday(jsonUserInfo);

			try {
				userInfo.setLivesIn(jsonUserInfo
						.getInt("LiveInId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				userInfo.setCity(jsonUserInfo
						.getInt("CityId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				userInfo.setUserNationality(jsonUserInfo
						.getString("NationalityId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				userInfo.setUserOccupation(jsonUserInfo
						.getString("OccupationId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				userInfo.setUserAboutMe(jsonUserInfo
						.getString("AboutMe"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setUserBirthday(JSONObject jsonUserInfo) {
		try {
			// The character class strips every '/', 'D', 'a', 't', 'e', '(' and ')'. For example,
			// "/Date(631152000000)/" becomes "631152000000", which is read as milliseconds since
			// the epoch.
			String strBd = jsonUserInfo.getString("Dob")
					.replaceAll("[/Date()/]", "");

			Date dateBd = new Date(Long.parseLong(strBd));
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateBd);

			int year = cal.get(Calendar.YEAR);
			// Calendar months start at 0, so 1 is added. Months and days below 10 get a leading
			// zero, so March becomes "03". The date is taken in the device's default time zone.
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);

			userInfo.setUserBirthdayYear(Integer.toString(year));
			if (month < 10) {
				userInfo.setUserBirthdayMonth("0" + month);
			} else {
				userInfo.setUserBirthdayMonth(Integer.toString(month));
			}
			if (day < 10) {
				userInfo.setUserBirthdayDay("0" + day);
			} else {
				userInfo.setUserBirthdayDay(Integer.toString(day));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores LikeLeft as a string, because the label and the info dialog take it as text.
	 */
	private void processUserMaster(JSONObject jsonResponse) {
		try {
			String strLikeLeft = Integer
					.toString((jsonResponse
							.getJSONObject("Value")
							.getJSONObject("objUserMasterBean")
							.getInt("LikeLeft")));
			userInfo.setLikeLeft(strLikeLeft);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * An empty page list hides the section. Otherwise the method installs placeholder entries on
	 * the main thread, asks the Graph API for each page name, and downloads each page picture in
	 * turn on the calling thread. If pageIds is null, none of these steps run.
	 */
	private void processUserFbLikedPageIds(JSONObject jsonResponse) {
		// Filled here and handed to the shown list on the main thread, where its adapter reads it.
		final List<FbLikedPageStructure> loadedLikedPages = new ArrayList<FbLikedPageStructure>();

		try {
			JSONObject jsonObj = jsonResponse
					.getJSONObject("Value");
			JSONArray jsonArr = jsonObj
					.getJSONArray("objUserFBLikedPages");
			final String[] pageIds = ArrayUtil.convertJSONArrayIntoStringArray(
					jsonArr, "UserLikedPage");

			int i;
			if (pageIds != null) {
				if (pageIds.length == 0) {
					mHandler.post(new Runnable() {
						public void run() {
							rlLikedPages.setVisibility(View.GONE);
						}
					});
				} else {
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.add);

					for (i = 0; i < pageIds.length; i++) {
						FbLikedPageStructure mFbLikedPageStructure = new FbLikedPageStructure();
						mFbLikedPageStructure.setId(pageIds[i]);
						mFbLikedPageStructure.setName("");
						mFbLikedPageStructure.setPic(bitmap);
						loadedLikedPages.add(mFbLikedPageStructure);
					}

					mHandler.post(new Runnable() {
						public void run() {
							listLikedPages.clear();
							listLikedPages.addAll(loadedLikedPages);
							// Created in this runnable, which is posted before any picture update,
							// so every later update finds the adapter.
							mFbLikedPageAdapter = new FbLikedPageAdapter(
									getBaseContext(), listLikedPages);
							lvLikedPages.setAdapter(mFbLikedPageAdapter);

							for (int i = 0; i < loadedLikedPages.size(); i++) {
								final int finalI = i;
								new Request(Session.getActiveSession(),
										loadedLikedPages.get(i).getId(), null,
										HttpMethod.GET, new Request.Callback() {
											public void onCompleted(
													Response response) {
												if (response.getRawResponse() != null) {
													String strPageName = response
															.getGraphObject()
															.getProperty(
																	"name")
															.toString();
													// Names longer than LIKED_PAGE_NAME_MAX_LENGTH are
													// cut to 15 characters plus "...", so a 21-character
													// name shows as its first 15 characters and an
													// ellipsis.
													if (strPageName.length() > LIKED_PAGE_NAME_MAX_LENGTH) {
														strPageName = strPageName
																.substring(
																		0,
																		LIKED_PAGE_NAME_MAX_LENGTH)
																+ "...";
													}
													if (loadedLikedPages != null
															&& loadedLikedPages
																	.size() > finalI) {
														loadedLikedPages.get(
																finalI).setName(
																strPageName);
														mFbLikedPageAdapter
																.notifyDataSetChanged();
													}
												}
											}
										}).executeAsync();
							}
						}
					});

					for (i = 0; i < loadedLikedPages.size(); i++) {
						// The Graph host can be overridden through the facebook.graph system
						// property; type=large asks for the large picture.
						String strUrl = System.getProperty("facebook.graph", "https://graph.facebook.com") + "/"
								+ loadedLikedPages.get(i).getId()
								+ "/picture?type=large";

						try {
							InputStream inputStream = (InputStream) new URL(
									strUrl).getContent();
							final Bitmap pic = BitmapFactory
									.decodeStream(inputStream);
							inputStream.close();

							final int finalI = i;

							mHandler.post(new Runnable() {
								public void run() {
									try {
										if (finalI < loadedLikedPages.size()) {
											loadedLikedPages.get(finalI).setPic(
													pic);
											mFbLikedPageAdapter
													.notifyDataSetChanged();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// Marks the liked pages as done, including the empty case. The spinner stops when
				// the gallery is also done.
				mHandler.post(new Runnable() {
					public void run() {
						flag_get_fb_pages_complete = true;
						if (allInternetDataObtained()) {
							resetFlagsOfInternetDataObtained();
							mSwipeRefreshLayout.setRefreshing(false);
						}
					}
				});

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompleteUpdate(JSONObject jsonResponse, int nOperationCode) {

	}

	@Override
	public void onNetworkFailureWhenUpdate(int nOperationCode) {

	}

	/**
	 * Only the profile picture download is handled; the bitmap is shown through run().
	 */
	@Override
	public void onCompleteDownloadImage(InputStream inputStream,
			String pageName, int nOperation) {
		if (nOperation == Constants.OPERATION_SHOW_PROF_PIC) {
			prof_pic = BitmapFactory.decodeStream(inputStream);
			flag_show_pro_pic = true;
			mHandler.post(this);
		}
	}

	@Override
	public void onNetworkFailureDuringDownloadImage(Exception e) {
		// A FileNotFoundException, which HttpURLConnection raises for a missing resource, shows a
		// toast. The spinner is stopped on any failure.
		if (e.toString().startsWith("java.io.FileNotFoundException")) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getBaseContext(),
							getResources().getString(R.string.prof_pic_not_found),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
		doNothing();
	}

	/**
	 * Copies a changed about-me text into userInfo; an intent without that extra changes nothing.
	 */
	private BroadcastReceiver aboutMeChangeListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String strAboutMe = bundle
						.getString("COM_SELNELIO_MEETAPP_ABOUT_ME");
				if (strAboutMe != null) {
					userInfo.setUserAboutMe(strAboutMe);
				}
			}

		}
	};

	/**
	 * Each string is copied only when its extra is present. The two ints are always copied, and
	 * Bundle.getInt gives 0 for a missing key.
	 */
	private BroadcastReceiver personalDetailChangeListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String strSearchId = bundle
						.getString("COM_SELNELIO_MEETAPP_SEARCH_ID");
				String strBdDay = bundle
						.getString("COM_SELNELIO_MEETAPP_BD_DAY");
				String strBdMonth = bundle
						.getString("COM_SELNELIO_MEETAPP_BD_MONTH");
				String strBdYear = bundle
						.getString("COM_SELNELIO_MEETAPP_BD_YEAR");
				String strNationality = bundle
						.getString("COM_SELNELIO_MEETAPP_NATIONALITY");
				String strOcc = bundle
						.getString("COM_SELNELIO_MEETAPP_OCCUPATION");
				int nLivesIn = bundle
						.getInt("COM_SELNELIO_MEETAPP_LIVES_IN");
				int nCity = bundle
						.getInt("COM_SELNELIO_MEETAPP_CITY");

				if (strSearchId != null) {
					userInfo.setUserSearchId(strSearchId);
				}

				if (strBdDay != null) {
					userInfo.setUserBirthdayDay(strBdDay);
				}

				if (strBdMonth != null) {
					userInfo.setUserBirthdayMonth(strBdMonth);
				}

				if (strBdYear != null) {
					userInfo.setUserBirthdayYear(strBdYear);
				}

				if (strNationality != null) {
					userInfo.setUserNationality(strNationality);
				}

				if (strOcc != null) {
					userInfo.setUserOccupation(strOcc);
				}

				userInfo.setLivesIn(nLivesIn);

				userInfo.setCity(nCity);
			}

		}
	};

	/**
	 * Prepares a picked gallery photo off the main thread and starts its upload when done; the
	 * reply comes back to onCompleteUploadImage with OPERATION_SHOW_GALLERY.
	 */
	private class UploadGallery extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String imgFilePath = null;
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), photoUri);

				// Rotates the bitmap by the angle read from the picked file's path before it is
				// scaled.
				int rotate = ImageUtil.findOrientation(photoFilePath);
				bitmap = ImageUtil.rotateBitmap(bitmap, rotate);

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				// Scale down so that the longer side is at most 1000 px
				if (width > 1000 || height > 1000) {
					if (height > width) {
						width = (width * 1000) / height;
						height = 1000;
					} else {
						height = (height * 1000) / width;
						width = 1000;
					}
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height,
							false);
				}
				imgFilePath = ImageUtil.storeImageIntoDevice(bitmap);

				// A copy cropped by ImageUtil, kept so the upload callback can show it in the
				// list.
				tempBmp = ImageUtil.cropBitmapByDefault(bitmap);

			} catch (IOException e) {
				e.printStackTrace();
			}
			// Null if loading the bitmap threw an IOException.
			return imgFilePath;
		}

		@Override
		protected void onPostExecute(String imgFilePath) {
			String strUrl = URLs.ADD_GALLERY
					+ userInfo.getUserId() + "&nOwnUserId=" + userInfo.getUserId();
			new HttpUploadImageThread(strUrl, imgFilePath,
					mHttpUploadImageListener, Constants.OPERATION_SHOW_GALLERY);
		}

	}

	/**
	 * Request code for the picker, matched in onActivityResult; the crop result uses 2.
	 */
	private static final int SELECT_PHOTO = 100;
	private static final int MAXIMUM_NUM_GALLERY = 5;
	private static final int PROF_PIC_IMG_HEIGHT = 500;
	private static final int PROF_PIC_IMG_WIDTH = 500;

	private static final int LIKED_PAGE_NAME_MAX_LENGTH = 15;
	private static final int STATUS_MAX_CHAR = 50;

	/**
	 * Set only inside runnables run by mHandler, so both are read and written on the main thread;
	 * allInternetDataObtained needs both.
	 */
	private boolean flag_get_gallery_complete = false;
	private boolean flag_get_fb_pages_complete = false;

	/**
	 * Empties the shown lists and tells both adapters, then starts the same loads as onCreate.
	 * Each step has its own try, because the adapters or the picture may not exist yet when a
	 * refresh comes early.
	 */
	@Override
	public void onRefresh() {

		try {
			// the picture leaves the screen before its memory is freed
			ivProfPic.setImageBitmap(null);
			prof_pic.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			listGallery.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			listLikedPages.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mFbLikedPageAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mGalleryAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getDataFromInternet();
			galleryInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * True only once both the gallery and the liked pages have reported completion since the last
	 * reset.
	 */
	private boolean allInternetDataObtained() {
		return flag_get_gallery_complete && flag_get_fb_pages_complete;
	}

	/**
	 * Called right after the spinner stops, so the next refresh waits for both loads again.
	 */
	private void resetFlagsOfInternetDataObtained() {
		flag_get_gallery_complete = false;
		flag_get_fb_pages_complete = false;
	}

}
