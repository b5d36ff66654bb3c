/*
 * Lets the user edit their "about me" text. onCreate builds the views, reads the user id and the
 * current text from the launching intent's extras, and fills the edit box. Pressing save copies
 * the box into userInfo, broadcasts the new text to the rest of the app, starts an HTTP POST with
 * it and closes the screen without waiting for a reply, since both response callbacks are empty.
 * Pressing back just closes the screen.
 */
package com.selnelio.meetapp.activity.profile;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.constants.URLs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.datastruct.UserStruct;
import com.selnelio.meetapp.util.networkutil.listenner.HttpPostResponseListener;
import com.selnelio.meetapp.util.networkutil.thread.HttpPostThread;

import java.util.HashMap;

import org.json.JSONObject;

public class AboutMeEdit extends Activity implements View.OnClickListener, HttpPostResponseListener {

	private Button btnSave, btnBack;
	private TextView tvAboutMeTitle;
	private EditText etAboutMeContent;
	/**
	 * Created in the constructor so getUserInfo can fill it before the views read it; it holds the
	 * id used by the POST and the latest text.
	 */
	UserStruct userInfo;
	
	public AboutMeEdit(){
		userInfo = new UserStruct();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_me_edit);
        
        this.viewInit();
        this.typefaceInit();
        
        // Must run after viewInit and before the setText below; with no extras the about-me value
        // stays whatever a fresh UserStruct holds.
        this.getUserInfo();
        
        etAboutMeContent.setText(userInfo.getUserAboutMe());
    
    }

	private void getUserInfo() {
		Bundle mExtras = getIntent().getExtras();
		if(mExtras != null){
			userInfo.setUserId(mExtras.getString("COM_SELNELIO_MEETPP_USER_ID"));
			userInfo.setUserAboutMe(mExtras.getString("COM_SELNELIO_MEETAPP_ABOUT_ME"));
		}
	}

	private void typefaceInit() {
		Typeface tfForBoldTypeface = Typeface.createFromAsset(getAssets(), "font/NotoSansBold.ttf");
    	Typeface tfForlightTypeface = Typeface.createFromAsset(getAssets(), "font/NotoSansRegular.ttf");

		
		tvAboutMeTitle.setTypeface(tfForBoldTypeface);
		etAboutMeContent.setTypeface(tfForlightTypeface);
	}

	private void viewInit() {
		tvAboutMeTitle = (TextView) findViewById(R.id.about_me_edit_title);
		etAboutMeContent = (EditText) findViewById(R.id.about_me_edit_content);
		btnSave = (Button) findViewById(R.id.save_btn);
		btnBack = (Button) findViewById(R.id.back_btn);
        
        btnSave.setOnClickListener(this);
        btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(btnSave)){
			String aboutMe = etAboutMeContent.getText().toString();
			
			userInfo.setUserAboutMe(aboutMe);
			
			Intent intent = new Intent();
			intent.putExtra("COM_SELNELIO_MEETAPP_ABOUT_ME", aboutMe);
			// The broadcast goes out before the POST is started, so receivers see the new text
			// whether or not the server update later succeeds.
			intent.setAction("M_AND_M_MEET_APP_INT_FIL_KEY_ABOUT_ME_ON_CHANGE");
			sendBroadcast( intent );
			
			this.saveAboutMe();
			this.backToPreviousActivity();
		}
		else if(v.equals(btnBack)){
			this.backToPreviousActivity();
		}
	}

	private void saveAboutMe() {
		HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
        
        nameValuePairs.put("nOwnUserId", userInfo.getUserId());
        // The same id is sent twice, once as the string and once parsed to a long; Long.parseLong
        // throws NumberFormatException if the id is null or not numeric, for example when the
        // screen was opened without extras.
        nameValuePairs.put("nUserId", Long.parseLong(userInfo.getUserId()));
        nameValuePairs.put("strAboutMe", userInfo.getUserAboutMe());
        
        // No result reaches this screen, because onCompleteUpdate and onNetworkFailureWhenUpdate
        // do nothing.
        new HttpPostThread( URLs.UPDATE_ABOUT_ME, Constants.OPERATION_DO_NOTHING, nameValuePairs, this );
	}

	@Override
	public void onCompleteUpdate(JSONObject jsonResponse, int nOperation) {
		
	}
	
	@Override
	public void onNetworkFailureWhenUpdate(int nOperation) {
		
	}

	private void backToPreviousActivity() {
		this.finish();	
	}

}
