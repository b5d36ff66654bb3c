/*
 * Exercises the More tab of the main screen and what it opens: profile edit, settings (version,
 * terms, birthday visibility, gender), language choice followed by an app restart, help pages per
 * language, the sample event screens, Facebook sync and logout. Most tests begin with moreTab,
 * which launches LoadingActivity, follows it to the main screen as member 1001 and switches to the
 * More tab. Navigation is checked either by following started activities or by popping the next
 * started intent. Effects are checked in the shared preferences file named by PREFS, on the
 * server's user records, and through HTTP GET with get.
 */
package com.selnelio.meetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.selnelio.meetapp.activity.core.Help;
import com.selnelio.meetapp.activity.core.LoadingActivity;
import com.selnelio.meetapp.activity.event.EditMyEventActivity;
import com.selnelio.meetapp.activity.event.EventDetailActivity;
import com.selnelio.meetapp.activity.event.MyEventActivity;
import com.selnelio.meetapp.activity.profile.ProfileEdit;
import com.selnelio.meetapp.activity.setting.SettingActivity;
import com.selnelio.meetapp.activity.setting.SettingLanguageActivity;
import com.selnelio.meetapp.activity.setting.TermsPrivacyActivity;
import com.selnelio.meetapp.constants.URLs;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.others.LanguageUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More tab and what it opens: profile, settings, language, help, events, Facebook sync, logout. */
public class MoreTest extends AppTestBase {

    /**
     * Name of the app's shared-preferences file; tests read it back to check the stored own user
     * id and locale keys.
     */
    private static final String PREFS = "COM_SELNELIO_MEETAPP_PREF_KEY_MEET_APP_SHARED_PREF_STORE";

