/*
 * Broadcast receiver whose onReceive returns at once, without reading the context or the intent.
 */
package com.selnelio.meetapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyStartServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) { 
	}
}
