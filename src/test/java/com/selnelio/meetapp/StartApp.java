package com.selnelio.meetapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selnelio.meetapp.activity.core.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see the README): starts the app at its launcher as a phone would, signed in
 * with the Facebook account file given by -Daccount, and prints each screen that it reaches.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.setProperty("facebook.account", System.getProperty("account", NEW_ACCOUNT));
        Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        for (int i = 0; i < 5 && screen != null; i++) {
            Activity next = null;
            long end = System.currentTimeMillis() + 5000;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                if (service != null) {
                    System.out.println("== service started: " + service.getComponent().getShortClassName());
                }
                if (shadowOf(screen).peekNextStartedActivity() != null) {
                    print(screen);
                    next = follow(screen);
                }
                Thread.sleep(50);
            }
            if (next == null) {
                print(screen);
            }
            screen = next;
        }
    }

    private static void print(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(visibleText(screen.getWindow().getDecorView()));
    }
}
