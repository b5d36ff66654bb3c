/*
 * Broadcast receiver that writes one info log entry, tag "Memory clean up" and message "true", for
 * every broadcast it receives.
 */
package com.selnelio.meetapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MemoryCleanupListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Memory clean up", "true");
	}

}
