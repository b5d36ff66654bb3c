/*
 * Loads the questions with an HttpGetThread, then fills strAnswers either from the server's saved
 * answers or from a draft in SharedPreferences, and shows a page. Next and back keep the page's
 * SeekBar values in strAnswers before moving, and next on the last page submits. An edit posts
 * changed answers and closes. A sign-up creates the user from the ProfileSetup draft, uploads the
 * profile picture and opens MainActivity. onPause saves a draft unless flag_submitted is set, and
 * clearProgress removes the draft once the answers are sent or an edit is left.
 */
package com.selnelio.meetapp.activity.profile;

import com.selnelio.meetapp.constants.URLs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.selnelio.meetapp.R;
import com.selnelio.meetapp.activity.core.MainActivity;
import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.networkutil.listenner.HttpGetResponseListener;
import com.selnelio.meetapp.util.networkutil.listenner.HttpPostResponseListener;
import com.selnelio.meetapp.util.networkutil.listenner.HttpUploadImageListener;
import com.selnelio.meetapp.util.networkutil.thread.HttpGetThread;
import com.selnelio.meetapp.util.networkutil.thread.HttpPostThread;
import com.selnelio.meetapp.util.networkutil.thread.HttpUploadImageThread;
import com.selnelio.meetapp.util.others.LanguageUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question to a page: its three lines, each with a SeekBar and its value label. An answer is
 * the three SeekBar values joined with ","; the answers, in question order, are joined with "||".
 */
