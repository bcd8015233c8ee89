/*
 * Starts PushInfoService on every broadcast delivered here, whatever the intent's action.
 */
package com.ck.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ck.service.PushInfoService;

public class Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent pService = new Intent(context, PushInfoService.class);
		context.startService(pService);
	}

}
