/*
 * Runs start-up as a chain of callbacks. The Facebook session callback leads to a Graph /me
 * request, whose callback starts an HttpGetThread, whose reply in onComplete picks the next
 * screen. The four Facebook fields carry the user's data between these steps, so the chosen start
 * method can pass them on. Reply work that changes screens or views is posted to mHandler. A
 * closed session, an empty Graph reply or a network failure shows the sign-in button again.
 */
package com.selnelio.meetapp.activity.core;

import com.selnelio.meetapp.constants.URLs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.selnelio.meetapp.R;
import com.selnelio.meetapp.activity.profile.ProfileSetup;
import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.networkutil.listenner.HttpGetResponseListener;
import com.selnelio.meetapp.util.networkutil.thread.HttpGetThread;
import com.selnelio.meetapp.util.others.SystemUtil;

import org.json.JSONObject;

/**
 * The launcher. It signs in with Facebook, checks for a required update and asks the server
 * whether the Facebook id is a user: an existing user goes to MainActivity, a new one to
 * ProfileSetup. After a logout it waits for the user to tap the sign-in button.
 */
public class LoadingActivity extends Activity implements HttpGetResponseListener {
    private Button btnSignIn;
    /**
     * Made with the activity on the main thread, so whatever is posted to it runs there.
     */
    private Handler mHandler = new Handler();
    private String strSysLang;
    /**
     * Set from the /me reply in getFacebookUser and read later by startMainActivity or
     * startProfileSetup; strFbBirthday may stay null.
     */
    private String strFbId, strFbName, strFbBirthday, strFbGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any screen applies the chosen language, so this is the system's.
        strSysLang = getResources().getString(R.string.system_language);
        // commit() writes synchronously, so the system language is stored before this screen goes
        // on.
        getSharedPreferences(Constants.PREF_KEY_MEET_APP_SHARED_PREF_STORE, Context.MODE_PRIVATE).edit()
                .putString(Constants.PREF_KEY_CURRENT_SYS_LOCALE, strSysLang).commit();
        setContentView(R.layout.activity_loading);

        btnSignIn = (Button) findViewById(R.id.sign_in_btn);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hidden so a second tap cannot start another sign-in while one runs; the failure
                // paths show it again.
                btnSignIn.setVisibility(View.GONE);
                signIn();
            }
        });

        SystemUtil.checkUpdate(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && Constants.MAIN_ACTIVITY.equals(bundle.getString(Constants.BND_KEY_ACT_START_FROM))) {
            // Started after logout: wait for the user to sign in again.
            btnSignIn.setVisibility(View.VISIBLE);
        } else {
            signIn();
        }
    }

    private void signIn() {
        // With the login UI allowed, Facebook may show its sign-in; any state other than opened
        // shows the button instead.
        Session.openActiveSession(this, true, new Session.StatusCallback() {
            public void call(Session session) {
                if (session.isOpened()) {
                    getFacebookUser(session);
                } else {
                    btnSignIn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void getFacebookUser(Session session) {
        new Request(session, "/me", null, HttpMethod.GET, new Request.Callback() {
            public void onCompleted(Response response) {
                if (response.getGraphObject() != null) {
                    strFbId = response.getGraphObject().getProperty("id").toString();
                    strFbName = response.getGraphObject().getProperty("name").toString();
                    // Cast rather than turned with toString, so a user with no birthday leaves
                    // null here, which startProfileSetup checks.
                    strFbBirthday = (String) response.getGraphObject().getProperty("birthday");
                    strFbGender = response.getGraphObject().getProperty("gender").toString();
                    // The id is appended to the USER_EXISTS address as is; the reply is expected
                    // in onComplete, tagged OPERATION_CHECK_USER_EXISTS.
                    new HttpGetThread(URLs.USER_EXISTS + strFbId, Constants.OPERATION_CHECK_USER_EXISTS,
                            LoadingActivity.this);
                } else {
                    btnSignIn.setVisibility(View.VISIBLE);
                }
            }
        }).executeAsync();
    }

    public void onComplete(JSONObject jsonObject, int nOperation) {
        if (nOperation == Constants.OPERATION_CHECK_USER_EXISTS) {
            try {
                // Only code 101 is acted on. Any other code does nothing, and a reply without Code
                // or Value throws, which is caught and printed.
                if (jsonObject.getInt("Code") == 101) {
                    final boolean bUserExists = jsonObject.getBoolean("Value");
                    // Posted because both start methods start an activity and finish this one.
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (bUserExists) {
                                startMainActivity();
                            } else {
                                startProfileSetup();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onNetworkFailure() {
        // Lets the user try again.
        mHandler.post(new Runnable() {
            public void run() {
                btnSignIn.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startMainActivity() {
        // The own id is saved and committed before MessageService starts and MainActivity opens.
        SharedPreferences.Editor editor = getSharedPreferences(Constants.PREF_KEY_MEET_APP_SHARED_PREF_STORE,
                Context.MODE_PRIVATE).edit();
        editor.putString(Constants.PREF_KEY_OWN_USER_ID, strFbId);
        editor.commit();

        Intent intentService = new Intent(this, MessageService.class);
        intentService.putExtra(Constants.STR_KEY_SERVICE_STARTED_BY, Constants.LOADING_ACTIVITY);
        startService(intentService);
        // A static field set on the class itself, not sent in the intent.
        MessageService.flag_app_is_open = true;

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Constants.BND_KEY_OWN_USER_ID, strFbId);
        startActivity(intent);
        // Finishing keeps the back button from returning to the loading screen.
        finish();
    }

    private void startProfileSetup() {
        // Facebook gives the birthday as MM/dd/yyyy, or none when it has none: ProfileSetup
        // then takes "" and asks for it.
        boolean bHasBirthday = strFbBirthday != null;
        Intent intent = new Intent(this, ProfileSetup.class);
        intent.putExtra(Constants.BND_KEY_OWN_USER_ID, strFbId);
        intent.putExtra(Constants.BND_KEY_USER_NAME, strFbName);
        // For "07/25/1990", substring(6, 10) gives the year "1990", substring(0, 2) the month "07"
        // and substring(3, 5) the day "25".
        intent.putExtra(Constants.BND_KEY_BD_YEAR, bHasBirthday ? strFbBirthday.substring(6, 10) : "");
        intent.putExtra(Constants.BND_KEY_BD_MONTH, bHasBirthday ? strFbBirthday.substring(0, 2) : "");
        intent.putExtra(Constants.BND_KEY_BD_DAY, bHasBirthday ? strFbBirthday.substring(3, 5) : "");
        // Sent as a boolean: true only for the exact string "male", false for any other value.
        intent.putExtra(Constants.BND_KEY_USER_GENDER, strFbGender.equals("male"));
        startActivity(intent);
        finish();
    }
}