public class Questionnaire extends Activity implements View.OnClickListener, HttpGetResponseListener,
	HttpPostResponseListener, HttpUploadImageListener {

	/**
	 * SeekBars run from 0 to 4, so each value in an answer is one digit; a page set to 0, 4 and 2
	 * is kept as "0,4,2".
	 */
	private static final int SEEK_BAR_MAX = 4;
	/**
	 * The middle value, shown for any line without an answer.
	 */
	private static final int SEEK_BAR_DEFAULT = 2;

	/**
	 * True when editing an existing account's answers, false during sign-up; it picks submit's
	 * path and how onComplete fills the answers.
	 */
	private boolean flag_user_exists = false;
	/**
	 * Set once submitting starts or an edit is left, so onPause stops saving a draft; a failed
	 * account creation clears it again.
	 */
	private boolean flag_submitted = false;
	private String userId;
	private String photoFilePath;
	/**
	 * The answers loaded from the server, joined as joinAnswers joins them; submit posts only when
	 * the new join differs.
	 */
	private String strSavedAnswers = "";
	private String[][] strQues;
	private String[][] strQuesValLbl;
	/**
	 * One entry per question, null until answered or loaded; its length is the page count, and the
	 * array stays null until the questions arrive.
	 */
	private String[] strAnswers;
	private int nCurrentPage = 0;
	private Button btnBack, btnNext;
	private TextView tvTitle, tvPage;
	private TextView[] tvLines = new TextView[3];
	private TextView[] tvValLbls = new TextView[3];
	private SeekBar[] sbLines = new SeekBar[3];
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageUtil.getCurrentLanguage(this);
		setContentView(R.layout.activity_questionnaire);

		this.getBundleData();
		this.viewInit();
		this.typefaceInit();

		// The reply comes to onComplete as OPERATION_DEPLOY_QUES.
		new HttpGetThread(URLs.GET_QUES + "?nOwnUserId=" + userId, Constants.OPERATION_DEPLOY_QUES, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!flag_submitted) {
			storeProgress();
		}
	}

	@Override
	public void onBackPressed() {
		this.backToPreviousPage();
	}

	private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			flag_user_exists = bundle.getBoolean("COM_SELNELIO_MEETAPP_BND_KEY_USER_EXISTS");
			photoFilePath = bundle.getString(Constants.STR_KEY_PHOTO_PATH);
			// The user id comes under the same literal key that enterApp puts on MainActivity's
			// intent.
			userId = bundle.getString("COM_SELNELIO_MEETPP_USER_ID");
		}
	}

	private void viewInit() {
		btnBack = (Button) findViewById(R.id.back_btn);
		btnNext = (Button) findViewById(R.id.ques_next_btn);
		tvTitle = (TextView) findViewById(R.id.ques_title);
		tvPage = (TextView) findViewById(R.id.ques_page);
		tvLines[0] = (TextView) findViewById(R.id.ques_line_a);
		tvLines[1] = (TextView) findViewById(R.id.ques_line_b);
		tvLines[2] = (TextView) findViewById(R.id.ques_line_c);
		tvValLbls[0] = (TextView) findViewById(R.id.ques_val_lbl_a);
		tvValLbls[1] = (TextView) findViewById(R.id.ques_val_lbl_b);
		tvValLbls[2] = (TextView) findViewById(R.id.ques_val_lbl_c);
		sbLines[0] = (SeekBar) findViewById(R.id.ques_seek_bar_a);
		sbLines[1] = (SeekBar) findViewById(R.id.ques_seek_bar_b);
		sbLines[2] = (SeekBar) findViewById(R.id.ques_seek_bar_c);

		for (int i = 0; i < 3; i++) {
			sbLines[i].setMax(SEEK_BAR_MAX);
		}
		// Stays disabled until showPage first runs, so Next cannot be used before the questions
		// arrive.
		btnNext.setEnabled(false);

		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	private void typefaceInit() {
		Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "font/NotoSansBold.ttf");
		Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "font/NotoSansRegular.ttf");

		tvTitle.setTypeface(typefaceBold);
		tvPage.setTypeface(typefaceRegular);
		for (int i = 0; i < 3; i++) {
			tvLines[i].setTypeface(typefaceBold);
			tvValLbls[i].setTypeface(typefaceRegular);
		}
		btnNext.setTypeface(typefaceRegular);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnNext)) {
			if (strAnswers == null) {
				return;
			}
			// The page is kept before moving, so going back and forth keeps the answers.
			keepCurrentAnswer();
			if (nCurrentPage < strAnswers.length - 1) {
				nCurrentPage++;
				showPage();
			} else {
				submit();
			}
		} else if (v.equals(btnBack)) {
			this.backToPreviousPage();
		}
	}

	private void backToPreviousPage() {
		// On the first page, or before the questions arrive, back closes the screen; a sign-up
		// keeps its draft through onPause, while an edit drops its draft.
		if (strAnswers != null && nCurrentPage > 0) {
			keepCurrentAnswer();
			nCurrentPage--;
			showPage();
		} else {
			if (flag_user_exists) {
				// leaving the edit discards it
				flag_submitted = true;
				clearProgress();
			}
			finish();
		}
	}

	private void showPage() {
		for (int i = 0; i < 3; i++) {
			tvLines[i].setText(strQues[i][nCurrentPage]);
			tvValLbls[i].setText(strQuesValLbl[i][nCurrentPage]);
			// Each bar is reset to the middle first, so an answer "1,3" shows 1, 3 and 2, and a
			// value that is not a number leaves its bar at 2.
			sbLines[i].setProgress(SEEK_BAR_DEFAULT);
		}
		if (strAnswers[nCurrentPage] != null) {
			String[] values = strAnswers[nCurrentPage].split(",");
			for (int i = 0; i < 3 && i < values.length; i++) {
				try {
					sbLines[i].setProgress(Integer.parseInt(values[i].trim()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		// Page index 2 of 5 questions shows "3 / 5"; on the last page the button reads done
		// instead of next.
		tvPage.setText((nCurrentPage + 1) + " / " + strAnswers.length);
		if (nCurrentPage == strAnswers.length - 1) {
			btnNext.setText(getResources().getString(R.string.ques_done));
		} else {
			btnNext.setText(getResources().getString(R.string.ques_next));
		}
		btnNext.setEnabled(true);
	}

	private void keepCurrentAnswer() {
		strAnswers[nCurrentPage] = sbLines[0].getProgress() + "," + sbLines[1].getProgress() + ","
				+ sbLines[2].getProgress();
	}

	private String joinAnswers() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strAnswers.length; i++) {
			// Answers {"0,4,2", null, "1,1,1"} give "0,4,2||||1,1,1": an unanswered question
			// leaves an empty slot.
			if (i > 0) {
				sb.append("||");
			}
			if (strAnswers[i] != null) {
				sb.append(strAnswers[i]);
			}
		}
		return sb.toString();
	}

	private void submit() {
		// Set first, so the onPause that comes as the screen finishes saves no draft; Next is
		// disabled against a second submit.
		flag_submitted = true;
		btnNext.setEnabled(false);
		String strUserQuestions = joinAnswers();
		if (flag_user_exists) {
			// Unchanged answers are not posted, but the draft is still cleared and the screen
			// closed.
			if (!strUserQuestions.equals(strSavedAnswers)) {
				HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
				nameValuePairs.put("nOwnUserId", userId);
				nameValuePairs.put("nUserId", Long.parseLong(userId));
				nameValuePairs.put("strUserQuestions", strUserQuestions);
				// The reply callbacks act only for a new user, so the screen closes without
				// waiting for this post.
				new HttpPostThread(URLs.UPDATE_QUESTIONNAIRE_ANS, Constants.OPERATION_DO_NOTHING, nameValuePairs, this);
			}
			clearProgress();
			finish();
		} else {
			createUser(strUserQuestions);
		}
	}

	// The new user's Facebook friend count is read as FBSync reads it, then the user is created.
	private void createUser(final String strUserQuestions) {
		new Request(Session.getActiveSession(), "/me/friends", null, HttpMethod.GET, new Request.Callback() {
			public void onCompleted(Response response) {
				int nFriendCount = 0;
				try {
					// total_count under summary in the raw reply; if the count is missing or
					// unreadable it stays 0 and the user is still created.
					nFriendCount = new JSONObject(response.getRawResponse()).getJSONObject("summary").getInt("total_count");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Calls the two-argument overload, which builds and posts the new user.
				createUser(strUserQuestions, nFriendCount);
			}
		}).executeAsync();
	}

	private void createUser(String strUserQuestions, int nFriendCount) {
		SharedPreferences mSharedPreferences = getSharedPreferences(Constants.PREF_KEY_MEET_APP_SHARED_PREF_STORE, Context.MODE_PRIVATE);
		// Draft keys end with the user id, as this screen's own progress keys do, so the drafts of
		// different accounts on one device stay apart.
		String strBdYear = mSharedPreferences.getString(Constants.PREF_KEY_PROF_SETUP_BD_YEAR + userId, "");
		String strBdMonth = mSharedPreferences.getString(Constants.PREF_KEY_PROF_SETUP_BD_MONTH + userId, "");
		String strBdDay = mSharedPreferences.getString(Constants.PREF_KEY_PROF_SETUP_BD_DAY + userId, "");
		// the draft says whether the birthday is private; the server wants whether it is shown
		boolean bDobShow = mSharedPreferences.getString(Constants.PREF_KEY_PROF_SETUP_USER_BD_IS_PRIVATE + userId, "").equals("false");

		HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
		nameValuePairs.put(Constants.STR_KEY_CREATE_USER_ID, Long.parseLong(userId));
		nameValuePairs.put(Constants.STR_KEY_CREATE_USER_NAME, mSharedPreferences.getString(Constants.PREF_KEY_PROF_SETUP_NAME + userId, ""));
		// The parts are joined with "-", year first; a missing part stays empty between the
		// dashes.
		nameValuePairs.put(Constants.STR_KEY_CREATE_USER_BD, strBdYear + "-" + strBdMonth + "-" + strBdDay);
		nameValuePairs.put(Constants.STR_KEY_CREATE_USER_BD_SHOW, bDobShow);
		// Stored as text, so only the string "true" makes the user male.
		nameValuePairs.put(Constants.STR_KEY_CREATE_USER_IS_MALE, mSharedPreferences.getString(Constants.PREF_KEY_PROF_SETUP_USER_IS_MALE + userId, "").equals("true"));
		// Place ids default to 0 when the draft has none.
		nameValuePairs.put(Constants.STR_KEY_CREATE_USER_LIVE_IN_ID, mSharedPreferences.getInt(Constants.PREF_KEY_LIVES_IN + userId, 0));
		nameValuePairs.put(Constants.STR_KEY_CREATE_USER_CITY_ID, mSharedPreferences.getInt(Constants.PREF_KEY_CITY + userId, 0));
		nameValuePairs.put(Constants.STR_KEY_CREATE_USER_NO_OF_FB_FRD, nFriendCount);
		nameValuePairs.put(Constants.STR_KEY_CREATE_USER_QUES, strUserQuestions);

		// The reply goes to onCompleteUpdate, which uploads the picture on success.
		new HttpPostThread(URLs.CREATE_USER, Constants.OPERATION_DO_NOTHING, nameValuePairs, this);
	}

	@Override
	public void onComplete(JSONObject jsonResponse, int nOperation) {
		try {
			if (nOperation == Constants.OPERATION_DEPLOY_QUES) {
				JSONArray finalResult = jsonResponse.getJSONArray("Value");
				strQues = LanguageUtil.getQues(finalResult, this);
				strQuesValLbl = LanguageUtil.getQuesValLbl(finalResult, this);
				// An empty or unreadable question list leaves strAnswers null, so Next and
				// storeProgress do nothing.
				if (strQues == null || strQuesValLbl == null || finalResult.length() == 0) {
					return;
				}
				strAnswers = new String[finalResult.length()];
				SharedPreferences mSharedPreferences = getSharedPreferences(Constants.PREF_KEY_MEET_APP_SHARED_PREF_STORE, Context.MODE_PRIVATE);
				// The page key is written only by storeProgress, so an existing user with no draft
				// loads the saved answers from the server; an edit in progress or any new user
				// restores the draft instead.
				if (flag_user_exists && !mSharedPreferences.contains(Constants.PREF_KEY_QUES_CURRENT_PAGE + userId)) {
					String strUrlGetUser = URLs.GET_USER + "nUserId=" + userId + "&nOwnUserId=" + userId
							+ "&nType=" + Constants.GET_USER_TYPE_QUESTION;
					new HttpGetThread(strUrlGetUser, Constants.OPERATION_DEPLOY_ANS_QUE, this);
				} else {
					restoreProgress();
				}
			} else if (nOperation == Constants.OPERATION_DEPLOY_ANS_QUE) {
				JSONArray userQues = jsonResponse.getJSONObject("Value").getJSONArray("objUserQuestions");
				// Answers are taken in order, one per question, up to the shorter of the two
				// lists.
				for (int i = 0; i < userQues.length() && i < strAnswers.length; i++) {
					strAnswers[i] = userQues.getJSONObject(i).getString("Answer");
				}
				// Recorded so that submit can tell whether anything changed.
				strSavedAnswers = joinAnswers();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// showPage changes views, so it runs through mHandler.
						showPage();
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNetworkFailure() {

	}

	private void restoreProgress() {
		SharedPreferences mSharedPreferences = getSharedPreferences(Constants.PREF_KEY_MEET_APP_SHARED_PREF_STORE, Context.MODE_PRIVATE);
		String[] values = mSharedPreferences.getString(Constants.PREF_KEY_QUES_ANS + userId, "").split("\\|\\|");
		for (int i = 0; i < values.length && i < strAnswers.length; i++) {
			// Splitting "0,4,2||||1,1,1" gives "0,4,2", "" and "1,1,1", and the empty slot turns
			// back into null. Trailing empty slots are dropped by split, and those answers stay
			// null.
			strAnswers[i] = values[i].equals("") ? null : values[i];
		}
		nCurrentPage = mSharedPreferences.getInt(Constants.PREF_KEY_QUES_CURRENT_PAGE + userId, 0);
		// A stored page past the last question starts again at the first page.
		if (nCurrentPage >= strAnswers.length) {
			nCurrentPage = 0;
		}
		if (mSharedPreferences.contains(Constants.PREF_KEY_QUES_SEEK_BAR_STATUS_1 + userId)) {
			// The bars saved at pause replace that page's stored answer, since they hold what was
			// on screen whether it had been kept or not.
			strAnswers[nCurrentPage] = mSharedPreferences.getInt(Constants.PREF_KEY_QUES_SEEK_BAR_STATUS_1 + userId, SEEK_BAR_DEFAULT)
					+ "," + mSharedPreferences.getInt(Constants.PREF_KEY_QUES_SEEK_BAR_STATUS_2 + userId, SEEK_BAR_DEFAULT)
					+ "," + mSharedPreferences.getInt(Constants.PREF_KEY_QUES_SEEK_BAR_STATUS_3 + userId, SEEK_BAR_DEFAULT);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showPage();
			}
		});
	}

	private void storeProgress() {
		if (strAnswers == null) {
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences(Constants.PREF_KEY_MEET_APP_SHARED_PREF_STORE, Context.MODE_PRIVATE).edit();
		// The bars are saved on their own because the current page's answer enters strAnswers only
		// on next or back.
		editor.putInt(Constants.PREF_KEY_QUES_SEEK_BAR_STATUS_1 + userId, sbLines[0].getProgress());
		editor.putInt(Constants.PREF_KEY_QUES_SEEK_BAR_STATUS_2 + userId, sbLines[1].getProgress());
		editor.putInt(Constants.PREF_KEY_QUES_SEEK_BAR_STATUS_3 + userId, sbLines[2].getProgress());
		editor.putInt(Constants.PREF_KEY_QUES_CURRENT_PAGE + userId, nCurrentPage);
		editor.putString(Constants.PREF_KEY_QUES_ANS + userId, joinAnswers());
		editor.commit();
	}

	private void clearProgress() {
		SharedPreferences.Editor editor = getSharedPreferences(Constants.PREF_KEY_MEET_APP_SHARED_PREF_STORE, Context.MODE_PRIVATE).edit();
		editor.remove(Constants.PREF_KEY_QUES_SEEK_BAR_STATUS_1 + userId);
		editor.remove(Constants.PREF_KEY_QUES_SEEK_BAR_STATUS_2 + userId);
		editor.remove(Constants.PREF_KEY_QUES_SEEK_BAR_STATUS_3 + userId);
		editor.remove(Constants.PREF_KEY_QUES_CURRENT_PAGE + userId);
		editor.remove(Constants.PREF_KEY_QUES_ANS + userId);
		editor.commit();
	}

	@Override
	public void onCompleteUpdate(JSONObject jsonResponse, int nOperation) {
		if (!flag_user_exists) {
			// the account is created: upload its profile picture
			if (jsonResponse.optInt("Code") == 101) {
				new HttpUploadImageThread(URLs.UPLOAD_PROF_PIC + userId + "&nOwnUserId=" + userId,
						photoFilePath, this, Constants.OPERATION_SHOW_PROF_PIC);
			} else {
				onNetworkFailureWhenUpdate(nOperation);
			}
		}
	}

	@Override
	public void onNetworkFailureWhenUpdate(int nOperation) {
		// Only a new user's creation can be tried again: flag_submitted is cleared so onPause
		// keeps the draft, and Next is enabled.
		if (!flag_user_exists) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					flag_submitted = false;
					btnNext.setEnabled(true);
				}
			});
		}
	}

	@Override
	public void onCompleteUploadImage(int nResponseCode, JSONObject jsonResponse, int nOperation) {
		// enterApp runs whatever the response code, since the account already exists.
		enterApp();
	}

	@Override
	public void onNetworkFailureWhenUploadImage(Exception objException) {
		// the account exists already; the picture can be changed later in ProfileEdit
		objException.printStackTrace();
		enterApp();
	}

	private void enterApp() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The draft is removed and the own id committed before the service starts and
				// MainActivity opens.
				clearProgress();
				SharedPreferences.Editor editor = getSharedPreferences(Constants.PREF_KEY_MEET_APP_SHARED_PREF_STORE, Context.MODE_PRIVATE).edit();
				editor.putString(Constants.PREF_KEY_OWN_USER_ID, userId);
				editor.commit();

				Intent intentService = new Intent(Questionnaire.this, MessageService.class);
				intentService.putExtra(Constants.STR_KEY_SERVICE_STARTED_BY, Constants.QUESTIONNAIRE);
				startService(intentService);

				// ProfileSetup holds a static reference to itself; finishing it here takes it off
				// the back stack along with this screen.
				if (ProfileSetup.mProfileSetup != null) {
					ProfileSetup.mProfileSetup.finish();
				}
				Intent intent = new Intent(Questionnaire.this, MainActivity.class);
				intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", userId);
				// A user just created is asked to edit the profile
				intent.putExtra("nc", Constants.QUESTIONNAIRE);
				startActivity(intent);
				finish();
			}
		});
	}
}
