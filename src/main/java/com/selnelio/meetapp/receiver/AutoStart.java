/*
 * Broadcast receiver that starts MessageService on every broadcast it gets, putting
 * Constants.DEVICE_RESTART into the start intent under the Constants.STR_KEY_SERVICE_STARTED_BY
 * extra.
 */
package com.selnelio.meetapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.service.MessageService;

public class AutoStart extends BroadcastReceiver {
	private static final long REPEAT_TIME = 1000 ;

     @Override
    public void onReceive(Context context, Intent intent) {
         Intent i = new Intent(context, MessageService.class);
         i.putExtra(Constants.STR_KEY_SERVICE_STARTED_BY, Constants.DEVICE_RESTART);
         context.startService(i);
    }
}
