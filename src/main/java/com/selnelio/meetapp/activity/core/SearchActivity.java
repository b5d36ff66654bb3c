/*
 * Searches users by typed text and lists the matches with name, age, request count, match percent
 * and profile picture. Each text change may send a GET, and its id list arrives in onComplete. A
 * one-second Timer throttles these requests to one per tick and replays held-back text on the next
 * tick. onComplete fetches each user's details and match mark, hands the finished list to the
 * adapter on the main thread if no newer response has arrived, then loads the pictures one by one,
 * posting an adapter refresh after each. Tapping a row opens that user's profile.
 */
package com.selnelio.meetapp.activity.core;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.constants.URLs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.activity.profile.ProfileView;
import com.selnelio.meetapp.custom.adapters.SearchResultAdapter;
import com.selnelio.meetapp.datastruct.SearchResultStructure;
import com.selnelio.meetapp.util.networkutil.EasyGet;
import com.selnelio.meetapp.util.networkutil.listenner.HttpGetResponseListener;
import com.selnelio.meetapp.util.networkutil.thread.HttpGetThread;
import com.selnelio.meetapp.util.others.LanguageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener,
		TextWatcher, HttpGetResponseListener, AdapterView.OnItemClickListener, Runnable {
	private EditText etInput;

	private Button btnBack;
	private ListView lvSearchResult;
	private String strOwnUserId;
	private SearchResultAdapter mSearchResultAdapter;
	private ArrayList<SearchResultStructure> listSearchResult;

	/**
	 * Requested profile picture size, sent to the image endpoint as nHeight and nWidth.
	 */
	private static final int PROF_PIC_HEIGHT = 125;
	private static final int PROF_PIC_WIDTH = 125;
	/**
	 * Names longer than this are cut to this many characters plus an ellipsis.
	 */
	private static final int MAX_CHAR_NUM = 12;
	private Handler mHandler = new Handler();
	/**
	 * Cleared when a search is sent and set again by each timer tick, so at most one request goes
	 * out per tick.
	 */
	private boolean flag_enable_search = true;
	/**
	 * Records that a text change came in while searching was held back, so the next tick searches
	 * the current text.
	 */
	private boolean flag_search_skipped = false;
	/**
	 * The newest result list. It is volatile because it is written in onComplete and read in the
	 * main-thread runnable that installs results.
	 */
	private volatile ArrayList<SearchResultStructure> listLatestResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_search);
        
        getBundleData();
        viewInit();
        setListAdapter();
        // The timer and its task are field initializers, so they exist before this call even
        // though they are declared at the end of the class; the first tick runs at once.
        timer.schedule(timerTask, 0, 1000); 
    }
    
    public void onDestroy() {
    	super.onDestroy();
    	try {
			timer.cancel();
    		// Stops further ticks once the screen is gone.
    		timerTask.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			strOwnUserId = bundle.getString("COM_SELNELIO_MEETPP_USER_ID");
		}
	}
    
    private void viewInit(){
    	etInput = (EditText)findViewById(R.id.input_et);
    	btnBack = (Button)findViewById(R.id.back_btn);
		lvSearchResult = (ListView)findViewById(R.id.search_result_lv);
		listSearchResult = new ArrayList<SearchResultStructure>();
		
		btnBack.setOnClickListener(this);
		etInput.addTextChangedListener(this);
		lvSearchResult.setOnItemClickListener(this);
		
		
    }
    
    private void setListAdapter(){
    	mSearchResultAdapter = new SearchResultAdapter(this, listSearchResult);
		lvSearchResult.setAdapter(mSearchResultAdapter);
    }
    
    public void onClick(View v) {
		if (v.equals(btnBack)) {
			this.finish();
		}
	}
    
    public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
    
    public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// Blank input empties the list at once without sending a request.
			if (etInput.getText().toString().trim().equals("")) {
				listSearchResult.clear();
				mSearchResultAdapter.notifyDataSetChanged();
			} else {
				String strInput = etInput.getText().toString();
				try {
					// Encoded so that spaces and symbols survive in the query string; if encoding
					// fails, the raw text is used.
					strInput = URLEncoder.encode(strInput, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}

				// Searches are throttled; the timer re-enables searching every second
				if (flag_enable_search) {
					flag_enable_search = false;

					// strOwnUserId fills both nUserId and nOwnUserId.
					String urlSearch = URLs.SEARCH_BY_USER_ID
							+ "strSearchId="
							+ strInput + "&"
							+ "nUserId="
							+ strOwnUserId + "&"
							+ "nOwnUserId="
							+ strOwnUserId;

					new HttpGetThread(
							urlSearch,
							Constants.OPERATION_DISPLAY_SEARCH_RESULT, this);

				} else {
					flag_search_skipped = true;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void afterTextChanged(Editable s) {

	}
	
	 public void onComplete(JSONObject jsonResponse, int nOperation) {
		 
		 if (nOperation == Constants.OPERATION_DISPLAY_SEARCH_RESULT) {
			 try {
					// The results are gathered apart from the list that the adapter reads, which
					// takes them on the main thread; a later search's results replace them.
					final ArrayList<SearchResultStructure> listNewResult = new ArrayList<SearchResultStructure>();
					// Marks this response as the newest before the slow per-user fetches, so a
					// later response overwrites the mark and this one's results are then dropped.
					listLatestResult = listNewResult;
					try {
					JSONArray idArray = jsonResponse.getJSONArray("Value");
					
					for (int i = 0; i < idArray.length(); i++) {
						String strId = idArray.getString(i);
						SearchResultStructure mSearchResultStructure = new SearchResultStructure();
						mSearchResultStructure.setId(strId);
						listNewResult.add(mSearchResultStructure);
					}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Fills the new list's entries in place, sending one user request and one mark
					// request per id, in sequence.
					getUserDetail (listNewResult);
					mHandler.post(new Runnable() {
						public void run() {
							// The reference check drops results from a superseded response. The
							// adapter list receives the same entry objects, so pictures set on
							// them later appear on the next refresh.
							if (listLatestResult == listNewResult) {
								listSearchResult.clear();
								listSearchResult.addAll(listNewResult);
								SearchActivity.this.run();
							}
						}
					});
					// Runs after the install is posted, so rows can appear before their pictures.
					getProfPics(listNewResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
		 }
	 }
		
	/**
	 * The parameter shadows the field, so every update here goes to the list passed in, not the
	 * adapter's list.
	 */
	private void getUserDetail (List<SearchResultStructure> listSearchResult){
		for (int i = 0; i < listSearchResult.size(); i++) {
			String id = listSearchResult.get(i).getId();
			// nType combines two type flags with bitwise OR; the code then reads both
			// objUserMasterBean and objUserInfo from one response.
			String strURLGetUser = URLs.GET_USER
					+ "nOwnUserId"
					+ "="
					+ strOwnUserId
					+ "&"
					+ "nUserId"
					+ "="
					+ id
					+ "&"
					+ "nType"
					+ "="
					+ (Constants.GET_USER_TYPE_MASTER | Constants.GET_USER_TYPE_INFO);
			
			JSONObject jsonGetUserResult = EasyGet.jsonObject(strURLGetUser);
			try {
				JSONObject jsonObject = jsonGetUserResult
						.getJSONObject("Value");
				// Each part has its own try, so a missing master object still lets the name and
				// age be set.
				try {
					JSONObject mJSONMaster = jsonObject
							.getJSONObject("objUserMasterBean");
					if (i < listSearchResult.size()) {
						listSearchResult
								.get(i)
								.setNum_request(
										" "
												+ mJSONMaster
														.getString("ReceivedLikeRequest"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					JSONObject mJSONInfo = jsonObject
							.getJSONObject("objUserInfo");
					String strName = mJSONInfo
							.getString("UserName");
					// A 15-character name, for example, becomes its first 12 characters followed
					// by "...".
					if (strName.length() > MAX_CHAR_NUM) {
						strName = strName.substring(0, MAX_CHAR_NUM) + "...";
					}
					if (i < listSearchResult.size()) {
						listSearchResult.get(i).setName(strName);
					}

					String strBd = mJSONInfo
							.getString("Dob");
					// The character class strips every '/', 'D', 'a', 't', 'e', '(' and ')',
					// turning a value like /Date(631152000000)/ into the millisecond count
					// 631152000000.
					strBd = strBd.replaceAll(
							"[/Date()/]", "");
					Date dateBd = new Date(Long.parseLong(strBd));
					Calendar cal = Calendar.getInstance();
					cal.setTime(dateBd);
					int year = cal.get(Calendar.YEAR);
					int nAge = Calendar.getInstance().get(Calendar.YEAR) - year;
					// Age is the year difference, lowered by one when adding it to the birth date
					// lands after now, that is, when this year's birthday is still ahead. A
					// difference of 24 with the birthday still ahead gives 23.
					cal.add(Calendar.YEAR, nAge);
					if (cal.after(Calendar.getInstance())) {
						nAge--;
					}
					String strAge = LanguageUtil.translateAge(this, nAge)
							+ "  ";

					if (i < listSearchResult.size()) {
						listSearchResult.get(i).setAge(strAge);
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// GetMark
			String strUrlGetMark = URLs.GET_MARK
					+ "nUserId" + "=" + id + "&"
					+ "nOwnUserId" + "=" + strOwnUserId;

			JSONObject jsonGetMarkResult = EasyGet.jsonObject(strUrlGetMark);
			try {
				// The score is scaled and truncated to a whole percent, so 0.875 gives 87.
				double fMatchScore = jsonGetMarkResult
						.getDouble("Value");
				if (i < listSearchResult.size()) {
					listSearchResult.get(i).setPercent(
							(int) (100 * fMatchScore));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Downloads each picture in sequence and decodes it straight from the URL stream; a failed
	 * download leaves that entry's picture unset.
	 */
	private void getProfPics(List<SearchResultStructure> listSearchResult) {
		for (int i = 0; i < listSearchResult.size(); i++) {
			String id = listSearchResult.get(i).getId();
			try {
				URL imgUrl = new URL(
						URLs.URL_PREFIX + "/Image/LoadProfilePic"
								+ "?"
								+ "nOwnUserId"
								+ "="
								+ strOwnUserId
								+ "&"
								+ "nUserId"
								+ "="
								+ id
								+ "&"
								+ "nHeight"
								+ "=" + PROF_PIC_HEIGHT + "&"
								+ "nWidth"
								+ "=" + PROF_PIC_WIDTH);
				InputStream in = (InputStream) imgUrl.getContent();
				if (i < listSearchResult.size()) {
					listSearchResult.get(i).setProfPic(
							BitmapFactory.decodeStream(in));
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Posts run(), which refreshes the adapter, after every picture, whether or not it
			// loaded.
			mHandler.post(this);

		}
	}
	
	 public void onNetworkFailure() {
			
		}
	 /**
	  * Main-thread adapter refresh, posted from onComplete and getProfPics.
	  */
	 public void run() {
			try {
				if (mSearchResultAdapter != null)
					mSearchResultAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	 
	 public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent (SearchActivity.this, ProfileView.class);
			intent.putExtra("COM_SELNELIO_MEETPP_USER_ID",
					strOwnUserId);
			intent.putExtra("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER",
					listSearchResult.get(position).getId());
			startActivity(intent);
		}
	 
	 
		private Timer timer = new Timer();
		private TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, so the view work is posted to mHandler rather
				// than done here.
				flag_enable_search = true;
				// text typed while searching was held back is searched now
				if (flag_search_skipped) {
					flag_search_skipped = false;
					mHandler.post(new Runnable() {
						public void run() {
							// Replays the current text, not the text seen when the change was
							// skipped, so only the latest input is searched.
							onTextChanged(etInput.getText(), 0, 0, 0);
						}
					});
				}
			}
		};
}