    /** Signs in as member 1001 from the launcher and opens the More tab of MainActivity. */
    private static Activity moreTab() {
        // Fixes ANDROID_ID so that the device record can be looked up under 1001 with a known id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        final Activity main = follow(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        main.findViewById(R.id.main_act_more).performClick();
        // Waits for the More page's views and for the device registration, so later server checks
        // do not race the registration.
        waitFor("the More tab and the device told", () -> main.findViewById(R.id.frag_more_logout) != null && server.device("1001") != null);
        return main;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Intent nextStarted(Activity from) {
        // Robolectric removes each intent as it returns it, so every call consumes one started
        // activity; the assertion fails when nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void moreTabTilesOpenWhatTheyName() {
        Activity main = moreTab();
        // Each tile id is paired with the activity class it must start. Only ProfileEdit and
        // SettingActivity are also checked for the own id.
        Object[][] tiles = {{R.id.frag_more_edit_prof, ProfileEdit.class}, {R.id.frag_more_setting, SettingActivity.class},
                {R.id.frag_more_my_event, MyEventActivity.class}, {R.id.frag_more_help, Help.class}};
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            Intent next = nextStarted(main);
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            if (tile[1] != MyEventActivity.class && tile[1] != Help.class) {
                assertEquals("1001", next.getStringExtra("COM_SELNELIO_MEETPP_USER_ID"));
            }
        }
        for (int id : new int[] {R.id.frag_more_event_org, R.id.frag_more_premium}) {
            // The event-organiser and premium tiles have no click listener, so performClick
            // returns false and nothing is started.
            assertFalse(main.findViewById(id).performClick());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // The Facebook sync tile must put up a dialog at once.
        main.findViewById(R.id.frag_more_fb_sync).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void facebookSyncSendsLikedPagesAndFriendCount() throws Exception {
        Activity main = moreTab();
        // The stored liked pages are emptied first, so the assertions below can only pass on what
        // the sync sends.
        server.user("1001").put("objUserFBLikedPages", new JSONArray());
        main.findViewById(R.id.frag_more_fb_sync).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        // The toast marks the end of the sync; by then the progress dialog must already be closed.
        waitFor("the sync message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.facebook_sync_success), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        // Read back through the app's own GET_USER endpoint, the user must now hold the account's
        // two liked pages and a friend count of 87.
        JSONObject value = new JSONObject(get(URLs.GET_USER + "nOwnUserId=1001&nUserId=1001")).getJSONObject("Value");
        assertEquals("[{\"UserLikedPage\":\"3002\"},{\"UserLikedPage\":\"3004\"}]", value.getJSONArray("objUserFBLikedPages").toString());
        assertEquals(87, value.getJSONObject("objUserInfo").getInt("NoOfFBFriends"));

        // an account that likes no page: its empty list and friend count are sent all the same
        File account = File.createTempFile("account", ".json");
        account.deleteOnExit();
        Files.write(account.toPath(), "{\"id\": \"1001\", \"name\": \"Peter\", \"likes\": [], \"friends\": 90}".getBytes());
        // The account file is named in the facebook.account system property before the session is
        // reopened. The second sync must then store an empty liked-pages list and the count 90.
        System.setProperty("facebook.account", account.getPath());
        Session.openActiveSession(main, false, session -> { });
        // Cleared so that the wait below sees the second sync's toast, not the first one.
        ShadowToast.reset();
        main.findViewById(R.id.frag_more_fb_sync).performClick();
        waitFor("the second sync message", () -> ShadowToast.getTextOfLatestToast() != null);
        value = new JSONObject(get(URLs.GET_USER + "nOwnUserId=1001&nUserId=1001")).getJSONObject("Value");
        assertEquals(0, value.getJSONArray("objUserFBLikedPages").length());
        assertEquals(90, value.getJSONObject("objUserInfo").getInt("NoOfFBFriends"));
    }

    @Test
    public void facebookSyncEndsWhenTheServerAnswersNoJson() throws Exception {
        Activity main = moreTab();
        serverAnswersWebPages();
        main.findViewById(R.id.frag_more_fb_sync).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("the progress dialog gone", () -> !progress.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutSignsOutAndWaitsForSignIn() {
        Activity main = moreTab();
        // Robolectric only records started services, so the MessageService that the main screen
        // asked for is created and started here by hand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
        waitFor("chat signed in", () -> MessageService.getChatService().isLoggedIn());

        // Logout must finish the main screen, log out of chat and Facebook, and set the stored own
        // id to an empty string (not remove it). It must also delete the device record on the
        // server and return to LoadingActivity.
        main.findViewById(R.id.frag_more_logout).performClick();
        Activity loading = follow(main);
        assertTrue(loading instanceof LoadingActivity);
        assertTrue(main.isFinishing());
        assertFalse(MessageService.getChatService().isLoggedIn());
        assertFalse(Session.getActiveSession().isOpened());
        assertEquals("", prefs().getString("COM_SELNELIO_MEETAPP_PREF_OWN_USER_ID", null));
        assertNull(server.device("1001"));
        View signIn = loading.findViewById(R.id.sign_in_btn);
        // After a pause the launcher must still not have moved on by itself; it waits with its
        // sign-in button visible.
        waitFor("a while", () -> true);
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertEquals(View.VISIBLE, signIn.getVisibility());

        // Signing in again must pass 1001 on to the next screen and store it in preferences again.
        signIn.performClick();
        Activity again = follow(loading);
        assertEquals("1001", again.getIntent().getStringExtra("COM_SELNELIO_MEETPP_USER_ID"));
        assertEquals("1001", prefs().getString("COM_SELNELIO_MEETAPP_PREF_OWN_USER_ID", null));
    }

    @Test
    public void settingsLoadAndSaveBirthdayShownAndGender() throws Exception {
        final Activity main = moreTab();
        main.findViewById(R.id.frag_more_setting).performClick();
        final Activity settings = follow(main);
        JSONObject info = server.user("1001").getJSONObject("objUserInfo");
        // The current values are read first, so the test flips whichever state is stored.
        final boolean shown = info.getBoolean("DobShow");
        final boolean male = info.getBoolean("Gender");
        final TextView bdShown = (TextView) settings.findViewById(R.id.value_bd_private_tv);
        // The shown value has a leading space before the localized yes or no.
        waitFor("the settings loaded", () -> bdShown.getText().toString().equals(" " + main.getString(shown ? R.string.yes : R.string.no)));

        settings.findViewById(R.id.version).performClick();
        Dialog version = ShadowDialog.getLatestDialog();
        // The version dialog text is the version_info string followed by " 1.0.1".
        assertEquals(settings.getString(R.string.version_info) + " 1.0.1", ((TextView) version.findViewById(R.id.text_tv)).getText().toString());
        version.findViewById(R.id.confirm_btn).performClick();
        assertFalse(version.isShowing());

        settings.findViewById(R.id.terms_and_privacy).performClick();
        Activity terms = follow(settings);
        assertTrue(terms instanceof TermsPrivacyActivity);
        assertTrue(visibleText(terms.findViewById(android.R.id.content)).contains(terms.getString(R.string.terms_privacy_text)));

        // Toggles birthday visibility and picks the gender opposite to the stored one. Confirming
        // must close settings, and the server must end up with both values flipped.
        settings.findViewById(R.id.bd_private_btn).performClick();
        settings.findViewById(male ? R.id.female_btn : R.id.male_btn).performClick();
        settings.findViewById(R.id.confirm_btn).performClick();
        assertTrue(settings.isFinishing());
        waitFor("the server to hold the change", () -> {
            JSONObject now = server.user("1001").getJSONObject("objUserInfo");
            return now.getBoolean("DobShow") != shown && now.getBoolean("Gender") != male;
        });
    }

    @Test
    public void languageChosenIsStoredAndTheAppRestartsInIt() {
        Activity main = moreTab();
        main.findViewById(R.id.frag_more_setting).performClick();
        Activity settings = follow(main);
        settings.findViewById(R.id.language_btn).performClick();
        ActivityController<SettingLanguageActivity> language =
                Robolectric.buildActivity(SettingLanguageActivity.class, nextStarted(settings)).setup();
        Activity screen = language.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.follow_system_r_btn).getVisibility());
        // Choosing Traditional Chinese (Taiwan) moves the visible mark from follow-system to that
        // option.
        screen.findViewById(R.id.traditional_chinese_tw_btn).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.follow_system_r_btn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.traditional_chinese_tw_r_btn).getVisibility());
        screen.findViewById(R.id.confirm_btn).performClick();
        // Confirm must finish all three screens, turn off follow-system and store "zh_TW" under
        // the locale key.
        assertTrue(screen.isFinishing() && settings.isFinishing() && main.isFinishing());
        assertFalse(LanguageUtil.followsSystemLanguage(screen));
        assertEquals("zh_TW", prefs().getString("COM_SELNELIO_MEETAPP_PREF_KEY_LOCALE", null));
        // The restart is counted only when the language screen is torn down:
        // ShadowRestart.restarts stays 0 until pause, stop and destroy have run.
        assertEquals(0, ShadowRestart.restarts);
        language.pause().stop().destroy();
        assertEquals(1, ShadowRestart.restarts);

        // The restart: the launcher again, on a phone whose own language is English.
        Activity restarted = follow(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        // For the stored zh_TW choice, the device record's language code becomes "tw".
        waitFor("the device told", () -> "tw".equals(server.device("1001").optString("strLanguage")));
        assertEquals("zh_TW", restarted.getString(R.string.system_language));
        assertEquals("配對", ((TextView) restarted.findViewById(R.id.main_act_matches_tv)).getText().toString());
        waitFor("a match row's age", () -> visibleText(restarted.findViewById(R.id.match_list_view)).contains("年齡 3"));
    }

    @Test
    public void languageScreenMarksSimplifiedChineseAndFrenchWhenStored() {
        Context app = RuntimeEnvironment.getApplication();
        // With follow-system turned off, the screen must mark the stored locale. Each of the two
        // rounds checks one locale's mark and that the other's is hidden, then that tapping
        // English moves the mark.
        LanguageUtil.setFollowsSystemLanguage(false, app);
        int[][] marks = {{R.id.simplified_chinese_r_btn, R.id.french_r_btn}, {R.id.french_r_btn, R.id.simplified_chinese_r_btn}};
        String[] locales = {"zh_CN", "fr_FR"};
        for (int i = 0; i < locales.length; i++) {
            LanguageUtil.storeCurrentLanguage("COM_SELNELIO_MEETAPP_PREF_KEY_LOCALE", locales[i], app);
            Activity screen = Robolectric.buildActivity(SettingLanguageActivity.class).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(marks[i][0]).getVisibility());
            assertEquals(View.GONE, screen.findViewById(marks[i][1]).getVisibility());
            screen.findViewById(R.id.english_btn).performClick();
            assertEquals(View.GONE, screen.findViewById(marks[i][0]).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.english_r_btn).getVisibility());
        }
    }

