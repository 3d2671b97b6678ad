/*
 * Broadcast receiver that only writes a verbose log line for each broadcast it receives.
 */
package com.ralvolin.square.checknet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 网络状态改变时收到通知
 * 
 * 
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // It reads nothing from the context or the intent.
        Log.v("NetworkReceiver", "网络发生了变化");
    }

}
