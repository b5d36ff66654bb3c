// Stand-in for the Facebook SDK's Session (Facebook is a sign-in service and is not rebuilt).
// Signing in opens the session for the account in the JSON file named by the system property
// "facebook.account": {"id", "name", "birthday": "MM/dd/yyyy", "gender": "male"|"female",
// "likes": [{"id", "name"}], "friends": <count>}.
package com.facebook;

import android.app.Activity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class Session {

    public interface StatusCallback {
        void call(Session session);
    }

    private static Session activeSession;

    private JSONObject account;

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * Signs in at once (no sign-in screen) and calls back with the new active session, which is
     * opened unless the account file could not be read. activity and allowLoginUI are taken as
     * the caller passes them; they change nothing.
     */
    public static void openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session();
        String path = System.getProperty("facebook.account");
        if (path != null) {
            try {
                session.account = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activeSession = session;
        callback.call(session);
    }

    public boolean isOpened() {
        return account != null;
    }

    public void closeAndClearTokenInformation() {
        account = null;
    }

    JSONObject getAccount() {
        return account;
    }
}
