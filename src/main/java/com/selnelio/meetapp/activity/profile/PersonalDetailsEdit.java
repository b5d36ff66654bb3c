/*
 * Edits a user's personal details: search id, birthday, region and city, nationality, occupation,
 * languages and interests, starting from values passed in the launching intent. onCreate copies
 * those extras into userInfo, renders them, and starts background GET requests whose answers
 * arrive in onComplete or onGetUserComplete. Those callbacks store a display string, raise a
 * flag_display_* flag and post this activity to mHandler, where run() writes the text on the UI
 * thread. Picks from the shared list dialog come back through onDialogItemClick, which updates
 * userInfo and raises a flag_*_changed flag. The save button broadcasts the edited values, sends
 * one POST per changed field and finishes without waiting for the replies.
 */
package com.selnelio.meetapp.activity.profile;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.constants.URLs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.custom.ItemBuilder;
import com.selnelio.meetapp.custom.OnDialogItemClickListener;
import com.selnelio.meetapp.custom.adapters.DialogItemAdapter;
import com.selnelio.meetapp.datastruct.DialogItemStruct;
import com.selnelio.meetapp.datastruct.UserStruct;
import com.selnelio.meetapp.util.networkutil.listenner.HttpGetResponseListener;
import com.selnelio.meetapp.util.networkutil.listenner.HttpGetUserResponseListener;
import com.selnelio.meetapp.util.networkutil.listenner.HttpPostResponseListener;
import com.selnelio.meetapp.util.networkutil.thread.HttpGetThread;
import com.selnelio.meetapp.util.networkutil.thread.HttpGetUserThread;
import com.selnelio.meetapp.util.networkutil.thread.HttpPostThread;
import com.selnelio.meetapp.util.others.ArrayUtil;
import com.selnelio.meetapp.util.others.LanguageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PersonalDetailsEdit extends Activity implements View.OnClickListener, HttpGetResponseListener, HttpGetUserResponseListener,
		Runnable, HttpPostResponseListener, OnDialogItemClickListener {

	/**
	 * Longest display string kept before truncating. Longer labels become their first 10
	 * characters plus "...", so "International" (13 characters) shows as "Internatio...".
	 */
	private static final int MAX_CHAR_NUM = 10;

	/**
	 * Guards against duplicate list requests. Each is set when a nationality or occupation list
	 * fetch starts, and cleared when an item is picked, when the list dialog is cancelled or when
	 * onNetworkFailure runs.
	 */
	private boolean flag_nationality_button_clicked = false;
	private boolean flag_occupation_button_clicked = false;
	/**
	 * Work items for run(): a callback raises one of these and posts this activity to mHandler.
	 * Each run() handles only the first raised flag in its own priority order and clears it.
	 */
	private boolean flag_display_bd = false;
	private boolean flag_display_lives_in = false;
	private boolean flag_display_city = false;
	private boolean flag_display_nationality = false;
	private boolean flag_display_occupation = false;
    private boolean flag_display_language = false;
    private boolean flag_display_interest = false;
	private boolean flag_display_drop_down_list = false;

    /**
     * Raised when the user edits a field; on save each raised flag sends its own POST. They are
     * never cleared, since the activity finishes right after saving.
     */
    private boolean flag_search_id_changed = false;
	private boolean flag_bd_changed = false;
	private boolean flag_lives_in_changed = false;
	private boolean flag_city_changed = false;
	private boolean flag_nationality_changed = false;
	private boolean flag_occupation_changed = false;
    private boolean flag_language_changed = false;
    private boolean flag_interest_changed = false;
	
	/**
	 * Display text for the committed values, truncated to MAX_CHAR_NUM and filled by network
	 * callbacks or dialogs.
	 */
	private String strUserLivesIn;
	private String strUserCity;
	private String strUserNationality;
    private String strUserOccupation;
    private String strUserBd;
    private String strLanguage;
    private String strInterest;
    /**
     * Whether the committed region has cities; decides whether the city button in the region
     * dialog is shown.
     */
    private boolean flag_lives_in_has_city;

	/**
	 * Draft copies used while the region dialog is open. Picks in the lists write here, and only
	 * that dialog's confirm button copies them into the committed fields and userInfo.
	 */
	private String strUserLivesInTemp;
	private String strUserCityTemp;
	private int nUserLivesInTemp;
	private int nUserCityTemp;
	private boolean flag_lives_in_has_city_temp;

    /**
     * The record being edited. Its ids are server ids, with 0 (or the text "0" for the
     * string-typed fields) meaning not set.
     */
    private UserStruct userInfo = new UserStruct();
	
	private Handler mHandler;
	/**
	 * Aliases for this, used inside anonymous classes where this would name the inner object
	 * instead of the activity; mHttpGetResponseListener below serves the same purpose for GET
	 * callbacks.
	 */
	private Runnable mRunnable = this;

	/**
	 * Single reusable list dialog built from itemBuilder; each list fetch refills the builder and
	 * shows this same dialog again.
	 */
	private AlertDialog alert;
	private HttpGetResponseListener mHttpGetResponseListener = this;

    /**
     * setItemType and setItem are called on it before each show, and the item type it was given
     * comes back in onDialogItemClick.
     */
    private ItemBuilder itemBuilder;
	
	private Button btnSave;
	private Button btnBack;
	/**
	 * Views inside the region dialog, looked up each time it opens; onDialogItemClick updates
	 * their text and the city button's visibility.
	 */
	private Button btnDialogLivesIn;
	private Button btnDialogCity;
	private ImageView ivDialogCityTriangle;

    private TextView tvTitle;
    private TextView tvUserIdTitle;
	private TextView tvUserIdValue;
    private TextView tvBdTitle;
    private TextView tvBdValue;
    private TextView tvLivesInTitle;
    private TextView tvLivesInValue;
    private TextView tvNationTitle;
    private TextView tvNationValue;
    private TextView tvOccupationTitle;
	private TextView tvOccupationValue;
	private TextView tvLangTitle;
    private TextView tvLangValue;
	private TextView tvInterestTitle;
	private TextView tvInterestValue;

	private LinearLayout llSearchId;
	private LinearLayout llBd;
	private LinearLayout llLivesIn;
	private LinearLayout llNationality;
	private LinearLayout llOccupation;
	private LinearLayout llLanguage;
	private LinearLayout llInterest;

    /**
     * Editable rows for the add-interest and add-language dialogs; onGetUserComplete replaces each
     * list with the server's list.
     */
    private List<String> listInterest = new ArrayList<>();
    private List<String> listLanguage = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_details_edit);

		mHandler = new Handler();

		// viewInit must run before the listener and typeface setup, which use the views it finds,
		// and getUserInfo must run before loadData, which reads userInfo.
		viewInit();
		setOnClickListeners();
		typefaceInit();
		getUserInfo();
		loadData();

        // The activity is both the context and the item-click listener, so picks from the list
        // dialog come back to onDialogItemClick.
        itemBuilder = new ItemBuilder(this, this);
        alert = itemBuilder.getBuilder().create();
        // Zero padding so the builder's view fills the dialog.
        alert.setView(itemBuilder.getView(), 0, 0, 0, 0);
		alert.setCancelable(true);
		// Cancelling the list releases both guards so the nationality or occupation list can be
		// requested again.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				flag_nationality_button_clicked = false;
				flag_occupation_button_clicked = false;
			}
		});
		alert.setCanceledOnTouchOutside(true);

        // Interests and languages are not among the intent extras, so they come from a separate
        // user request answered in onGetUserComplete.
        getDataFromInternet();
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves without saving; edits are only sent by the save button.
		backToPreviousActivity();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		// Taps are matched against the views found in viewInit; each row opens its own editor.
		if (v.equals(llSearchId)) {
			showSearchIdDialog();
		}
		else if (v.equals(llLivesIn)) {
			showLivesInDialog();
		}
		else if (v.equals(llBd)) {
			getDatePick();
		}
		else if (v.equals(llNationality)) {
			// The guard drops repeat taps while a list request is in flight; the response opens
			// the list dialog through onComplete and getNationItem.
			if (!flag_nationality_button_clicked) {
				flag_nationality_button_clicked = true;
				String strUrlNationality = URLs.GET_NATIONALITY + "?"
						+ "nOwnUserId=" + userInfo.getUserId();
				new HttpGetThread(strUrlNationality, Constants.OPERATION_SHOW_NATIONALITY, this);
			}
		}
		else if (v.equals(llOccupation)) {
			if (!flag_occupation_button_clicked) {
				flag_occupation_button_clicked = true;
				String strUrlOccupation = URLs.GET_OCCUPATION + "?"
                        + "nOwnUserId=" + userInfo.getUserId();
				new HttpGetThread(strUrlOccupation, Constants.OPERATION_SHOW_OCCUPATION, this);
			}
		}
        else if (v.equals(llInterest)) {
            showAddInterestDialog();
        }
		else if (v.equals(llLanguage)) {
			showAddLanguageDialog();
		}
		else if (v.equals(btnSave)) {
			// The broadcast carries the edited userInfo so receivers can refresh at once. It goes
			// out before the POSTs, whose results are never checked.
			Intent intent = new Intent();
            intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", userInfo.getUserId());
            intent.putExtra("COM_SELNELIO_MEETAPP_SEARCH_ID", userInfo.getUserSearchId());
            intent.putExtra("COM_SELNELIO_MEETAPP_BD_DAY", userInfo.getUserBirthdayDay());
            intent.putExtra("COM_SELNELIO_MEETAPP_BD_MONTH", userInfo.getUserBirthdayMonth());
            intent.putExtra("COM_SELNELIO_MEETAPP_BD_YEAR", userInfo.getUserBirthdayYear());
            intent.putExtra("COM_SELNELIO_MEETAPP_LIVES_IN", userInfo.getLivesIn());
            intent.putExtra("COM_SELNELIO_MEETAPP_CITY", userInfo.getCity());
            intent.putExtra("COM_SELNELIO_MEETAPP_NATIONALITY", userInfo.getUserNationality());
            intent.putExtra("COM_SELNELIO_MEETAPP_OCCUPATION", userInfo.getUserOccupation());
			intent.setAction("M_AND_M_MEET_APP_INT_FIL_KEY_PERSONAL_DETAIL_ON_CHANGE");
			sendBroadcast(intent);
			if (flag_search_id_changed) {
				saveSearchId();
			}
			if (flag_bd_changed) {
				saveBd();
			}
			// A new region also sends the city, because a region pick resets the draft city (to 0
			// when none is chosen). If both flags are raised, saveCity runs twice.
			if (flag_lives_in_changed) {
				saveLivesIn();
                saveCity();
            }
            if (flag_city_changed) {
                saveCity();
            }
			if (flag_nationality_changed) {
				saveNationality();
			}
			if (flag_occupation_changed) {
				saveOccupation();
			}
			if(flag_language_changed){
				saveLanguage();
			}
            if (flag_interest_changed) {
                saveInterest();
            }
			// Finishes straight away without waiting for the POSTs; their reply callbacks are
			// empty.
			backToPreviousActivity();
		} else if (v.equals(btnBack)) {
			backToPreviousActivity();
		}
	}
	
	@Override
	public void onComplete(JSONObject jsonResponse, int nOperation) {
		// Dispatches on the operation code given when the request was started. SHOW_* codes build
		// a pickable list, and GET_USER_* codes turn the user's stored id into its label.
		if (nOperation == Constants.OPERATION_SHOW_NATIONALITY) {
			getNationItem(jsonResponse);
		} else if (nOperation == Constants.OPERATION_SHOW_OCCUPATION) {
			getOccItem(jsonResponse);
		}
		else if (nOperation == Constants.OPERATION_GET_USER_NATIONALITY) {
            try {
                // Nationality ids map to array positions as id - 1, so id "3" reads label index 2.
                // The value "0" never reaches here, because loadData only asks when it is set. The
                // truncated label is handed to run() through mHandler.
                JSONArray nationObj = jsonResponse.getJSONArray("Value");
                CharSequence[] nationItems = LanguageUtil.get(nationObj, this);
                strUserNationality = nationItems[Integer.parseInt(userInfo.getUserNationality()) - 1].toString();
                if (strUserNationality.length() > MAX_CHAR_NUM) {
		        	strUserNationality = strUserNationality.substring(0, MAX_CHAR_NUM) + "...";
		        }
				flag_display_nationality = true;
				mHandler.post(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		else if (nOperation == Constants.OPERATION_GET_USER_OCCUPATION) {
            try {
                JSONArray occObj = jsonResponse.getJSONArray("Value");
                CharSequence[] occItems = LanguageUtil.get(occObj, this);
				strUserOccupation = occItems[Integer.parseInt(userInfo.getUserOccupation()) - 1].toString();
                if (strUserOccupation.length() > MAX_CHAR_NUM) {
                	strUserOccupation = strUserOccupation.substring(0, MAX_CHAR_NUM) + "...";
                }
				flag_display_occupation = true;
				mHandler.post(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		else if (nOperation == Constants.OPERATION_SHOW_LIVES_IN) {
			getLiveInItems(jsonResponse);
		}
		else if (nOperation == Constants.OPERATION_SHOW_CITY) {
			getCityItems(jsonResponse);
		}
		else if (nOperation == Constants.OPERATION_GET_USER_LIVES_IN) {
			try {
                JSONArray livesInObj = jsonResponse.getJSONArray("Value");
                CharSequence[] livesInItems = LanguageUtil.get(livesInObj, this);
				// HasCity is read from the same element as the label, index livesIn - 1, so region
				// 4 reads element 3.
				flag_lives_in_has_city = jsonResponse.getJSONArray("Value").getJSONObject(
						userInfo.getLivesIn() - 1).getBoolean("HasCity");
                strUserLivesIn = livesInItems[userInfo.getLivesIn() - 1].toString();
                if (strUserLivesIn.length() > MAX_CHAR_NUM) {
                    strUserLivesIn = strUserLivesIn.substring(0, MAX_CHAR_NUM) + "...";
                }
				flag_display_lives_in = true;
				mHandler.post(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		else if (nOperation == Constants.OPERATION_GET_USER_CITY) {
			try {
                JSONArray cityObj = jsonResponse.getJSONArray("Value");
                CharSequence[] cityItems = LanguageUtil.get(cityObj, this);
				// City ids are taken to run on from the first element's Id, so index = city -
				// firstId. With a first Id of 40, city 42 reads index 2.
				int idOfFirstItem = jsonResponse.getJSONArray("Value").getJSONObject(0).getInt(
						"Id");
				strUserCity = cityItems[userInfo.getCity() - idOfFirstItem].toString();
                if (strUserCity.length() > MAX_CHAR_NUM) {
                    strUserCity = strUserCity.substring(0, MAX_CHAR_NUM) + "...";
                }
				flag_display_city = true;
				mHandler.post(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}

    @Override
    public void onDialogItemClick(String itemType, int position, DialogItemStruct dialogItem) {
        // itemType is the tag given to itemBuilder before the list was shown, so it tells which
        // list the pick came from.
        switch (itemType) {
            case "ITEM_TYPE_NATIONALITY":
                // Positions count from 0 and ids from 1: picking the first entry stores "1".
                userInfo.setUserNationality(Integer.toString(position + 1));
                strUserNationality = dialogItem.getItem();
                if (strUserNationality.length() > MAX_CHAR_NUM) {
                    strUserNationality = strUserNationality.substring(0, MAX_CHAR_NUM) + "...";
                }
                tvNationValue.setText(strUserNationality);
                flag_nationality_button_clicked = false;
                flag_nationality_changed = true;
                break;
            case "ITEM_TYPE_OCCUPATION":
                userInfo.setUserOccupation(Integer.toString(position + 1));
                strUserOccupation = dialogItem.getItem();
                if (strUserOccupation.length() > MAX_CHAR_NUM) {
                    strUserOccupation = strUserOccupation.substring(0, MAX_CHAR_NUM) + "...";
                }
                tvOccupationValue.setText(strUserOccupation);
                flag_occupation_button_clicked = false;
                flag_occupation_changed = true;
                break;
            case "ITEM_TYPE_LIVES_IN":
				// Region picks only touch the drafts. The city draft is cleared because a city
				// belongs to one region, and the city button is shown only if the picked region
				// has cities.
				nUserLivesInTemp = position + 1;
                strUserLivesInTemp = dialogItem.getItem();
                if (strUserLivesInTemp.length() > MAX_CHAR_NUM) {
                    strUserLivesInTemp = strUserLivesInTemp.substring(0, MAX_CHAR_NUM) + "...";
                }
                btnDialogLivesIn.setText(strUserLivesInTemp);
				btnDialogCity.setText("");
				strUserCityTemp = "";
				nUserCityTemp = 0;
				// getLiveInItems puts this key on every region item it builds.
				flag_lives_in_has_city_temp = (Boolean) dialogItem.getProperties().get("ITEM_PROPERTY_KEY_HAS_CITY");
				if (flag_lives_in_has_city_temp) {
					btnDialogCity.setVisibility(View.VISIBLE);
					ivDialogCityTriangle.setVisibility(View.VISIBLE);
				}
				else {
					btnDialogCity.setVisibility(View.INVISIBLE);
					ivDialogCityTriangle.setVisibility(View.INVISIBLE);
				}
				flag_lives_in_changed = true;
                break;
            case "ITEM_TYPE_CITY":
				strUserCityTemp = dialogItem.getItem();
                if (strUserCityTemp.length() > MAX_CHAR_NUM) {
                    strUserCityTemp = strUserCityTemp.substring(0, MAX_CHAR_NUM) + "...";
                }
                btnDialogCity.setText(strUserCityTemp);
				// The city id comes from the item's stored id rather than its position, because
				// city ids are offset by the first element's Id.
				nUserCityTemp = (Integer) dialogItem.getProperties().get("ITEM_PROPERTY_KEY_ID");
                flag_city_changed = true;
                break;
            default:
                break;
        }
        // Every branch, including unknown types, closes the shared list dialog.
        alert.dismiss();
    }
	
	/**
	 * Copies the launching intent's extras into userInfo; without extras userInfo keeps its
	 * defaults. Missing int extras read as 0 and missing strings as null. An exception is logged,
	 * and the setters after the failing one are skipped.
	 */
	private void getUserInfo() {
		Bundle bundle;
		try {
			bundle = getIntent().getExtras();
			if (bundle != null) {
				userInfo.setUserId(bundle.getString("COM_SELNELIO_MEETPP_USER_ID"));
                userInfo.setUserSearchId(bundle.getString("COM_SELNELIO_MEETAPP_SEARCH_ID"));
                userInfo.setUserBirthdayDay(bundle.getString("COM_SELNELIO_MEETAPP_BD_DAY"));
                userInfo.setUserBirthdayMonth(bundle.getString("COM_SELNELIO_MEETAPP_BD_MONTH"));
                userInfo.setUserBirthdayYear(bundle.getString("COM_SELNELIO_MEETAPP_BD_YEAR"));
				userInfo.setLivesIn(bundle.getInt("COM_SELNELIO_MEETAPP_LIVES_IN"));
				userInfo.setCity(bundle.getInt("COM_SELNELIO_MEETAPP_CITY"));
                userInfo.setUserNationality(bundle.getString("COM_SELNELIO_MEETAPP_NATIONALITY"));
                userInfo.setUserOccupation(bundle.getString("COM_SELNELIO_MEETAPP_OCCUPATION"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getDataFromInternet() {
        // nType is the bitwise OR of the two request flags, so one call asks for both interests
        // and languages.
        String strURLGetUser = URLs.GET_USER
                + "nOwnUserId=" + userInfo.getUserId()
                + "&nUserId=" + userInfo.getUserId()
                + "&nType=" + (Constants.GET_USER_TYPE_INTERESTS | Constants.GET_USER_TYPE_LANGUAGES);
        new HttpGetUserThread(strURLGetUser, Constants.OPERATION_GET_USER, this);
	}

	/**
	 * Fields stored as 0 show the "select" prompt. Other fields need a label lookup, so a request
	 * is started and the text is filled in later by onComplete and run().
	 */
	private void loadData() {
		tvUserIdValue.setText(userInfo.getUserSearchId());

		tvBdValue.setText(userInfo.getUserBirthdayDay()+"-"+
				userInfo.getUserBirthdayMonth()+"-"+
				userInfo.getUserBirthdayYear());
		
		if (userInfo.getLivesIn() == 0) {
			tvLivesInValue.setText(getResources().getString(R.string.select));
		} else {
			// The whole region list is fetched, and onComplete picks the user's label out of it.
			String strUrlLivesIn = URLs.GET_LIVES_IN
                    + "nOwnUserId=" + userInfo.getUserId();
			new HttpGetThread(strUrlLivesIn, Constants.OPERATION_GET_USER_LIVES_IN, this);
			// A city is only looked up when a region is set too, because the city list is fetched
			// per region.
			if (userInfo.getCity() != 0) {
				String strUrlCity = URLs.URL_PREFIX + "/City/Get?"
						+ "nLiveInId=" + userInfo.getLivesIn()
                        + "&nOwnUserId=" + userInfo.getUserId();
				new HttpGetThread(strUrlCity, Constants.OPERATION_GET_USER_CITY, this);
			}
		}
		
		// Nationality and occupation are held as strings, so not set is the text "0", and both
		// values must be non-null here.
		if (userInfo.getUserNationality().equals("0")) {
			tvNationValue.setText(getResources().getString(R.string.select));
		} else {
			String strUrlNationality = URLs.GET_NATIONALITY + "?"
                    + "nOwnUserId=" + userInfo.getUserId();
			new HttpGetThread(strUrlNationality, Constants.OPERATION_GET_USER_NATIONALITY, this);
		}

		if (userInfo.getUserOccupation().equals("0")) {
			tvOccupationValue.setText(getResources().getString(R.string.select));
		} else {
            String strUrlOccupation = URLs.GET_OCCUPATION + "?"
                    + "nOwnUserId=" + userInfo.getUserId();
			new HttpGetThread(strUrlOccupation, Constants.OPERATION_GET_USER_OCCUPATION, this);
		}

	}
	
	/**
	 * Opens a date picker seeded from the stored birthday; the three birthday strings must parse
	 * as integers.
	 */
	private void getDatePick() {
		// Captured by the listener below, which fills it with the picked date.
		final Calendar myCalendar = Calendar.getInstance();

		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		    @Override
		    public void onDateSet(DatePicker view, int year, int monthOfYear,
		            int dayOfMonth) {
		        myCalendar.set(Calendar.YEAR, year);
		        myCalendar.set(Calendar.MONTH, monthOfYear);
		        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		        updateLabel();
		    }

		    private void updateLabel() {
		    	// The fixed pattern dd-MM-yyyy puts each part at a fixed offset: for "07-03-1990"
		    	// the year is characters 6-10 ("1990"), the month 3-5 ("03") and the day 0-2
		    	// ("07").
		    	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.CHINA);

		    	userInfo.setUserBirthdayYear(sdf.format(myCalendar.getTime()).substring(6, 10));
		    	userInfo.setUserBirthdayMonth(sdf.format(myCalendar.getTime()).substring(3, 5));
		    	userInfo.setUserBirthdayDay(sdf.format(myCalendar.getTime()).substring(0, 2));

		    	strUserBd = sdf.format(myCalendar.getTime());
				// The label is written and flag_bd_changed raised in run(). The post goes through
				// mRunnable because this, inside the listener, is not the activity.
				flag_display_bd = true;
				mHandler.post(mRunnable);
		    }

		};
		int bd_day 	 = Integer.parseInt(userInfo.getUserBirthdayDay());
		int bd_month = Integer.parseInt(userInfo.getUserBirthdayMonth());
		int bd_year  = Integer.parseInt(userInfo.getUserBirthdayYear());
		// DatePicker months count from 0, so a stored month of 03 opens as index 2.
		DatePickerDialog dialog = new DatePickerDialog(PersonalDetailsEdit.this, DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, bd_year, bd_month-1, bd_day);
		dialog.setCancelable(true);
		// The negative button gets a no-op handler, so pressing it closes the dialog without
		// setting a date.
		dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.show();
	}

	/**
	 * Each save helper builds a form with the owner id as a string and the target id as a long,
	 * then starts a POST whose reply is ignored (OPERATION_DO_NOTHING). parseLong throws
	 * NumberFormatException if the user id is null or not numeric.
	 */
	private void saveBd() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("nOwnUserId", userInfo.getUserId());
		params.put("nUserId", Long.parseLong(userInfo.getUserId()));
		// The date goes out as year-month-day, for example 1990-03-07.
		params.put("dDoB", userInfo.getUserBirthdayYear() + "-"
				+ userInfo.getUserBirthdayMonth() + "-"
				+ userInfo.getUserBirthdayDay());

		new HttpPostThread(URLs.UPDATE_BD, Constants.OPERATION_DO_NOTHING, params, this);
	}
	
	private void saveCity() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("nOwnUserId", userInfo.getUserId());
		params.put("nUserId", Long.parseLong(userInfo.getUserId()));
		// Sends 0 when the region has no city or none was chosen.
		params.put("nCityId", userInfo.getCity());

		new HttpPostThread(URLs.UPDATE_CITY, Constants.OPERATION_DO_NOTHING, params, this);
	}
	
	private void saveLivesIn() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("nOwnUserId", userInfo.getUserId());
		params.put("nUserId", Long.parseLong(userInfo.getUserId()));
		params.put("nLiveInId", userInfo.getLivesIn());

		new HttpPostThread(URLs.UPDATE_LIVES_IN, Constants.OPERATION_DO_NOTHING, params, this);
	}
	
	private void saveNationality() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("nOwnUserId", userInfo.getUserId());
		params.put("nUserId", Long.parseLong(userInfo.getUserId()));
		params.put("nNationalityId", userInfo.getUserNationality());

		new HttpPostThread(URLs.UPDATE_NATIONALITY, Constants.OPERATION_DO_NOTHING, params, this);
	}
	
	private void saveOccupation() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("nOwnUserId", userInfo.getUserId());
		params.put("nUserId", Long.parseLong(userInfo.getUserId()));
		params.put("nOccupationId", userInfo.getUserOccupation());
		new HttpPostThread(URLs.UPDATE_OCCUPATION, Constants.OPERATION_DO_NOTHING, params, this);
	}
	
	private void saveSearchId() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("nOwnUserId", userInfo.getUserId());
		params.put("nUserId", Long.parseLong(userInfo.getUserId()));
		params.put("strSearchId", userInfo.getUserSearchId());
		new HttpPostThread(URLs.UPDATE_SEARCH_ID, Constants.OPERATION_DO_NOTHING, params, this);
	}

	private void saveLanguage() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("nOwnUserId", userInfo.getUserId());
		params.put("nUserId", Long.parseLong(userInfo.getUserId()));
		// Sends the "||"-combined list built by the language dialog's confirm button.
		params.put("strUserLanguages", userInfo.getUserLanguage());
		new HttpPostThread(URLs.UPDATE_LANGUAGE, Constants.OPERATION_DO_NOTHING, params, this);
	}

    private void saveInterest() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("nOwnUserId", userInfo.getUserId());
        params.put("nUserId", Long.parseLong(userInfo.getUserId()));
        params.put("strUserInterests", userInfo.getUserInterest());
        new HttpPostThread(URLs.UPDATE_INTEREST, Constants.OPERATION_DO_NOTHING, params, this);
    }

	/**
	 * Only finishes. The caller learns of changes through the broadcast sent on save, not through
	 * a result.
	 */
	private void backToPreviousActivity() {
		finish();
	}
	
	private void viewInit(){
		tvTitle = (TextView) findViewById(R.id.personal_details_edit_title);
        tvUserIdTitle = (TextView) findViewById(R.id.personal_details_edit_user_id_title);
		tvUserIdValue = (TextView) findViewById(R.id.personal_details_edit_user_id_value);
        tvBdTitle = (TextView) findViewById(R.id.personal_details_edit_bd_title);
        tvBdValue = (TextView) findViewById(R.id.personal_details_edit_bd_value);
        tvLivesInTitle = (TextView) findViewById(R.id.personal_details_lives_in_title);
        tvLivesInValue = (TextView) findViewById(R.id.personal_details_lives_in_value);
        tvNationTitle = (TextView) findViewById(R.id.personal_details_nation_title);
        tvNationValue = (TextView) findViewById(R.id.personal_details_edit_nation_value);
        tvOccupationTitle = (TextView) findViewById(R.id.personal_details_edit_occupation_title);
        tvOccupationValue = (TextView) findViewById(R.id.personal_details_edit_occupation_value);
        tvLangTitle = (TextView) findViewById(R.id.personal_details_edit_lang_title);
        tvLangValue = (TextView) findViewById(R.id.personal_details_edit_lang_value);
		tvInterestTitle = (TextView) findViewById(R.id.personal_details_edit_interest_title);
		tvInterestValue = (TextView) findViewById(R.id.personal_details_edit_interest_value);

		btnSave = (Button) findViewById(R.id.save_btn);
		btnBack = (Button) findViewById(R.id.btn_back);

		llSearchId = (LinearLayout) findViewById(R.id.search_id_ll);
		llBd = (LinearLayout) findViewById(R.id.bd_ll);
		llLivesIn = (LinearLayout) findViewById(R.id.lives_in_ll);
		llNationality = (LinearLayout) findViewById(R.id.personal_details_nation_ll);
		llOccupation = (LinearLayout) findViewById(R.id.personal_details_occupation_ll);
		llInterest = (LinearLayout) findViewById(R.id.personal_detail_edit_interest_ll);
		llLanguage = (LinearLayout) findViewById(R.id.personal_detail_edit_lang_ll);

	}

	private void setOnClickListeners() {
		btnSave.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		llSearchId.setOnClickListener(this);
		llBd.setOnClickListener(this);
		llLivesIn.setOnClickListener(this);
        llInterest.setOnClickListener(this);
        llOccupation.setOnClickListener(this);
		llNationality.setOnClickListener(this);
        llLanguage.setOnClickListener(this);
	}

	/**
	 * The screen title gets the bold face and every other label the regular one; both fonts are
	 * loaded from app assets.
	 */
	private void typefaceInit(){
		Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "font/NotoSansBold.ttf");
		Typeface typefaceLight = Typeface.createFromAsset(getAssets(), "font/NotoSansRegular.ttf");

		tvTitle.setTypeface(typefaceBold);
        tvUserIdTitle.setTypeface(typefaceLight);
		tvUserIdValue.setTypeface(typefaceLight);
        tvBdTitle.setTypeface(typefaceLight);
		tvBdValue.setTypeface(typefaceLight);
        tvLivesInTitle.setTypeface(typefaceLight);
		tvLivesInValue.setTypeface(typefaceLight);
        tvNationTitle.setTypeface(typefaceLight);
		tvNationValue.setTypeface(typefaceLight);
        tvLangTitle.setTypeface(typefaceLight);
		tvLangValue.setTypeface(typefaceLight);
        tvInterestTitle.setTypeface(typefaceLight);
		tvInterestValue.setTypeface(typefaceLight);
        tvOccupationTitle.setTypeface(typefaceLight);
		tvOccupationValue.setTypeface(typefaceLight);

	}
	
	/**
	 * Lets the user edit up to 6 interest rows. The adapter is bound to listInterest, and confirm
	 * combines whatever that list then holds.
	 */
	private void showAddInterestDialog() {
        final Dialog dialog = makeDialog(R.layout.dialog_add_personal_detail_item);

		ListView lv = (ListView) dialog.findViewById(R.id.dialog_add_item_lv);

        // An empty list gets one blank row, so there is a field to type in.
        if(listInterest.size()==0){
            listInterest.add("");
        }
        final DialogItemAdapter adapter = new DialogItemAdapter(getBaseContext(), listInterest);

		lv.setAdapter(adapter);

		Button btnAddInterestAdd = (Button) dialog.findViewById(R.id.btn_add_item);
		btnAddInterestAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Adding stops at 6 rows; further taps do nothing.
                if(listInterest.size()<6) {
                    listInterest.add("");
                    adapter.notifyDataSetChanged();
                }
			}
		});

		Button btnAddInterestConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
		btnAddInterestConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // The same list is combined twice: with "||" as separator for the value sent on
                // save, and with ", " for the on-screen label, which alone is truncated.
                String strInterest_parameter = ArrayUtil.combineArrayIntoString(listInterest, "||");
                strInterest = ArrayUtil.combineArrayIntoString(listInterest, ", ");
                userInfo.setUserInterest(strInterest_parameter);
                if (strInterest.length() > MAX_CHAR_NUM) {
                    strInterest = strInterest.substring(0, MAX_CHAR_NUM) + "...";
                }
                tvInterestValue.setText(strInterest);
                flag_interest_changed = true;
                dialog.dismiss();
            }
		});

		dialog.show();
	}

	/**
	 * Same flow as showAddInterestDialog, but over listLanguage and capped at 5 rows.
	 */
	private void showAddLanguageDialog() {
		final Dialog dialog = makeDialog(R.layout.dialog_add_personal_detail_item);

		ListView lv = (ListView) dialog.findViewById(R.id.dialog_add_item_lv);

        if(listLanguage.size()==0){
            listLanguage.add("");
        }
        final DialogItemAdapter adapter = new DialogItemAdapter(getBaseContext(), listLanguage);
		lv.setAdapter(adapter);

		Button btnAddLanguage = (Button) dialog.findViewById(R.id.btn_add_item);
		btnAddLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Adding stops at 5 rows; further taps do nothing.
                if(listLanguage.size()<5) {
                    listLanguage.add("");
                    adapter.notifyDataSetChanged();
                }
			}
		});

        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strLanguage_parameter = ArrayUtil.combineArrayIntoString(listLanguage, "||");
                strLanguage = ArrayUtil.combineArrayIntoString(listLanguage, ", ");
                userInfo.setUserLanguage(strLanguage_parameter);
                if (strLanguage.length() > MAX_CHAR_NUM) {
                    strLanguage = strLanguage.substring(0, MAX_CHAR_NUM) + "...";
                }
                tvLangValue.setText(strLanguage);
                flag_language_changed = true;
                dialog.dismiss();
            }
        });

		dialog.show();
	}

    /**
     * Opens the two-step region and city picker. It works on the drafts, seeded here from the
     * committed values, so reopening the dialog discards unconfirmed picks.
     */
    private void showLivesInDialog() {
        final String strUrlLivesIn = URLs.GET_LIVES_IN
                + "nOwnUserId=" + userInfo.getUserId();

		final Dialog dialog = makeDialog(R.layout.dialog_popup_lives_in);

		nUserLivesInTemp = userInfo.getLivesIn();
		nUserCityTemp = userInfo.getCity();
		strUserLivesInTemp = strUserLivesIn;
		strUserCityTemp = strUserCity;
		flag_lives_in_has_city_temp = flag_lives_in_has_city;

		btnDialogLivesIn = (Button) dialog.findViewById(R.id.dialog_popup_lives_in);
		btnDialogLivesIn.setText(strUserLivesIn);
		btnDialogLivesIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener alias is needed because this names the click listener here; the
				// response arrives in onComplete as OPERATION_SHOW_LIVES_IN.
				new HttpGetThread(strUrlLivesIn, Constants.OPERATION_SHOW_LIVES_IN, mHttpGetResponseListener);
			}
		});

		btnDialogCity = (Button) dialog.findViewById(R.id.dialog_popup_country);
		btnDialogCity.setText(strUserCity);
		btnDialogCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the draft region, so the city list matches a region that is picked but not
				// yet confirmed.
				String strUrlCity = URLs.URL_PREFIX + "/City/Get?"
						+ "nLiveInId=" + nUserLivesInTemp
                        + "&nOwnUserId=" + userInfo.getUserId();
				new HttpGetThread(strUrlCity, Constants.OPERATION_SHOW_CITY, mHttpGetResponseListener);
			}
		});
		ivDialogCityTriangle = (ImageView) dialog.findViewById(R.id.country_triangle);

		// The city button is hidden when the committed region has no cities.
		if (!flag_lives_in_has_city) {
			btnDialogCity.setVisibility(View.INVISIBLE);
			ivDialogCityTriangle.setVisibility(View.INVISIBLE);
		}

		Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm commits all drafts together, then builds the label from the dialog
				// buttons' text. The city is added after a comma only when the region has cities
				// and a city is set.
				strUserLivesIn = strUserLivesInTemp;
				strUserCity = strUserCityTemp;
				userInfo.setLivesIn(nUserLivesInTemp);
				userInfo.setCity(nUserCityTemp);
				flag_lives_in_has_city = flag_lives_in_has_city_temp;
				if (flag_lives_in_has_city) {
					String strText;
					// no city loaded yet or none chosen: show the region alone
					if (strUserCity == null || strUserCity.equals("")) {
						strText = btnDialogLivesIn.getText().toString();
					}
					else {
						strText = btnDialogLivesIn.getText().toString()+ ", "+ btnDialogCity.getText().toString();
					}
					tvLivesInValue.setText(strText);
				}
				else {
					tvLivesInValue.setText(btnDialogLivesIn.getText().toString());
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

    /**
     * Empty input is ignored and the dialog stays open; any other text is committed and marked for
     * saving. The text is not trimmed, so a lone space counts.
     */
    private void showSearchIdDialog() {
		final Dialog dialog = makeDialog(R.layout.dialog_change_search_id);

        final EditText et = (EditText) dialog.findViewById(R.id.et);
		et.setText(userInfo.getUserSearchId());

        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et.getText().toString().equals("")) {
                    tvUserIdValue.setText(et.getText().toString());
					userInfo.setUserSearchId(et.getText().toString());
                    flag_search_id_changed = true;
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

	/**
	 * Shared setup for the custom dialogs: a transparent window background so only the layout's
	 * own drawing shows, cancellable, and no title.
	 */
	private Dialog makeDialog(int layoutId) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(layoutId);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setTitle(null);
		return dialog;
	}
	
    /**
     * Builds the nationality list. Value is read as text and parsed again into an array, with one
     * item per label, and the user's stored id is pre-selected at index id - 1; nothing is
     * pre-selected when it is "0".
     */
    private void getNationItem(JSONObject jsonResponse) {
        try {
            JSONTokener tokener = new JSONTokener(jsonResponse.getString("Value"));
            JSONArray finalResult = new JSONArray(tokener);
            CharSequence[] nationalityItems = LanguageUtil.get(finalResult, this);
			HashMap<String, Object> properties;
            ArrayList<DialogItemStruct> nationalityList = new ArrayList<>();
            for (int i = 0; i < nationalityItems.length; i++) {
                DialogItemStruct dialogItemStruct = new DialogItemStruct();
				// An empty property map is attached so the item has one to read.
				properties = new HashMap<>();
				dialogItemStruct.setProperties(properties);
                dialogItemStruct.setItem(nationalityItems[i].toString());
                if (i == Integer.parseInt(userInfo.getUserNationality()) - 1) {
                    dialogItemStruct.setSelected(true);
                }
                else {
                    dialogItemStruct.setSelected(false);
                }
                nationalityList.add(dialogItemStruct);
            }
            itemBuilder.setItemType("ITEM_TYPE_NATIONALITY");
            itemBuilder.setItem(nationalityList, this);
			// Showing goes through mHandler, which was created on the UI thread in onCreate, so it
			// runs there whichever thread delivered the response. A failure to show is only
			// logged.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						alert.show();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as getNationItem, but for occupations and without a property map.
     */
    private void getOccItem(JSONObject jsonResponse) {
        try {
            JSONTokener tokener = new JSONTokener(jsonResponse.getString("Value"));
            JSONArray finalResult = new JSONArray(tokener);
            CharSequence[] occItems = LanguageUtil.get(finalResult, this);
            ArrayList<DialogItemStruct> occItemList = new ArrayList<>();
            for (int i = 0; i < occItems.length; i++) {
                DialogItemStruct dialogItemStruct = new DialogItemStruct();
                dialogItemStruct.setItem(occItems[i].toString());
                if (i == Integer.parseInt(userInfo.getUserOccupation()) - 1) {
                    dialogItemStruct.setSelected(true);
                }
                else {
                    dialogItemStruct.setSelected(false);
                }
                occItemList.add(dialogItemStruct);
            }
            itemBuilder.setItemType("ITEM_TYPE_OCCUPATION");
            itemBuilder.setItem(occItemList, this);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						alert.show();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Builds the city list for the draft region. Each item stores its id as the first Id plus its
	 * index, so with a first Id of 40 the third item carries 42, and the item matching the draft
	 * city is pre-selected.
	 */
	private void getCityItems(JSONObject jsonResponse) {
        try {
            JSONTokener tokener = new JSONTokener(jsonResponse.getString("Value"));
            JSONArray finalResult = new JSONArray(tokener);
            CharSequence[] cityItems = LanguageUtil.get(finalResult, this);
			HashMap<String, Object> properties;
            ArrayList<DialogItemStruct> cityList = new ArrayList<>();
            int idOfFirstItem;
            // Read from the raw array because the label array carries no ids. An empty list throws
            // JSONException here, and no dialog opens.
            idOfFirstItem = jsonResponse.getJSONArray("Value").getJSONObject(0).getInt("Id");
            for (int i = 0; i < cityItems.length; i++) {
                DialogItemStruct dialogItemStruct = new DialogItemStruct();
				properties = new HashMap<>();
				properties.put("ITEM_PROPERTY_KEY_ID", (i + idOfFirstItem));
				dialogItemStruct.setProperties(properties);
                dialogItemStruct.setItem(cityItems[i].toString());
                if (i == nUserCityTemp - idOfFirstItem) {
                    dialogItemStruct.setSelected(true);
                }
                else {
                    dialogItemStruct.setSelected(false);
                }
                cityList.add(dialogItemStruct);
            }
            itemBuilder.setItemType("ITEM_TYPE_CITY");
            itemBuilder.setItem(cityList, this);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						alert.show();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Builds the region list. Each item records whether its region has cities, which
	 * onDialogItemClick reads to show or hide the city button, and the draft region is
	 * pre-selected at index id - 1.
	 */
	private void getLiveInItems(JSONObject jsonResponse) {
        try {
            JSONTokener tokener = new JSONTokener(jsonResponse.getString("Value"));
            JSONArray finalResult = new JSONArray(tokener);
            CharSequence[] liveInItems = LanguageUtil.get(finalResult, this);
			HashMap<String, Object> properties;
            ArrayList<DialogItemStruct> liveInList = new ArrayList<>();
            for (int i = 0; i < liveInItems.length; i++) {
                DialogItemStruct dialogItemStruct = new DialogItemStruct();
				properties = new HashMap<>();
				properties.put("ITEM_PROPERTY_KEY_HAS_CITY", finalResult.getJSONObject(i).getBoolean("HasCity"));
				dialogItemStruct.setProperties(properties);
                dialogItemStruct.setItem(liveInItems[i].toString());
                if (i == nUserLivesInTemp - 1) {
                    dialogItemStruct.setSelected(true);
                }
                else {
                    dialogItemStruct.setSelected(false);
                }
                liveInList.add(dialogItemStruct);
            }
            itemBuilder.setItemType("ITEM_TYPE_LIVES_IN");
            itemBuilder.setItem(liveInList, this);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						alert.show();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void run() {
		if ( flag_display_language ) {
            tvLangValue.setText(strLanguage);
			flag_display_language = false;
		}
        else if ( flag_display_interest ) {
            tvInterestValue.setText(strInterest);
            flag_display_interest = false;
        }
		else if ( flag_display_lives_in && flag_display_city ) {
			tvLivesInValue.setText(strUserLivesIn+", "+strUserCity);
			flag_display_lives_in = false;
			flag_display_city = false;
		}
		else if ( flag_display_lives_in && userInfo.getCity() == 0){
			tvLivesInValue.setText(strUserLivesIn);
			flag_display_lives_in = false;
		}
		else if ( flag_display_nationality ) {
			tvNationValue.setText(strUserNationality);
			flag_display_nationality = false;
		}
		else if ( flag_display_occupation ) {
			tvOccupationValue.setText(strUserOccupation);
			flag_display_occupation = false;
		}
		else if ( flag_display_drop_down_list ) {
			alert.setCancelable(false);
			alert.show();

			flag_display_drop_down_list = false;
		}
		else if ( flag_display_bd ) {
			// The birthday counts as changed only here, once the picked date has been displayed.
			flag_bd_changed = true;
			tvBdValue.setText(strUserBd);

			flag_display_bd = false;
		}
	}

    @Override
    public void onGetUserComplete(JSONObject jsonResponse, int nOperation) {
        try {
            listInterest = ArrayUtil.convertJSONArrayIntoListArray(jsonResponse.getJSONObject(
                    "Value").getJSONArray("objUserInterests"), "UserInterest");
            strInterest = ArrayUtil.combineArrayIntoString(listInterest, ", ");
            if(strInterest.equals("")){
				strInterest = getResources().getString(R.string.edit);
			}
			else if (strInterest.length() > MAX_CHAR_NUM) {
                strInterest = strInterest.substring(0, MAX_CHAR_NUM) + "...";
            }
            flag_display_interest = true;
            // The language post below may be handled first, since run() checks languages before
            // interests; each flag still gets its own run.
            mHandler.post(this);
            listLanguage = ArrayUtil.convertJSONArrayIntoListArray(jsonResponse.getJSONObject(
                    "Value").getJSONArray("objUserLanguages"), "UserLanguage");
            strLanguage = ArrayUtil.combineArrayIntoString(listLanguage, ", ");
            if(strLanguage.equals("")){
				strLanguage = getResources().getString(R.string.edit);
			}
			else if (strLanguage.length() > MAX_CHAR_NUM) {
                strLanguage = strLanguage.substring(0, MAX_CHAR_NUM) + "...";
            }
            flag_display_language = true;
            mHandler.post(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkFailureWhenGetUser() {

    }
	
	private void doNothing() {

	}

	/**
	 * Replies to the save POSTs are ignored.
	 */
	@Override
	public void onCompleteUpdate(JSONObject jsonResponse, int nOperation) {

	}

	@Override
	public void onNetworkFailureWhenUpdate(int nOperation) {

	}

	@Override
	public void onNetworkFailure() {
		// Releases both guards so a failed list request can be retried; the display and change
		// flags are left as they are.
		flag_nationality_button_clicked = false;
		flag_occupation_button_clicked = false;
	}
}
