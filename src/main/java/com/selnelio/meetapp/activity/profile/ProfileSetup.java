/*
 * Lets a user fill in a profile (name, birthday, birthday privacy, gender, where they live, city
 * and a picture) and, once validation passes, opens Questionnaire with the user id and picture
 * path. On create, a worker thread reads saved draft values from shared preferences keyed by user
 * id, falls back to intent extras, loads the cached picture from disk, and posts this activity's
 * run method to a main-thread handler, which does one pending UI job per call, chosen by flags.
 * Lives-in and city lists come from HTTP requests whose JSON replies arrive in onComplete and fill
 * one shared item dialog; picks come back through onDialogItemClick. The draft is written back to
 * preferences on every pause.
 */
package com.selnelio.meetapp.activity.profile;

import com.selnelio.meetapp.constants.URLs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.custom.ItemBuilder;
import com.selnelio.meetapp.custom.OnDialogItemClickListener;
import com.selnelio.meetapp.datastruct.DialogItemStruct;
import com.selnelio.meetapp.datastruct.UserStruct;
import com.selnelio.meetapp.util.networkutil.listenner.HttpGetResponseListener;
import com.selnelio.meetapp.util.networkutil.thread.HttpGetThread;
import com.selnelio.meetapp.util.others.ImageUtil;
import com.selnelio.meetapp.util.others.LanguageUtil;
import com.selnelio.meetapp.util.others.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is its own click listener, HTTP reply listener, handler runnable and dialog item
 * listener, so each callback tells its cases apart by comparing the view, the operation code or
 * the item type.
 */
