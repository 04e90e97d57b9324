/*
 * Keeps one headset-plug receiver registered on the application context while the service lives,
 * adding it in onCreate and removing it in onDestroy.
 */
package com.renvelor.beats;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class BootService extends Service
{
  private HeadsetReceiver headsetReceiver = new HeadsetReceiver();

  @Override
  public IBinder onBind(Intent intent)
  {
    // Returning null refuses binding, so the service only runs when started.
    return null;
  }

  @Override
  public void onCreate() {
    IntentFilter intentFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
    getApplicationContext().registerReceiver(this.headsetReceiver, intentFilter);
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // Unregisters through the same application context used for registration.
    getApplicationContext().unregisterReceiver(this.headsetReceiver);
    super.onDestroy();
  }
}
