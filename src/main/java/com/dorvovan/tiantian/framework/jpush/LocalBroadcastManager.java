/*
 * Keeps one shared wrapper, built on first use, around AndroidX's LocalBroadcastManager, and
 * forwards each call to it unchanged. A receiver has to be unregistered with the same object that
 * was registered, or it keeps getting messages.
 */
package com.dorvovan.tiantian.framework.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The in-process broadcast bus of the push messages. It registers on AndroidX's
 * LocalBroadcastManager, so a receiver here gets what is sent there.
 */
public class LocalBroadcastManager {

    private static LocalBroadcastManager instance;
    private androidx.localbroadcastmanager.content.LocalBroadcastManager manager;

    /**
     * Synchronized, so two threads that call this at the same time still end up with one instance.
     */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null)
            instance = new LocalBroadcastManager(context);

        return instance;
    }

    /**
     * The AndroidX getInstance keeps the application context, so passing a receiver or activity
     * context here holds no activity.
     */
    private LocalBroadcastManager(Context context) {
        manager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /**
     * Returns false when no registered receiver's filter matched the intent.
     */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
