/*
 * Drives the signed-in app through its chat and notification screens while the test plays other
 * members over separate chat connections. signIn stores the own id, marks the app open and waits
 * for MessageService's chat login before building MainActivity. openChat and follow then move from
 * tapped rows into the activities those taps start. Rows are read by asking each adapter for a
 * fresh view, and waitFor keeps the main looper running while the app's worker threads catch up.
 * Stored notifications are checked directly through the content provider, by consecutive ids
 * starting at 1.
 */
package com.selnelio.meetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.selnelio.meetapp.activity.core.MainActivity;
import com.selnelio.meetapp.activity.core.PrivateMessage;
import com.selnelio.meetapp.activity.core.ViewMessagePictureActivity;
import com.selnelio.meetapp.activity.profile.ProfileView;
import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.contentprovider.NotificationContentProvider;
import com.selnelio.meetapp.fragments.MessageFragment;
import com.selnelio.meetapp.fragments.NotificationFragment;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.others.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Chat and notifications (C1-C4): the app signed in as Peter (1001, chat id 5001) with its
 * MessageService logged in to the chat stand-in; the other members are played by the test through
 * the same stand-in.
 */
public class ChatTest extends AppTestBase {

    /**
     * The own user id: stored in preferences and passed to MainActivity, and expected as the
     * sender property on everything the app sends.
     */
    private static final String OWN = "1001";
    /**
     * The chat id that every Partner addresses, so all partner traffic reaches the app's
     * MessageService connection.
     */
    private static final int OWN_QB = 5001;

    /** Another member at their own chat connection: records what reaches them and what Peter read. */
    private static class Partner implements QBMessageListener {
        final String userId;
        /**
         * A separate instance from QBChatService.getInstance(), which the base class signs out
         * after each test, so the partner's traffic comes from a different login.
         */
        final QBChatService chat = new QBChatService();
        /**
         * Both collections are concurrent because listener callbacks may arrive on another thread
         * while waitFor conditions read them on the test thread.
         */
        final List<QBChatMessage> received = new CopyOnWriteArrayList<QBChatMessage>();
        final Set<String> readByPeter = ConcurrentHashMap.newKeySet();

        Partner(String userId, int qbId) {
            this.userId = userId;
            // Logging in with this object as listener is what fills received and readByPeter
            // through the callbacks below.
            chat.login(qbId, this);
        }

        /**
         * Returns the message so that tests can later match its getId against the read receipts in
         * readByPeter; body may be null, as for like requests.
         */
        QBChatMessage send(String type, String body, String imageIdOnline) {
            QBChatMessage message = new QBChatMessage();
            message.setBody(body);
            message.setProperty(Constants.STR_KEY_MSG_TYPE, type);
            message.setProperty(Constants.KEY_USER_ID_SENDER, userId);
            if (imageIdOnline != null) {
                // Only pictures carry the server key, which the app later uses to load the full
                // picture.
                message.setProperty(Constants.KEY_IMAGE_ID_ONLINE, imageIdOnline);
            }
            chat.getPrivateChatManager().createChat(OWN_QB).sendMessage(message);
            return message;
        }

        /**
         * Sends a read receipt for a message the app sent, which the chat screen shows as "Seen".
         */
        void read(QBChatMessage message) {
            chat.getPrivateChatManager().createChat(OWN_QB).readMessage(message.getId());
        }

        QBChatMessage last() {
            // Null when nothing has arrived yet.
            return received.isEmpty() ? null : received.get(received.size() - 1);
        }

