/*
 * Reads the own user id from the preferences and, on a worker thread, fetches that user's chat id
 * from the server and logs in to the chat service, passing this service as the listener. The
 * service then gets chat callbacks. processMessage handles incoming messages and requests, and
 * processMessageSent and processMessageRead update delivery status. The static helpers
 * (storeLastMessage, updateFriendDb, storeFriendIntoDB, updateDb, send, cancelAllNotification) are
 * public, so screens can use them without an instance. The counters, flag_app_is_open and the
 * saved context are static state shared with that other code.
 */
package com.selnelio.meetapp.service;

import com.selnelio.meetapp.constants.URLs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.selnelio.meetapp.R;
import com.selnelio.meetapp.activity.core.MainActivity;
import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.contentprovider.FriendContentProvider;
import com.selnelio.meetapp.contentprovider.NotificationContentProvider;
import com.selnelio.meetapp.database.FriendTable;
import com.selnelio.meetapp.database.NotificationTable;
import com.selnelio.meetapp.database.PrivateMessageDatabaseHelper;
import com.selnelio.meetapp.util.networkutil.EasyGet;
import com.selnelio.meetapp.util.others.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in to chat as the own user (the id in the preferences, the chat id from the server) and
 * listens. Each message, emoji, picture, like request (RQRCV) and acceptance (RQACC) that
 * arrives is stored first (chat table, friend and notification providers), then announced: the
 * broadcasts of the open screens, and a system notification while the app is not open. The
 * messages carry the properties STR_KEY_MSG_TYPE and user_id_sender (the sender's app id), and a
 * picture also image_id_online (three-digit rotation, then the server's key).
 */
public class MessageService extends Service implements QBMessageListener {

    /** The content of a received message (text, emoji key or picture thumbnail) in CHAT_ON_RCV. */
    public static final String BND_KEY_MSG_CONTENT = "COM_SELNELIO_MEETAPP_BND_KEY_MSG_CONTENT";

    /**
     * The same channel id is used for every notification; it is registered again on Android O and
     * later each time one is shown.
     */
    private static final String CHANNEL_ID = "messages";
    /**
     * Each kind has its own id, so a new notification replaces the earlier one of the same kind.
     * The id also serves as the PendingIntent request code, so the three kinds keep separate tap
     * intents.
     */
    private static final int NOTIFICATION_ID_MSG = 1;
    private static final int NOTIFICATION_ID_REQ_RCV = 2;
    private static final int NOTIFICATION_ID_REQ_ACC = 3;

    /**
     * These are pre-incremented once for each notification shown of that kind and passed to
     * setNumber. Only cancelAllNotification sets them back to 0.
     */
    public static int notificationCount = 0;
    public static int notificationCountReqRcv = 0;
    public static int notificationCountReqAcc = 0;
    /**
     * This class only reads the flag. While it is true, arrivals are still stored and broadcast,
     * but no system notification is shown.
     */
    public static boolean flag_app_is_open = false;

    // Set once the service has run, so that cancelAllNotification can work without an instance.
    private static Context context;

    /**
     * This stays empty until onStartCommand finds a user id. processMessage and getUserName use it
     * for table names, rows and requests, and onStartCommand compares against it to avoid logging
     * in twice.
     */
    private String strOwnUserId = "";

    /**
     * The service cannot be bound; it only runs when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The application context is kept rather than the service, so the static
        // cancelAllNotification can reach the NotificationManager.
        context = getApplicationContext();
        SharedPreferences mSharedPref = getSharedPreferences(Constants.PREF_KEY_MEET_APP_SHARED_PREF_STORE, MODE_PRIVATE);
        // An empty string means no user is logged in to the app, and nothing is started.
        final String strUserId = mSharedPref.getString(Constants.PREF_KEY_OWN_USER_ID, "");

        // Login starts only for a new user id, or for the same id when the chat session is gone.
        // For example, the first start has strOwnUserId "" and logs in; a later start with the
        // same id while logged in does nothing.
        if (!strUserId.equals("") && !(strUserId.equals(strOwnUserId) && getChatService().isLoggedIn())) {
            strOwnUserId = strUserId;
            // login makes a blocking HTTP request, so it cannot run on the main thread that calls
            // onStartCommand.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    login(strUserId);
                }
            }).start();
        }
        // START_STICKY has the system restart the service after it is killed; the intent may then
        // be null, which is harmless since the intent is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Messages sent from now on wait in the chat service until the next login.
        getChatService().logout();
    }

    /**
     * Runs on the worker thread started by onStartCommand. It finishes the chat login that the
     * rest of the class depends on.
     */
    private void login(String strUserId) {
        // A message still sending a day after it was written has failed.
        PrivateMessageDatabaseHelper db = new PrivateMessageDatabaseHelper(this);
        db.markAllFailedMessages(0);
        db.close();

        // The GET_USER request uses the own id both as asker and as subject. A null reply, for
        // example no network, leaves the chat logged out until the next start command.
        JSONObject jsonResponse = EasyGet.jsonObject(URLs.GET_USER + "nOwnUserId=" + strUserId
                + "&nUserId=" + strUserId + "&nType=" + Constants.GET_USER_TYPE_MASTER);
        if (jsonResponse != null) {
            try {
                // The chat id sits at Value.objUserMasterBean.QBId. If that path is missing, a
                // JSONException is thrown, it is logged, and no login happens.
                int nQbId = jsonResponse.getJSONObject("Value").getJSONObject("objUserMasterBean").getInt("QBId");
                getChatService().login(nQbId, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getUserName makes a blocking server request here, so every arrival waits for that round trip
     * before anything is stored.
     */
    @Override
    public void processMessage(QBChatMessage message) {
        String strType = message.getProperty(Constants.STR_KEY_MSG_TYPE);
        String strSenderId = message.getProperty(Constants.KEY_USER_ID_SENDER);
        // The stored time is when the message arrived here, not when it was sent.
        String strDatetime = TimeUtil.getCurrentEncodedDatetime();
        // The name is "" when the lookup fails, so the text then starts with a space or with ": ".
        String strName = getUserName(strSenderId);
        String strContent = "";
        // For requests this prefix is "name " and the request phrase is appended below; message
        // types replace it instead.
        String strText = strName + " ";

        switch (strType) {
            case Constants.MSG_TYPE_NORMAL_MESSAGE:
            case Constants.MSG_TYPE_EMOJI:
            case Constants.MSG_TYPE_PIC:
                // A text message keeps its body. An emoji or picture shows a localized word
                // instead. For example, an emoji from Ann gives the text "Ann: " followed by the
                // emoji string. The chat row below still stores the raw body.
                strContent = strType.equals(Constants.MSG_TYPE_NORMAL_MESSAGE) ? message.getBody()
                        : getString(strType.equals(Constants.MSG_TYPE_EMOJI) ? R.string.emoji : R.string.picture);
                strText = strName + ": " + strContent;

                // The key is stored without its rotation, the way ViewMessagePictureActivity looks it up.
                String strImageId = message.getProperty(Constants.KEY_IMAGE_ID_ONLINE);
                // This drops the first three characters, the rotation. For example, "090k7"
                // becomes "k7". A missing property becomes "".
                strImageId = strImageId != null ? strImageId.substring(3) : "";

                PrivateMessageDatabaseHelper.PrivateMessage row = new PrivateMessageDatabaseHelper.PrivateMessage();
                // Received rows are marked not-self and already SENT, since nothing is waiting to
                // go out.
                row.setSelf(false);
                row.setDatetime(strDatetime);
                row.setMsgDeliveryStatus(Constants.MSG_STATUS_SENT);
                row.setMsgType(strType);
                row.setMsgId(message.getId());
                row.setImageIdOnline(strImageId);
                row.setContent(message.getBody());

                PrivateMessageDatabaseHelper db = new PrivateMessageDatabaseHelper(this);
                // Each own/other pair has its own table, which is created the first time that
                // sender writes.
                String strTable = getTableName(strOwnUserId, strSenderId);
                db.createTableIfNotExists(strTable);
                db.insert(strTable, row);
                db.close();

                // The chat message id doubles as the notification id in the notification store.
                storeNotification(strSenderId, strName, strType, strContent, strDatetime, message.getId());
                // isNew true marks the conversation unread in the friend row and on the Messages
                // tab.
                storeLastMessage(strOwnUserId, strSenderId, strName, strType, message.getBody(), strDatetime, true, this);

                // This broadcast is for an open chat screen and carries everything needed to add
                // the row without reading the database.
                Intent intentReceived = new Intent(Constants.INT_FIL_KEY_CHAT_ON_RCV);
                intentReceived.putExtra(Constants.INT_PARA_KEY_MSG_ID, message.getId());
                intentReceived.putExtra(Constants.BND_KEY_USER_ID_OF_OTHER, strSenderId);
                intentReceived.putExtra(Constants.STR_KEY_MSG_TYPE, strType);
                intentReceived.putExtra(Constants.STR_KEY_DATETIME, strDatetime);
                intentReceived.putExtra(Constants.KEY_IMAGE_ID_ONLINE, strImageId);
                intentReceived.putExtra(BND_KEY_MSG_CONTENT, message.getBody());
                sendBroadcast(intentReceived);
                break;
            case Constants.MSG_TYPE_LIKE_REQ_RCV:
                // A request has no content, so its notification row stores "".
                strText += getString(R.string.send_you_like_req);
                storeNotification(strSenderId, strName, strType, strContent, strDatetime, message.getId());
                break;
            case Constants.MSG_TYPE_LIKE_REQ_ACCEPTED:
                strText += getString(R.string.accept_your_like_req);
                storeNotification(strSenderId, strName, strType, strContent, strDatetime, message.getId());
                // An acceptance marks the friend row new. If no row matched (count < 1), a row is
                // inserted with an empty picture and no last message; otherwise only its time is
                // refreshed.
                if (updateFriendDb(FriendTable.COLUMN_IS_NEW, true, FriendTable.COLUMN_FRIEND, strSenderId,
                        FriendTable.COLUMN_USER, strOwnUserId, this) < 1) {
                    storeFriendIntoDB(strOwnUserId, strSenderId, strName, "", "", strDatetime, true, this);
                } else {
                    updateFriendDb(FriendTable.COLUMN_DATETIME, strDatetime, FriendTable.COLUMN_FRIEND, strSenderId,
                            FriendTable.COLUMN_USER, strOwnUserId, this);
                }
                break;
            // Unknown types end here, after the name lookup but before any broadcast or
            // notification.
            default:
                return;
        }

        // All three handled branches reach this point, so the open screens hear of every stored
        // arrival, tagged with its type.
        sendBroadcast(new Intent(Constants.INT_FIL_KEY_NEW_ARRIVAL).putExtra(Constants.STR_KEY_MSG_TYPE, strType));

        // While the app is open, the broadcasts are the only announcement.
        if (!flag_app_is_open) {
            showNotification(strType, strText);
        }
    }

    /**
     * The message id alone does not say which chat table holds the row, so updateDb searches them
     * all. recipientId is not used.
     */
    @Override
    public void processMessageSent(String messageId, int recipientId) {
        updateDb(PrivateMessageDatabaseHelper.COLUMN_DELIVERY_STATUS, Constants.MSG_STATUS_SENT,
                PrivateMessageDatabaseHelper.COLUMN_MSG_ID, messageId, this);
        sendBroadcast(new Intent(Constants.INT_FIL_KEY_CHAT_ON_SENT).putExtra(Constants.INT_PARA_KEY_MSG_ID, messageId));
    }

    @Override
    public void processMessageDelivered(String messageId, int recipientId) {
        // The chat screen shows sent and seen only.
    }

    /**
     * As with sent, the row is found by message id across every chat table, then the open chat
     * screen is told.
     */
    @Override
    public void processMessageRead(String messageId, int readerId) {
        updateDb(PrivateMessageDatabaseHelper.COLUMN_DELIVERY_STATUS, Constants.MSG_STATUS_READ,
                PrivateMessageDatabaseHelper.COLUMN_MSG_ID, messageId, this);
        sendBroadcast(new Intent(Constants.INT_FIL_KEY_CHAT_ON_READ).putExtra(Constants.INT_PARA_KEY_MSG_ID, messageId));
    }

    /**
     * nType is the bitwise OR of the master and info flags, asking for both parts. The name is
     * read from Value.objUserInfo.UserName, and "" is returned on any failure.
     */
    private String getUserName(String strUserId) {
        JSONObject jsonResponse = EasyGet.jsonObject(URLs.GET_USER + "nOwnUserId=" + strOwnUserId
                + "&nUserId=" + strUserId + "&nType=" + (Constants.GET_USER_TYPE_MASTER | Constants.GET_USER_TYPE_INFO));
        if (jsonResponse != null) {
            try {
                return jsonResponse.getJSONObject("Value").getJSONObject("objUserInfo").getString("UserName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Rows are saved under the own user id and start as new (unread).
     */
    private void storeNotification(String strSenderId, String strName, String strType, String strContent,
                                   String strDatetime, String strNotificationId) {
        ContentValues values = new ContentValues();
        values.put(NotificationTable.COLUMN_USER, strOwnUserId);
        values.put(NotificationTable.COLUMN_SOURCE, strSenderId);
        values.put(NotificationTable.COLUMN_TYPE, strType);
        values.put(NotificationTable.COLUMN_DATETIME, strDatetime);
        values.put(NotificationTable.COLUMN_IS_NEW, true);
        values.put(NotificationTable.COLUMN_NOTIFICATION_ID, strNotificationId);
        values.put(NotificationTable.COLUMN_NOTIFICATION_CONTENT, strContent);
        values.put(NotificationTable.COLUMN_SOURCE_NAME, strName);
        getContentResolver().insert(NotificationContentProvider.CONTENT_URI, values);
    }

    /**
     * One notification for each kind, counting what came since; its tap opens MainActivity on
     * the Requests tab for a like request, on the Messages tab otherwise.
     */
    private void showNotification(String strType, String strText) {
        // Message, emoji and picture share one id and counter. For example, two messages and then
        // a like request show two notifications, numbered 2 and 1.
        int nId = NOTIFICATION_ID_MSG;
        int nCount;
        String strPerformClick = Constants.MESSAGE;
        if (strType.equals(Constants.MSG_TYPE_LIKE_REQ_RCV)) {
            nId = NOTIFICATION_ID_REQ_RCV;
            nCount = ++notificationCountReqRcv;
            strPerformClick = Constants.REQUEST;
        } else if (strType.equals(Constants.MSG_TYPE_LIKE_REQ_ACCEPTED)) {
            nId = NOTIFICATION_ID_REQ_ACC;
            nCount = ++notificationCountReqAcc;
        } else {
            nCount = ++notificationCount;
        }

        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK is required when a service starts an activity. SINGLE_TOP reuses a MainActivity
        // already on top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(Constants.BND_KEY_ACT_START_FROM, Constants.NOTIFICATION);
        intent.putExtra(Constants.STR_KEY_MSG_TYPE, strType);
        intent.putExtra(Constants.BND_KEY_PERFORM_CLICK, strPerformClick);
        intent.putExtra(Constants.BND_KEY_OWN_USER_ID, strOwnUserId);
        // FLAG_UPDATE_CURRENT puts the latest extras into the PendingIntent kept for this request
        // code.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, nId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O on. Creating one again with the same id does not add
        // a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Auto-cancel removes the notification on tap, but the counter keeps growing until
        // cancelAllNotification runs.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.bell_orange)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(strText)
                .setNumber(nCount)
                .setAutoCancel(true)
                .setContentIntent(mPendingIntent);
        mNotificationManager.notify(nId, mBuilder.build());
    }

    /** The chat table of the own user with another user. */
    public static String getTableName(String strOwnUserId, String strUserIdOfOther) {
        // The own id comes first, so user A's table with B differs from B's table with A. The
        // result is prefix, separator, own id, separator, other id.
        return PrivateMessageDatabaseHelper.TABLE_NAME_PREFIX + PrivateMessageDatabaseHelper.TABLE_NAME_SEPARATOR
                + strOwnUserId + PrivateMessageDatabaseHelper.TABLE_NAME_SEPARATOR + strUserIdOfOther;
    }

    /**
     * Puts the last message (the words "emoji" and "picture" for those, which the Messages tab
     * translates) into the friend's row, made when missing, and tells the Messages tab.
     */
    public static void storeLastMessage(String strOwnUserId, String strUserIdOfOther, String strName, String strType,
                                        String strContent, String strDatetime, boolean isNew, Context mContext) {
        // Emoji and picture are stored as the fixed words "emoji" and "picture"; every other type
        // keeps its content.
        String strLastMsg = strType.equals(Constants.MSG_TYPE_EMOJI) ? "emoji"
                : strType.equals(Constants.MSG_TYPE_PIC) ? "picture" : strContent;
        // Update first, and insert only when no friend row for the pair was changed. An existing
        // row then gets its new flag and time in two further updates.
        if (updateFriendDb(FriendTable.COLUMN_LAST_MESSAGE, strLastMsg, FriendTable.COLUMN_FRIEND, strUserIdOfOther,
                FriendTable.COLUMN_USER, strOwnUserId, mContext) < 1) {
            storeFriendIntoDB(strOwnUserId, strUserIdOfOther, strName, "", strLastMsg, strDatetime, isNew, mContext);
        } else {
            updateFriendDb(FriendTable.COLUMN_IS_NEW, isNew, FriendTable.COLUMN_FRIEND, strUserIdOfOther,
                    FriendTable.COLUMN_USER, strOwnUserId, mContext);
            updateFriendDb(FriendTable.COLUMN_DATETIME, strDatetime, FriendTable.COLUMN_FRIEND, strUserIdOfOther,
                    FriendTable.COLUMN_USER, strOwnUserId, mContext);
        }

        // The broadcast is sent whether the row was inserted or updated.
        Intent intent = new Intent(Constants.INT_FIL_KEY_ON_LAST_MSG_CHANGED);
        intent.putExtra(Constants.BND_KEY_USER_ID_OF_OTHER, strUserIdOfOther);
        intent.putExtra(Constants.BND_KEY_LAST_MSG, strLastMsg);
        intent.putExtra(Constants.BND_KEY_NEW_MSG, isNew);
        intent.putExtra(Constants.BND_KEY_CURRENT_DATETIME, strDatetime);
        mContext.sendBroadcast(intent);
    }

    /** Clears the app's system notifications and their counts; does nothing before the service ran. */
    public static void cancelAllNotification() {
        // context is null until onStartCommand has run once; until then neither notifications nor
        // counters are touched.
        if (context != null) {
            ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).cancelAll();
            notificationCount = 0;
            notificationCountReqRcv = 0;
            notificationCountReqAcc = 0;
        }
    }

    /**
     * Sets one column (a String or a boolean value) of the friend rows that match both columns;
     * returns the number of rows changed.
     */
    public static int updateFriendDb(String strColumn, Object value, String strWhere1, String strWhereValue1,
                                     String strWhere2, String strWhereValue2, Context mContext) {
        ContentValues values = new ContentValues();
        // value must be a Boolean or a String. Null takes the String branch and writes null into
        // the column.
        if (value instanceof Boolean) {
            values.put(strColumn, (Boolean) value);
        } else {
            values.put(strColumn, (String) value);
        }
        // Column names are placed into the selection text, while both values go in as bound
        // arguments.
        return mContext.getContentResolver().update(FriendContentProvider.CONTENT_URI, values,
                strWhere1 + " = ? AND " + strWhere2 + " = ?", new String[] { strWhereValue1, strWhereValue2 });
    }

    /**
     * This inserts without checking for an existing row; the callers first try updateFriendDb and
     * insert only when it changed no row.
     */
    public static void storeFriendIntoDB(String strUser, String strFriend, String strFriendName, String strPic,
                                         String strLastMessage, String strDatetime, boolean isNew, Context mContext) {
        ContentValues values = new ContentValues();
        values.put(FriendTable.COLUMN_USER, strUser);
        values.put(FriendTable.COLUMN_FRIEND, strFriend);
        values.put(FriendTable.COLUMN_FRIEND_NAME, strFriendName);
        values.put(FriendTable.COLUMN_PIC, strPic);
        values.put(FriendTable.COLUMN_LAST_MESSAGE, strLastMessage);
        values.put(FriendTable.COLUMN_IS_NEW, isNew);
        values.put(FriendTable.COLUMN_DATETIME, strDatetime);
        mContext.getContentResolver().insert(FriendContentProvider.CONTENT_URI, values);
    }

    /** Sets one column in the rows of every chat table that match. */
    public static void updateDb(String strColumn, String strValue, String strWhere, String strWhereValue, Context mContext) {
        // The update runs on every chat table. Each row whose column matches changes, wherever it
        // is.
        PrivateMessageDatabaseHelper db = new PrivateMessageDatabaseHelper(mContext);
        for (String strTable : db.getAllTables()) {
            db.update(strTable, strColumn, strValue, strWhere, new String[] { strWhereValue });
        }
        db.close();
    }

    /** Sends a chat control message (RQRCV or RQACC) to the user with this chat id. */
    public static void send(int nQbId, String strOwnUserId, String strType, Context mContext) {
        // Only the type and sender properties are set, with no body, so receivers branch on the
        // type alone.
        QBChatMessage message = new QBChatMessage();
        message.setProperty(Constants.STR_KEY_MSG_TYPE, strType);
        message.setProperty(Constants.KEY_USER_ID_SENDER, strOwnUserId);
        try {
            // A new chat object is made for each send. Any failure, such as not being logged in,
            // is only logged, and the caller is not told.
            getChatService().getPrivateChatManager().createChat(nQbId).sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chat service is a shared instance, so the login here and sends from screens use one
     * session.
     */
    public static QBChatService getChatService() {
        return QBChatService.getInstance();
    }
}
