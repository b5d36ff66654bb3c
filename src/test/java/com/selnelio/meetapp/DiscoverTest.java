/*
 * Drives the app's discovery screens in Robolectric against the server object held by the base
 * class: the main tab bar and its arrival badges, the matches list with paging and refresh, member
 * search, another member's profile, sending and accepting like requests, unfriending and the
 * Requests tab. Each test either seeds the server directly, through server records or form posts
 * made by post, or starts activities with member ids in intent extras. Loading is asynchronous, so
 * every result is polled with waitFor rather than read once. follow is used after each tap to
 * check what that tap opened. Extra chat connections opened by chatUser are kept in chats so the
 * @After method can log them out.
 */
package com.selnelio.meetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.selnelio.meetapp.activity.core.MainActivity;
import com.selnelio.meetapp.activity.core.Preview;
import com.selnelio.meetapp.activity.core.SearchActivity;
import com.selnelio.meetapp.activity.profile.ProfileEdit;
import com.selnelio.meetapp.activity.profile.ProfileView;
import com.selnelio.meetapp.activity.profile.ViewPhotoActivity;
import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.contentprovider.FriendContentProvider;
import com.selnelio.meetapp.datastruct.RequestStructure;
import com.selnelio.meetapp.fragments.MatchesFragment;
import com.selnelio.meetapp.fragments.MessageFragment;
import com.selnelio.meetapp.fragments.MoreFragment;
import com.selnelio.meetapp.fragments.NotificationFragment;
import com.selnelio.meetapp.fragments.RequestsFragment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs D1-D8: the main screen, matches, search, another member's profile, like requests and friends. */
public class DiscoverTest extends AppTestBase {

    /**
     * Intent extra key for the signed-in member's id. Tests read it back from activities the app
     * itself started, so it must match the app's key string character for character; OTHER plays
     * the same role for the id of the member being viewed.
     */
    private static final String OWN = "COM_SELNELIO_MEETPP_USER_ID";
    private static final String OTHER = "COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER";
    /**
     * JUnit 4 makes a new instance for each test method, so this list only ever holds the
     * connections of the current test.
     */
    private final List<QBChatService> chats = new ArrayList<QBChatService>();

    /**
     * Runs after every test, failing ones included, so a signed-in extra chat user never lingers
     * into the next test.
     */
    @After
    public void signOutOfChat() {
        for (QBChatService chat : chats) {
            chat.logout();
        }
    }

