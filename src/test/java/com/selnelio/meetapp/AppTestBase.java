package com.selnelio.meetapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quickblox.chat.QBChatService;
import com.selnelio.meetapp.util.others.SystemUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubserver.ReplacementServer;

/**
 * Runs the app in Robolectric against the replacement server on 127.0.0.1. The server starts once,
 * before the app's classes read meetapp.server, and its state is laid anew for each test.
 * Every test class runs in the same Robolectric sandbox (one configuration, native graphics so that
 * pictures are real PNG files whose pixels can be compared): a thread that outlived its test in an
 * abandoned sandbox would find no content provider there and walk the tables for ever.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppTestBase.ShadowRestart.class, AppTestBase.PickedPictures.class})
public abstract class AppTestBase {

    public static final String NEW_ACCOUNT = "stubs/facebook/new-account.json";
    public static final String MEMBER_ACCOUNT = "stubs/facebook/member-account.json";
    protected static ReplacementServer server;
    private static HttpServer errorPages;

    /** SystemUtil.restart ends the process with System.exit; here it only records that it was asked for. */
    @Implements(value = SystemUtil.class, isInAndroidSdk = false)
    public static class ShadowRestart {
        static int restarts;

        @Implementation
        protected static void restart(Context context) {
            restarts++;
        }
    }

    /** MediaStore reading the picked picture as Android does (Robolectric's own stand-in returns a blank one). */
    @Implements(MediaStore.Images.Media.class)
    public static class PickedPictures {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            InputStream in = resolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        }
    }

    @Before
    public void startServer() {
        if (server == null) {
            server = ReplacementServer.start(0);
            System.setProperty("meetapp.server", server.url());
            System.setProperty("facebook.graph", server.url() + "/graph");
        }
        server.reset();
        System.setProperty("facebook.account", MEMBER_ACCOUNT);
    }

    /**
     * Lets the screens' worker threads finish within the test that started them (for 20 seconds at
     * most), so that none posts into the next test's looper. The last look at the threads comes
     * after the last run of the looper, which may start new ones. The app's chat connection, one
     * for the process, then signs out, so that the next test starts signed out.
     */
    @After
    public void letAppThreadsFinish() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (appThreadRunning() && System.currentTimeMillis() < end);
        QBChatService.getInstance().logout();
        if (errorPages != null) {
            int port = errorPages.getAddress().getPort();
            errorPages.stop(0);
            errorPages = null;
            server = ReplacementServer.start(port);
        }
    }

    /** Till the test ends, the server's address answers every request with a web page, not JSON. */
    public static void serverAnswersWebPages() throws IOException {
        int port = server.port();
        server.stop();
        errorPages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        errorPages.createContext("/", exchange -> {
            byte[] page = "<html><body>Service unavailable</body></html>".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errorPages.start();
    }

    private static boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.selnelio.meetapp.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Runs the main looper and waits for the app's own threads until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
        }
    }

    /** Waits for the next activity that the given one starts, and sets it up as the system would. */
    public static Activity follow(final Activity from) {
        final Intent[] next = new Intent[1];
        waitFor("an activity started by " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        try {
            Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts that a screen shows, one visible view a line. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
