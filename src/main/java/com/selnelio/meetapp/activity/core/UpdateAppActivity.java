/*
 * Shows a dialog saying an update is required, whose button opens the download URL passed in the
 * "strUrl" extra. The dialog cannot be cancelled. Whenever the activity is destroyed, onDestroy
 * stores the system language and then calls the notification and shutdown helpers.
 */
package com.selnelio.meetapp.activity.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.others.LanguageUtil;
import com.selnelio.meetapp.util.others.SystemUtil;

public class UpdateAppActivity extends Activity {
	private Typeface typefaceBold;
	private String urlDownloadApp;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        
        typefaceBold = Typeface.createFromAsset(getAssets(), "font/NotoSansBold.ttf");
        
        Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			urlDownloadApp = bundle.getString("strUrl");
		}
        
        showUpdateRequiredDialog();
    }
    
    /**
     * Back finishes the activity, which leads to onDestroy and its shutdown calls.
     */
    public void onBackPressed(){
    	finish();
    }
    
    @Override
	public void onDestroy(){
		super.onDestroy();
		String strSysLang = getResources().getString(R.string.system_language);
		// Saves the current system language under this preference key before the shutdown calls.
		LanguageUtil.storeCurrentLanguage("COM_SELNELIO_MEETAPP_PREF_KEY_CURRENT_SYS_LOCALE", strSysLang, this);

		//Delete all notifications and kill the app
		MessageService.cancelAllNotification();
		SystemUtil.killApp();
	}
    
    private void showUpdateRequiredDialog(){
		final Dialog dialog = makeDialog(R.layout.dialog_warning);
		
		TextView tvText = (TextView)dialog.findViewById(R.id.text_tv);
		Button btnDownload = (Button)dialog.findViewById(R.id.confirm_btn);
		tvText.setText(getResources().getString(R.string.update_required));
		tvText.setTypeface(typefaceBold);
		btnDownload.setText(getResources().getString(R.string.update));
		
		btnDownload.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Opens the URL in whatever app handles ACTION_VIEW; the dialog stays open behind
				// it.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlDownloadApp));
				startActivity(browserIntent);
			}
		});
		
		dialog.show();
	}
    
    //Make the dialog transparent
	private Dialog makeDialog(int layoutId){
		Dialog dialog = new Dialog(this);
		dialog.setContentView(layoutId);
		// Not cancelable, so the back key does not dismiss the dialog.
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setTitle(null);
		return dialog;
	}
}
