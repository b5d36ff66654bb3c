/*
 * Holds its state in two lists. listMessages keeps the chat messages in time order, and
 * showMessages rebuilds listRows from it each time; listRows is what the adapter shows. Each
 * stored, typed or received message becomes a QBChatMessage through toChatMessage, with its fields
 * as string properties. An own message is inserted as sending by storeOwnMessage before it is
 * sent. A picture is first scaled and written on a background thread, then uploaded, and
 * sendToPartner runs only once the upload has returned a key. Status changes reach the database
 * through MessageService.updateDb or db.update, and reach the screen through showStatus, which
 * finds the message by id.
 */
package com.selnelio.meetapp.activity.core;

import com.selnelio.meetapp.constants.URLs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.model.QBChatMessage;
import com.selnelio.meetapp.R;
import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.custom.adapters.EmojiAdapter;
import com.selnelio.meetapp.custom.adapters.MessagesAdapter;
import com.selnelio.meetapp.custom.emoji.Emoji;
import com.selnelio.meetapp.database.PrivateMessageDatabaseHelper;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.networkutil.listenner.HttpUploadImageListener;
import com.selnelio.meetapp.util.networkutil.thread.HttpUploadImageThread;
import com.selnelio.meetapp.util.others.ImageUtil;
import com.selnelio.meetapp.util.others.LanguageUtil;
import com.selnelio.meetapp.util.others.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The chat with one friend. The history comes from the chat table a page at a time, under a
 * "load more" row, with a divider for each day. Text, emoji and pictures go out through the chat
 * service; MessageService stores what arrives and tells this screen (CHAT_ON_RCV), as it does
 * what became of the sent messages (CHAT_ON_SENT, CHAT_ON_READ).
 */