    @Test
    public void phoneLanguageIsFollowedByDefault() {
        // The emulated phone language is Traditional Chinese (Taiwan). By default the app must
        // adopt it, record "zh_TW" under the current-system-locale key, report "tw" for the device
        // and load the zh-TW help page.
        RuntimeEnvironment.setQualifiers("zh-rTW");
        Activity main = moreTab();
        assertEquals("zh_TW", main.getString(R.string.system_language));
        assertEquals("zh_TW", prefs().getString("COM_SELNELIO_MEETAPP_PREF_KEY_CURRENT_SYS_LOCALE", null));
        assertEquals("tw", server.device("1001").optString("strLanguage"));
        main.findViewById(R.id.frag_more_help).performClick();
        WebView page = (WebView) follow(main).findViewById(R.id.help_wv);
        assertEquals(URLs.HELP_ZH_TW, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void helpShowsThePageOfTheLanguage() throws Exception {
        Activity main = moreTab();
        main.findViewById(R.id.frag_more_help).performClick();
        WebView page = (WebView) follow(main).findViewById(R.id.help_wv);
        assertEquals(URLs.HELP_EN, shadowOf(page).getLastLoadedUrl());
        // Each help URL must serve a complete HTML page from the test server.
        for (String url : new String[] {URLs.HELP_EN, URLs.HELP_ZH_HK, URLs.HELP_ZH_TW}) {
            assertTrue(url, get(url).contains("</html>"));
        }
        // With follow-system off and "zh_HK" stored, a newly built Help screen must load the Hong
        // Kong page.
        LanguageUtil.setFollowsSystemLanguage(false, main);
        LanguageUtil.storeCurrentLanguage("COM_SELNELIO_MEETAPP_PREF_KEY_LOCALE", "zh_HK", main);
        page = (WebView) Robolectric.buildActivity(Help.class).setup().get().findViewById(R.id.help_wv);
        assertEquals(URLs.HELP_ZH_HK, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void myEventsListAndEventScreensShowTheSampleEvents() {
        Activity main = moreTab();
        main.findViewById(R.id.frag_more_my_event).performClick();
        Activity events = follow(main);
        ListView list = (ListView) events.findViewById(R.id.my_event_lv);
        // The sample events are fixed: exactly three rows with these titles.
        assertEquals(3, list.getAdapter().getCount());
        String rows = visibleText(list);
        assertTrue(rows, rows.contains("Indoor") && rows.contains("Outdoor") && rows.contains("Movie Night"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity edit = follow(events);
        assertTrue(edit instanceof EditMyEventActivity);
        assertTrue(visibleText(edit.findViewById(R.id.event_view_rsvp_lv)).contains("Mary"));
        assertTrue(visibleText(edit.findViewById(R.id.event_view_maybe_lv)).contains("Haha"));

        // Even when started without any extras, EventDetailActivity must show its sample attendees
        // in the RSVP and maybe lists.
        Activity detail = Robolectric.buildActivity(EventDetailActivity.class).setup().get();
        String rsvp = visibleText(detail.findViewById(R.id.event_view_rsvp_lv));
        String maybe = visibleText(detail.findViewById(R.id.event_view_maybe_lv));
        assertTrue(maybe, maybe.contains("Helene") && maybe.contains("Diez") && maybe.contains("Jose"));
        assertTrue(rsvp, rsvp.contains("Mary") && rsvp.contains("(Host)") && rsvp.contains("Susan"));
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Fails unless the status is 200. The "\\A" delimiter then returns the whole body as one
        // string.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
