/*
 * Returns the androidx LocalBroadcastManager for the given context, keeping no state of its own.
 */
package com.gardeto.Jpush;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends broadcasts inside the app only.
 */
public class LocalBroadcaster {
    public static LocalBroadcastManager getInstance(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }
}
