package com.selnelio.meetapp.activity.core;

import com.selnelio.meetapp.constants.URLs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.activity.profile.ProfileEdit;
import com.selnelio.meetapp.datastruct.UserStruct;
import com.selnelio.meetapp.fragments.MatchesFragment;
import com.selnelio.meetapp.fragments.MeetUpsFragment;
import com.selnelio.meetapp.fragments.MessageFragment;
import com.selnelio.meetapp.fragments.MoreFragment;
import com.selnelio.meetapp.fragments.NotificationFragment;
import com.selnelio.meetapp.fragments.RequestsFragment;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.networkutil.listenner.HttpPostResponseListener;
import com.selnelio.meetapp.util.networkutil.thread.HttpPostThread;
import com.selnelio.meetapp.util.others.LanguageUtil;
import com.selnelio.meetapp.util.others.SystemUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Main screen with a bottom menu that drives a five-page ViewPager. Page indices are 0 Matches, 1
 * Requests, 2 Messages, 3 Notification, 4 More. The MeetUps button has no page. getCount(),
 * onPageSelected() and onClick() must agree on this order.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, HttpPostResponseListener
{
	/**
	 * Each menu item width is screenWidth / NUM_MENU_ITEM in integer pixels. For example, 1080 px
	 * gives 216 each, and 1082 px also gives 216 with 2 px left over.
	 */
	private static final int NUM_MENU_ITEM = 5;
	/**
	 * 0 means no tab is highlighted yet. SetMenuSelected() compares against this to skip
	 * repainting the same tab.
	 */
	private int selectedResId = 0;
	private ImageView ivMatches = null;
	private ImageView ivRequests = null;
	private ImageView ivMeetUps = null;
	private ImageView ivMessage = null;
	private ImageView ivMore = null;
	private ImageView ivNotification = null;
	private ImageView ivNewSymbolMessage = null;
	private ImageView ivNewSymbolReq = null;
	private ImageView ivNewSymbolNotification = null;
	private MatchesFragment objMatchesFragment = null;
	private RequestsFragment objRequestsFragment = null;
	private MeetUpsFragment objMeetUpsFragment = null;
	private MessageFragment objMessageFragment = null;
	private MoreFragment objMoreFragment = null;
	private NotificationFragment mNotificationFragment = null;
	private UserStruct userInfo = new UserStruct();
	private TextView tvMatches, tvRequests, tvMeetUps, tvMessages, tvMore, tvNotification;
	private Button btnSearch;
	private RelativeLayout rlMessage, rlReq, rlNotification;
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	private Handler mHandler = new Handler();
	/**
	 * Points at the most recently created instance. It is set in onCreate().
	 */
	public static Activity activity;
	private String performClick = "";
	private String partnerQbId = "";
	private String partnerUserId = "";
	private int nStartedFrom = 0;
	private boolean flag_kill_app = false;
	private boolean flag_activity_is_active = false;
	private boolean flag_should_popup_on_resume = false;
	public static boolean flag_update_match = false;
	public static boolean flag_update_req = false;

	/**
	 * Called when the running instance is brought back by a new intent instead of being created
	 * again. This method never calls setIntent(), so getIntent() keeps returning the launch
	 * intent, and showGoToEditProfileDialogBox() still reads the user id from it. Only intents
	 * whose start-from value is "NOTIFICATION" switch tabs. Unknown message types are ignored.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			// Get what activity I start from originally
			String activityStartsFrom = bundle.getString("COM_SELNELIO_MEETAPP_BND_KEY_ACT_START_FROM");
			// Get message type
			String msgType = bundle.getString("STR_KEY_MSG_TYPE");
			// Decide which tab to switch to according to activityStartsFrom and msgType
			if ((activityStartsFrom != null) && (activityStartsFrom.equals("NOTIFICATION")))
			{
				if (msgType != null)
				{
					// This message goes to Request tab
					if (msgType.equals("RQRCV"))
					{
						// Switch to Request tab
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								// Simulate pressing the request tab
								ivRequests.performClick();
								// Clear notification counts so that they won't be affected by last notification
								try
								{
									MessageService.notificationCount = 0;
									MessageService.notificationCountReqRcv = 0;
									MessageService.notificationCountReqAcc = 0;
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						});
					}
					// These four message go to Message tab
					else if (msgType.equals("RQACC") || msgType.equals("MSG") || msgType.equals("EMO") || msgType.equals("PIC"))
					{
						// Switch to Message tab
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								// Simulate pressing the message tab
								ivMessage.performClick();
								// Clear notification counts so that they won't be affected by last notification
								try
								{
									MessageService.notificationCount = 0;
									MessageService.notificationCountReqRcv = 0;
									MessageService.notificationCountReqAcc = 0;
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						});
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		LanguageUtil.getCurrentLanguage(this);
		setContentView(R.layout.activity_main);

		// getBundleData() must run before setInitialPage(), and viewInit() before setViewParam()
		// and setInitialPage(), because both use the views it looks up. getItem() builds a new
		// fragment when a field is still null, so fragmentInit() following setAdapter() still
		// yields a fragment for each page.
		getBundleData();
		viewInit();
		fragmentInit();
		setViewParam();
		setInitialPage();
		tellServerDeviceIdAndLanguage();
		if (nStartedFrom == Constants.QUESTIONNAIRE)
		{
			checkNewUser();
		}

		// Register new arrival broadcast intent
		IntentFilter intentFilterNewArrival = new IntentFilter("M_AND_M_MEET_APP_INT_FIL_KEY_NEW_ARRIVAL");
		// Both receivers are registered once here and unregistered in onDestroy(). Registering
		// them anywhere else would unbalance that pair.
		registerReceiver(receiverNewArrival, intentFilterNewArrival);

		// Register cancel arrival broadcast intent
		IntentFilter intentFilterCancelNewArrival = new IntentFilter("M_AND_M_MEET_APP_INT_FIL_KEY_CANCEL_NEW_ARRIVAL");
		registerReceiver(receiverCancelNewArrival, intentFilterCancelNewArrival);
	}

	//region tellServerDeviceIdAndLanguage()
	private void tellServerDeviceIdAndLanguage()
	{
		try
		{
			// Get device id
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			// Get current language
			String lang = getResources().getString(R.string.system_language);
			// Only zh_HK and zh_TW are shortened, to "hk" and "tw". Any other value is sent as
			// read.
			switch (lang)
			{
				case "zh_HK":
					lang = "hk";
					break;
				case "zh_TW":
					lang = "tw";
					break;
			}
			// Compose param
			HashMap<String, Object> param = new HashMap<>();
			param.put("nOwnUserId", userInfo.getUserId());
			param.put("nUserId", userInfo.getUserId());
			param.put("strLanguage", lang);
			param.put("strDeviceId", deviceId);
			param.put("nPlatform", 1);
			// Tell server
			new HttpPostThread(URLs.ADD_UPDATE_DEVICE, Constants.OPERATION_DO_NOTHING, param, this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//endregion

	//region checkNewUser()
	private void checkNewUser()
	{
		// Waits 5 s off the main thread, then decides on the main thread. If the activity is
		// paused at that moment, the dialog is deferred to onResume() through
		// flag_should_popup_on_resume. An interrupted sleep still goes on to the check.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Wait for 5 seconds
					Thread.sleep(5000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// And continue check
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Check whether activity is active
						if (flag_activity_is_active)
						{
							showGoToEditProfileDialogBox();
						}
						else
						{
							System.out.println("MainActivity not active");
							flag_should_popup_on_resume = true;
						}
					}
				});
			}
		}).start();
	}
	//endregion

	private void setInitialPage()
	{
		// getBundleData() stores null when the extras lack the key, and that gives the default
		// Matches tab. When there are no extras at all, the value stays "", so no tab is clicked
		// but the notification counts are still cleared.
		if (performClick == null)
		{
			ivMatches.performClick();
			// setCurrentItem(0) on a pager already at page 0 does not fire onPageSelected(), so
			// the highlight is set directly.
			SetMenuSelected(ivMatches, tvMatches, R.drawable.main_act_match_on);
		}
		else // Switch to the requested tab
		{
			if (performClick.equals("MESSAGE"))
			{
				ivMessage.performClick();
			}
			else if (performClick.equals("REQUEST")) // Switch to Request tab
			{
				ivRequests.performClick();
			}
			// Clear notification counts so that they won't be affected by last notification
			MessageService.notificationCount = 0;
			MessageService.notificationCountReqRcv = 0;
			MessageService.notificationCountReqAcc = 0;
		}
	}

	private void getBundleData()
	{
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			performClick = bundle.getString("COM_SELNELIO_MEETAPP_BND_KEY_PERFORM_CLICK");
			userInfo.setUserId(bundle.getString("COM_SELNELIO_MEETPP_USER_ID"));
			partnerQbId = bundle.getString("BND_KEY_QB_ID_OF_OTHER");
			partnerUserId = bundle.getString("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER");
			nStartedFrom = bundle.getInt("nc");
		}
	}

	void doNothing()
	{
	}

	@SuppressLint("NewApi")
	private void setViewParam()
	{
		WindowManager wm = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		int screenWidth = 0;

		// Fall back to getWidth() where getRealSize() is unavailable
		try
		{
			// Real size includes system decorations. The fallback width may be smaller, which
			// makes every menu item narrower.
			display.getRealSize(size);
			screenWidth = size.x;
		}
		catch (NoSuchMethodError err)
		{
			screenWidth = display.getWidth();
		}

		ivMatches.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;
		ivRequests.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;
		ivMeetUps.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;
		ivMessage.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;
		ivMore.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;
		ivNotification.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;

		tvMatches.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;
		tvRequests.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;
		tvMeetUps.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;
		tvMessages.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;
		tvMore.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;
		tvNotification.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;

		rlMessage.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;
		rlReq.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;
		rlNotification.getLayoutParams().width = screenWidth / NUM_MENU_ITEM;
	}

	//region viewInit()
	private void viewInit()
	{
		tvMatches = (TextView) findViewById(R.id.main_act_matches_tv);
		tvRequests = (TextView) findViewById(R.id.main_act_requests_tv);
		tvMeetUps = (TextView) findViewById(R.id.main_act_meetups_tv);
		tvMessages = (TextView) findViewById(R.id.main_act_message_tv);
		tvMore = (TextView) findViewById(R.id.main_act_more_tv);
		tvNotification = (TextView) findViewById(R.id.main_act_notification_tv);

		ivMatches = (ImageView) findViewById(R.id.main_act_matches);
		ivRequests = (ImageView) findViewById(R.id.main_act_requests);
		ivMeetUps = (ImageView) findViewById(R.id.main_act_meetups);
		ivMessage = (ImageView) findViewById(R.id.main_act_message);
		ivMore = (ImageView) findViewById(R.id.main_act_more);
		ivNotification = (ImageView) findViewById(R.id.main_act_notification);
		ivNewSymbolMessage = (ImageView) findViewById(R.id.new_symbol_message_iv);
		ivNewSymbolReq = (ImageView) findViewById(R.id.new_symbol_req_iv);
		ivNewSymbolNotification = (ImageView) findViewById(R.id.new_symbol_notification_iv);

		btnSearch = (Button) findViewById(R.id.search_btn);

		rlMessage = (RelativeLayout) findViewById(R.id.menu_btn_message_rl);
		rlReq = (RelativeLayout) findViewById(R.id.menu_btn_req_rl);
		rlNotification = (RelativeLayout) findViewById(R.id.menu_btn_notification_rl);

		mPager = (ViewPager) findViewById(R.id.main_act_container);
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		// A limit of 5 on a five-page pager keeps every page alive, so fragments keep their state
		// when the user swipes between tabs.
		mPager.setOffscreenPageLimit(5);
		mPager.setOnPageChangeListener(this);

		ivMatches.setOnClickListener(this);
		ivRequests.setOnClickListener(this);
		ivMeetUps.setOnClickListener(this);
		ivMessage.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		ivNotification.setOnClickListener(this);

		btnSearch.setOnClickListener(this);
	}
	//endregion

	private void fragmentInit()
	{
		objMatchesFragment = new MatchesFragment();
		objRequestsFragment = new RequestsFragment();
		objMeetUpsFragment = new MeetUpsFragment();
		objMessageFragment = new MessageFragment();
		objMoreFragment = new MoreFragment();
		mNotificationFragment = new NotificationFragment();
	}

	private void showGoToEditProfileDialogBox()
	{
		final Dialog dialog = SystemUtil.makeDialog(this, R.layout.dialog_information, false);
		TextView tvInfo = (TextView) dialog.findViewById(R.id.text_tv);
		try
		{
			tvInfo.setText(getResources().getString(R.string.force_to_edit_profile));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Button btnConfirm = (Button) dialog.findViewById(R.id.confirm_btn);
		try
		{
			btnConfirm.setText(getResources().getString(R.string.ok));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		btnConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();

				// Cleared so the next onResume() does not show the dialog again.
				flag_should_popup_on_resume = false;

				Intent intent = new Intent(MainActivity.this, ProfileEdit.class);
				intent.putExtra("COM_SELNELIO_MEETPP_USER_ID",
						MainActivity.this.getIntent().getExtras().getString("COM_SELNELIO_MEETPP_USER_ID"));
				MainActivity.this.startActivity(intent);
			}
		});
		try
		{
			dialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//region onClick()
	@Override
	public void onClick(View v)
	{
		try
		{
			if (v.equals(ivMatches))
			{
				mPager.setCurrentItem(0);
			}
			else if (v.equals(ivRequests))
			{
				// GONE here, while the cancel receiver uses INVISIBLE, which keeps the badge's
				// layout space.
				ivNewSymbolReq.setVisibility(View.GONE);
				mPager.setCurrentItem(1);
			}
			else if (v.equals(ivMeetUps))
			{
				doNothing();
			}
			else if (v.equals(ivMessage))
			{
				ivNewSymbolMessage.setVisibility(View.GONE);
				mPager.setCurrentItem(2);
			}
			else if (v.equals(ivMore))
			{
				mPager.setCurrentItem(4);
			}
			else if (v.equals(ivNotification))
			{
				ivNewSymbolNotification.setVisibility(View.GONE);
				mPager.setCurrentItem(3);
			}
			else if (v.equals(btnSearch))
			{
				Intent intent = new Intent(this, SearchActivity.class);
				intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", userInfo.getUserId());
				startActivity(intent);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//endregion

	//region ClearMenuSelection()
	private void ClearMenuSelection()
	{
		ivMatches.setImageResource(R.drawable.main_act_match_off);
		ivRequests.setImageResource(R.drawable.main_act_request_off);
		ivMeetUps.setImageResource(R.drawable.main_act_meetup_off);
		ivMessage.setImageResource(R.drawable.main_act_message_off);
		ivMore.setImageResource(R.drawable.main_act_more_off);
		ivNotification.setImageResource(R.drawable.bell_gray);

		tvMatches.setTextColor(Color.parseColor("#939597"));
		tvRequests.setTextColor(Color.parseColor("#939597"));
		tvMeetUps.setTextColor(Color.parseColor("#939597"));
		tvMessages.setTextColor(Color.parseColor("#939597"));
		tvMore.setTextColor(Color.parseColor("#939597"));
		tvNotification.setTextColor(Color.parseColor("#939597"));
	}
	//endregion

	//region SetMenuSelected()
	public void SetMenuSelected(ImageView iv, TextView tv, int resid)
	{
		// The drawable id doubles as the selection key. Selecting the tab that is already
		// highlighted does nothing.
		if (resid != selectedResId)
		{
			ClearMenuSelection();
			iv.setImageResource(resid);
			selectedResId = resid;
			tv.setTextColor(Color.parseColor("#FFC878"));
		}
	}
	//endregion

	//region new arrival broadcast receivers
	private BroadcastReceiver receiverNewArrival = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				String strMsgType = bundle.getString("STR_KEY_MSG_TYPE");
				if (strMsgType != null)
				{
					switch (strMsgType)
					{
						case "MSG":
						case "EMO":
						case "PIC":
							ivNewSymbolMessage.setVisibility(View.VISIBLE);
							break;
						// Besides showing the badge, request events ask the other screens to
						// refresh through these broadcasts. Message types not listed here are
						// ignored.
						case "RQRCV":
							ivNewSymbolReq.setVisibility(View.VISIBLE);
							sendBroadcast(new Intent().setAction("M_AND_M_MEET_APP_INT_FIL_KEY_REFRESH_REQUEST"));
							sendBroadcast(new Intent().setAction("M_AND_M_MEET_APP_INT_FIL_KEY_REFRESH_NOTIFICATION"));
							break;
						case "RQACC":
							ivNewSymbolNotification.setVisibility(View.VISIBLE);
							sendBroadcast(new Intent().setAction("M_AND_M_MEET_APP_INT_FIL_KEY_REFRESH_REQUEST"));
							sendBroadcast(new Intent().setAction("M_AND_M_MEET_APP_INT_FIL_KEY_REFRESH_NOTIFICATION"));
							sendBroadcast(new Intent().setAction("M_AND_M_MEET_APP_INT_FIL_KEY_REFRESH_FRIENDS"));
							break;
					}
				}
			}
		}
	};

	private BroadcastReceiver receiverCancelNewArrival = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				String strItemToCancel = bundle.getString("M_AND_M_MEET_APP_STR_KEY_ITEM_TO_CANCEL");
				if (strItemToCancel != null)
				{
					switch (strItemToCancel)
					{
						case "M_AND_M_MEET_APP_KEY_CANCEL_NEW_REQ":
							ivNewSymbolReq.setVisibility(View.INVISIBLE);
							break;
						case "M_AND_M_MEET_APP_KEY_CANCEL_NEW_MSG":
							ivNewSymbolMessage.setVisibility(View.INVISIBLE);
							break;
						case "M_AND_M_MEET_APP_KEY_CANCEL_NEW_NOTIFICATION":
							ivNewSymbolNotification.setVisibility(View.INVISIBLE);
							break;
					}
				}
			}
		}
	};
	//endregion

	//region onBackPressed(kill app)
	@Override
	public void onBackPressed()
	{
		// The flag is set after finish() but is read later in onDestroy(), so only a back-press
		// exit kills the process. Other destruction leaves it false.
		finish();
		flag_kill_app = true;
	}
	//endregion

	//region onDestroy()
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		System.out.println("MainActivity is destroyed");
		// Unregister two broadcast receivers
		unregisterReceiver(receiverNewArrival);
		unregisterReceiver(receiverCancelNewArrival);
		// Store current language
		String strSysLang = getResources().getString(R.string.system_language);
		LanguageUtil.storeCurrentLanguage("COM_SELNELIO_MEETAPP_PREF_KEY_CURRENT_SYS_LOCALE", strSysLang, this);
		// Cancel all notification
		MessageService.cancelAllNotification();
		// If onBackPressed triggered destroy, then kill app
		if (flag_kill_app)
		{
			SystemUtil.killApp();
		}
	}
	//endregion

	//region onStart()
	@Override
	public void onStart()
	{
		super.onStart();
		System.out.println("MainActivity is started");
	}
	//endregion

	//region onStop()
	@Override
	public void onStop()
	{
		super.onStop();
		System.out.println("MainActivity is stopped");
		// Store current language
		String strSysLang = getResources().getString(R.string.system_language);
		LanguageUtil.storeCurrentLanguage("COM_SELNELIO_MEETAPP_PREF_KEY_CURRENT_SYS_LOCALE", strSysLang, this);
	}
	//endregion

	//region onResume()
	@Override
	public void onResume()
	{
		super.onResume();
		System.out.println("MainActivity is resumed");
		// Store current language
		String strSysLang = getResources().getString(R.string.system_language);
		LanguageUtil.storeCurrentLanguage("COM_SELNELIO_MEETAPP_PREF_KEY_CURRENT_SYS_LOCALE", strSysLang, this);
		// Run android update detection
		SystemUtil.checkUpdate(this);
		// flag_activity_is_active is true only between onResume() and onPause(). checkNewUser()
		// relies on it.
		flag_activity_is_active = true;
		if (flag_should_popup_on_resume)
		{
			showGoToEditProfileDialogBox();
		}
	}
	//endregion

	//region onPause()
	@Override
	public void onPause()
	{
		super.onPause();
		flag_activity_is_active = false;
	}
	//endregion

	//region Viewpager onPageScrolled, onPageSelected, onPageScrollStateChanged
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position)
	{
		switch (position)
		{
			case 0:
				SetMenuSelected(ivMatches, tvMatches, R.drawable.main_act_match_on);
				break;
			case 1:
				SetMenuSelected(ivRequests, tvRequests, R.drawable.main_act_request_on);
				break;
			case 2:
				SetMenuSelected(ivMessage, tvMessages, R.drawable.main_act_message_on);
				break;
			case 3:
				SetMenuSelected(ivNotification, tvNotification, R.drawable.bell_orange);
				break;
			case 4:
				SetMenuSelected(ivMore, tvMore, R.drawable.main_act_more_on);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
	//endregion

	//region private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
	{
		public ScreenSlidePagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		//region getItem()
		@Override
		public Fragment getItem(int position)
		{
			// Returns the instances kept by the activity so that tab clicks and the pager refer to
			// the same fragment objects. Positions outside 0 to 4 return null.
			Fragment fragment = null;
			switch (position)
			{
				case 0:
					fragment = (objMatchesFragment != null) ? objMatchesFragment : new MatchesFragment();
					break;
				case 1:
					fragment = (objRequestsFragment != null) ? objRequestsFragment : new RequestsFragment();
					break;
				case 2:
					fragment = (objMessageFragment != null) ? objMessageFragment : new MessageFragment();
					break;
				case 3:
					fragment = (mNotificationFragment != null) ? mNotificationFragment : new NotificationFragment();
					break;
				case 4:
					fragment = (objMoreFragment != null) ? objMoreFragment : new MoreFragment();
					break;
			}
			return fragment;
		}
		//endregion

		@Override
		public int getCount()
		{
			// Must match the five cases in getItem() and onPageSelected().
			return 5;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Tags the page view with its index before deferring the actual match to the
			// superclass.
			if (object instanceof MatchesFragment)
			{
				view.setTag(0);
			}
			else if (object instanceof RequestsFragment)
			{
				view.setTag(1);
			}
			else if (object instanceof MessageFragment)
			{
				view.setTag(2);
			}
			else if (object instanceof NotificationFragment)
			{
				view.setTag(3);
			}
			else if (object instanceof MoreFragment)
			{
				view.setTag(4);
			}
			return super.isViewFromObject(view, object);
		}
	}
	//endregion

	//region HTTP response listeners
	@Override
	public void onCompleteUpdate(JSONObject jsonResponse, int nOperation) {}

	@Override
	public void onNetworkFailureWhenUpdate(int nOperation) {}
	//endregion

}
