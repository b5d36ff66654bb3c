/*
 * Shows a grid of account actions and sends each tap to the matching screen or task. On creation
 * it reads the user id from the host activity's intent extras. When the view is created it
 * inflates the layout, looks up the views, registers the click listener, sizes five tiles to the
 * screen width and applies a bundled font. viewInit must run first, because the other three setup
 * steps read the fields it fills. Logout posts a device-removal request, and when that request
 * completes, the listener ends the chat session, clears the stored own user id, closes the
 * Facebook session and restarts at the loading screen.
 */
package com.selnelio.meetapp.fragments;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.constants.URLs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.selnelio.meetapp.R;
import com.selnelio.meetapp.activity.core.Help;
import com.selnelio.meetapp.activity.core.LoadingActivity;
import com.selnelio.meetapp.activity.event.MyEventActivity;
import com.selnelio.meetapp.activity.profile.ProfileEdit;
import com.selnelio.meetapp.activity.setting.SettingActivity;
import com.selnelio.meetapp.datastruct.UserStruct;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.networkutil.FBSync;
import com.selnelio.meetapp.util.networkutil.listenner.HttpPostResponseListener;
import com.selnelio.meetapp.util.networkutil.thread.HttpPostThread;
import com.selnelio.meetapp.util.others.LanguageUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class MoreFragment extends Fragment implements View.OnClickListener {
    private View                    vFragment = null;
    Button                          btnEditProfile, btnPremium, btnFacebookSync, 
    btnSetting, btnMyEvent, btnEventOrganize, btnHelp, btnNotification, btnLogout;
    private LinearLayout  llEditProf , llSettings, llFbSync, llHelp, llLogout, llNotification;
    private TextView    tvEditProf, tvSettings, tvEventOrg, tvPremium, tvMyEvent, tvFbSync, tvHelp, tvLogout, tvNotification;
    /**
     * Holds only the user id, set in onCreate and read later by Facebook sync and logout.
     */
    private UserStruct userInfo=new UserStruct();
    

    private boolean                            flag_fragment_is_added = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.getCurrentLanguage(getActivity());
        // onCreate runs while the fragment is attached, so getActivity already returns the host
        // whose intent extras carry the user id.
        getUserInfo();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        vFragment = inflater.inflate(R.layout.fragment_more, container, false);
        viewInit();
        setListeners();
        setViewParam();
        typeFaceInit();
        return vFragment;
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Fills the view fields from the inflated layout; setListeners, setViewParam and typeFaceInit
     * dereference them, so this must run first.
     */
    private void  viewInit(){
        tvEditProf = (TextView) vFragment.findViewById(R.id.frag_more_edit_prof_tv);
        tvSettings = (TextView) vFragment.findViewById(R.id.frag_more_setting_tv);
        tvMyEvent = (TextView) vFragment.findViewById(R.id.frag_more_my_event_tv);
        tvEventOrg = (TextView) vFragment.findViewById(R.id.frag_more_event_org_tv);
        tvPremium = (TextView) vFragment.findViewById(R.id.frag_more_premium_tv);
        tvFbSync = (TextView) vFragment.findViewById(R.id.frag_more_fb_sync_tv);
        tvHelp = (TextView) vFragment.findViewById(R.id.frag_more_help_tv);
        tvLogout = (TextView) vFragment.findViewById(R.id.frag_more_logout_tv);
        
        btnEditProfile = (Button) vFragment.findViewById(R.id.frag_more_edit_prof);
        btnSetting = (Button) vFragment.findViewById(R.id.frag_more_setting);
        btnMyEvent = (Button) vFragment.findViewById(R.id.frag_more_my_event);
        btnEventOrganize = (Button) vFragment.findViewById(R.id.frag_more_event_org);
        btnPremium = (Button) vFragment.findViewById(R.id.frag_more_premium);
        btnFacebookSync = (Button) vFragment.findViewById(R.id.frag_more_fb_sync);
        btnHelp = (Button) vFragment.findViewById(R.id.frag_more_help);
        btnLogout = (Button) vFragment.findViewById(R.id.frag_more_logout);
        
        llEditProf = (LinearLayout) vFragment.findViewById(R.id.frag_more_edit_prof_ll);
        llSettings = (LinearLayout) vFragment.findViewById(R.id.frag_more_setting_ll);
        llFbSync = (LinearLayout) vFragment.findViewById(R.id.frag_more_fb_sync_ll);
        llHelp = (LinearLayout) vFragment.findViewById(R.id.frag_more_help_ll);
        llLogout = (LinearLayout) vFragment.findViewById(R.id.frag_more_logout_ll);
    
    }
    /**
     * Only these six buttons reach onClick; the premium and event-organizer buttons are looked up
     * but not registered here.
     */
    private void setListeners(){
        btnEditProfile.setOnClickListener(this);
        btnMyEvent.setOnClickListener(this);
        btnFacebookSync.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
    }
    @SuppressLint("NewApi")
    private void setViewParam(){
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        int width = 0;
        // getRealSize only exists on newer platforms; older ones throw NoSuchMethodError and fall
        // back to getWidth, which can exclude system decorations.
        try {
            display.getRealSize(size);
            width = size.x;
        } catch (NoSuchMethodError e) {
            width = display.getWidth();
        }
        // Each tile is a third of the screen width and 13/60 of it tall; with width 1080 that
        // gives 360 by 234 (1080*13 = 14040, then /60). The multiplication comes first because
        // integer 13/60 would be 0.
        llEditProf.getLayoutParams().width = width/3;
        llEditProf.getLayoutParams().height = (width*13)/60;
        
        llSettings.getLayoutParams().width = width/3;
        llSettings.getLayoutParams().height = (width*13)/60;
        llFbSync.getLayoutParams().width = width/3;
        llFbSync.getLayoutParams().height = (width*13)/60;
        llHelp.getLayoutParams().width = width/3;
        llHelp.getLayoutParams().height = (width*13)/60;
        llLogout.getLayoutParams().width = width/3;
        llLogout.getLayoutParams().height = (width*13)/60;
    }
    private void typeFaceInit(){
        // Loads the font from the app's assets each time the view is created and shares one
        // instance across all eight labels.
        Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "font/NotoSansRegular.ttf");
        tvEditProf.setTypeface(tfRegular);
        tvSettings.setTypeface(tfRegular);
        tvMyEvent.setTypeface(tfRegular);
        tvEventOrg.setTypeface(tfRegular);
        tvPremium.setTypeface(tfRegular);
        tvFbSync.setTypeface(tfRegular);
        tvHelp.setTypeface(tfRegular);
        tvLogout.setTypeface(tfRegular);
    }
    @Override
    public void onClick(View v) {
        // Branches by comparing the clicked view against the button fields assigned in viewInit.
        if(v.equals(btnEditProfile)){
            Intent intent = new Intent(getActivity(), ProfileEdit.class);
            // Forwards the user id from the host intent; this branch needs the host intent to
            // carry extras, since getExtras is dereferenced without the null check that
            // getUserInfo makes.
            intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", getActivity().getIntent().getExtras().getString("COM_SELNELIO_MEETPP_USER_ID"));
            startActivity(intent);
        }else if(v.equals(btnSetting)){
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", getActivity().getIntent().getExtras().getString("COM_SELNELIO_MEETPP_USER_ID"));
            startActivity(intent);
        }
        else if(v.equals(btnMyEvent)){
            Intent i= new Intent(getActivity(), MyEventActivity.class);
            startActivity(i);
        }else if(v.equals(btnFacebookSync)){
            // Sync uses the user id captured in onCreate, not a fresh read of the intent.
            FBSync fb= new FBSync();
            fb.start(userInfo.getUserId(), getActivity());
        }else if(v.equals(btnHelp)){
        	Intent i= new Intent(getActivity(), Help.class);
            startActivity(i);
        }
        else if(v.equals(btnLogout)){
            logout();
        }
    }
    /**
     * Only delegates to the superclass, so results reach this fragment unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent)  
    {  
       super.onActivityResult(requestCode, responseCode, intent);  
    }
  
    
    /**
     * If the host intent has no extras, userInfo keeps the user id that UserStruct starts with.
     */
    private void getUserInfo(){
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle != null){
           userInfo.setUserId(bundle.getString("COM_SELNELIO_MEETPP_USER_ID"));
        }
    }
 
    private void logout(){
        // ANDROID_ID identifies this device, so the request targets this device's registration for
        // the user.
        String strDeviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The same id is sent as both the acting user and the target user.
        map.put("nOwnUserId", userInfo.getUserId());
        map.put("nUserId", userInfo.getUserId());
        map.put("strDeviceId", strDeviceId);
        map.put("nPlatform", 1);
        
        // The server request comes first, and the local teardown happens only inside
        // onCompleteUpdate, after the request returns.
        new HttpPostThread(URLs.DELETE_USER_DEVICE, Constants.OPERATION_DO_NOTHING, map, new HttpPostResponseListener() {
            @Override
            public void onNetworkFailureWhenUpdate(int nOperationId) {
               
            }
            @Override
            public void onCompleteUpdate(JSONObject jResults, int errorCode) {
               
                try {
                    // Logs out of chat only when the service exists and reports a logged-in
                    // session, which avoids calling logout on a missing or idle service.
                    if(MessageService.getChatService()!=null && MessageService.getChatService().isLoggedIn()){
                            MessageService.getChatService().logout();
                        }
                    SharedPreferences    mSharedPref = getActivity().getSharedPreferences("COM_SELNELIO_MEETAPP_PREF_KEY_MEET_APP_SHARED_PREF_STORE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    // Overwrites the stored own user id; commit writes synchronously, so the
                    // change is saved before the activity is finished below.
                    editor.putString("COM_SELNELIO_MEETAPP_PREF_OWN_USER_ID", "");
                    editor.commit();
                    // Closing the active Facebook session and clearing its tokens keeps the next
                    // login from reusing them.
                    Session session = Session.getActiveSession();
                    if(session != null){
                        session.closeAndClearTokenInformation();
                    }
                    getActivity().finish();
                    // The extra tells LoadingActivity that it was started from the main activity.
                    Intent i = new Intent(getActivity(), LoadingActivity.class);
                    i.putExtra("COM_SELNELIO_MEETAPP_BND_KEY_ACT_START_FROM", "MAIN_ACTIVITY");
                    startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        });
    }

}
