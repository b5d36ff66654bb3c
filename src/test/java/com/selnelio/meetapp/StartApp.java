/*
 * Runs the app from its launcher screen, LoadingActivity, signed in with the account file named by
 * -Daccount (NEW_ACCOUNT if absent), and follows at most five screens. For each screen it idles
 * the main looper and waits up to five seconds for the next activity to start, reporting services
 * started on the way. It prints the texts in sight on each screen, and on a dialog still showing,
 * before moving on. When a screen starts nothing in time it is printed once and the run ends.
 */
package com.selnelio.meetapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelio.meetapp.activity.core.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see the README): starts the app at its launcher as a phone would, signed in
 * with the Facebook account file given by -Daccount, and prints each screen that it reaches.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.setProperty("facebook.account", System.getProperty("account", NEW_ACCOUNT));
        // A phone has a device id; Robolectric has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device1");
        Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Stops after five screens, or earlier when a screen starts nothing.
        for (int i = 0; i < 5 && screen != null; i++) {
            Activity next = null;
            long end = System.currentTimeMillis() + 5000;
            while (next == null && System.currentTimeMillis() < end) {
                // Idling runs the work posted to the main thread. The sleep gives background
                // threads time.
                shadowOf(Looper.getMainLooper()).idle();
                Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                if (service != null) {
                    System.out.println("== service started: " + service.getComponent().getShortClassName());
                }
                // Peek leaves the intent queued, so follow() can still take it.
                if (shadowOf(screen).peekNextStartedActivity() != null) {
                    print(screen);
                    next = follow(screen);
                }
                Thread.sleep(50);
            }
            // A screen that started nothing in five seconds is printed at the end.
            if (next == null) {
                print(screen);
            }
            screen = next;
        }
    }

    private static void print(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(shown(screen.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            System.out.print(shown(dialog.getWindow().getDecorView()));
        }
    }

    /** The texts of the views in sight: those of visibleText, without the pages scrolled aside. */
    private static String shown(View view) {
        // A hidden view, or one scrolled wholly outside its parent's width, adds nothing. E.g. a
        // child spanning 720 to 1440 in a parent 720 wide with scrollX 0 is skipped.
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        if (view.getVisibility() != View.VISIBLE || parent != null && (view.getRight() <= parent.getScrollX()
                || view.getLeft() >= parent.getScrollX() + parent.getWidth())) {
            return "";
        }
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += shown(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }
}
