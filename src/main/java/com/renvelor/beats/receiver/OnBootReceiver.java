package com.renvelor.beats.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvelor.beats.BootService;

public class OnBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// InstallationHelper calls this with a null intent, so the intent is not read.
		context.startService(new Intent(context, BootService.class));
	}
}