        public void processMessage(QBChatMessage message) { received.add(message); }
        public void processMessageSent(String messageId, int recipientId) {}
        public void processMessageDelivered(String messageId, int recipientId) {}
        /**
         * Read receipts from the app, collected by message id.
         */
        public void processMessageRead(String messageId, int readerId) { readByPeter.add(messageId); }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Where LoadingActivity leaves a member: own id stored, app open, MessageService logged in to chat. */
    private static MainActivity signIn() {
        // A fixed ANDROID_ID, then the own id; commit writes synchronously, so the id is stored
        // before the service starts.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        app().getSharedPreferences(Constants.PREF_KEY_MEET_APP_SHARED_PREF_STORE, Context.MODE_PRIVATE).edit()
                .putString(Constants.PREF_KEY_OWN_USER_ID, OWN).commit();
        // While this flag is true, arrivals only light badges;
        // serviceStoresArrivalsAndAnnouncesThem shows that clearing it brings system
        // notifications.
        MessageService.flag_app_is_open = true;
        MessageService.getChatService().logout(); // the chat connection of an earlier test
        // create then startCommand with flags 0 and start id 1 runs the service's start path; its
        // login completes asynchronously, hence the wait below.
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        waitFor("chat login", () -> MessageService.getChatService().isLoggedIn());
        Intent intent = new Intent(app(), MainActivity.class).putExtra(Constants.BND_KEY_OWN_USER_ID, OWN);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Finds the attached fragment of the given class; its view must already exist. An absent tab
     * throws AssertionError, failing the test.
     */
    private static ListView list(FragmentActivity main, Class<? extends Fragment> tab, int id) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return (ListView) fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static View row(ListView list, int position) {
        // A new row each time (no view to recycle), so it reflects the adapter's current data even
        // if the ListView has not laid out its children.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position) {
        return visibleText(row(list, position));
    }

    private static void tap(ListView list, int position) {
        // The position doubles as the item id.
        list.performItemClick(row(list, position), position, position);
    }

    private static boolean visible(Activity activity, int id) {
        // The view must exist in the activity's layout.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The Messages tab with Mary's row, tapped: her chat. */
    private static PrivateMessage openChat(MainActivity main) {
        main.findViewById(R.id.main_act_message).performClick();
        ListView friends = list(main, MessageFragment.class, R.id.message_list_view);
        // Exactly one friend row is expected, the 1002 partner's.
        waitFor("Mary in the Messages tab", () -> friends.getCount() == 1 && text(friends, 0).contains("Mary"));
        tap(friends, 0);
        // follow waits for the activity the tap starts and builds it; the cast requires that it is
        // the chat screen.
        return (PrivateMessage) follow(main);
    }

    @Test
    public void friendsExchangeTextEmojiAndPicture() throws Exception {
        MainActivity main = signIn();
        // Created after signIn, so the app's connection is already logged in when this partner
        // sends.
        Partner mary = new Partner("1002", 5002);
        ListView friends = list(main, MessageFragment.class, R.id.message_list_view);
        main.findViewById(R.id.main_act_message).performClick();
        waitFor("Mary's row", () -> friends.getCount() == 1);

        // Mary writes first: the Messages tab shows it as new, with its time, and the tab's badge
        QBChatMessage hello = mary.send(Constants.MSG_TYPE_NORMAL_MESSAGE, "Hello Peter", null);
        waitFor("Mary's text in the Messages tab", () -> text(friends, 0).contains("Hello Peter"));
        // (?s) lets .* cross the newlines visibleText puts between views; the time must read as
        // two digits, colon, two digits and AM or PM.
        assertTrue(text(friends, 0).matches("(?s).*\\d\\d:\\d\\d [AP]M.*"));
        assertEquals(View.VISIBLE, row(friends, 0).findViewById(R.id.new_symbol_iv).getVisibility());
        assertTrue(visible(main, R.id.new_symbol_message_iv));

        // Peter opens the chat: her text is there, and she hears that he read it
        PrivateMessage chat = openChat(main);
        ListView messages = (ListView) chat.findViewById(R.id.message_lv);
        assertTrue(visibleText(chat.findViewById(android.R.id.content)).contains("Mary"));
        assertEquals(2, messages.getCount()); // the day's divider and her text
        assertTrue(text(messages, 0).contains(chat.getString(R.string.today)));
        assertTrue(text(messages, 1).contains("Hello Peter"));
        // Checked without waiting: the receipt has already reached the partner by the time the
        // chat screen is set up.
        assertTrue(mary.readByPeter.contains(hello.getId()));
        waitFor("the new marker gone", () -> row(friends, 0).findViewById(R.id.new_symbol_iv).getVisibility() != View.VISIBLE);

        // Peter's text reaches Mary, is sent, then seen
        ((EditText) chat.findViewById(R.id.input_et)).setText("Hi Mary");
        chat.findViewById(R.id.send_btn).performClick();
        // Read without waiting, so the send reaches the partner's listener before performClick
        // returns.
        QBChatMessage text = mary.last();
        assertEquals("Hi Mary", text.getBody());
        assertEquals(OWN, text.getProperty(Constants.KEY_USER_ID_SENDER));
        // Row 2 follows the divider and her text; its status changes to "Sent" asynchronously.
        waitFor("sent", () -> text(messages, 2).contains("Hi Mary") && text(messages, 2).contains("Sent"));
        mary.read(text);
        waitFor("seen", () -> text(messages, 2).contains("Seen"));

        // his emoji
        chat.findViewById(R.id.emoji_btn).performClick();
        GridView emoji = (GridView) chat.findViewById(R.id.emoji_gv);
        // Position 2 is the third emoji, so the body is "emoji_3": the names count from 1.
        emoji.performItemClick(null, 2, 2);
        assertEquals(Constants.MSG_TYPE_EMOJI, mary.last().getProperty(Constants.STR_KEY_MSG_TYPE));
        assertEquals("emoji_3", mary.last().getBody());
        assertNotNull(((ImageView) row(messages, 3).findViewById(R.id.sent_emoji_iv)).getDrawable());

        // his picture: picked, uploaded, its key sent with the rotation in front and a thumbnail
        chat.findViewById(R.id.picture_btn).performClick();
        // The picture button starts a pick; the test answers with a 400 by 300 blue PNG in the
        // cache directory.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(chat.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The picked file is read back through PickedPictures, which decodes the real PNG.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("the picture at Mary", () -> Constants.MSG_TYPE_PIC.equals(mary.last().getProperty(Constants.STR_KEY_MSG_TYPE)));
        QBChatMessage picture = mary.last();
        String imageIdOnline = picture.getProperty(Constants.KEY_IMAGE_ID_ONLINE);
        assertTrue(imageIdOnline, imageIdOnline.matches("000pic\\d+"));
        // The body is a Base64 thumbnail half the original's width: 400 becomes 200.
        assertEquals(200, ImageUtil.decodeBase64(picture.getBody()).getWidth());
        waitFor("picture sent", () -> text(messages, 4).contains("sent"));

        // Mary answers with a text, an emoji and a picture; each shows at once and counts as read
        QBChatMessage answer = mary.send(Constants.MSG_TYPE_NORMAL_MESSAGE, "Nice photo", null);
        QBChatMessage smile = mary.send(Constants.MSG_TYPE_EMOJI, "emoji_5", null);
        // Resends the same thumbnail and key, so the received picture row can be checked without a
        // second upload.
        QBChatMessage hers = mary.send(Constants.MSG_TYPE_PIC, picture.getBody(), imageIdOnline);
        // Eight rows: divider, her text, his text, emoji and picture (five so far) plus her three.
        waitFor("her three messages", () -> messages.getCount() == 8);
        assertTrue(text(messages, 5).contains("Nice photo"));
        assertNotNull(((ImageView) row(messages, 6).findViewById(R.id.rcv_emoji_iv)).getDrawable());
        assertNotNull(((ImageView) row(messages, 7).findViewById(R.id.image_iv)).getDrawable());
        assertTrue(mary.readByPeter.containsAll(Arrays.asList(answer.getId(), smile.getId(), hers.getId())));

        // the Messages tab follows: her picture is the last message, read already
        waitFor("the last message", () -> text(friends, 0).contains(chat.getString(R.string.picture)));
        assertTrue(row(friends, 0).findViewById(R.id.new_symbol_iv).getVisibility() != View.VISIBLE);

        // a tap on her picture opens it full size, loaded from the server by its key
        tap(messages, 7);
        Activity viewer = follow(chat);
        Intent extras = viewer.getIntent();
        assertEquals(ViewMessagePictureActivity.class.getName(), extras.getComponent().getClassName());
        // The tapped position goes along; the offline id is empty because nothing is saved on the
        // device yet.
        assertEquals(7, extras.getIntExtra(Constants.BND_KEY_POSITION, -1));
        assertEquals(picture.getBody(), extras.getStringExtra(Constants.BND_KEY_ENCODED_IMAGE));
        assertEquals(imageIdOnline, extras.getStringExtra(Constants.BND_KEY_ORIGINAL_IMAGE_ID_ONLINE));
        assertEquals("", extras.getStringExtra(Constants.BND_KEY_ORIGINAL_IMAGE_ID_OFFLINE));
        // The menu button gets its listener only once the full picture has loaded.
        waitFor("the full picture", () -> viewer.findViewById(R.id.menu_btn).hasOnClickListeners());

        // saved on the device; the chat keeps the saved copy for its next tap
        viewer.findViewById(R.id.menu_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.save_btn).performClick();
        // The file name drops the key's first three characters: "000pic12" would be saved as
        // "pic12.jpeg".
        String saved = Constants.MEET_APP_ROOT_DIR + "/MeetApp_Images/" + imageIdOnline.substring(3) + ".jpeg";
        assertTrue(new File(saved).isFile());
        // The item at position 7 gains the saved path as its offline id.
        waitFor("the saved copy in the chat", () -> saved.equals(
                ((QBChatMessage) messages.getItemAtPosition(7)).getProperty(Constants.KEY_IMAGE_ID_OFFLINE)));
    }

    @Test
    public void historySurvivesAndPagesWithLoadMore() {
        MainActivity main = signIn();
        Partner mary = new Partner("1002", 5002);
        PrivateMessage chat = openChat(main);
        EditText input = (EditText) chat.findViewById(R.id.input_et);
        // Twenty-one messages, m1 to m21, one more than the first page holds.
        for (int i = 1; i <= 21; i++) {
            input.setText("m" + i);
            chat.findViewById(R.id.send_btn).performClick();
        }
        // At least 21, so any extra deliveries do not stall the wait.
        waitFor("all sent", () -> mary.received.size() >= 21);
        chat.finish();

        // a new chat screen: the latest 20 under "load more", with the stored status
        ListView messages = (ListView) openChat(main).findViewById(R.id.message_lv);
        // 22 rows: "load more", the divider and the latest 20, m2 to m21.
        assertEquals(22, messages.getCount());
        assertEquals(Constants.MSG_TYPE_LOAD_MORE, ((QBChatMessage) messages.getItemAtPosition(0)).getProperty(Constants.STR_KEY_MSG_TYPE));
        // Index 0 is "load more" and 1 the divider, so the oldest shown, m2, is at 2.
        assertTrue(text(messages, 2).startsWith("m2\n"));
        assertTrue(text(messages, 21).startsWith("m21\nSent"));

        tap(messages, 0);
        // After the tap: the divider and all 21 messages, again 22 rows but with m1 first.
        assertEquals(22, messages.getCount()); // the divider and all 21, no "load more"
        assertTrue(text(messages, 1).startsWith("m1\n"));
        assertTrue(text(messages, 21).startsWith("m21\n"));
    }

    @Test
    public void serviceStoresArrivalsAndAnnouncesThem() {
        MainActivity main = signIn();
        Partner mary = new Partner("1002", 5002);
        Partner amy = new Partner("1003", 5003);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));

        // while the app is open: stored, badges, no system notification
        mary.send(Constants.MSG_TYPE_NORMAL_MESSAGE, "Hi", null);
        // Like requests and acceptances carry no body, so their stored content is empty.
        amy.send(Constants.MSG_TYPE_LIKE_REQ_RCV, null, null);
        mary.send(Constants.MSG_TYPE_LIKE_REQ_ACCEPTED, null, null);
        waitFor("badges", () -> visible(main, R.id.new_symbol_message_iv) && visible(main, R.id.new_symbol_req_iv)
                && visible(main, R.id.new_symbol_notification_iv));
        assertEquals(0, notifications.size());
        // Stored in arrival order under ids 1 to 3; an empty content still leaves its space before
        // the bar, as in "RQRCV 1003 |".
        assertEquals("MSG 1002 Hi|RQRCV 1003 |RQACC 1002 |", storedNotifications());
        ListView friends = list(main, MessageFragment.class, R.id.message_list_view);
        waitFor("Mary's last message", () -> friends.getCount() == 1 && text(friends, 0).contains("Hi"));

        // while it is not: a system notification each, whose tap opens the right tab
        MessageService.flag_app_is_open = false;
        mary.send(Constants.MSG_TYPE_EMOJI, "emoji_1", null);
        amy.send(Constants.MSG_TYPE_LIKE_REQ_RCV, null, null);
        // Counted at once: with the flag cleared, each arrival posts its notification before send
        // returns.
        assertEquals(2, notifications.size());
        // Looked up by notification id: 1 for the message, 2 for the request.
        Notification message = notifications.getNotification(1);
        Notification request = notifications.getNotification(2);
        assertEquals("Mary: " + main.getString(R.string.emoji), shadowOf(message).getContentText());
        assertEquals("Amy " + main.getString(R.string.send_you_like_req), shadowOf(request).getContentText());

        ViewPager pager = (ViewPager) main.findViewById(R.id.main_act_container);
        // Another tab first, so the later jump to page 2 can only come from the notification's
        // intent.
        main.findViewById(R.id.main_act_matches).performClick();
        // The saved intent is delivered to the running activity, as a tap on the notification
        // would.
        main.onNewIntent(shadowOf(message.contentIntent).getSavedIntent());
        waitFor("the Messages tab", () -> pager.getCurrentItem() == 2);
        // Opening the Messages tab resets the service's unread count.
        assertEquals(0, MessageService.notificationCount);

        Intent tap = shadowOf(request.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The request's intent starts a fresh MainActivity, which opens on page 1.
        MainActivity started = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(1, ((ViewPager) started.findViewById(R.id.main_act_container)).getCurrentItem());

        // at boot, AutoStart starts the service
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // An always-true condition idles the looper once, which runs the broadcast receivers.
        waitFor("boot", () -> true);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void notificationTabListsMarksReadAndOpens() {
        MainActivity main = signIn();
        Partner mary = new Partner("1002", 5002);
        Partner amy = new Partner("1003", 5003);
        amy.send(Constants.MSG_TYPE_LIKE_REQ_RCV, null, null);
        mary.send(Constants.MSG_TYPE_LIKE_REQ_ACCEPTED, null, null);
        // Stored in this order, ids 1 to 3; the tab lists them newest first.
        amy.send(Constants.MSG_TYPE_LIKE_REQ_ACCEPTED, null, null);

        main.findViewById(R.id.main_act_notification).performClick();
        ListView rows = list(main, NotificationFragment.class, R.id.list_view);
        waitFor("three rows", () -> rows.getCount() == 3);
        assertTrue(text(rows, 0).contains("Amy " + main.getString(R.string.accept_your_like_req)));
        assertTrue(text(rows, 1).contains("Mary " + main.getString(R.string.accept_your_like_req)));
        assertTrue(text(rows, 2).contains("Amy " + main.getString(R.string.send_you_like_req)));
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.new_symbol_iv).getVisibility());

        // the received request: marked read, Amy's profile
        tap(rows, 2);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileView.class.getName(), profile.getComponent().getClassName());
        assertEquals("1003", profile.getStringExtra(Constants.BND_KEY_USER_ID_OF_OTHER));
        assertEquals(OWN, profile.getStringExtra(Constants.BND_KEY_OWN_USER_ID));
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.new_symbol_iv).getVisibility());
        // Provider id 1 is the first stored, the received request shown in row 2, now marked read.
        assertFalse(isNew(1));

        // Mary's acceptance: she is a friend, so her chat opens
        tap(rows, 1);
        PrivateMessage chat = (PrivateMessage) follow(main);
        assertEquals("1002", chat.getIntent().getStringExtra(Constants.BND_KEY_USER_ID_OF_OTHER));
        // The partner's chat id travels as a string extra.
        assertEquals("5002", chat.getIntent().getStringExtra(Constants.BND_KEY_QB_ID_OF_OTHER));
        assertTrue(visibleText(chat.findViewById(android.R.id.content)).contains("Mary"));

        // Amy's: not a friend on the server, so no chat
        tap(rows, 0);
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Amy " + main.getString(R.string.not_friend), ShadowToast.getTextOfLatestToast());
        // The chat opened earlier was already taken from the queue, so null means the last tap
        // started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The stored notifications in order: "type source content|" each. */
    private static String storedNotifications() {
        StringBuilder out = new StringBuilder();
        // Ids are queried one by one from 1; the first missing id ends the list, so a gap hides
        // every later row.
        for (int id = 1; ; id++) {
            Cursor c = app().getContentResolver().query(Uri.parse(NotificationContentProvider.CONTENT_URI + "/" + id),
                    null, null, null, null);
            // Closed before returning, like every cursor here.
            if (!c.moveToFirst()) {
                c.close();
                return out.toString();
            }
            out.append(c.getString(c.getColumnIndex("type"))).append(' ').append(c.getString(c.getColumnIndex("source")))
                    .append(' ').append(c.getString(c.getColumnIndex("notification_content"))).append('|');
            c.close();
        }
    }

    private static boolean isNew(int id) {
        // A row with this id must exist: the result of moveToFirst is not checked.
        Cursor c = app().getContentResolver().query(Uri.parse(NotificationContentProvider.CONTENT_URI + "/" + id),
                null, null, null, null);
        c.moveToFirst();
        // Any positive is_new counts as new.
        boolean isNew = c.getInt(c.getColumnIndex("is_new")) > 0;
        c.close();
        return isNew;
    }
}