    /**
     * Launches as member 1001 with the Questionnaire marker, so one run covers device
     * registration, tab switching, badges, notification intents and the edit-profile prompt.
     */
    @Test
    public void mainScreenTabsBadgesNotificationsDeviceAndNewUserPrompt() throws Exception {
        // main() puts Constants.QUESTIONNAIRE under the "nc" extra, and the edit-profile prompt
        // checked at the end of this test depends on it.
        ActivityController<MainActivity> controller = main("1001", Constants.QUESTIONNAIRE);
        MainActivity main = controller.get();
        // Device registration reaches the server asynchronously. The expected id "device1" is the
        // ANDROID_ID that main() writes into secure settings before the activity starts.
        waitFor("device told to the server", () -> server.device("1001") != null);
        assertEquals("device1", server.device("1001").getString("strDeviceId"));
        assertEquals("en", server.device("1001").getString("strLanguage"));

        ViewPager pager = (ViewPager) main.findViewById(R.id.main_act_container);
        // tabs and pages are parallel arrays: clicking tabs[i] must move the pager to position i,
        // and that position must hold an instance of pages[i].
        int[] tabs = {R.id.main_act_matches, R.id.main_act_requests, R.id.main_act_message, R.id.main_act_notification, R.id.main_act_more};
        Class<?>[] pages = {MatchesFragment.class, RequestsFragment.class, MessageFragment.class, NotificationFragment.class, MoreFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The always-true condition only makes a pause before the pager position is read.
            waitFor("tab " + i, () -> true);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(pages[i].isInstance(page(main, i)));
        }
        // The meetups button has no page of its own and lands on position 4, the same page as the
        // More tab.
        main.findViewById(R.id.main_act_meetups).performClick();
        assertEquals(4, pager.getCurrentItem());

        main.findViewById(R.id.search_btn).performClick();
        Activity search = follow(main);
        assertTrue(search instanceof SearchActivity);
        // Search must receive the own id under OWN so that results can be computed for the
        // searcher.
        assertEquals("1001", search.getIntent().getStringExtra(OWN));

        // a badge per arrival type, cleared by its cancel key
        String[][] badges = {{"RQRCV", "M_AND_M_MEET_APP_KEY_CANCEL_NEW_REQ"}, {"MSG", "M_AND_M_MEET_APP_KEY_CANCEL_NEW_MSG"},
                {"RQACC", "M_AND_M_MEET_APP_KEY_CANCEL_NEW_NOTIFICATION"}};
        // badgeViews[i] is the indicator for badges[i]. Each round shows it with a new-arrival
        // broadcast of that message type, then hides it with the matching cancel key.
        int[] badgeViews = {R.id.new_symbol_req_iv, R.id.new_symbol_message_iv, R.id.new_symbol_notification_iv};
        for (int i = 0; i < badges.length; i++) {
            View badge = main.findViewById(badgeViews[i]);
            main.sendBroadcast(new Intent("M_AND_M_MEET_APP_INT_FIL_KEY_NEW_ARRIVAL").putExtra("STR_KEY_MSG_TYPE", badges[i][0]));
            waitFor(badges[i][0] + " badge", () -> badge.getVisibility() == View.VISIBLE);
            main.sendBroadcast(new Intent("M_AND_M_MEET_APP_INT_FIL_KEY_CANCEL_NEW_ARRIVAL")
                    .putExtra("M_AND_M_MEET_APP_STR_KEY_ITEM_TO_CANCEL", badges[i][1]));
            waitFor(badges[i][0] + " badge cleared", () -> badge.getVisibility() != View.VISIBLE);
        }

        // a tapped notification asks for its tab
        controller.newIntent(new Intent().putExtra("COM_SELNELIO_MEETAPP_BND_KEY_ACT_START_FROM", "NOTIFICATION")
                .putExtra("STR_KEY_MSG_TYPE", "RQRCV"));
        // newIntent on the running activity stands in for tapping a system notification while the
        // app is open. RQRCV must select position 1 (Requests) and MSG position 2 (Messages).
        waitFor("Requests tab", () -> pager.getCurrentItem() == 1);
        controller.newIntent(new Intent().putExtra("COM_SELNELIO_MEETAPP_BND_KEY_ACT_START_FROM", "NOTIFICATION")
                .putExtra("STR_KEY_MSG_TYPE", "MSG"));
        waitFor("Messages tab", () -> pager.getCurrentItem() == 2);

        // the user that the Questionnaire just created is asked to edit the profile
        waitFor("edit-profile prompt", () -> dialogText().contains(main.getString(R.string.force_to_edit_profile)));
        // Confirming the prompt must open ProfileEdit for the same own id.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Activity edit = follow(main);
        assertTrue(edit instanceof ProfileEdit);
        assertEquals("1001", edit.getIntent().getStringExtra(OWN));
    }

    /**
     * Viewed as new member 2001: the four seeded members come first, then 2002. Member 2003
     * arrives only with the second page, which shows that pages hold five rows.
     */
    @Test
    public void matchesShowOtherMembersFiveToAPageRefreshAndOpen() throws Exception {
        // Only 2001 gets questionnaire answers. Creation order matters: 2002 is expected as the
        // fifth row of the first page and 2003 as the single row of the second.
        post("/User/Create", "nUserId=2001&strUserName=Anna&strUserQuestions=3,2,3||2,3,2||3,2,3||2,2,3");
        post("/User/Create", "nUserId=2002&strUserName=Zoe");
        post("/User/Create", "nUserId=2003&strUserName=Kenny");
        // Member 1002 is set to age 29 for the Age check on row 1. Member 1004's Dob is nulled, so
        // its row (row 3) must show no age at all.
        turns30Tomorrow("1002");
        server.user("1004").getJSONObject("objUserInfo").put("Dob", JSONObject.NULL);  // no birthday
        MainActivity main = main("2001", 0).get();
        ListView list = (ListView) page(main, 0).getView().findViewById(R.id.match_list_view);
        // The first page is complete once it has five rows and the last of them is 2002.
        waitFor("first page", () -> rows(list).size() == 5 && rows(list).get(4).contains("Zoe"));
        assertTrue(rows(list).get(1), rows(list).get(1).contains("Mary\nAge 29"));
        assertFalse(rows(list).get(3), rows(list).get(3).contains("Age"));
        String all = rows(list).toString();
        assertTrue(all, all.contains("Peter") && all.contains("Mary") && all.contains("Amy") && all.contains("John"));
        // The viewer's own entry (2001) must never be listed.
        assertFalse(all, all.contains("Anna"));
        assertTrue(rows(list).get(0), rows(list).get(0).contains("100%"));  // same answers as Peter
        assertTrue(rows(list).get(0), rows(list).get(0).contains("\n 2\n"));  // requests Peter received

        // The second page is only requested after scrolling near the end of the list. The list
        // then grows to six rows, with 2003 appended at index 5.
        waitFor("second page", () -> {
            list.setSelection(4);  // again while a picture that arrives resets the list's position
            return rows(list).size() == 6 && rows(list).get(5).contains("Kenny");
        });

        // Renaming 1002 on the server and then calling onRefresh directly proves that the list
        // reloads from the server. At least five rows are accepted because a reload may bring back
        // only the first page.
        server.user("1002").getJSONObject("objUserInfo").put("UserName", "Maria");
        ((SwipeRefreshLayout.OnRefreshListener) page(main, 0)).onRefresh();
        waitFor("list reloaded", () -> rows(list).size() >= 5 && rows(list).get(1).contains("Maria"));

        // Row 0 is member 1001, so the profile opened must carry the viewer 2001 under OWN and
        // 1001 under OTHER.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity profile = follow(main);
        assertTrue(profile instanceof ProfileView);
        assertEquals("2001", profile.getIntent().getStringExtra(OWN));
        assertEquals("1001", profile.getIntent().getStringExtra(OTHER));
    }

