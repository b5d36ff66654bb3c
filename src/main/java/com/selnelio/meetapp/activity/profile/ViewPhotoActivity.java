/*
 * Shows one photo full screen in a zoomable view. onCreate reads the image URL from the intent
 * extras, shows a cancelable progress dialog, wires the views and starts a background thread that
 * runs this class's run. That method downloads and decodes the image and posts it back to the UI
 * thread through mHandler, which also dismisses the dialog. The menu row and its buttons are
 * hidden at start, so both the back button and system back close the screen unless the menu row is
 * shown.
 */
package com.selnelio.meetapp.activity.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.custom.views.TouchImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ViewPhotoActivity extends Activity implements Runnable, View.OnClickListener {

	private String strImageUrl;
	private TouchImageView tivBackground;
	private Button btnBack, btnMenu, btnSetProfPic, btnDeletePic;
	private LinearLayout llMenu;
	private Bitmap bitmap;
	private ProgressDialog dialog;
	/**
	 * Created in onCreate on the UI thread, so Runnables posted to it from the download thread run
	 * on the UI thread, where views may be touched.
	 */
	private Handler mHandler;

	/**
	 * Requested image size in pixels; both values go into the query string built in run.
	 */
	private static final int IMAGE_WIDTH = 1000;
	private static final int IMAGE_HEIGHT = 1000;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);
        
        Bundle mExtras = getIntent().getExtras();
        if(mExtras != null)
        	this.strImageUrl = mExtras.getString("COM_SELNELIO_MEETPP_GALLERY_ID");
        
        mHandler = new Handler();
        // The last two arguments mean not indeterminate and cancelable, so the user can dismiss
        // the dialog with back before the download ends.
        dialog = ProgressDialog.show(ViewPhotoActivity.this, 
        		"Connecting...", "Please wait...", false, true);
        
        this.viewInit();
        this.setOnClickListener();
        
        // Fire off a thread to do some work that we shouldn't do directly in the UI thread
        new Thread(this).start();
        
    }

	private void viewInit() {
		tivBackground = (TouchImageView) findViewById(R.id.background_tiv);
		
		ImageView ivMenu = (ImageView) findViewById(R.id.menu_iv);
		btnBack = (Button) findViewById(R.id.back_btn);
		btnMenu = (Button) findViewById(R.id.menu_btn);
		btnSetProfPic = (Button) findViewById(R.id.btn_set_prof_pic);
		btnDeletePic = (Button) findViewById(R.id.btn_delete);
		llMenu = (LinearLayout) findViewById(R.id.menu_btn_ll);
		
		llMenu.setVisibility(android.view.View.GONE);
		// Nothing in this class makes llMenu visible again, so the visibility checks in onClick
		// and onBackPressed end up calling finish.
		btnMenu.setEnabled(false);
		btnMenu.setVisibility(android.view.View.GONE);
		ivMenu.setVisibility(android.view.View.GONE);
	}
	
	private void setOnClickListener() {
		btnBack.setOnClickListener(this);
		btnMenu.setOnClickListener(this);
		btnSetProfPic.setOnClickListener(this);
		btnDeletePic.setOnClickListener(this);
		tivBackground.setOnClickListener(this);
	}

	@Override
	public void run() {
		try {
			// The parameters are appended with '&', so for example "...?id=5" becomes
			// "...?id=5&nWidth=1000&nHeight=1000".
			String strImageUrlFull = strImageUrl + "&nWidth=" + IMAGE_WIDTH 
					+ "&nHeight=" + IMAGE_HEIGHT;
			InputStream in = (InputStream) new URL(strImageUrlFull).getContent();
			// decodeStream returns null for data it cannot decode; the posted Runnable then sets a
			// null bitmap and the view shows nothing.
			this.bitmap = BitmapFactory.decodeStream(in);
			in.close();
			mHandler.post(new Runnable() {
				public void run() {
					tivBackground.setImageBitmap(bitmap);
					dialog.dismiss();
				}
			});
		} catch (IOException e) {
			// On a failed download the dialog is dismissed and the screen stays open with no
			// image.
			e.printStackTrace();
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(btnBack)){
			if(llMenu.getVisibility() == android.view.View.VISIBLE){
				llMenu.setVisibility(android.view.View.INVISIBLE);
			}
			else{
				finish();
			}
		}
	}

	@Override
	public void onBackPressed(){
		// Follows the same rule as the back button: a visible menu row is hidden first, otherwise
		// the activity closes.
		if(llMenu.getVisibility() == android.view.View.VISIBLE){
			llMenu.setVisibility(android.view.View.INVISIBLE);
		}
		else{
			finish();
		}
	}
	
	private void doNothing(){}
	
}
