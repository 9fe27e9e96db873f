package com.dorvovan.tiantian.framework.application;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts from any thread. Null or empty texts are not shown.
 */
public class ToastMgr {

    private static ToastMgr instance;
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keeps the application context, so no Activity is held.
     */
    public static synchronized ToastMgr getInstance(Context context) {
        if (instance == null)
            instance = new ToastMgr(context.getApplicationContext());

        return instance;
    }

    private ToastMgr(Context context) {
        this.context = context;
    }

    public void toast(final String text) {
        if (text == null || text.length() == 0)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