    @Test
    public void searchFindsMemberBySearchIdAndOpensProfile() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra(OWN, "1001")).setup().get();
        ListView list = (ListView) search.findViewById(R.id.search_result_lv);
        TextView input = (TextView) search.findViewById(R.id.input_et);
        // Two quick edits: only the final text, "am", may decide the result, and that result must
        // be exactly one matching member.
        input.setText("a");
        input.setText("am");  // typed while searches are held back: searched when they are let through
        waitFor("the last text's result", () -> rows(list).size() == 1 && rows(list).get(0).contains("Amy"));
        // Set between the two searches so that the second result row shows "Age 29".
        turns30Tomorrow("1004");
        input.setText("88");  // peter88 is the searcher himself
        waitFor("search result", () -> rows(list).size() == 1 && rows(list).get(0).contains("John")
                && rows(list).get(0).contains("%") && rows(list).get(0).contains("Age 29"));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity profile = follow(search);
        assertTrue(profile instanceof ProfileView);
        assertEquals("1004", profile.getIntent().getStringExtra(OTHER));
        assertEquals("1001", profile.getIntent().getStringExtra(OWN));
    }

    @Test
    public void profileOfAnotherMemberWithPictureAndGallery() {
        Session.openActiveSession(null, false, session -> { });  // signed in to Facebook as Peter, who likes Jazz Cafe, not Street Food Lovers
        ProfileView profile = profile("1001", "1002");
        View screen = profile.getWindow().getDecorView();
        // The expected age is computed from the stored birth date and today's date with Period, so
        // the check holds on any run date. The last entry is a long page name cut to fit with
        // "...".
        String[] shown = {"Mary", "Age " + Period.between(LocalDate.of(1992, 8, 3), LocalDate.now()).getYears(), "45", "%", "Looking for a travel buddy",
                "mary92", "Hong Kong, Hong Kong Island", "British", "Teacher", "Master's degree", "English", "Music, Cooking", "Leo",
                "165cm", "230", "Teacher, loves music and cooking.", "Jazz Cafe", "Street Food Lov..."};
        // Passes once every listed string appears somewhere in the window's visible text.
        waitForTexts(screen, shown);
        // The match percentage must actually be computed, not left at "0%".
        assertFalse(((TextView) profile.findViewById(R.id.prof_view_percent)).getText().toString().equals("0%"));

        // Tapping the profile picture opens the full-size viewer, which must end up with a
        // drawable loaded.
        profile.findViewById(R.id.prof_view_prof_pic).performClick();
        Activity photo = follow(profile);
        assertTrue(photo instanceof ViewPhotoActivity);
        waitFor("full-size picture", () -> ((ImageView) photo.findViewById(R.id.background_tiv)).getDrawable() != null);

        ListView gallery = (ListView) profile.findViewById(R.id.gallery_lv);
        // Member 1002's gallery holds two photos. Tapping index 1 must open Preview with all of
        // that member's gallery ids in server order, positioned on that same photo.
        waitFor("gallery", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 2);
        gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
        Activity preview = follow(profile);
        assertTrue(preview instanceof Preview);
        assertEquals(server.galleryIds("1002"), Arrays.asList(preview.getIntent().getStringArrayExtra("COM_SELNELIO_MEETPP_GALLERY_IDS")));
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(View.GONE, preview.findViewById(R.id.menu_btn).getVisibility());  // another's photos: no delete
    }

    /**
     * Member 2002 has no profile picture. The viewer's wait dialog must still close rather than
     * stay up.
     */
    @Test
    public void fullSizePictureOfAMemberWithoutOneEndsTheWait() throws Exception {
        post("/User/Create", "nUserId=2002&strUserName=Zoe");
        ProfileView profile = profile("1001", "2002");
        waitForTexts(profile.getWindow().getDecorView(), "Zoe");
        profile.findViewById(R.id.prof_view_prof_pic).performClick();
        follow(profile);
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor("the wait over", () -> !wait.isShowing());
    }

    @Test
    public void likeRequestShowsInRequestsAndAcceptMakesFriends() throws Exception {
        // A second chat connection, signed in as chat id 5003, collects what is sent to member
        // 1003. The app's shared chat service is then logged in as 5001.
        List<QBChatMessage> toAmy = chatUser(5003);
        QBChatService.getInstance().login(5001, null);  // Peter's app is signed in to chat
        ProfileView peterSeesAmy = profile("1001", "1003");
        heart(peterSeesAmy, "Send a like request to", "Amy");
        waitFor("request on the server", () -> server.hasRequest("1001", "1003"));
        // After one request, 1001's LikeLeft on the server is 2, and the dialog must report the
        // same number.
        assertEquals(2, server.user("1001").getJSONObject("objUserMasterBean").getInt("LikeLeft"));
        waitFor("likes-left info", () -> dialogText().contains("You can send 2 more"));
        // Besides the server call, the app must push an RQRCV chat message whose sender property
        // is 1001.
        waitFor("RQRCV to Amy", () -> received(toAmy, "RQRCV", "1001"));

        // Roles switch: a listener for 5001 now collects replies, and the shared service signs in
        // as 5003, the way member 1003's own device would.
        List<QBChatMessage> toPeter = chatUser(5001);
        QBChatService.getInstance().login(5003, null);  // now Amy's app
        MainActivity amy = main("1003", 0).get();
        amy.findViewById(R.id.main_act_requests).performClick();
        ListView requests = (ListView) page(amy, 1).getView().findViewById(R.id.request_list_view);
        waitFor("Peter's request in Amy's Requests tab", () -> rows(requests).size() == 1 && rows(requests).get(0).contains("Peter"));
        requests.performItemClick(requests.getAdapter().getView(0, null, requests), 0, 0);
        ProfileView amySeesPeter = (ProfileView) follow(amy);
        assertEquals("1001", amySeesPeter.getIntent().getStringExtra(OTHER));
        heart(amySeesPeter, "Accept the like request from", "Peter");

        // Accepting must both create the friendship and remove the pending request.
        waitFor("friends on the server", () -> server.areFriends("1001", "1003") && !server.hasRequest("1001", "1003"));
        waitFor("RQACC to Peter", () -> received(toPeter, "RQACC", "1003"));
        // The friendship is also stored locally in FriendContentProvider, with columns user,
        // friend and friend_name. try-with-resources closes the cursor on every poll.
        waitFor("friend row stored", () -> {
            try (Cursor row = amy.getContentResolver().query(FriendContentProvider.CONTENT_URI, null, "user = ? AND friend = ?",
                    new String[] {"1003", "1001"}, null)) {
                return row.moveToFirst() && "Peter".equals(row.getString(row.getColumnIndex("friend_name")));
            }
        });
        // Once the two members are friends, the heart button must stop being visible.
        waitFor("heart hidden", () -> amySeesPeter.findViewById(R.id.prof_view_heart_button_rr).getVisibility() != View.VISIBLE);
        // GetFriends of each side must list the other, so the friendship holds in both directions.
        assertTrue(friendsOf("1001").contains("1003") && friendsOf("1003").contains("1001"));
    }

    /**
     * With LikeLeft at 0 the confirm dialog still appears, but confirming must show the
     * insufficient-likes dialog, and no request may reach the server.
     */
    @Test
    public void noLikesLeftGivesTheInsufficientDialog() throws Exception {
        server.user("1001").getJSONObject("objUserMasterBean").put("LikeLeft", 0);
        turns30Tomorrow("1003");
        ProfileView profile = profile("1001", "1003");
        // Waiting for both name and age makes sure the profile has loaded before the heart is
        // tapped.
        waitForTexts(profile.getWindow().getDecorView(), "Amy", "Age 29");
        heart(profile, "Send a like request to", "Amy");
        waitFor("insufficient dialog", () -> dialogText().contains(profile.getString(R.string.insufficient_like_left)));
        assertFalse(server.hasRequest("1001", "1003"));
    }

    /**
     * 1001 and 1002 start as friends, so the friend menu with its delete option is shown instead
     * of the heart.
     */
    @Test
    public void unfriendFromTheMenu() {
        ProfileView profile = profile("1001", "1002");
        View menu = profile.findViewById(R.id.menu_btn);
        waitFor("menu of a friend", () -> menu.getVisibility() == View.VISIBLE);
        waitForTexts(profile.getWindow().getDecorView(), "Mary");  // the dialog names the friend
        menu.performClick();
        profile.findViewById(R.id.btn_delete_friend).performClick();
        waitFor("confirm", () -> dialogText().contains("Mary"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor("friendship removed", () -> !server.areFriends("1001", "1002"));
        // After removal the heart must come back and the friend menu must hide.
        waitFor("heart back", () -> profile.findViewById(R.id.prof_view_heart_button_rr).getVisibility() == View.VISIBLE
                && menu.getVisibility() != View.VISIBLE);
    }

    @Test
    public void requestsTabListsInAndOutRefreshesAndOpens() throws Exception {
        // Seeds one incoming request (1001 to 1003) and one outgoing request (1003 to 1004) for
        // the viewer 1003, so both directions appear in the same list.
        post("/Friend/MakeFriendRequest", "nUserId=1001&nFriendId=1003");
        post("/Friend/MakeFriendRequest", "nUserId=1003&nFriendId=1004");
        // Gives 1001 the age 29 that its incoming row must show.
        turns30Tomorrow("1001");
        MainActivity amy = main("1003", 0).get();
        amy.findViewById(R.id.main_act_requests).performClick();
        ListView list = (ListView) page(amy, 1).getView().findViewById(R.id.request_list_view);
        waitFor("in and out", () -> rows(list).toString().contains("Peter") && rows(list).toString().contains("John")
                && rows(list).toString().contains("Age 29"));
        assertEquals(2, list.getAdapter().getCount());

        // A new incoming request from 1002 is added on the server, and the RQRCV broadcast must
        // reload the list. The expected order puts both incoming rows, 1001 then 1002, ahead of
        // the outgoing one, which moves to index 2.
        post("/Friend/MakeFriendRequest", "nUserId=1002&nFriendId=1003");
        amy.sendBroadcast(new Intent("M_AND_M_MEET_APP_INT_FIL_KEY_NEW_ARRIVAL").putExtra("STR_KEY_MSG_TYPE", "RQRCV"));
        View badge = amy.findViewById(R.id.new_symbol_req_iv);
        waitFor("refreshed by REFRESH_REQUEST", () -> rows(list).size() == 3 && rows(list).get(0).contains("Peter")
                && rows(list).get(1).contains("Mary") && rows(list).get(2).contains("John"));
        assertTrue(((RequestStructure) list.getAdapter().getItem(0)).isIncoming());
        assertFalse(((RequestStructure) list.getAdapter().getItem(2)).isIncoming());
        // The same broadcast must also light the Requests badge.
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Opening the outgoing row opens 1004's profile as seen by 1003, and the Requests badge
        // must clear afterwards.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Activity profile = follow(amy);
        assertEquals("1004", profile.getIntent().getStringExtra(OTHER));
        assertEquals("1003", profile.getIntent().getStringExtra(OWN));
        waitFor("badge cleared", () -> badge.getVisibility() != View.VISIBLE);
    }

    // ------------------------------------------------------------------ helpers

    private static ActivityController<MainActivity> main(String own, int nc) {
        // Fixes ANDROID_ID to "device1" so that server.device lookups can check the registered id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(OWN, own);
        // An nc of 0 means the extra is left out entirely, not stored as 0.
        if (nc != 0) {
            intent.putExtra("nc", nc);
        }
        // setup() runs the activity through create, start and resume and makes it visible. The
        // controller is returned so that tests can later call newIntent on it.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The member's birthday is tomorrow, 30 years ago: today the member is 29. */
    private static void turns30Tomorrow(String id) throws JSONException {
        Calendar dob = Calendar.getInstance();
        // The day is added before the years are subtracted, so the birth date falls one day after
        // today's date 30 years ago. The 30th birthday is then still ahead, and the computed age
        // is 29.
        dob.add(Calendar.DAY_OF_MONTH, 1);
        dob.add(Calendar.YEAR, -30);
        // The server's JSON holds dates in the "/Date(milliseconds)/" form.
        server.user(id).getJSONObject("objUserInfo").put("Dob", "/Date(" + dob.getTimeInMillis() + ")/");
    }

    private static Fragment page(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_act_container);
        // Gets the fragment at the given position through the pager's FragmentStatePagerAdapter.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    private static ProfileView profile(String own, String other) {
        // Opens other's profile as seen by own, with the two ids placed under OTHER and OWN.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileView.class).putExtra(OWN, own).putExtra(OTHER, other);
        return Robolectric.buildActivity(ProfileView.class, intent).setup().get();
    }

    /** Taps the heart once its state is known, checks the confirm dialog and says yes. */
    private static void heart(ProfileView profile, String question, String name) {
        View heart = profile.findViewById(R.id.prof_view_heart_button_rr);
        // The heart must be visible and clickable, and the page must already show the member's
        // name, before it is tapped.
        waitFor("heart button", () -> heart.getVisibility() == View.VISIBLE && heart.hasOnClickListeners()
                && visibleText(profile.getWindow().getDecorView()).contains(name));
        heart.performClick();
        // The dialog wording differs between sending and accepting, so matching the question also
        // checks which state the profile was in.
        waitFor("confirm dialog", () -> dialogText().contains(question) && dialogText().contains(name));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
    }

    /**
     * Polls until every text is shown. If waitFor gives up with an AssertionError, it is rethrown
     * with the expected texts and the actual visible text, for a readable failure.
     */
    private static void waitForTexts(View view, String... texts) {
        try {
            waitFor("texts", () -> {
                String shown = visibleText(view);
                return Arrays.stream(texts).allMatch(shown::contains);
            });
        } catch (AssertionError e) {
            throw new AssertionError("not all of " + Arrays.toString(texts) + " in:\n" + visibleText(view));
        }
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog has been shown or the latest one is closed, so
        // contains checks fail and the poll keeps waiting.
        return dialog == null || !dialog.isShowing() ? "" : visibleText(dialog.getWindow().getDecorView());
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // Each row is built fresh through getView with no recycled view, so every adapter item is
        // read, not only the rows on screen. Without an adapter the list comes back empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(visibleText(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Another user's chat connection in this process, signed in with the chat id; returns what it receives. */
    private List<QBChatMessage> chatUser(int qbId) {
        // Synchronized because the listener may add messages from the chat connection's thread
        // while received reads the list from the test thread.
        final List<QBChatMessage> received = Collections.synchronizedList(new ArrayList<QBChatMessage>());
        QBChatService chat = new QBChatService();
        // Added before login, so the @After hook logs this connection out even if the test fails
        // later.
        chats.add(chat);
        chat.login(qbId, new QBMessageListener() {
            public void processMessage(QBChatMessage message) {
                received.add(message);
            }
            // Only incoming messages are collected; the sent, delivered and read callbacks are
            // ignored.
            public void processMessageSent(String messageId, int recipientId) {}
            public void processMessageDelivered(String messageId, int recipientId) {}
            public void processMessageRead(String messageId, int readerId) {}
        });
        return received;
    }

    private static boolean received(List<QBChatMessage> messages, String type, String sender) {
        // Iterating a Collections.synchronizedList needs the list's own lock held by hand.
        synchronized (messages) {
            for (QBChatMessage m : messages) {
                // A message matches only when both its STR_KEY_MSG_TYPE and user_id_sender
                // properties equal the expected values.
                if (type.equals(m.getProperty("STR_KEY_MSG_TYPE")) && sender.equals(m.getProperty("user_id_sender"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String friendsOf(String id) throws Exception {
        // Returns the raw reply body; callers only test whether it contains an id.
        return post("/Friend/GetFriends", "nUserId=" + id);
    }

    /** A form post to the replacement server; returns the reply. */
    private static String post(String path, String form) throws Exception {
        // setDoOutput(true) makes HttpURLConnection send a POST, with the form as its body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole body as one token. An empty reply
            // would make next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
