/*
 * Shows the user's notifications in a pull-to-refresh list and opens a profile or a chat when one
 * is tapped. onCreate reads the rows from a content provider into listNotification. The adapter
 * built in onCreateView wraps that same list, so later reloads only need notifyDataSetChanged. A
 * swipe or a refresh broadcast runs onRefresh, which empties the list and reads it again. Tapping
 * a row marks it read in the provider and in memory, then opens the sender's profile or checks
 * friendship on a background thread before opening the private message screen.
 */
package com.selnelio.meetapp.fragments;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.constants.URLs;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.activity.core.PrivateMessage;
import com.selnelio.meetapp.activity.profile.ProfileView;
import com.selnelio.meetapp.contentprovider.NotificationContentProvider;
import com.selnelio.meetapp.database.NotificationTable;
import com.selnelio.meetapp.datastruct.NotificationStruct;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.networkutil.EasyGet;
import com.selnelio.meetapp.util.others.ArrayUtil;
import com.selnelio.meetapp.util.others.ImageUtil;
import com.selnelio.meetapp.util.others.LanguageUtil;
import com.selnelio.meetapp.util.others.TimeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	//XML references
	private View vFragment = null;
	/**
	 * Null until onCreateView runs, while the first database load happens earlier in onCreate, so
	 * code reached from that load must check it before use.
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout;

	//Data references
	private ArrayList<NotificationStruct> listNotification = new ArrayList<>();
	private boolean flag_fragment_is_added = false;
	/**
	 * Created in viewInit, which runs after the first load, so loading code checks it for null
	 * before notifying.
	 */
	private NotificationAdapter mNotificationAdapter;
	private String[] projection = NotificationTable.projection;
	/**
	 * The user id from the host activity's intent extras; it filters which provider rows are shown
	 * and is sent as nOwnUserId in every server request. It stays empty when the activity has no
	 * extras.
	 */
	private String strOwnUserId = "";

	//Other utilities
	private Handler mHandler = new Handler();
	/**
	 * Shared between onItemClick, which shows it, and the startChat thread, which dismisses it on
	 * every outcome.
	 */
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before any data is loaded, so the language is applied before the list and its
		// strings are built.
		LanguageUtil.getCurrentLanguage(getActivity());

		// Retrieve the user id from the bundle
		Bundle bundle = getActivity().getIntent().getExtras();
		// Clears leftovers so a second onCreate on the same instance does not duplicate rows.
		listNotification.clear();

		if(bundle != null) {
			strOwnUserId = bundle.getString("COM_SELNELIO_MEETPP_USER_ID");
		}
		// Load notification from local database
		loadNotificationFromDB();

		// Register to receive notification to refresh this fragment
		IntentFilter filterRefresh = new IntentFilter("M_AND_M_MEET_APP_INT_FIL_KEY_REFRESH_NOTIFICATION");
		// Registered here and unregistered in onDestroy, so a refresh broadcast can reload the
		// list for the whole fragment lifetime, even while the view is gone.
		getActivity().registerReceiver(receiverRefresh, filterRefresh);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vFragment = inflater.inflate(R.layout.fragment_notification, container, false);

		// Get used view and perform data binding
		viewInit();

		return vFragment;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stop refresh system
		mSwipeRefreshLayout.setRefreshing(false);

		// unregisterReceiver throws if the receiver is not registered, so the failure is caught
		// and logged rather than crashing teardown.
		try {
			// Unregister the refresh receiver
			getActivity().unregisterReceiver(receiverRefresh);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void viewInit() {
		ListView listView = (ListView) vFragment.findViewById(R.id.list_view);
		// The adapter gets the fragment's own list rather than a copy, so clearing or adding to
		// listNotification changes what the ListView shows.
		mNotificationAdapter = new NotificationAdapter(getActivity(), listNotification);
		listView.setAdapter(mNotificationAdapter);
		listView.setOnItemClickListener(this);

		// Initialize the SwipeRefreshLayout
		mSwipeRefreshLayout = (SwipeRefreshLayout) vFragment.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		// Customize the color of progress bar
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_orange));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cancel all notifications
		MessageService.cancelAllNotification();

		// Mark the clicked item as read
		NotificationStruct item = listNotification.get(position);

		String strColumnName = "is_new";
		String strWhere = "notification_id";
		String strWhereValue = item.getNotificationId();

		//Update the is_new in database to false
		updateNotificationDb(strColumnName, false, strWhere, strWhereValue);

		//Update the is_new variable to false
		item.setNew(false);

		//Notify list view to update changes
		mNotificationAdapter.notifyDataSetChanged();

		// Start different activity according to the notification type
		switch (item.getType()) {
			case "RQRCV":
				Intent intent = new Intent(getActivity(), ProfileView.class);
				intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", strOwnUserId);
				intent.putExtra("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER", item.getSource());

				startActivity(intent);
				break;
			case "RQACC":
				// The dialog is cancelable but not indeterminate-false in effect; it stays up
				// until startChat dismisses it on success or on any error path.
				dialog = ProgressDialog.show(getActivity(), "Connecting...", "Please wait...", false, true);
				startChat(item);
				break;
			default:
		}

		// Broadcast to cancel the new notification indicator
		Intent intentCancelNewArrival = new Intent();
		intentCancelNewArrival.setAction("M_AND_M_MEET_APP_INT_FIL_KEY_CANCEL_NEW_ARRIVAL");
		intentCancelNewArrival.putExtra("M_AND_M_MEET_APP_STR_KEY_ITEM_TO_CANCEL", "M_AND_M_MEET_APP_KEY_CANCEL_NEW_NOTIFICATION");
		getActivity().sendBroadcast(intentCancelNewArrival);
	}

	private void startChat(final NotificationStruct item) {
		// Network calls run off the main thread; only the failure branches hand UI work back
		// through mHandler.
		Thread startChatThread = new Thread(new Runnable() {
			@Override
			public void run() {
				//Check if friend relationship is exist
				String urlGetFriend = URLs.GET_FRIEND + "nUserId=" + strOwnUserId + "&nOwnUserId=" + strOwnUserId;
				JSONObject jsonFriend = EasyGet.jsonObject(urlGetFriend);

				if (jsonFriend != null) {
					// Get the JSON array
					JSONArray jsonArrayFriendList = null;

					try {
						jsonArrayFriendList = jsonFriend.getJSONArray("Value");

						// Check if this friendship is exist
						boolean flag_friendship_found = ArrayUtil.find(jsonArrayFriendList, item.getSource());

						if (flag_friendship_found) {
							Intent intent = new Intent(getActivity(), PrivateMessage.class);
							intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", strOwnUserId);
							intent.putExtra("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER", item.getSource());
							intent.putExtra("COM_SELNELIO_MEETAPP_BND_KEY_NAME_PARTNER", item.getSourceName());

							// Fetches the sender's master record to read the QBId at
							// Value.objUserMasterBean.QBId, which the chat screen gets as
							// BND_KEY_QB_ID_OF_OTHER.
							String urlGetUserMaster = URLs.GET_USER + "nUserId=" + item.getSource() + "&nOwnUserId=" + strOwnUserId + "&&nType=" + Constants.GET_USER_TYPE_MASTER;
							JSONObject jsonUserMaster = EasyGet.jsonObject(urlGetUserMaster);

							if (jsonUserMaster != null) {
								String strQbIdOfPartner = jsonUserMaster.getJSONObject("Value")
										.getJSONObject("objUserMasterBean").getString("QBId");
								intent.putExtra("BND_KEY_QB_ID_OF_OTHER", strQbIdOfPartner);

								// Requests a 75 by 75 picture, decodes it and passes it as a
								// Base64 string extra; if the download throws IOException the chat
								// still opens without the picture extra.
								String urlProfPicPartner = URLs.GET_PROF_PIC + "nUserId=" + item.getSource() + "&nOwnUserId=" + strOwnUserId + "&nHeight=75&nWidth=75";
								URL urlPartnerProfPic;
								InputStream inputStream;

								try {
									urlPartnerProfPic = new URL(urlProfPicPartner);
									inputStream = (InputStream) urlPartnerProfPic.getContent();

									intent.putExtra("COM_SELNELIO_MEETAPP_BND_KEY_PARTNER_PROF_PIC", ImageUtil.encodeTobase64(BitmapFactory.decodeStream(inputStream)));
									inputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}

								dialog.dismiss();
								startActivity(intent);
							} else {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										dialog.dismiss();
										Toast.makeText(getActivity(), "Server error. Unable to start chat", Toast.LENGTH_SHORT).show();
									}
								});
							}
						} else {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();

									String strToastMsg = item.getSourceName() + " " + getResources().getString(R.string.not_friend);
									Toast.makeText(getActivity(), strToastMsg, Toast.LENGTH_LONG).show();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A missing "Value" key or malformed user record ends here; the dialog is
						// dismissed but no toast is shown.
						dialog.dismiss();
					}
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(getActivity(), "Error getting friend", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		startChatThread.start();
	}
	
	private void loadNotificationFromDB() {
		// Scans the provider by row id from 1 upward, one query per id, and stops at the first id
		// whose lookup throws, for example when the cursor is empty and moveToFirst leaves it with
		// no row to read.
		boolean all_database_read = false;
		int id = 1;
		
		while(!all_database_read) {
			Uri uri = Uri.parse(NotificationContentProvider.CONTENT_URI + "/" + id);
			final Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);

			Log.d("", "");
			if (cursor != null) {
				cursor.moveToFirst();

				try {
					String user = cursor.getString(cursor.getColumnIndexOrThrow("user"));

					// Rows for other users are skipped but still advance the id, so the scan
					// covers every stored row.
					if(user != null && user.equals(strOwnUserId)) {
						// If match own user id
						String source = cursor.getString(cursor.getColumnIndexOrThrow("source"));
						String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
						String strDatetime = cursor.getString(cursor.getColumnIndexOrThrow("datetime"));
						// The flag is stored as an integer, so any value above zero counts as
						// unread.
						boolean isNew = cursor.getInt(cursor.getColumnIndexOrThrow("is_new")) > 0;
						String notificationId = cursor.getString(cursor.getColumnIndexOrThrow("notification_id"));
						String notificationSourceName = cursor.getString(cursor.getColumnIndexOrThrow("source_name"));
						String notificationContent = cursor.getString(cursor.getColumnIndexOrThrow("notification_content"));

						NotificationStruct mNotificationStruct = new NotificationStruct();

						Date datetime = TimeUtil.stringToDatetime(strDatetime);

						mNotificationStruct.setDatetime(datetime);
						mNotificationStruct.setSource(source);
						mNotificationStruct.setType(type);
						mNotificationStruct.setNew(isNew);
						mNotificationStruct.setNotificationId(notificationId);
						mNotificationStruct.setSourceName(notificationSourceName);
						mNotificationStruct.setContent(notificationContent);

						// Inserting at index 0 reverses the id order, so a higher id, read later,
						// is shown nearer the top; rows 1, 2, 3 end up shown as 3, 2, 1.
						listNotification.add(0, mNotificationStruct);

						if(mNotificationAdapter != null) {
							mNotificationAdapter.notifyDataSetChanged();
						}
					}

					id++;
					cursor.close();
				} catch (Exception e) {
					all_database_read = true;

					cursor.close();
				}
				cursor.close();
			}
		}
		// Reached once the scan ends, both from onCreate and from onRefresh.
		onLoadDbComplete();
	}

	private void onLoadDbComplete() {
		try {
			if(mSwipeRefreshLayout != null) {
				// Posted to the layout's queue so the indicator is changed on the UI thread after
				// pending layout work; skipped on the first load, when no layout exists yet.
				mSwipeRefreshLayout.post(new Runnable(){
					public void run()  {
						mSwipeRefreshLayout.setRefreshing(false);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same id scan as loadNotificationFromDB but stops at the first row whose strWhere
	 * column equals strWhereValue, so at most one row is updated. It returns the provider's update
	 * count, which is 0 when no row matches.
	 */
	private int updateNotificationDb(String strColumnName, boolean bColumnValue, String strWhere, String strWhereValue) {
		boolean all_database_read = false;
		int id = 1;
		int row_affected = 0;
		
		while(!all_database_read) {
			Uri uri = Uri.parse(NotificationContentProvider.CONTENT_URI + "/" + id);
			final Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
			
			if (cursor != null) {
				cursor.moveToFirst();
				
				try {
					// getColumnIndex returns -1 for an unknown column, and reading that index
					// throws, which ends the scan the same way an empty cursor does.
					String strCurrentWhereValue =cursor.getString(cursor.getColumnIndex(strWhere));
					
					if(strCurrentWhereValue.equals(strWhereValue)) {
						// Update the checked variable
						ContentValues values = new ContentValues();
						
						// The boolean is written as-is; loadNotificationFromDB later reads it back
						// as an integer greater than zero.
						values.put(strColumnName, bColumnValue);
						
						row_affected += getActivity().getContentResolver().update(uri, values, null, null);
						
						cursor.close();
						break;
					}
					
					id++;
					cursor.close();
				}
				catch (Exception e) {
					all_database_read = true;
				}
				cursor.close();
			}
			
			else {
				// Finished database looping after cursor == null
				all_database_read = true;
			}
		}
		return row_affected;
	}

	@Override
	public void onRefresh() {
		try {
			//Clear current array
			listNotification.clear();
			if(mNotificationAdapter != null) {
				mNotificationAdapter.notifyDataSetChanged();
			}

			//Read from database
			loadNotificationFromDB();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class NotificationAdapter extends BaseAdapter {
		private List<NotificationStruct> rowItems = null;
		private Context context = null;
		private DateFormat formatterDate;
		private DateFormat formatterTime;
		private Typeface typefaceRegular;
		private Typeface pathwayGothicOneRegular;
		private Typeface typefaceBold;
		
		public NotificationAdapter(Context context, List<NotificationStruct> rowItems) {
			this.rowItems = rowItems;
			this.context = context;
			
			// Formatters use an English locale so month names and the AM/PM marker do not follow
			// the device language.
			formatterDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
			// A 12-hour clock with two-digit hours and minutes and an AM/PM marker, for example
			// 03:07 PM.
			formatterTime = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);

			// Fonts are loaded from assets once per adapter instead of once per row.
			typefaceRegular = Typeface.createFromAsset(context.getAssets(), "font/NotoSansRegular.ttf");
			pathwayGothicOneRegular = Typeface.createFromAsset(context.getAssets(), "font/PathwayGothicOneRegular.ttf");
			typefaceBold = Typeface.createFromAsset(context.getAssets(), "font/NotoSansBold.ttf");
		}
		
		@Override
		public int getCount() {
			return rowItems != null ? rowItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return rowItems != null ? rowItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever the list is cleared or
			// reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final NotificationStruct rowItem = rowItems.get(position);
			
			ViewHolder holder;
			
			// Row views are recycled; a new one is inflated and its child views cached in a
			// ViewHolder tag only the first time.
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_layout_notification, parent, false);
				
				holder = new ViewHolder();
				
				holder.tvDate = (TextView)convertView.findViewById(R.id.date_tv);
				holder.tvTime = (TextView)convertView.findViewById(R.id.time_tv);
				holder.tvContent = (TextView)convertView.findViewById(R.id.content_tv);
				holder.tvContentWithoutName = (TextView)convertView.findViewById(R.id.content_without_name_tv);
				holder.tvName = (TextView)convertView.findViewById(R.id.name_tv);
				holder.llMessageContent = (LinearLayout)convertView.findViewById(R.id.message_content_ll);
				holder.llItem = (LinearLayout)convertView.findViewById(R.id.item_ll);
				holder.ivNewSymbol = (ImageView)convertView.findViewById(R.id.new_symbol_iv);

				convertView.setTag(holder);
			}
			
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// getDatetime must not be null, so each stored datetime string has to parse in
			// TimeUtil.stringToDatetime for the row to render.
			CharSequence sDate = formatterDate.format(rowItem.getDatetime().getTime());		
			CharSequence sTime = formatterTime.format(rowItem.getDatetime().getTime());
			
			holder.tvDate.setText(sDate);
			holder.tvTime.setText(sTime);
			
			holder.tvDate.setTypeface(pathwayGothicOneRegular);
			holder.tvTime.setTypeface(pathwayGothicOneRegular);

			String sContent = "";

			// Request types show one sentence built from the sender name and a string resource;
			// message, emoji and picture types show the name and content in separate views. Any
			// other type changes neither layout, so a recycled row keeps the previous row's text
			// and visibility.
			switch(rowItem.getType()) {
				case "RQRCV":
					holder.llMessageContent.setVisibility(View.GONE);
					holder.tvContent.setVisibility(View.VISIBLE);

					sContent = rowItem.getSourceName() + " " + getResources().getString(R.string.send_you_like_req);
					holder.tvContent.setText(sContent);
					holder.tvContent.setTypeface(typefaceRegular);

					break;
				case "RQACC":
					holder.llMessageContent.setVisibility(View.GONE);
					holder.tvContent.setVisibility(View.VISIBLE);

					sContent = rowItem.getSourceName() + " " + getResources().getString(R.string.accept_your_like_req);
					holder.tvContent.setText(sContent);
					holder.tvContent.setTypeface(typefaceRegular);

					break;
				case "MSG":
					holder.llMessageContent.setVisibility(View.VISIBLE);
					holder.tvContent.setVisibility(View.GONE);

					holder.tvName.setText(rowItem.getSourceName());

					// If more than 25 character, cut the message content by 25
					sContent = rowItem.getContent();
					// Only MSG content is shortened; a 30-character message becomes its first 25
					// characters plus "...", 28 characters in all.
					if(sContent.length() > 25) {
						sContent = sContent.substring(0, 25) + "...";
					}
					holder.tvContentWithoutName.setText(sContent);
					holder.tvContentWithoutName.setTypeface(typefaceRegular);
					holder.tvName.setTypeface(typefaceBold);
					break;
				case "EMO":
					holder.llMessageContent.setVisibility(View.VISIBLE);
					holder.tvContent.setVisibility(View.GONE);

					holder.tvName.setText(rowItem.getSourceName());
					holder.tvContentWithoutName.setText(rowItem.getContent());
					holder.tvContentWithoutName.setTypeface(typefaceRegular);
					holder.tvName.setTypeface(typefaceBold);
					break;
				case "PIC":
					holder.llMessageContent.setVisibility(View.VISIBLE);
					holder.tvContent.setVisibility(View.GONE);

					holder.tvName.setText(rowItem.getSourceName());
					holder.tvContentWithoutName.setText(rowItem.getContent());
					holder.tvContentWithoutName.setTypeface(typefaceRegular);
					holder.tvName.setTypeface(typefaceBold);
					break;
				default:
			}

			// Both branches set the background and the icon, so a recycled row never keeps an
			// unread highlight from an earlier item.
			if(rowItem.isNew()) {
				holder.llItem.setBackgroundColor(Color.parseColor("#FFFEDC"));
				holder.ivNewSymbol.setVisibility(View.VISIBLE);
			}

			else {
				holder.llItem.setBackgroundResource(R.drawable.selector_list_item);
				holder.ivNewSymbol.setVisibility(View.GONE);
			}

			return convertView;
		}
		
		/**
		 * Caches child lookups for one row view so findViewById runs only when that row is
		 * inflated.
		 */
		private class ViewHolder {
			TextView tvDate;
			TextView tvTime;
			TextView tvContent;
			TextView tvContentWithoutName;
			TextView tvName;
			LinearLayout llMessageContent;
			LinearLayout llItem;
			ImageView ivNewSymbol;
		}
	}

	/**
	 * Initialized with the fragment instance, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver receiverRefresh = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Call onRefresh to do the necessary stuff to refresh this fragment
			NotificationFragment.this.onRefresh();
		}
	};
}
