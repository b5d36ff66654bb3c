/*
 * Static helpers for the app's process lifecycle, file logging, screen units, toasts, an update
 * check and dialogs. The methods share no state with each other. restart schedules LoadingActivity
 * through AlarmManager before calling System.exit, so the app relaunches shortly after the process
 * ends. checkUpdate makes its network call on a new thread and, when the server's JSON says an
 * update is required, replaces the given activity with UpdateAppActivity.
 */
package com.selnelio.meetapp.util.others;

import com.selnelio.meetapp.constants.URLs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.selnelio.meetapp.activity.core.LoadingActivity;
import com.selnelio.meetapp.activity.core.UpdateAppActivity;
import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.service.MessageService;
import com.selnelio.meetapp.util.networkutil.EasyGet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class SystemUtil {

    public static void killApp() {
        System.exit(0);
        MessageService.flag_app_is_open = false;
    }

    /**
     * Launches LoadingActivity from the given context with no intent flags set.
     */
    public static void startApp(Context mContext) {
        Intent intent = new Intent(mContext, LoadingActivity.class);
        mContext.startActivity(intent);
    }

    public static void restart(Context mContext) {
        Intent mStartActivity = new Intent(mContext, LoadingActivity.class);
        // CLEAR_TOP combined with SINGLE_TOP makes the relaunch reuse an existing LoadingActivity
        // at the top of the task instead of stacking a new one.
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int mPendingIntentId = 123456;
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code, so only
        // this relaunch is scheduled.
        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 500 ms after the current wall-clock time, and it must be set before
        // System.exit(1) because nothing runs after that call.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent);
        System.exit(1);
    }

    /**
     * Appends one entry to sFileName under Constants.LOG_FILE_PATH and creates the directory on
     * first use; the true flag passed to FileWriter appends rather than overwrites. Each entry is
     * a 12-hour timestamp with an AM/PM marker, a colon and sBody. No newline is added, so callers
     * must end sBody with one to keep entries on separate lines. IOExceptions are printed and
     * swallowed.
     */
    public static void storeLog(String sFileName, String sBody) {
        try {
            File root = new File(Constants.LOG_FILE_PATH);
            if (!root.exists()) {
                root.mkdirs();
            }
            File logFile = new File(root, sFileName);
            FileWriter writer = new FileWriter(logFile, true);
            Writer output = new BufferedWriter(writer);
            CharSequence s = DateFormat.format("yyyy-MM-dd hh:mm:ss aa", new Date().getTime());
            output.append(s + ": ");
            output.append(sBody);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales density-independent pixels by the screen density and rounds the result; for example,
     * 10 dp at density 2.75 gives 27.5, which rounds to 28.
     */
    public static int dpToPx(int dp, Context mContext) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Joins the messages into one long toast, each followed by a newline; an empty list shows an
     * empty toast.
     */
    public static void errorToast(ArrayList<String> errors, Context context) {
        String strErrors = "";
        for (int i = 0; i < errors.size(); i++) {
            strErrors += (errors.get(i) + "\n");
        }
        Toast.makeText(context, strErrors, Toast.LENGTH_LONG).show();
    }

    public static void checkUpdate(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    String versionName = pInfo.versionName;
                    int versionCode = pInfo.versionCode;
                    // The version sent to the server is versionName joined to versionCode by a
                    // dot, so name 1.2 with code 7 gives 1.2.7.
                    String strUrlCheckUpdate = URLs.CHECK_UPDATE + "strCurrentVersion="
                            + versionName + "." + versionCode;
                    JSONObject jsonObject = EasyGet.jsonObject(strUrlCheckUpdate);
                    // A null response, or any exception such as a missing JSON key, leaves the
                    // activity as it is.
                    if (jsonObject != null) {
                        boolean bShouldUpdate = jsonObject.getJSONObject("Value").getBoolean("bIsRequiredUpdate");
                        if (bShouldUpdate) {
                            String urlUpdateApp = jsonObject.getJSONObject("Value").getString("strUrl");
                            activity.startActivity(new Intent(activity, UpdateAppActivity.class).putExtra("strUrl", urlUpdateApp));
                            activity.finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns null when context is null, so callers must check the result. Otherwise the dialog's
     * window gets a transparent background so the layout's own shape shows, and the dialog has no
     * title.
     */
    public static Dialog makeDialog(Context context, int layoutId, boolean isCancelable) {
        Dialog dialog = null;
        if (context != null) {
            dialog = new Dialog(context);
            dialog.setContentView(layoutId);
            dialog.setCancelable(isCancelable);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setTitle(null);
        }
        return dialog;
    }

    private static void doNothing() {
    }
}
