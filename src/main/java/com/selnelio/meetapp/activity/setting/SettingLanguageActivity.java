/*
 * Lets the user pick the app language: either follow the system or fix one locale among Simplified
 * Chinese, Taiwan and Hong Kong Traditional Chinese, English and French. markCurrentLanguage shows
 * a check mark for the saved choice, and taps move that mark and record the choice in
 * bFollowsSysLang and strLocale without saving it. Confirm, if anything changed, writes the choice
 * through LanguageUtil, finishes the settings and main screens through their static references,
 * and closes this screen. onDestroy then restarts the app so the new locale applies.
 */
package com.selnelio.meetapp.activity.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.activity.core.MainActivity;
import com.selnelio.meetapp.util.others.LanguageUtil;
import com.selnelio.meetapp.util.others.SystemUtil;

public class SettingLanguageActivity extends Activity implements View.OnClickListener {

	private Button btnFollowSystem, btnSimplifiedChinese, btnTwTraditionalChinese, 
		btnHkTraditionalChinese, btnEnglish, btnConfirm, btnBack, btnFrench;
	
	/**
	 * ImageViews used as radio marks; turnOffAllRadioButton hides them all before one is shown,
	 * and tapping a mark counts the same as tapping its row button.
	 */
	private ImageView 	rbFollowSystem, rbSimplifiedChinese, rbTwTraditionalChinese,
						rbHkTraditionalChinese, rbEnglish, rbFrench;
	