public class PrivateMessage extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code that onActivityResult matches to the picker started by btnPicture.
	 */
	private static final int SELECT_PHOTO = 100;
	/**
	 * Page size for db.getLatestMessages, whose offset is the number of messages already loaded.
	 */
	private static final int MESSAGES_PER_PAGE = 20;
	/**
	 * Thumbnail width in pixels; the height keeps the aspect ratio, so a 4000x3000 picture gives
	 * 200x150.
	 */
	private static final int THUMBNAIL_WIDTH = 200;
	// The picture is uploaded upright, so the rotation sent in front of its key is none.
	private static final String ROTATION_NONE = "000";

	private ListView lvMessages;
	private GridView gvEmoji;
	private EditText etInput;
	private Button btnSend, btnEmoji, btnPicture;

	private String strOwnUserId;
	private String strUserIdOfOther;
	private String strQbIdOfOther;
	private String strNamePartner;
	private String strPartnerProfPic;

	/**
	 * Table of this pair of users, named by MessageService.getTableName; every db call here uses
	 * it.
	 */
	private String strTable;
	private PrivateMessageDatabaseHelper db;
	// The messages shown, oldest first. listRows is what the list shows: these with the "load
	// more" row and the day dividers.
	private List<QBChatMessage> listMessages = new ArrayList<QBChatMessage>();
	private List<QBChatMessage> listRows = new ArrayList<QBChatMessage>();
	private MessagesAdapter adapter;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageUtil.getCurrentLanguage(this);
		setContentView(R.layout.activity_private_message);

		getBundleData();
		viewInit();

		db = new PrivateMessageDatabaseHelper(this);
		strTable = MessageService.getTableName(strOwnUserId, strUserIdOfOther);
		// The table is created before the receiver is registered and before loadMessages reads
		// from it.
		db.createTableIfNotExists(strTable);

		IntentFilter filter = new IntentFilter(Constants.INT_FIL_KEY_CHAT_ON_RCV);
		filter.addAction(Constants.INT_FIL_KEY_CHAT_ON_SENT);
		filter.addAction(Constants.INT_FIL_KEY_CHAT_ON_READ);
		filter.addAction(Constants.INT_FIL_KEY_IMAGE_ID_OFFLINE_CHANGED);
		// Registered in onCreate and removed in onDestroy, so updates still arrive while another
		// screen covers this one.
		registerReceiver(receiverChat, filter);

		loadMessages();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is removed before db is closed, since receive calls markRead, which writes
		// through db.
		unregisterReceiver(receiverChat);
		db.close();
	}

	/**
	 * All five values come from the opening intent; strQbIdOfOther is the partner's chat id as
	 * decimal text, parsed in getChat.
	 */
	private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			strOwnUserId = bundle.getString(Constants.BND_KEY_OWN_USER_ID);
			strUserIdOfOther = bundle.getString(Constants.BND_KEY_USER_ID_OF_OTHER);
			strQbIdOfOther = bundle.getString(Constants.BND_KEY_QB_ID_OF_OTHER);
			strNamePartner = bundle.getString(Constants.BND_KEY_PARTNER_NAME);
			strPartnerProfPic = bundle.getString(Constants.BND_KEY_PARTNER_PROF_PIC);
		}
	}

	private void viewInit() {
		lvMessages = (ListView) findViewById(R.id.message_lv);
		gvEmoji = (GridView) findViewById(R.id.emoji_gv);
		etInput = (EditText) findViewById(R.id.input_et);
		btnSend = (Button) findViewById(R.id.send_btn);
		btnEmoji = (Button) findViewById(R.id.emoji_btn);
		btnPicture = (Button) findViewById(R.id.picture_btn);

		((TextView) findViewById(R.id.name_tv)).setText(strNamePartner);
		((ImageView) findViewById(R.id.partner_pic_iv)).setImageBitmap(ImageUtil.decodeBase64(strPartnerProfPic));

		adapter = new MessagesAdapter(this, listRows);
		lvMessages.setAdapter(adapter);
		lvMessages.setOnItemClickListener(this);

		List<Bitmap> listEmoji = new ArrayList<Bitmap>();
		// Bitmaps are added in Emoji.KEYS order, so a grid position is also an index into
		// Emoji.KEYS, which onItemClick relies on.
		for (String strKey : Emoji.KEYS) {
			listEmoji.add(BitmapFactory.decodeResource(getResources(), Emoji.find(strKey)));
		}
		gvEmoji.setAdapter(new EmojiAdapter(this, listEmoji));
		gvEmoji.setOnItemClickListener(this);

		btnSend.setOnClickListener(this);
		btnEmoji.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnSend)) {
			String strText = etInput.getText().toString();
			// Text made only of whitespace is not sent; otherwise the untrimmed text is stored and
			// sent.
			if (!strText.trim().equals("")) {
				etInput.setText("");
				// storeOwnMessage runs first, so the message is stored and shown as sending before
				// the send; a failed send marks that row failed.
				sendToPartner(storeOwnMessage(Constants.MSG_TYPE_NORMAL_MESSAGE, strText, ""));
			}
		} else if (v.equals(btnEmoji)) {
			gvEmoji.setVisibility(gvEmoji.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (v.equals(btnPicture)) {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, SELECT_PHOTO);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One listener serves both the emoji grid and the message list, told apart by the parent
		// view.
		if (parent.equals(gvEmoji)) {
			gvEmoji.setVisibility(View.GONE);
			sendToPartner(storeOwnMessage(Constants.MSG_TYPE_EMOJI, Emoji.KEYS[position], ""));
			return;
		}

		// position indexes listRows, not listMessages, because the list also shows the load-more
		// row and the day dividers.
		QBChatMessage message = listRows.get(position);
		String strType = message.getProperty(Constants.STR_KEY_MSG_TYPE);
		String strImageIdOnline = message.getProperty(Constants.KEY_IMAGE_ID_ONLINE);

		if (strType.equals(Constants.MSG_TYPE_LOAD_MORE)) {
			loadMessages();
		}
		// A picture opens once the server has its key.
		else if (strType.equals(Constants.MSG_TYPE_PIC) && strImageIdOnline.length() > ROTATION_NONE.length()) {
			Intent intent = new Intent(this, ViewMessagePictureActivity.class);
			intent.putExtra(Constants.BND_KEY_POSITION, position);
			intent.putExtra(Constants.BND_KEY_ENCODED_IMAGE, message.getBody());
			intent.putExtra(Constants.BND_KEY_ORIGINAL_IMAGE_ID_OFFLINE, message.getProperty(Constants.KEY_IMAGE_ID_OFFLINE));
			intent.putExtra(Constants.BND_KEY_ORIGINAL_IMAGE_ID_ONLINE, strImageIdOnline);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK) {
			Uri photoUri = imageReturnedIntent.getData();
			// The URI path is the fallback; when the MediaStore query gives a row, its DATA column
			// replaces it with a file path that decodeFile can open.
			String strPath = photoUri.getPath();
			Cursor cursor = getContentResolver().query(photoUri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					strPath = cursor.getString(0);
				}
				cursor.close();
			}
			sendPicture(strPath);
		}
	}

	/**
	 * Turns the picture upright and keeps it in a file to upload; the message shows its thumbnail
	 * at once, and goes to the partner when the upload has given the picture's key.
	 */
	private void sendPicture(final String strPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Decoding and rotating run off the main thread; if the result is null, nothing is
				// stored or sent.
				Bitmap bitmap = ImageUtil.rotateBitmap(BitmapFactory.decodeFile(strPath),
						ImageUtil.findOrientation(strPath));
				if (bitmap == null) {
					return;
				}
				// The Base64 thumbnail becomes the message body; the full picture exists only in
				// the cache file.
				final String strThumbnail = ImageUtil.encodeTobase64(Bitmap.createScaledBitmap(bitmap,
						THUMBNAIL_WIDTH, THUMBNAIL_WIDTH * bitmap.getHeight() / bitmap.getWidth(), false));
				// A random name in the cache directory keeps pictures sent close together apart;
				// the path becomes the message's offline image id.
				final File file = new File(getCacheDir(), UUID.randomUUID() + ".jpeg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					// JPEG at quality 90; if writing fails, nothing is stored, so no message
					// appears.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// storeOwnMessage changes the lists and the adapter, so it is posted to the main
				// thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						upload(storeOwnMessage(Constants.MSG_TYPE_PIC, strThumbnail, file.getPath()), file.getPath());
					}
				});
			}
		}).start();
	}

	private void upload(final PrivateMessageDatabaseHelper.PrivateMessage row, String strPath) {
		// Both query parameters carry the own user id.
		String strUrl = URLs.UPLOAD_MESSAGE_PIC + "nUserId=" + strOwnUserId + "&nOwnUserId=" + strOwnUserId;
		new HttpUploadImageThread(strUrl, strPath, new HttpUploadImageListener() {
			@Override
			public void onCompleteUploadImage(int nResponseCode, final JSONObject jsonResponse, int nOperation) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// Only code 101 with a Value counts; any other reply, a JSON error or
							// a null reply falls through to setFailed.
							if (jsonResponse.getInt("Code") == 101) {
								String strKey = jsonResponse.getString("Value");
								// The key is set on the row because sendToPartner reads it back
								// into the chat message; the same key goes to the database and,
								// with the rotation prefix, to the shown message.
								row.setImageIdOnline(strKey);
								MessageService.updateDb(PrivateMessageDatabaseHelper.COLUMN_IMAGE_ID_ONLINE, strKey,
										PrivateMessageDatabaseHelper.COLUMN_MSG_ID, row.getMsgId(), PrivateMessage.this);
								find(row.getMsgId()).setProperty(Constants.KEY_IMAGE_ID_ONLINE, ROTATION_NONE + strKey);
								sendToPartner(row);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						setFailed(row.getMsgId());
					}
				});
			}

			@Override
			public void onNetworkFailureWhenUploadImage(Exception objException) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setFailed(row.getMsgId());
					}
				});
			}
		}, Constants.OPERATION_SEND_PIC);
	}

	/** Stores an own message as sending, shows it, and puts it into the friend's row. */
	private PrivateMessageDatabaseHelper.PrivateMessage storeOwnMessage(String strType, String strContent,
			String strImageIdOffline) {
		PrivateMessageDatabaseHelper.PrivateMessage row = new PrivateMessageDatabaseHelper.PrivateMessage();
		row.setSelf(true);
		row.setDatetime(TimeUtil.getCurrentEncodedDatetime());
		row.setMsgDeliveryStatus(Constants.MSG_STATUS_SENDING);
		row.setMsgType(strType);
		// A random UUID is the id shared by the database row, the shown message and the chat
		// message, so status broadcasts and updates later find it.
		row.setMsgId(UUID.randomUUID().toString());
		row.setImageIdOffline(strImageIdOffline);
		row.setContent(strContent);
		// Inserted into the table as well as added to listMessages, so the count used as the
		// paging offset in loadMessages stays in step with the table.
		db.insert(strTable, row);

		listMessages.add(toChatMessage(row));
		showMessages();
		MessageService.storeLastMessage(strOwnUserId, strUserIdOfOther, strNamePartner, strType, strContent,
				row.getDatetime(), false, this);
		return row;
	}

	private void sendToPartner(PrivateMessageDatabaseHelper.PrivateMessage row) {
		QBChatMessage message = new QBChatMessage();
		message.setId(row.getMsgId());
		message.setBody(row.getContent());
		message.setProperty(Constants.STR_KEY_MSG_TYPE, row.getMsgType());
		message.setProperty(Constants.KEY_USER_ID_SENDER, strOwnUserId);
		// Only pictures carry the key, with the same ROTATION_NONE prefix that toChatMessage adds.
		if (row.getMsgType().equals(Constants.MSG_TYPE_PIC)) {
			message.setProperty(Constants.KEY_IMAGE_ID_ONLINE, ROTATION_NONE + row.getImageIdOnline());
		}

		try {
			// Only failure is marked here; the sent state comes later through the CHAT_ON_SENT
			// broadcast.
			getChat().sendMessage(message);
		} catch (Exception e) {
			// Not logged in to chat, or the partner has no chat id
			e.printStackTrace();
			// Also reached when getChat cannot parse the partner's chat id.
			setFailed(row.getMsgId());
		}
	}

	/** A received message, as MessageService stored it. */
	private void receive(Intent intent) {
		PrivateMessageDatabaseHelper.PrivateMessage row = new PrivateMessageDatabaseHelper.PrivateMessage();
		row.setSelf(false);
		row.setDatetime(intent.getStringExtra(Constants.STR_KEY_DATETIME));
		// Shown as read because the chat is open; markRead then updates the stored row and sends
		// the read receipt through the chat.
		row.setMsgDeliveryStatus(Constants.MSG_STATUS_READ);
		row.setMsgType(intent.getStringExtra(Constants.STR_KEY_MSG_TYPE));
		row.setMsgId(intent.getStringExtra(Constants.INT_PARA_KEY_MSG_ID));
		row.setImageIdOnline(intent.getStringExtra(Constants.KEY_IMAGE_ID_ONLINE));
		row.setContent(intent.getStringExtra(MessageService.BND_KEY_MSG_CONTENT));

		listMessages.add(toChatMessage(row));
		showMessages();
		markRead(row.getMsgId());
		MessageService.storeLastMessage(strOwnUserId, strUserIdOfOther, strNamePartner, row.getMsgType(),
				row.getContent(), row.getDatetime(), false, this);
	}

	/** Shows the next older page of the history; the partner's messages in it count as read. */
	private void loadMessages() {
		List<QBChatMessage> listPage = new ArrayList<QBChatMessage>();
		// listMessages.size() is the offset, so with 45 stored messages the pages hold 20, 20 and
		// then 5.
		for (PrivateMessageDatabaseHelper.PrivateMessage row : db.getLatestMessages(strTable, MESSAGES_PER_PAGE,
				listMessages.size())) {
			listPage.add(toChatMessage(row));
			// Only the partner's messages not yet read are marked, so reopening the chat sends no
			// receipts twice.
			if (!row.isSelf() && !Constants.MSG_STATUS_READ.equals(row.getMsgDeliveryStatus())) {
				markRead(row.getMsgId());
			}
		}
		// The page goes in front, since it holds older messages than those already shown.
		listMessages.addAll(0, listPage);
		showMessages();
	}

	private void showMessages() {
		listRows.clear();
		// isEnd is given the count shown; while older rows remain, the load-more row leads the
		// list.
		if (!db.isEnd(strTable, listMessages.size())) {
			listRows.add(makeRow(Constants.MSG_TYPE_LOAD_MORE, null));
		}
		String strDay = "";
		for (QBChatMessage message : listMessages) {
			String strDatetime = message.getProperty(Constants.STR_KEY_DATETIME);
			// The first 8 characters of the encoded datetime are the day, so a divider goes before
			// the first message and before each message whose day differs from the one before.
			if (!strDatetime.substring(0, 8).equals(strDay)) {
				strDay = strDatetime.substring(0, 8);
				listRows.add(makeRow(Constants.MSG_TYPE_DATE, strDatetime));
			}
			listRows.add(message);
		}
		adapter.notifyDataSetChanged();
	}

	// The adapter knows the "load more" row and the day dividers as own rows only.
	private QBChatMessage makeRow(String strType, String strDatetime) {
		QBChatMessage message = new QBChatMessage();
		message.setProperty(Constants.MSG_IS_SELF, Constants.TRUE);
		message.setProperty(Constants.STR_KEY_MSG_TYPE, strType);
		// A divider carries the datetime of the first message of its day; the load-more row gets
		// null.
		message.setProperty(Constants.STR_KEY_DATETIME, strDatetime);
		return message;
	}

	/** A stored message with the properties that MessagesAdapter reads. */
	private QBChatMessage toChatMessage(PrivateMessageDatabaseHelper.PrivateMessage row) {
		QBChatMessage message = new QBChatMessage();
		message.setId(row.getMsgId());
		message.setBody(row.getContent());
		// Stored as the text "true" or "false", because chat message properties are strings.
		message.setProperty(Constants.MSG_IS_SELF, String.valueOf(row.isSelf()));
		message.setProperty(Constants.STR_KEY_MSG_TYPE, row.getMsgType());
		message.setProperty(Constants.KEY_MSG_STATUS, row.getMsgDeliveryStatus());
		message.setProperty(Constants.STR_KEY_DATETIME, row.getDatetime());
		// Characters 8-9 are the hour and 10-11 the minute: a datetime whose characters 8 to 11
		// are 1432 shows 14 and 32.
		message.setProperty(Constants.KEY_MSG_HOUR, row.getDatetime().substring(8, 10));
		message.setProperty(Constants.KEY_MSG_MINUTE, row.getDatetime().substring(10, 12));
		message.setProperty(Constants.KEY_IMAGE_ID_ONLINE, ROTATION_NONE + row.getImageIdOnline());
		message.setProperty(Constants.KEY_IMAGE_ID_OFFLINE, row.getImageIdOffline());
		return message;
	}

	/**
	 * Linear search of listMessages by id; it returns null for a message not on screen, such as
	 * one in an older page not yet loaded.
	 */
	private QBChatMessage find(String strMsgId) {
		for (QBChatMessage message : listMessages) {
			if (message.getId().equals(strMsgId)) {
				return message;
			}
		}
		return null;
	}

	private QBPrivateChat getChat() {
		// Integer.parseInt throws if the chat id is null or not a number; both callers catch that
		// along with chat errors.
		return MessageService.getChatService().getPrivateChatManager().createChat(Integer.parseInt(strQbIdOfOther));
	}

	private void markRead(String strMsgId) {
		// The database is written first, so the read state is kept even if the receipt cannot be
		// sent.
		db.update(strTable, PrivateMessageDatabaseHelper.COLUMN_DELIVERY_STATUS, Constants.MSG_STATUS_READ,
				PrivateMessageDatabaseHelper.COLUMN_MSG_ID, new String[] { strMsgId });
		try {
			getChat().readMessage(strMsgId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setFailed(String strMsgId) {
		MessageService.updateDb(PrivateMessageDatabaseHelper.COLUMN_DELIVERY_STATUS, Constants.MSG_STATUS_FAIL,
				PrivateMessageDatabaseHelper.COLUMN_MSG_ID, strMsgId, this);
		// The stored status changes first; showStatus does nothing when the message is not on
		// screen.
		showStatus(strMsgId, Constants.MSG_STATUS_FAIL);
	}

	private void showStatus(String strMsgId, String strStatus) {
		QBChatMessage message = find(strMsgId);
		if (message != null) {
			message.setProperty(Constants.KEY_MSG_STATUS, strStatus);
			adapter.notifyDataSetChanged();
		}
	}

	private BroadcastReceiver receiverChat = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strMsgId = intent.getStringExtra(Constants.INT_PARA_KEY_MSG_ID);
			switch (intent.getAction()) {
				case Constants.INT_FIL_KEY_CHAT_ON_SENT:
					showStatus(strMsgId, Constants.MSG_STATUS_SENT);
					break;
				case Constants.INT_FIL_KEY_CHAT_ON_READ:
					showStatus(strMsgId, Constants.MSG_STATUS_READ);
					break;
				case Constants.INT_FIL_KEY_CHAT_ON_RCV:
					// The message may already be in the history read at the start.
					if (strUserIdOfOther.equals(intent.getStringExtra(Constants.BND_KEY_USER_ID_OF_OTHER))
							&& find(strMsgId) == null) {
						// Broadcasts about other partners are ignored here.
						receive(intent);
					}
					break;
				case Constants.INT_FIL_KEY_IMAGE_ID_OFFLINE_CHANGED:
					// The saved copy of the picture opened at this position
					listRows.get(intent.getIntExtra(Constants.BND_KEY_POSITION, 0)).setProperty(
							Constants.KEY_IMAGE_ID_OFFLINE,
							intent.getStringExtra(Constants.BND_KEY_ORIGINAL_IMAGE_ID_OFFLINE));
					break;
			}
		}
	};
}
