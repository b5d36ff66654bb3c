/*
 * Shows a swipeable pager of gallery images and, when the viewer owns the gallery, a menu for
 * deleting the current image. onCreate reads the image ids, both user ids and a start position
 * from the launching intent, hides the menu for another user's gallery, and fills the pager
 * through ImageAdapter. A delete is confirmed in a dialog and sent as a POST. Its response arrives
 * in onCompleteUpdate, which either rebuilds the pager without the removed id or closes the screen
 * when that was the last image. Any successful delete sets a flag that makes onDestroy restart the
 * profile editing screen.
 */
package com.selnelio.meetapp.activity.core;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.constants.URLs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.activity.profile.ProfileEdit;
import com.selnelio.meetapp.custom.adapters.ImageAdapter;
import com.selnelio.meetapp.custom.views.ExtendedViewPager;
import com.selnelio.meetapp.util.networkutil.listenner.HttpPostResponseListener;
import com.selnelio.meetapp.util.networkutil.thread.HttpPostThread;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Preview activity which supports swiping between gallery images
 *
 */
public class Preview extends Activity implements View.OnClickListener, HttpPostResponseListener {
	private ExtendedViewPager viewPager;
	private Button btnBack;
	private Button btnMenu;
	private Button btnSetProfPic;
	private Button btnDeletePic;
	private LinearLayout llMenu;
	private ImageView ivMenu;
	
	/**
	 * Gallery ids in page order; after each successful delete it is replaced with a shorter copy,
	 * so page indexes keep matching ids.
	 */
	private String[] imageIds;
	private String userId = "";
	private String ownUserId = "";
	
	/**
	 * Refers to this activity and is passed to HttpPostThread as the receiver of the delete
	 * response.
	 */
	private HttpPostResponseListener mHttpPostResponseListener = this;
	private Context context = this;
	
	/**
	 * Created while the activity is constructed, so it posts to the main thread; onCompleteUpdate
	 * changes views only through it.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Set once a delete succeeds and read only in onDestroy.
	 */
	private boolean shouldRefreshGallery = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        
        viewInit();
        setOnClickListener();
        
