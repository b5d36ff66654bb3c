/*
 * Broadcast receiver that posts a notification with the orange bell icon and the title "New
 * Message" for every broadcast, whatever the intent holds.
 */
package com.selnelio.meetapp.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.selnelio.meetapp.R;

public class NotificationReceiver extends BroadcastReceiver {    
	@Override
    public void onReceive(Context ctx, Intent i) {
    	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx).setSmallIcon(R.drawable.bell_orange).setContentTitle("New Message");
            NotificationManager mNtyMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is always 0, so each broadcast replaces the notification shown before instead
            // of adding another one.
            mNtyMgr.notify(0, mBuilder.build());
    }
}