	/**
	 * Set only when Confirm saves a change; onDestroy reads it to decide whether to restart the
	 * app.
	 */
	private boolean flag_confirmed = false;
	private boolean bFollowsSysLang = true;
	/**
	 * Set by any tap that moves the mark and never reset, so picking another language and then the
	 * original one again still counts as a change.
	 */
	private boolean flag_sth_has_changed = false;
	/**
	 * Stays empty while following the system until a language is tapped; the first such tap always
	 * counts as a change, because bFollowsSysLang is then true.
	 */
	private String strLocale = "";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_language);
        
        LanguageUtil.getCurrentLanguage(this);
        
        this.viewInit();
        this.setListeners();
        
        this.markCurrentLanguage();
	}

	private void viewInit() {
		btnFollowSystem = (Button) findViewById(R.id.follow_system_btn);
		btnSimplifiedChinese = (Button) findViewById(R.id.simplified_chinese_btn);
		btnTwTraditionalChinese = (Button) findViewById(R.id.traditional_chinese_tw_btn);
		btnHkTraditionalChinese = (Button) findViewById(R.id.traditional_chinese_hk_btn);
		btnEnglish = (Button) findViewById(R.id.english_btn);
		btnFrench = (Button) findViewById(R.id.french_btn);
		btnConfirm = (Button) findViewById(R.id.confirm_btn);
		btnBack = (Button) findViewById(R.id.back_btn);
		
		rbFollowSystem = (ImageView) findViewById(R.id.follow_system_r_btn);
		rbSimplifiedChinese = (ImageView) findViewById(R.id.simplified_chinese_r_btn);
		rbTwTraditionalChinese = (ImageView) findViewById(R.id.traditional_chinese_tw_r_btn);
		rbHkTraditionalChinese = (ImageView) findViewById(R.id.traditional_chinese_hk_r_btn);
		rbEnglish = (ImageView) findViewById(R.id.english_r_btn);
		rbFrench = (ImageView) findViewById(R.id.french_r_btn);
	}
	
	private void setListeners(){
		btnFollowSystem.setOnClickListener(this);
		btnSimplifiedChinese.setOnClickListener(this);
		btnTwTraditionalChinese.setOnClickListener(this);
		btnHkTraditionalChinese.setOnClickListener(this);
		btnEnglish.setOnClickListener(this);
		btnFrench.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		rbFollowSystem.setOnClickListener(this);
		rbSimplifiedChinese.setOnClickListener(this);
		rbTwTraditionalChinese.setOnClickListener(this);
		rbHkTraditionalChinese.setOnClickListener(this);
		rbEnglish.setOnClickListener(this);
		rbFrench.setOnClickListener(this);
	}
	
	private void markCurrentLanguage() {
		if(LanguageUtil.followsSystemLanguage(this)){
			bFollowsSysLang = true;
			this.turnOffAllRadioButton();
			rbFollowSystem.setVisibility(android.view.View.VISIBLE);
		}
		else{
			bFollowsSysLang = false;
			
			// Get locale String from shared preferences
			SharedPreferences sharedPreferences = getSharedPreferences("COM_SELNELIO_MEETAPP_PREF_KEY_MEET_APP_SHARED_PREF_STORE",	MODE_PRIVATE);
			
			// Defaults to "en" when no locale has been stored.
			strLocale = sharedPreferences.getString("COM_SELNELIO_MEETAPP_PREF_KEY_LOCALE", "en");
			
			switch (strLocale) {
			
			case "zh_TW":
				this.turnOffAllRadioButton();
				rbTwTraditionalChinese.setVisibility(android.view.View.VISIBLE);
				break;
				
			case "zh_HK":
				this.turnOffAllRadioButton();
				rbHkTraditionalChinese.setVisibility(android.view.View.VISIBLE);
				break;
				
			case "zh_CN":
				this.turnOffAllRadioButton();
				rbSimplifiedChinese.setVisibility(android.view.View.VISIBLE);
				break;
				
			case "en":
				this.turnOffAllRadioButton();
				rbEnglish.setVisibility(android.view.View.VISIBLE);
				break;
				
			case "fr_FR":
				this.turnOffAllRadioButton();
				rbFrench.setVisibility(android.view.View.VISIBLE);
				break;
				
			// An unrecognized stored locale leaves the marks as the layout set them, because
			// turnOffAllRadioButton is not called here.
			default:
				break;
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v.equals(btnFollowSystem) || v.equals(rbFollowSystem)){
			if(!bFollowsSysLang){
				this.turnOffAllRadioButton();
				rbFollowSystem.setVisibility(android.view.View.VISIBLE);
				bFollowsSysLang = true;
				flag_sth_has_changed = true;
			}
		}
		else if (v.equals(btnTwTraditionalChinese) ||  v.equals(rbTwTraditionalChinese)) {
			// A selection applies only if it differs from the current one, that is, when following
			// the system or when another locale is set. With "zh_HK" saved, tapping Taiwan sets
			// strLocale to "zh_TW" and the changed flag, while tapping Hong Kong again does
			// nothing.
			if(bFollowsSysLang || !strLocale.equals("zh_TW")){
				this.turnOffAllRadioButton();
				rbTwTraditionalChinese.setVisibility(android.view.View.VISIBLE);
				bFollowsSysLang = false;
				strLocale = "zh_TW";
				flag_sth_has_changed = true;
			}
		}
		else if (v.equals(btnHkTraditionalChinese) || v.equals(rbHkTraditionalChinese)) {
			if(bFollowsSysLang || !strLocale.equals("zh_HK")){
				this.turnOffAllRadioButton();
				rbHkTraditionalChinese.setVisibility(android.view.View.VISIBLE);
				bFollowsSysLang = false;
				strLocale = "zh_HK";
				flag_sth_has_changed = true;
			}
		}
		else if (v.equals(btnSimplifiedChinese) || v.equals(rbSimplifiedChinese)) {
			if(bFollowsSysLang || !strLocale.equals("zh_CN")){
				this.turnOffAllRadioButton();
				rbSimplifiedChinese.setVisibility(android.view.View.VISIBLE);
				bFollowsSysLang = false;
				strLocale = "zh_CN";
				flag_sth_has_changed = true;
			}
		}
		else if (v.equals(btnEnglish) || v.equals(rbEnglish)) {
			if(bFollowsSysLang || !strLocale.equals("en")){
				this.turnOffAllRadioButton();
				rbEnglish.setVisibility(android.view.View.VISIBLE);
				bFollowsSysLang = false;
				strLocale = "en";
				flag_sth_has_changed = true;
			}
		}
		else if (v.equals(btnFrench) || v.equals(rbFrench)) {
			if(bFollowsSysLang || !strLocale.equals("fr_FR")){
				this.turnOffAllRadioButton();
				rbFrench.setVisibility(android.view.View.VISIBLE);
				bFollowsSysLang = false;
				strLocale = "fr_FR";
				flag_sth_has_changed = true;
			}
		}
		else if(v.equals(btnConfirm)){
			if(flag_sth_has_changed){
				LanguageUtil.setFollowsSystemLanguage(bFollowsSysLang, this);
				
				// When following the system, only the follow flag is written, and the previously
				// stored locale key is left as it was.
				if(!bFollowsSysLang)
					LanguageUtil.storeCurrentLanguage("COM_SELNELIO_MEETAPP_PREF_KEY_LOCALE", strLocale, this);
					
				flag_confirmed = true;
				
				try {
					// The static references may be null or point at a finished activity; any
					// exception is printed so the remaining steps still run.
					SettingActivity.activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					MainActivity.activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
					
			}
			// Finishes whether or not anything changed; the restart happens later, in onDestroy.
			this.finish();
		}
		else if(v.equals(btnBack)){
			finish();
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// The restart runs only when Confirm saved a change, and only after this activity is torn
		// down; leaving with back does not restart.
		if(flag_confirmed){
			// make the change take effect
			SystemUtil.restart(this);
		}
	}
	
	private void turnOffAllRadioButton() {
		rbFollowSystem.setVisibility(android.view.View.GONE);
		rbSimplifiedChinese.setVisibility(android.view.View.GONE);
		rbTwTraditionalChinese.setVisibility(android.view.View.GONE);
		rbHkTraditionalChinese.setVisibility(android.view.View.GONE);
		rbEnglish.setVisibility(android.view.View.GONE);
		rbFrench.setVisibility(android.view.View.GONE);
	}

	private void doNothing() {
		
	}
	
}