public class ProfileSetup extends Activity implements View.OnClickListener, HttpGetResponseListener, 
	Runnable, OnDialogItemClickListener {
	
	/**
	 * Request code for the gallery pick; onActivityResult reads the crop result under request code
	 * 2, so this value must stay different from 2.
	 */
	private static final int SELECT_PHOTO = 100;
	/**
	 * Longest lives-in or city label kept on a button: a ten-letter name becomes its first six
	 * letters plus "...".
	 */
	private static final int MAX_CHAR_NUM = 6;
	/**
	 * Size, with BMP_HEIGHT, that dialogConfUploadPic scales its preview bitmap to.
	 */
	private static final int BMP_WIDTH = 200;
	private static final int BMP_HEIGHT = 200;
	private static final long STANDARD_AGE = 18;
	/**
	 * 18 × 365 + 5 = 6575 days, the threshold validation compares the age in days against.
	 */
	private static final long STANDARD_AGE_IN_DAY = STANDARD_AGE * 365 + 5; // count 5 leap year

	/**
	 * Set first thing in onCreate; the gallery worker thread passes it to ImageUtil.performCrop.
	 */
	public static Activity mProfileSetup;
	/**
	 * Set when the date picker opens and cleared in onDateSet, so further taps on the birthday
	 * button do nothing while it is set.
	 */
	private boolean flag_bd_button_clicked = false;
	/**
	 * These two guards block a second lives-in or city request while one is pending or its dialog
	 * is up; they are cleared on resume, on dialog cancel, on an item pick and on network failure.
	 */
	private boolean flag_lives_in_button_clicked = false;
	private boolean flag_city_button_clicked = false;
	/**
	 * Set only by onBackPressed; onDestroy reads it to kill the app after the activity finishes.
	 */
	private boolean flag_should_kill_app = false;
	/**
	 * A worker thread sets one of these flags, then posts this activity as a runnable; run handles
	 * the first flag it finds set and clears it.
	 */
	private boolean flag_local_data_loaded = false;
	/**
	 * Starts true, and run clears it only after showing a non-null profPic, so it stays set while
	 * there is no picture.
	 */
	private boolean flag_prof_pic_loaded = true;
	private boolean flag_confirm_upload_prof_pic_dialog_show = false;
	private boolean flag_date_set = false;
	private EditText etProfSetupName;
	private Button btnProfSetupConfirm;
	private ImageView ivBdPrivate;
	private ImageView ivProfPic;
	private ImageView ivCityTriangle;
	private Button btnProfSetupFemale;
	private Button btnProfSetupMale;
	private Button btnProfSetupCity;
	private Button btnProfSetupLivesIn;
	private Button btnProfSetupBirthday;
	private Button btnDialogConfirm;
	private Button btnDialogCancel;
	private Uri photoUri = null;
	/**
	 * Picture path handed to Questionnaire: getImageFromDevice and storeImageIntoDevice set it to
	 * the saved OWN.png, and a gallery pick sets it to the picked file's path or null.
	 */
	private String photoFilePath;
	private Dialog dialogConfUploadImg;
	/**
	 * The confirmed picture; validation fails while it is null.
	 */
	private Bitmap profPic = null;
	/**
	 * Cropped image waiting in the confirm dialog; it becomes profPic only when the confirm button
	 * is pressed.
	 */
	private Bitmap tempBmp = null;
	private ItemBuilder itemBuilder;
	private AlertDialog alert;
	/**
	 * Created in init on the main thread, so runnables posted from worker threads touch views on
	 * the UI thread.
	 */
	private Handler mHandler;
	private Runnable mRunnable = this;
	private Typeface typefaceBold;
	/**
	 * Draft profile read and written by both the UI thread and worker threads; storeUserInfo
	 * persists it.
	 */
	private UserStruct userInfo = new UserStruct();
	/**
	 * Shortened labels built in onComplete and read later by the runnable it posts.
	 */
	private String strUserLivesIn = "";
	private String strUserCity = "";
	/**
	 * Lets the anonymous thread in getData pass this activity as the listener, since inside that
	 * thread "this" is the Runnable.
	 */
	private HttpGetResponseListener mHttpGetResponseListener = this;
	private Calendar myCalendar;
	/**
	 * Formats dates as dd-MM-yyyy, a ten-character text such as 05-03-1990 whose fixed positions
	 * getDatePick slices with substring.
	 */
	private SimpleDateFormat sdf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mProfileSetup = this;
		super.onCreate(savedInstanceState);
		LanguageUtil.getCurrentLanguage(this);
		setContentView(R.layout.activity_profile_setup);
		// init must follow setContentView because it looks up views from the layout.
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the request guards so the lives-in and city buttons respond again after coming
		// back from another screen.
		flag_city_button_clicked = false;
		flag_lives_in_button_clicked = false;
		/*do nothing, dummy httpget*/
		new HttpGetThread(URLs.INTERNET_CONNECTION_TEST, Constants.OPERATION_DO_NOTHING, this);
		new HttpGetThread(URLs.INTERNET_CONNECTION_TEST, Constants.OPERATION_DO_NOTHING, this);
		new HttpGetThread(URLs.INTERNET_CONNECTION_TEST, Constants.OPERATION_DO_NOTHING, this);

        SystemUtil.checkUpdate(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Saving on pause keeps the draft across leaving for the gallery, the crop screen or
		// Questionnaire; getData reads it back on the next create.
		storeUserInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The same language string is stored on both stop and destroy.
		String strSysLang = getResources().getString(R.string.system_language);
		LanguageUtil.storeCurrentLanguage("COM_SELNELIO_MEETAPP_PREF_KEY_CURRENT_SYS_LOCALE", strSysLang, this);
		if (flag_should_kill_app) {
			// Cleared before killApp is called.
			flag_should_kill_app = false;
			SystemUtil.killApp();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		String strSysLang = getResources().getString(R.string.system_language);
		LanguageUtil.storeCurrentLanguage("COM_SELNELIO_MEETAPP_PREF_KEY_CURRENT_SYS_LOCALE", strSysLang, this);
	}
	
	private void init() {
		itemBuilder = new ItemBuilder(this, this);
		// One AlertDialog serves both the lives-in and city lists; ItemBuilder's view goes in with
		// zero padding, and cancelling clears the guards so both buttons work again without a
		// pick.
		alert = itemBuilder.getBuilder().create();
		alert.setView(itemBuilder.getView(), 0, 0, 0, 0);
        alert.setCancelable(true);
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				flag_lives_in_button_clicked = false;
				flag_city_button_clicked = false;
			}
        });
        sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.CHINA);
		mHandler = new Handler();
		// Dialog for confirming a cropped picture, without a title bar; its content is set each
		// time it is used.
		dialogConfUploadImg = new Dialog(this);
		dialogConfUploadImg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Views are found first, because typeFaceInit styles them and getData's posted run calls
		// displayData, which fills them.
		viewInit();
		typeFaceInit();
		getData();
	}
	
	private void viewInit() {
		etProfSetupName = (EditText) findViewById(R.id.profile_setup_name);
		btnProfSetupBirthday = (Button) findViewById(R.id.prof_setup_birthday);
		ivBdPrivate = (ImageView) findViewById(R.id.prof_setup_bd_private);
		ivProfPic = (ImageView) findViewById(R.id.prof_setup_add_pic);
		btnProfSetupMale = (Button) findViewById(R.id.prof_setup_male);
		btnProfSetupFemale = (Button) findViewById(R.id.prof_setup_female);
		btnProfSetupLivesIn = (Button) findViewById(R.id.prof_setup_lives_in);
		btnProfSetupCity = (Button) findViewById(R.id.prof_setup_country);
		btnProfSetupConfirm = (Button) findViewById(R.id.prof_setup_confirm);
		ivCityTriangle = (ImageView) findViewById(R.id.prof_setup_country_triangle);

		btnProfSetupBirthday.setOnClickListener(this);
		ivBdPrivate.setOnClickListener(this);
		ivProfPic.setOnClickListener(this);
		btnProfSetupMale.setOnClickListener(this);
		btnProfSetupFemale.setOnClickListener(this);
		btnProfSetupLivesIn.setOnClickListener(this);
		btnProfSetupCity.setOnClickListener(this);
		btnProfSetupConfirm.setOnClickListener(this);
	}
	
	private void typeFaceInit() {
		Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "font/NotoSansRegular.ttf");
		typefaceBold = Typeface.createFromAsset(getAssets(), "font/NotoSansBold.ttf");
		etProfSetupName.setTypeface(typefaceRegular);
		btnProfSetupMale.setTypeface(typefaceRegular);
		btnProfSetupFemale.setTypeface(typefaceRegular);
		btnProfSetupBirthday.setTypeface(typefaceRegular);
		btnProfSetupLivesIn.setTypeface(typefaceRegular);
		btnProfSetupCity.setTypeface(typefaceRegular);
		btnProfSetupConfirm.setTypeface(typefaceRegular);
	}
	
	private void getData() {
		// Preference reads and the picture decode run off the main thread; their results reach the
		// views only through mHandler posts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = getIntent().getExtras();
				String strUserName = "";
				String strUserBdYear = "";
				String strUserBdMonth = "";
				String strUserBdDay = "";
				String strUserIsMale = "";
				String strUserBdIsPrivate = "";
				int nUserLivesIn = 0;
				int nUserCity = 0;
				if (bundle != null) {
					// Every preference key below ends with this user id, so each user keeps a
					// separate draft.
					userInfo.setUserId(bundle.getString("COM_SELNELIO_MEETPP_USER_ID"));
				}
				SharedPreferences mSharedPreferences = getSharedPreferences("COM_SELNELIO_MEETAPP_PREF_KEY_MEET_APP_SHARED_PREF_STORE", Context.MODE_PRIVATE);
				strUserName = mSharedPreferences.getString("COM_SELNELIO_MEETAPP_PREF_KEY_PREF_KEY_PROF_SETUP_NAME" + userInfo.getUserId(), "");
				strUserBdYear = mSharedPreferences.getString("COM_SELNELIO_MEETAPP_PREF_KEY_PREF_KEY_PROF_SETUP_BD_YEAR" + userInfo.getUserId(), "");
				strUserBdMonth = mSharedPreferences.getString("COM_SELNELIO_MEETAPP_PREF_KEY_PREF_KEY_PROF_SETUP_BD_MONTH" + userInfo.getUserId(), "");
				strUserBdDay = mSharedPreferences.getString("COM_SELNELIO_MEETAPP_PREF_KEY_PREF_KEY_PROF_SETUP_BD_DAY" + userInfo.getUserId(), "");
				strUserIsMale = mSharedPreferences.getString("COM_SELNELIO_MEETAPP_PREF_KEY_PROF_SETUP_GENDER" + userInfo.getUserId(), "");
				strUserBdIsPrivate = mSharedPreferences.getString("COM_SELNELIO_MEETAPP_PREF_KEY_PROF_SETUP_USER_BD_IS_PRIVATE" + userInfo.getUserId(), "");
				nUserLivesIn = mSharedPreferences.getInt("COM_SELNELIO_MEETAPP_PREF_KEY_LIVES_IN" + userInfo.getUserId(), 0);
				nUserCity = mSharedPreferences.getInt("COM_SELNELIO_MEETAPP_PREF_KEY_CITY" + userInfo.getUserId(), 0);

				// Each field prefers the saved draft; an empty string means nothing was saved, so
				// the intent extra is used, and with no extras the field is left as UserStruct
				// holds it.
				if (!strUserName.equals("")) {
					userInfo.setUserName(strUserName);
				} else {
					if (bundle != null) {
						userInfo.setUserName(bundle.getString("COM_SELNELIO_MEETAPP_BND_KEY_NAME"));
					}
				}
				if (!strUserBdYear.equals("")) {
					userInfo.setUserBirthdayYear(strUserBdYear);
				} else {
					if (bundle != null) {
						userInfo.setUserBirthdayYear(bundle.getString("COM_SELNELIO_MEETAPP_BD_YEAR"));
					}
				}
				if (!strUserBdMonth.equals("")) {
					userInfo.setUserBirthdayMonth(strUserBdMonth);
				} else {
					if (bundle != null) {
						userInfo.setUserBirthdayMonth(bundle.getString("COM_SELNELIO_MEETAPP_BD_MONTH"));
					}
				}
				if (!strUserBdDay.equals("")) {
					userInfo.setUserBirthdayDay(strUserBdDay);
				} else {
					if (bundle != null) {
						userInfo.setUserBirthdayDay(bundle.getString("COM_SELNELIO_MEETAPP_BD_DAY"));
					}
				}
				if (!strUserIsMale.equals("")) {
					// Stored as the text "true" or "false"; any other non-empty value reads as
					// false.
					userInfo.setUserIsMale(strUserIsMale.equals("true") ? true : false);
				} else {
					if (bundle != null) {
						userInfo.setUserIsMale(bundle.getBoolean("COM_SELNELIO_MEETAPP_BND_KEY_GENDER"));
					}
				}
				// Birthday privacy has no intent-extra fallback.
				if (!strUserBdIsPrivate.equals("")) {
					userInfo.setBirthdayPrivate(strUserBdIsPrivate.equals("true") ? true : false);
				}
				flag_local_data_loaded = true;
				// run does one job per call, local data first; with both flags set, this post
				// shows the fields and the post after the picture load shows the picture.
				mHandler.post(mRunnable);
				if (!getImageFromDevice()) {
					profPic = null;
				}
				flag_prof_pic_loaded = true;
				mHandler.post(mRunnable);
				// A stored id of 0 means nothing chosen, and then no lookup request is sent.
				userInfo.setLivesIn(nUserLivesIn);
				userInfo.setCity(nUserCity);
				// look up the display names of the stored lives-in and city ids
				if (userInfo.getLivesIn() != 0) {
					// The reply, tagged OPERATION_GET_USER_LIVES_IN, sets the button label and
					// city visibility in onComplete instead of opening the dialog.
					String strUrlLivesIn = URLs.GET_LIVES_IN + "nOwnUserId=" + userInfo.getUserId();
					new HttpGetThread(strUrlLivesIn, Constants.OPERATION_GET_USER_LIVES_IN, mHttpGetResponseListener);
				}
				if (userInfo.getCity() != 0) {
					// GET_CITY is followed directly by the lives-in id and then the user id, so
					// the city list always matches the current lives-in choice.
					String strUrlCity = URLs.GET_CITY
							+ userInfo.getLivesIn() + "&nOwnUserId=" + userInfo.getUserId();
					new HttpGetThread(strUrlCity, Constants.OPERATION_GET_USER_CITY, mHttpGetResponseListener);
				}
			}
		}).start();
	}
	
	/**
	 * Writes the bitmap as a PNG at quality 100 to
	 * MEET_APP_ROOT_DIR/<userId>/MeetApp_Profile/OWN.png, creating directories and deleting an
	 * older file first; photoUri gets the directory's URI and photoFilePath the file's path, the
	 * same file getImageFromDevice reads. A write error is only printed.
	 */
	private void storeImageIntoDevice(Bitmap userProfPic) {
		photoFilePath = Constants.MEET_APP_ROOT_DIR + "/" + userInfo.getUserId() + "/MeetApp_Profile";
		File myDir = new File(photoFilePath);
		photoUri = Uri.fromFile(myDir);
		myDir.mkdirs();
		String fname = "OWN.png";
		photoFilePath = photoFilePath + "/" + fname;
		File file = new File(myDir, fname);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			userProfPic.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes MEET_APP_ROOT_DIR/<userId>/MeetApp_Profile/OWN.png into profPic and returns whether
	 * a bitmap came back; a missing or unreadable file gives false. photoFilePath is set to that
	 * path either way.
	 */
	private boolean getImageFromDevice() {
		File image = new File(Constants.MEET_APP_ROOT_DIR + "/" + userInfo.getUserId() + "/MeetApp_Profile", "OWN.png");
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		profPic = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
		photoFilePath = Constants.MEET_APP_ROOT_DIR + "/" + userInfo.getUserId() + "/MeetApp_Profile" + File.separator + "OWN.png";
		return profPic == null? false : true;
	}

	@Override
	public void onClick(View v) {
		// Views are compared by equality; the two dialog buttons stay null until the confirm
		// dialog is built, so those branches cannot match before then.
		if (v.equals(btnProfSetupBirthday)) {
			if (!flag_bd_button_clicked) {
				flag_bd_button_clicked = true;
				getDatePick();
			} else {
				doNothing();
			}
		} else if (v.equals(btnProfSetupFemale)) {
			// Gender uses a left and right button pair: selecting one gives the other its
			// unselected background and updates userInfo.
			btnProfSetupFemale.setBackgroundResource(R.drawable.btn_selected_right);
			btnProfSetupMale.setBackgroundResource(R.drawable.btn_unselected_left);
			userInfo.setUserIsMale(false);
		} else if (v.equals(btnProfSetupMale)) {
			btnProfSetupFemale.setBackgroundResource(R.drawable.btn_unselected_right);
			btnProfSetupMale.setBackgroundResource(R.drawable.btn_selected_left);
			userInfo.setUserIsMale(true);
		} else if (v.equals(btnProfSetupLivesIn)) {
			if (!flag_lives_in_button_clicked) {
				flag_lives_in_button_clicked = true;
				// The reply, tagged OPERATION_SHOW_LIVES_IN, goes to getLiveInItems, which fills
				// and shows the list dialog.
				String strUrlLivesIn = URLs.GET_LIVES_IN + "nOwnUserId=" + userInfo.getUserId();
				new HttpGetThread(strUrlLivesIn, Constants.OPERATION_SHOW_LIVES_IN, this);
			} else {
				doNothing();
			}
		} else if (v.equals(btnProfSetupCity)) {
			if (!flag_city_button_clicked) {
				flag_city_button_clicked = true;
				// Built from the current lives-in id, so the list changes once a different
				// lives-in is picked.
				String strUrlCity = URLs.GET_CITY + userInfo.getLivesIn() 
						+ "&nOwnUserId=" + userInfo.getUserId();
				new HttpGetThread(strUrlCity, Constants.OPERATION_SHOW_CITY, this);
			} else {
				doNothing();
			}
		} else if (v.equals(ivBdPrivate)) {
			// Toggles privacy: gray background means private, orange means public.
			userInfo.setBirthdayPrivate(userInfo.isBirthdayPrivate() ? false : true);
			if (userInfo.isBirthdayPrivate()) {
				ivBdPrivate.setBackgroundResource(R.drawable.round_rect_gray);
			} else {
				ivBdPrivate.setBackgroundResource(R.drawable.round_rect_orange);
			}
		} else if (v.equals(ivProfPic)) {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			// The chosen image comes back to onActivityResult under SELECT_PHOTO.
			startActivityForResult(photoPickerIntent, SELECT_PHOTO);
		} else if (v.equals(btnDialogConfirm)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// On a worker thread: the cropped bitmap becomes the profile picture, is saved
					// as OWN.png, the crop file read in onActivityResult case 2 is deleted, and
					// run is posted to show the new picture.
					profPic = tempBmp;
					storeImageIntoDevice(profPic);
					dialogConfUploadImg.dismiss();
					File file = new File(Constants.MEET_APP_ROOT_DIR + "/temp/temporary_holder.jpg");
					file.delete();
					flag_prof_pic_loaded = true;
					mHandler.post(mRunnable);
				}
			}).start();
		} else if (v.equals(btnDialogCancel)) {
			// Cancel leaves profPic and the saved file as they were.
			dialogConfUploadImg.dismiss();
		} else if (v.equals(btnProfSetupConfirm)) {
			//jump to questionnaire page
			ArrayList<String> errors = validation();
			if (errors.size() == 0) {
				Intent intent = new Intent(this, Questionnaire.class);
				intent.putExtra("COM_SELNELIO_MEETAPP_BND_KEY_USER_EXISTS", false);
				intent.putExtra("com.selnelio.profpic.path", photoFilePath);
				intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", userInfo.getUserId());
				startActivity(intent);
			} else {
				String text = "";
				for (int i = 0; i < errors.size(); i++) {
					text += (errors.get(i) + "\n");
				}
				Toast.makeText(this, text, Toast.LENGTH_LONG).show();
			}
		} else {
			doNothing();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent imageReturnedIntent) { 
	    super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
	    switch(requestCode) { 

	    case SELECT_PHOTO:
	        if(resultCode == RESULT_OK) {
	        	// execute browser and get the file path, the result can be used in crop activity
	            new Thread(new Runnable() {
	    			@Override
	    			public void run() {
	    				// The picked image's file path comes from its MediaStore DATA column.
	    				photoUri = imageReturnedIntent.getData();
	    				String[] filePathColumn = { MediaStore.Images.Media.DATA };
	    				Cursor cursor = getContentResolver().query(photoUri, filePathColumn,
	    						null, null, null);
	    				// A picker may give no cursor or no file path column: then there is no path.
	    				int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(filePathColumn[0]);
	    				// moveToFirst must succeed before reading, so an empty cursor also gives a
	    				// null path.
	    				photoFilePath = columnIndex != -1 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
	    				if (cursor != null)
	    					cursor.close();
	    				// The case 2 branch below expects the cropped image at
	    				// MEET_APP_ROOT_DIR/temp/temporary_holder.jpg.
	    				ImageUtil.performCrop(mProfileSetup, photoUri);
	    			}
	    		}).start();
	        }
	        break;

	    case 2:
	    	try {
				String filePath = Constants.MEET_APP_ROOT_DIR + "/temp/temporary_holder.jpg";
				// If this decode gives null, the confirm dialog is not shown.
				tempBmp = BitmapFactory.decodeFile(filePath);
				/*
				 * ask the user to confirm the cropped image:
				 * if user confirms the bmp, then the profile image is changed,
				 * if user cancels, then this imageView remains unchanged.
				 */
				if (tempBmp != null) {
					// setContentView replaces the dialog's views, so the buttons and preview are
					// looked up again and listeners rewired every time.
					dialogConfUploadImg.setContentView(R.layout.dialog_confirm_send_image);
					// Not cancelable, so only the confirm or cancel button closes it.
					dialogConfUploadImg.setCancelable(false);
					dialogConfUploadImg.show();
					TextView tvText = (TextView) dialogConfUploadImg.findViewById(R.id.text_tv);
					tvText.setText(getResources().getString(R.string.confirm_upload_img));
					tvText.setTypeface(typefaceBold);
					btnDialogConfirm = (Button) dialogConfUploadImg.findViewById(R.id.dialog_confirm_send_image);
					btnDialogConfirm.setOnClickListener(this);
					btnDialogCancel = (Button) dialogConfUploadImg.findViewById(R.id.dialog_cancel_send_image);
					btnDialogCancel.setOnClickListener(this);
					ImageView ivImgToUpload = (ImageView) dialogConfUploadImg.findViewById(R.id.dialog_img_to_send);
					ivImgToUpload.setImageBitmap(tempBmp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	}
	
	/**
	 * Builds the confirm dialog from the image at photoUri scaled to 200 by 200, wires both
	 * buttons, then sets the show flag and posts run so the dialog appears on the main thread. A
	 * failed read leaves the preview empty while the buttons stay wired.
	 */
	private void dialogConfUploadPic() {
		dialogConfUploadImg.setContentView(R.layout.dialog_confirm_send_image);
		dialogConfUploadImg.setCancelable(false);
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(
					getContentResolver(), photoUri);
			ImageView ivImgToUpload = (ImageView) dialogConfUploadImg.findViewById(R.id.dialog_img_to_send);
			ivImgToUpload.setImageBitmap(Bitmap.createScaledBitmap(bitmap, BMP_WIDTH, BMP_HEIGHT, false));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		btnDialogConfirm = (Button) dialogConfUploadImg.findViewById(R.id.dialog_confirm_send_image);
		btnDialogConfirm.setOnClickListener(this);
		btnDialogCancel = (Button) dialogConfUploadImg.findViewById(R.id.dialog_cancel_send_image);
		btnDialogCancel.setOnClickListener(this);
		flag_confirm_upload_prof_pic_dialog_show = true;
		mHandler.post(mRunnable);
	}
	
	@TargetApi(11)
	private void getDatePick() {
		myCalendar = Calendar.getInstance();
		int bd_day = 0; 
		int bd_month = 0; 
		int bd_year = 0;
		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DATE, dayOfMonth);
				updateLabel();
				// Cleared only after a date is set, letting the birthday button open the picker
				// again.
				flag_bd_button_clicked = false;
			}

			private void updateLabel() {
				// Slices the dd-MM-yyyy text: "05-03-1990" gives year "1990" (6 to 10), month "03"
				// (3 to 5) and day "05" (0 to 2), kept zero-padded so validation can join them as
				// yyyyMMdd.
				userInfo.setUserBirthdayYear(sdf.format(myCalendar.getTime()).substring(6, 10));
				userInfo.setUserBirthdayMonth(sdf.format(myCalendar.getTime()).substring(3, 5));
				userInfo.setUserBirthdayDay(sdf.format(myCalendar.getTime()).substring(0, 2));
				btnProfSetupBirthday.setText(sdf.format(myCalendar.getTime()));
			}
		};
		try {
			bd_day = Integer.parseInt(btnProfSetupBirthday.getText().toString().substring(0, 2));
			bd_month = Integer.parseInt(btnProfSetupBirthday.getText().toString().substring(3, 5));
			bd_year = Integer.parseInt(btnProfSetupBirthday.getText().toString().substring(6, 10));
		} catch (Exception e) {
			e.printStackTrace();
			bd_day = 1;
			bd_month = 1;
			bd_year = 1988;
		}
		// DatePicker months start at 0, so March, parsed as 3, is passed as 2.
		DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, bd_year, bd_month - 1, bd_day);
		dialog.setCancelable(false);
		dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//do nothing
			}
		});
		dialog.show();
	}

	@Override
	public void onComplete(JSONObject jsonResponse, int nOperation) {
		if (nOperation == Constants.OPERATION_SHOW_LIVES_IN) {
			getLiveInItems(jsonResponse);
		} else if (nOperation == Constants.OPERATION_SHOW_CITY) {
			try {
				JSONTokener tokener = new JSONTokener(jsonResponse.getString("Value"));
				final JSONArray finalResult = new JSONArray(tokener);
				CharSequence[] cs = LanguageUtil.get(finalResult, this);
				ArrayList<DialogItemStruct> arrayList = new ArrayList<DialogItemStruct>();
				// Item ids are the first item's Id plus the index: with a first Id of 40, the
				// third item gets 42, and a stored city of 42 marks index 42 minus 40, which is 2,
				// as selected.
				int idOfFirstItem = jsonResponse.getJSONArray("Value").getJSONObject(0).getInt("Id");
				for (int i = 0; i < cs.length; i++) {
					DialogItemStruct dialogItemStruct = new DialogItemStruct();
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("ITEM_PROPERTY_KEY_ID", i+idOfFirstItem);
					dialogItemStruct.setProperties(hashMap);
					dialogItemStruct.setItem(cs[i].toString());
					if (i == userInfo.getCity() - idOfFirstItem) {
						dialogItemStruct.setSelected(true);
					} else {
						dialogItemStruct.setSelected(false);
					}
					arrayList.add(dialogItemStruct);
				}
				// The type is set before the items so onDialogItemClick can tell a city pick from
				// a lives-in pick.
				itemBuilder.setItemType("ITEM_TYPE_CITY");
				itemBuilder.setItem(arrayList, this);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// show runs on the main thread; any exception it throws is caught and
							// printed.
							alert.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (nOperation == Constants.OPERATION_GET_USER_LIVES_IN) {
			try {
				CharSequence[] cs = LanguageUtil.get(jsonResponse.getJSONArray("Value"), this);
				// Lives-in ids are 1-based list positions: id 3 reads the HasCity flag and name at
				// index 2.
				userInfo.setLivesInHasCity(jsonResponse.getJSONArray("Value").getJSONObject(userInfo.getLivesIn() - 1).getBoolean("HasCity"));
				if (cs != null) {
					strUserLivesIn = cs[userInfo.getLivesIn() - 1].toString();
				}
				if (strUserLivesIn.length() > MAX_CHAR_NUM) {
					strUserLivesIn = strUserLivesIn.substring(0, MAX_CHAR_NUM) + "...";
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						btnProfSetupLivesIn.setText(strUserLivesIn);
						// The city button and its triangle show only when the chosen area has
						// cities.
						if (userInfo.getLivesIn() != 0) {
							if (userInfo.isLivesInHasCity()) {
								btnProfSetupCity.setVisibility(View.VISIBLE);
								ivCityTriangle.setVisibility(View.VISIBLE);
							} else {
								btnProfSetupCity.setVisibility(View.INVISIBLE);
								ivCityTriangle.setVisibility(View.INVISIBLE);
							}
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (nOperation == Constants.OPERATION_GET_USER_CITY) {
			try {
				CharSequence[] cs = LanguageUtil.get(jsonResponse.getJSONArray("Value"), this);
				// Same id mapping as the city list: the stored city minus the first Id gives the
				// name's index.
				int idOfFirstItem = jsonResponse.getJSONArray("Value").getJSONObject(0).getInt("Id");
				if (cs != null) {
					strUserCity = cs[userInfo.getCity() - idOfFirstItem].toString();
				}
				if (strUserCity.length() > MAX_CHAR_NUM) {
					strUserCity = strUserCity.substring(0, MAX_CHAR_NUM) + "...";
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A stored city means the button is shown along with its label.
						btnProfSetupCity.setVisibility(View.VISIBLE);
						ivCityTriangle.setVisibility(View.VISIBLE);
						btnProfSetupCity.setText(strUserCity);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			//do nothing
		}
	}

	/**
	 * Parses the "Value" text as a JSON array and builds one dialog item per name, each carrying
	 * its HasCity flag; the item at livesIn minus 1 is marked selected, so a lives-in of 0 marks
	 * none. Showing is posted to the main thread.
	 */
	private void getLiveInItems(JSONObject jsonResponse) {
		try {
			JSONTokener tokener = new JSONTokener(jsonResponse.getString("Value"));
			final JSONArray finalResult = new JSONArray(tokener);
			CharSequence[] cs = LanguageUtil.get(finalResult, this);
			ArrayList<DialogItemStruct> arrayList = new ArrayList<DialogItemStruct>();
			for (int i = 0; i < cs.length; i++) {
				DialogItemStruct dialogItemStruct = new DialogItemStruct();
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("ITEM_PROPERTY_KEY_HAS_CITY", finalResult.getJSONObject(i).getBoolean("HasCity"));
				dialogItemStruct.setProperties(hashMap);
				dialogItemStruct.setItem(cs[i].toString());
				if (i == userInfo.getLivesIn() - 1) {
					dialogItemStruct.setSelected(true);
				} else {
					dialogItemStruct.setSelected(false);
				}
				arrayList.add(dialogItemStruct);
			}
			itemBuilder.setItemType("ITEM_TYPE_LIVES_IN");
			itemBuilder.setItem(arrayList, this);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						alert.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onNetworkFailure() {
		flag_city_button_clicked = false;
		flag_lives_in_button_clicked = false;
	}
    
	@SuppressLint("CommitPrefEdits")
	private void storeUserInfo() {
		SharedPreferences.Editor editor = getSharedPreferences("COM_SELNELIO_MEETAPP_PREF_KEY_MEET_APP_SHARED_PREF_STORE", MODE_PRIVATE).edit();
		editor.putString("COM_SELNELIO_MEETAPP_PREF_KEY_PREF_KEY_PROF_SETUP_NAME" + userInfo.getUserId(), etProfSetupName.getText().toString());
		editor.putString("COM_SELNELIO_MEETAPP_PREF_KEY_PREF_KEY_PROF_SETUP_BD_YEAR" + userInfo.getUserId(), userInfo.getUserBirthdayYear());
		editor.putString("COM_SELNELIO_MEETAPP_PREF_KEY_PREF_KEY_PROF_SETUP_BD_MONTH" + userInfo.getUserId(), userInfo.getUserBirthdayMonth());
		editor.putString("COM_SELNELIO_MEETAPP_PREF_KEY_PREF_KEY_PROF_SETUP_BD_DAY" + userInfo.getUserId(), userInfo.getUserBirthdayDay());
		if (userInfo.getUserIsMale()) {
			editor.putString("COM_SELNELIO_MEETAPP_PREF_KEY_PROF_SETUP_GENDER" + userInfo.getUserId(), "true");
		} else {
			editor.putString("COM_SELNELIO_MEETAPP_PREF_KEY_PROF_SETUP_GENDER" + userInfo.getUserId(), "false");
		}
		if (userInfo.isBirthdayPrivate()) {
			editor.putString("COM_SELNELIO_MEETAPP_PREF_KEY_PROF_SETUP_USER_BD_IS_PRIVATE" + userInfo.getUserId(), "true");
		} else {
			editor.putString("COM_SELNELIO_MEETAPP_PREF_KEY_PROF_SETUP_USER_BD_IS_PRIVATE" + userInfo.getUserId(), "false");
		}
		editor.putInt("COM_SELNELIO_MEETAPP_PREF_KEY_LIVES_IN" + userInfo.getUserId(), userInfo.getLivesIn());
		editor.putInt("COM_SELNELIO_MEETAPP_PREF_KEY_CITY" + userInfo.getUserId(), userInfo.getCity());
		editor.commit();
	}
	
	@Override
	public void onBackPressed() {
		// The flag makes onDestroy kill the app after this finish.
		flag_should_kill_app = true;
		finish();
	}

	@Override
	public void run() {
		if (flag_local_data_loaded) {
			displayData();
			flag_local_data_loaded = false;
		} else if (flag_prof_pic_loaded) {
			if (profPic != null) {
				ivProfPic.setImageBitmap(profPic);
				flag_prof_pic_loaded = false;
			}
		} else if (flag_confirm_upload_prof_pic_dialog_show) {
			dialogConfUploadImg.show();
			flag_confirm_upload_prof_pic_dialog_show = false;
		} else if (flag_date_set) {
			btnProfSetupBirthday.setText(sdf.format(myCalendar.getTime()));
			flag_date_set = false;
		} else {
			//do nothing
		}
	}

	/**
	 * Shows the birthday only when day, month and year are all non-empty, joined as dd-MM-yyyy,
	 * the form getDatePick parses back. The city button starts hidden; the lives-in and city
	 * lookup replies show it.
	 */
	private void displayData() {
		etProfSetupName.setText(userInfo.getUserName());
		if (!userInfo.getUserBirthdayYear().equals("")
				&& !userInfo.getUserBirthdayMonth().equals("")
				&& !userInfo.getUserBirthdayDay().equals("")) {
			String strBd = userInfo.getUserBirthdayDay() + "-" + userInfo.getUserBirthdayMonth() + "-" 
					+ userInfo.getUserBirthdayYear();
			btnProfSetupBirthday.setText(strBd);
		} else {
			btnProfSetupBirthday.setText("");
		}
		if (userInfo.getUserIsMale()) {
			btnProfSetupMale.setBackgroundResource(R.drawable.btn_selected_left);
			btnProfSetupFemale.setBackgroundResource(R.drawable.btn_unselected_right);
		} else {
			btnProfSetupMale.setBackgroundResource(R.drawable.btn_unselected_left);
			btnProfSetupFemale.setBackgroundResource(R.drawable.btn_selected_right);
		}
		if (userInfo.isBirthdayPrivate()) {
			ivBdPrivate.setBackgroundResource(R.drawable.round_rect_gray);
		} else {
			ivBdPrivate.setBackgroundResource(R.drawable.round_rect_orange);
		}
		btnProfSetupCity.setVisibility(View.INVISIBLE);
		ivCityTriangle.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDialogItemClick(String itemType, int position, DialogItemStruct dialogItem) {
		if (itemType.equals("ITEM_TYPE_LIVES_IN")) {
			userInfo.setLivesIn(position + 1);
			String strUserLivesIn = dialogItem.getItem();
			if (strUserLivesIn.length() > MAX_CHAR_NUM) {
				strUserLivesIn = strUserLivesIn.substring(0, MAX_CHAR_NUM) + "...";
			}
			btnProfSetupLivesIn.setText(strUserLivesIn);
			btnProfSetupCity.setText("");
			userInfo.setCity(0);
			if ((Boolean) dialogItem.getProperties().get("ITEM_PROPERTY_KEY_HAS_CITY")) {
				userInfo.setLivesInHasCity(true);
				btnProfSetupCity.setVisibility(View.VISIBLE);
				ivCityTriangle.setVisibility(View.VISIBLE);
			} else {
				userInfo.setLivesInHasCity(false);
				btnProfSetupCity.setVisibility(View.INVISIBLE);
				ivCityTriangle.setVisibility(View.INVISIBLE);
			}
			flag_lives_in_button_clicked = false;
            flag_city_button_clicked = false;
		} else if (itemType.equals("ITEM_TYPE_CITY")) {
			String strUserCity = dialogItem.getItem();
			if (strUserCity.length() > MAX_CHAR_NUM) {
				strUserCity = strUserCity.substring(0, MAX_CHAR_NUM) + "...";
			}
			btnProfSetupCity.setText(strUserCity);
			userInfo.setCity((Integer) dialogItem.getProperties().get("ITEM_PROPERTY_KEY_ID"));
            flag_city_button_clicked = false;
            flag_lives_in_button_clicked = false;
		}
        alert.dismiss();
	}

	private void doNothing() {
		// do nothing!
	}
	
	@SuppressLint("SimpleDateFormat")
	private ArrayList<String> validation() {
		ArrayList<String> errors = new ArrayList<String>();
		if (etProfSetupName.getText().toString().trim().equals("")) {
			errors.add(getResources().getString(R.string.check_name));
		}
		if (userInfo.getLivesIn() == 0) {
			errors.add(getResources().getString(R.string.check_lives_in));
		}
		if (userInfo.isLivesInHasCity()) {
			if (userInfo.getCity() == 0) {
				errors.add(getResources().getString(R.string.check_city));
			}
		}
		if (!userInfo.getUserBirthdayDay().equals("") && !userInfo.getUserBirthdayMonth().equals("")
				&& !userInfo.getUserBirthdayYear().equals("")) {
			try
			{
			    DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			    String strBd = userInfo.getUserBirthdayYear() + userInfo.getUserBirthdayMonth()
			    		+ userInfo.getUserBirthdayDay();
			    Date bd = formatter.parse(strBd);
			    // Dividing the millisecond gap by 1000, 60, 60 and 24 gives whole days: someone
			    // born 6000 days ago is under 6575 and gets the age message.
			    long age = ((Calendar.getInstance().getTime()).getTime() - bd.getTime()) / 1000 / 60 / 60 / 24;
			    if (age < STANDARD_AGE_IN_DAY) {
			    	System.out.println("Age: " + age + "days, Standard: " + STANDARD_AGE_IN_DAY);
			        errors.add(getResources().getString(R.string.check_above_18));
			    }
			}
			catch(Exception e)
			{
			   e.printStackTrace();
			}
		} else {
			errors.add(getResources().getString(R.string.check_bd));
		}
		// A picture is required; profPic is set from disk at start or by confirming a crop.
		if (profPic == null) {
			errors.add(getResources().getString(R.string.check_prof_pic));
		}
		return errors;
	}
}
