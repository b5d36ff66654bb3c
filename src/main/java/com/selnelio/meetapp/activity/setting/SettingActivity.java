/*
 * Settings screen for the user's birthday visibility and gender, with links to the language, terms
 * and version screens. onCreate reads the user id from the intent and starts an HTTP GET for the
 * user's info; onComplete parses the reply and posts a Runnable that paints both controls. Taps
 * toggle local state and set "changed" flags, and Confirm POSTs only the settings whose flags are
 * set before closing. A static reference to the running instance lets the language screen close
 * this one.
 */
package com.selnelio.meetapp.activity.setting;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.constants.URLs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.util.networkutil.listenner.HttpGetResponseListener;
import com.selnelio.meetapp.util.networkutil.listenner.HttpPostResponseListener;
import com.selnelio.meetapp.util.networkutil.thread.HttpGetThread;
import com.selnelio.meetapp.util.networkutil.thread.HttpPostThread;
import com.selnelio.meetapp.util.others.LanguageUtil;
import com.selnelio.meetapp.util.others.SystemUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener, HttpGetResponseListener, HttpPostResponseListener {

	/**
	 * Set at the start of onCreate; SettingLanguageActivity calls finish on it, and
	 * showVersionNumberDialog reads the package info through it.
	 */
	public static Activity	activity;
	
	private Button btnLanguage, btnBack, btnConfirm, btnBdPrivate, btnMale, 
			btnFemale, btnTermsPrivacy, btnVersion;
	private ImageView ivBdPrivate;
	private TextView tvBdShowValue;
	/**
	 * isBdPrivate is the inverse of the server's DobShow field, so true means the birthday is
	 * hidden; isMale mirrors the server's Gender field.
	 */
	private boolean isBdPrivate, isMale;
	private String userId;
	
	/**
	 * Set on any tap of the matching control and never cleared, so toggling the birthday setting
	 * twice still sends the unchanged value on Confirm.
	 */
	private boolean	flag_bd_privacy_changed		= false;
	private boolean	flag_gender_changed			= false;
	/**
	 * True between onResume and onPause; the version dialog is shown and dismissed only while it
	 * is true.
	 */
	private boolean	flag_activity_is_active		= false;

	/**
	 * Built when the activity object is constructed, which Android does on the main thread, so
	 * Runnables posted from the network callback run on the UI thread.
	 */
	private Handler	mHandler					= new Handler();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        
        LanguageUtil.getCurrentLanguage(this);
        
        Bundle mExtras = getIntent().getExtras();
		if(mExtras != null)
			userId = mExtras.getString("COM_SELNELIO_MEETPP_USER_ID");
		
        this.viewInit();
        this.setListener();
        
        // With no extras, userId is null and string concatenation writes the text "null" into both
        // id parameters.
        String urlGetUser = URLs.URL_PREFIX + "/User/Get" + "?nUserId=" + userId
				+ "&nOwnUserId=" + userId + "&&nType=" + Constants.GET_USER_TYPE_INFO;
        
        // Fire off a thread to do some work that we shouldn't do directly in the UI Thread
        new HttpGetThread(urlGetUser, Constants.OPERATION_GET_USER, this);
        
	}
	
	@Override
    public void onPause() {
    	super.onPause();
		this.flag_activity_is_active = false;
    }

	@Override
    public void onResume() {
    	super.onResume();
		this.flag_activity_is_active = true;
    }
	
	private void viewInit() {
		btnLanguage = (Button) findViewById(R.id.language_btn);
		btnBack = (Button) findViewById(R.id.back_btn);
		btnConfirm = (Button) findViewById(R.id.confirm_btn);
		btnBdPrivate = (Button) findViewById(R.id.bd_private_btn);
		btnMale = (Button) findViewById(R.id.male_btn);
		btnFemale = (Button) findViewById(R.id.female_btn);
		btnTermsPrivacy = (Button) findViewById(R.id.terms_and_privacy);
		btnVersion = (Button) findViewById(R.id.version);
		
		ivBdPrivate = (ImageView) findViewById(R.id.bd_private_iv);
		tvBdShowValue = (TextView) findViewById(R.id.value_bd_private_tv);
	}

	private void setListener() {
		btnLanguage.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnBdPrivate.setOnClickListener(this);
		btnMale.setOnClickListener(this);
		btnFemale.setOnClickListener(this);
		btnTermsPrivacy.setOnClickListener(this);
		btnVersion.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(btnLanguage)){
			Intent intent = new Intent(this, SettingLanguageActivity.class);
			startActivity(intent);
		}
		else if(v.equals(btnBack)){
			finish();
		}
		else if(v.equals(btnConfirm)){
			// Each changed setting gets its own POST, and both are started before finish; neither
			// reply is acted on, because the update callbacks do nothing.
			if(flag_bd_privacy_changed){
	            String urlUpdateBdPrivacy = URLs.URL_PREFIX + "/User/UpdateDobShow" + "?";
	            
	            HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
	            
	            // The server field means "show birthday", so the private flag is inverted:
	            // isBdPrivate true sends false.
	            nameValuePairs.put("bIsDobShow", isBdPrivate ? false : true);
	            nameValuePairs.put("nUserId", userId);
	            nameValuePairs.put("nOwnUserId", userId);
	            
	            new HttpPostThread( urlUpdateBdPrivacy, Constants.OPERATION_DO_NOTHING, nameValuePairs, this );
			}
			
			if(flag_gender_changed){
	            String urlUpdateGender = URLs.URL_PREFIX + "/User/UpdateGender" + "?";
	        	
				HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
	            
	            nameValuePairs.put("bGender", isMale);
	            nameValuePairs.put("nUserId", userId);
	            nameValuePairs.put("nOwnUserId", userId);
	            
	            new HttpPostThread( urlUpdateGender, Constants.OPERATION_DO_NOTHING, nameValuePairs, this );
			}
			
			finish();
		}
		else if(v.equals(btnBdPrivate)){
			this.flag_bd_privacy_changed = true;
			// Flips the flag, then repaints: private gets the gray background and the "no" string,
			// public gets the orange background and the "yes" string, the same mapping onComplete
			// uses.
			isBdPrivate = isBdPrivate ? false : true;
			
			String strBdShowValue;

			if(isBdPrivate){
				ivBdPrivate.setBackgroundResource(R.drawable.round_rect_gray);
				strBdShowValue = " " + getResources().getString(R.string.no); 
				tvBdShowValue.setText(strBdShowValue);
			}
			else{
				ivBdPrivate.setBackgroundResource(R.drawable.round_rect_orange);
				strBdShowValue = " " + getResources().getString(R.string.yes);
				tvBdShowValue.setText(strBdShowValue);
			}
		}
		else if(v.equals(btnMale)){
			this.flag_gender_changed = true;
			
			// Male and female act as a two-way switch: the chosen side gets the selected drawable
			// and the other side the unselected one.
			btnMale.setBackgroundResource(R.drawable.btn_selected_left);
			btnFemale.setBackgroundResource(R.drawable.btn_unselected_right);
			isMale = true;
		}
		else if(v.equals(btnFemale)){
			this.flag_gender_changed = true;
			
			btnMale.setBackgroundResource(R.drawable.btn_unselected_left);
			btnFemale.setBackgroundResource(R.drawable.btn_selected_right);
			isMale = false;
		}
		else if (v.equals(btnTermsPrivacy)) {
			startActivity(new Intent(this, TermsPrivacyActivity.class));
		}
		else if (v.equals(btnVersion)) {
			try{
				if (flag_activity_is_active) {
					this.showVersionNumberDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onComplete(JSONObject jsonResponse, int nOperation) {
		try {
			// The reply is read as {"Value":{"objUserInfo":{"DobShow":bool,"Gender":bool,...}}}; a
			// missing key throws JSONException, which is printed and leaves the controls
			// unpainted.
			JSONObject jsonUserInfo = jsonResponse.getJSONObject("Value")
					.getJSONObject("objUserInfo");
			
			if (jsonUserInfo != null) {
				isBdPrivate = (jsonUserInfo.getBoolean("DobShow") ? false: true);

				isMale = jsonUserInfo.getBoolean("Gender");

				// View changes must happen on the UI thread, so they are posted through mHandler
				// rather than made in this callback.
				mHandler.post(new Runnable() {
					public void run() {

						String strBdShowValue;

						// BdPrivate
						if (isBdPrivate) {
							ivBdPrivate.setBackgroundResource(R.drawable.round_rect_gray);
							strBdShowValue = " "
									+ getResources()
											.getString(R.string.no);
							tvBdShowValue.setText(strBdShowValue);
						} 
						else {
							ivBdPrivate.setBackgroundResource(R.drawable.round_rect_orange);
							strBdShowValue = " "
									+ getResources().getString(
											R.string.yes);
							tvBdShowValue.setText(strBdShowValue);
						}

						if (isMale) {
							btnMale.setBackgroundResource(R.drawable.btn_selected_left);
							btnFemale.setBackgroundResource(R.drawable.btn_unselected_right);

						} else {
							btnMale.setBackgroundResource(R.drawable.btn_unselected_left);
							btnFemale.setBackgroundResource(R.drawable.btn_selected_right);
						}

					}
				});

			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		doNothing();
	}

	@Override
	public void onNetworkFailure() {
		
	}

	
	private void doNothing() {
		
	}
	
	@Override
	public void onCompleteUpdate(JSONObject jsonResponse, int nOperation) {
		doNothing();
	}

	@Override
	public void onNetworkFailureWhenUpdate(int nOperation) {
		
	}
	
	private void showVersionNumberDialog() {
		
		// The dialog is built by SystemUtil from the information layout; its confirm button is
		// relabeled with the OK string and only dismisses the dialog.
		final Dialog dialog = SystemUtil.makeDialog(this, R.layout.dialog_information, true);

		Button btnOk = (Button) dialog.findViewById(R.id.confirm_btn);
		btnOk.setText(getResources().getString(R.string.ok));

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Because of this check, a tap that arrives after onPause leaves the dialog
					// open.
					if (flag_activity_is_active) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		
		try {
		    // The version text is the name and the code joined by a dot after the version_info
		    // string; for example, name "1.2" and code 7 give "<version_info> 1.2.7". Any
		    // exception here is printed and the dialog is still shown.
		    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(
		    		activity.getPackageName(), 0);
		    String versionName = pInfo.versionName;
		    int versionCode = pInfo.versionCode;
		    
		    String strVersionInfo = getResources().getString(R.string.version_info)
		    		+ " " + versionName + "." + versionCode;

			TextView tvVersionInfo = (TextView) dialog.findViewById(R.id.text_tv);
			tvVersionInfo.setText(strVersionInfo);
		    
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		dialog.show();

	}
	
}