        // The empty default keeps the imageIds.length checks valid when the activity starts
        // without extras.
        imageIds = new String[] {};
        int position = 0;
        
        Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			imageIds = bundle.getStringArray("COM_SELNELIO_MEETPP_GALLERY_IDS");
			ownUserId = bundle.getString("COM_SELNELIO_MEETPP_USER_ID");
			userId = bundle.getString("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER");
			position = bundle.getInt("COM_SELNELIO_MEETPP_GALLERY_POSITIONS");
		}
		
		// The delete menu belongs to the gallery owner, so it is hidden when the viewed user
		// differs from the signed-in one; if either id is missing, the menu stays.
		if(userId!=null && ownUserId!=null && !userId.equals(ownUserId)){
			llMenu.setVisibility(View.GONE);
			btnMenu.setEnabled(false);
			btnMenu.setVisibility(View.GONE);
			ivMenu.setVisibility(View.GONE);
		}
		
		viewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
		ImageAdapter adapter = new ImageAdapter(this, imageIds, userId, ownUserId);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	if(shouldRefreshGallery){
    		try{
    			// Finishes the open profile editor and starts a fresh one so the gallery is
    			// reloaded; if the static activity reference is null, the exception is caught and
    			// nothing is restarted.
    			ProfileEdit.activity.finish();
    			Intent intent = new Intent(this, ProfileEdit.class);
    			startActivity(intent);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    }
	
	private void viewInit(){
		ivMenu = (ImageView)findViewById(R.id.menu_iv);
		btnBack = (Button) findViewById(R.id.back_btn);
		btnMenu = (Button) findViewById(R.id.menu_btn);
		btnSetProfPic = (Button) findViewById(R.id.btn_set_prof_pic);
		btnDeletePic = (Button) findViewById(R.id.btn_delete);
		llMenu = (LinearLayout) findViewById(R.id.menu_btn_ll);
	}
	
	
	private void setOnClickListener(){
		btnBack.setOnClickListener(this);
		btnMenu.setOnClickListener(this);
		btnSetProfPic.setOnClickListener(this);
		btnDeletePic.setOnClickListener(this);
	}
	
	/**
	 * Back first closes an open menu and finishes the screen only when the menu is already hidden;
	 * the menu button toggles the menu.
	 */
	public void onClick(View v) {
		if(v.equals(btnBack)){
			if(llMenu.getVisibility()==View.VISIBLE){
				llMenu.setVisibility(View.INVISIBLE);
			}
			else
				finish();
		}
		else if(v.equals(btnMenu)){
			if(llMenu.getVisibility()==View.VISIBLE){
				llMenu.setVisibility(View.INVISIBLE);
			}
			else
				llMenu.setVisibility(View.VISIBLE);
		}
		else if(v.equals(btnSetProfPic)){
			doNothing();
		}
		else if(v.equals(btnDeletePic)){
			showDeleteGalleryDialog();
		}
		else if(v.equals(viewPager)){
			if(llMenu.getVisibility()==View.VISIBLE){
				llMenu.setVisibility(View.INVISIBLE);
			}
		}
	}
	

	
	private void showDeleteGalleryDialog(){
		final Dialog dialog = makeDialog(R.layout.dialog_confirm);
		Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "font/NotoSansBold.ttf");
		
		TextView tvText = (TextView)dialog.findViewById(R.id.text_tv);
		Button btnOK = (Button)dialog.findViewById(R.id.confirm_btn);
		Button btnCancel = (Button)dialog.findViewById(R.id.back_btn);
		tvText.setText(getResources().getString(R.string.sure_to_delete_photo));
		tvText.setTypeface(typefaceBold);
		btnOK.setText(getResources().getString(R.string.yes));
		btnCancel.setText(getResources().getString(R.string.no));
		
		// With no images the OK button gets no listener, so tapping it has no effect.
		if(imageIds.length>0){
			final int nItem = viewPager.getCurrentItem();
			// The id is taken when the dialog opens, so the page shown at that moment is the one
			// deleted.
			final String galleryId = imageIds[nItem];
			
			btnOK.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					try{
						HashMap<String,String> param = new HashMap<String,String>();
		    			param.put("nOwnUserId", ownUserId);
		    			param.put("nUserId", userId);
		    			param.put("nGalleryId", galleryId);
		    			
		    			// The result comes back through onCompleteUpdate, and the dialog is
		    			// dismissed straight away without waiting for it.
		    			new HttpPostThread(
		    					URLs.DELETE_GALLERY,
		    					Constants.OPERATION_DO_NOTHING,
		    					param,
		    					mHttpPostResponseListener);
						dialog.dismiss();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}

		
		btnCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				try{
					dialog.dismiss();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		dialog.show();
	}
	
	
	//Make the dialog transparent
		private Dialog makeDialog(int layoutId){
			Dialog dialog = new Dialog(this);
			dialog.setContentView(layoutId);
			dialog.setCancelable(true);
			// The transparent window background lets the layout's own shape show, and being
			// cancelable lets the back key close the dialog.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setTitle(null);
			return dialog;
		}
	
	
	private void doNothing(){
		
	}

	public void onCompleteUpdate(JSONObject jsonResponse, int nOperation) {
		try{
			int nCode = jsonResponse.getInt("Code");
			
			// Only a response Code of 101 counts as a successful delete; any other code changes
			// nothing.
			if(nCode == 101){
				shouldRefreshGallery = true;
				
				// Removes the current page. For example, ids [a, b, c] with page 1 shown give [a,
				// c], and the rebuilt pager is set back to index 1, which now shows c. Deleting
				// the only image closes the screen instead.
				if(imageIds.length>1){
					final String[] remainingIds = new String[imageIds.length-1];
					final int currentItem = viewPager.getCurrentItem();
					int j = 0;
					for (int i=0; i<imageIds.length; i++) {
						if (i != currentItem)
							remainingIds[j++] = imageIds[i];							
					}
					
					mHandler.post(new Runnable(){
						public void run(){
							imageIds = remainingIds;
							ImageAdapter adapter = new ImageAdapter(context, imageIds, userId, ownUserId);
							viewPager.setAdapter(adapter);
							if(currentItem<=imageIds.length)
								viewPager.setCurrentItem(currentItem);
							llMenu.setVisibility(View.INVISIBLE);
						}
					});

				}
				else{
					finish();
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		doNothing();
	}

	public void onNetworkFailureWhenUpdate(int nOperation) {
		
	}
}
