/*
 * Starts the app at LoadingActivity on a phone with a device id and checks where each kind of
 * start leads. A member goes on to MainActivity, with the id stored and MessageService started. A
 * new user goes to ProfileSetup filled from the account, and a start after logout waits for the
 * sign-in button. A reply that is not JSON leaves sign-in shown, and a required update leads
 * through UpdateAppActivity's dialog to a browser intent. The local started() drains the
 * application's queue of started activities until its condition matches.
 */
package com.selnelio.meetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.selnelio.meetapp.activity.core.LoadingActivity;
import com.selnelio.meetapp.activity.core.MainActivity;
import com.selnelio.meetapp.activity.core.UpdateAppActivity;
import com.selnelio.meetapp.activity.profile.ProfileSetup;
import com.selnelio.meetapp.service.MessageService;

import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** S1 start and sign-in (member, new user, after logout) and S2 required update, from LoadingActivity. */
public class StartTest extends AppTestBase {

    private Application app;

    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        // Gives the phone a device id. Resets the open flag, so the member test sees it turned on
        // by the app.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        MessageService.flag_app_is_open = false;
    }

    @Test
    public void memberReachesMainActivity() {
        // With this setup the sign-in is expected to be member 1001.
        Activity main = follow(Robolectric.buildActivity(LoadingActivity.class).setup().get());

        assertTrue(main instanceof MainActivity);
        assertEquals("1001", main.getIntent().getStringExtra("COM_SELNELIO_MEETPP_USER_ID"));
        // Literal keys are used here, so a change to the app's key strings makes these checks
        // fail.
        assertEquals("1001", app.getSharedPreferences("COM_SELNELIO_MEETAPP_PREF_KEY_MEET_APP_SHARED_PREF_STORE",
                Context.MODE_PRIVATE).getString("COM_SELNELIO_MEETAPP_PREF_OWN_USER_ID", null));
        assertEquals(MessageService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The flag must be true once the app has opened.
        assertTrue(MessageService.flag_app_is_open);
    }

    @Test
    public void newUserReachesProfileSetupWithFacebookNameBirthdayAndGender() {
        System.setProperty("facebook.account", NEW_ACCOUNT);
        final Activity setup = follow(Robolectric.buildActivity(LoadingActivity.class).setup().get());

        assertTrue(setup instanceof ProfileSetup);
        waitFor("the account's name and birthday shown",
                () -> visibleText(setup.getWindow().getDecorView()).contains("Anna Lee\n14-05-1995\n"));
        assertEquals(R.drawable.btn_selected_right,
                shadowOf(setup.findViewById(R.id.prof_setup_female).getBackground()).getCreatedFromResId());
    }

    @Test
    public void afterLogoutWaitsForSignInThenGoesOn() {
        // Started as after logout: the screen must not move on by itself for a second, only after
        // sign-in is clicked.
        Intent intent = new Intent(app, LoadingActivity.class)
                .putExtra("COM_SELNELIO_MEETAPP_BND_KEY_ACT_START_FROM", "MAIN_ACTIVITY");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        final long end = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > end);

        assertNull(shadowOf(loading).peekNextStartedActivity());
        View signIn = loading.findViewById(R.id.sign_in_btn);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        signIn.performClick();
        assertTrue(follow(loading) instanceof MainActivity);
    }

    @Test
    public void aReplyThatIsNoJsonLetsTheUserSignInAgain() throws Exception {
        // The server answers with web pages instead of JSON. The sign-in button must appear and no
        // screen start.
        serverAnswersWebPages();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        View signIn = loading.findViewById(R.id.sign_in_btn);
        waitFor("the sign-in button", () -> signIn.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(loading).peekNextStartedActivity());
    }

    @Test
    public void requiredUpdateOpensTheBrowserAtTheServersUrl() {
        String url = "http://127.0.0.1/meetapp-update.apk";
        server.setRequiredUpdate(url);
        Robolectric.buildActivity(LoadingActivity.class).setup();

        // The first matching intent is UpdateAppActivity.
        Intent update = started("UpdateAppActivity",
                i -> UpdateAppActivity.class.getName().equals(i.getComponent().getClassName()));
        // Only set up, never destroyed: its onDestroy() ends the process.
        Robolectric.buildActivity(UpdateAppActivity.class, update).setup();
        // UpdateAppActivity shows the update-required dialog. Confirm opens the URL the server
        // gave.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleText(dialog.getWindow().getDecorView()).contains(app.getString(R.string.update_required)));
        dialog.findViewById(R.id.confirm_btn).performClick();

        Intent browser = started("the browser", i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(url, browser.getDataString());
    }

    /** Waits for an activity that the app starts and that the condition picks out, passing over others. */
    private Intent started(String what, final Predicate<Intent> which) {
        // Non-matching intents are taken off the queue and lost. The loop stops at the first
        // match.
        final Intent[] found = new Intent[1];
        waitFor(what, () -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = which.test(next) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
