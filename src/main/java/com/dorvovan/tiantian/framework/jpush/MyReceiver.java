package com.dorvovan.tiantian.framework.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.login.activities.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the JPush broadcasts of the current app. A custom message goes to the live rooms as the
 * local broadcast BaseActivity.MESSAGE_RECEIVED_ACTION; an opened notification with a pslLanding
 * starts SplashActivity in a new task with the pslLanding and pslLandingKey of the pushed extra
 * JSON, which Splash forwards to Home; any other opened notification goes to the older screens'
 * receiver.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Each live room checks the message's BNIDX against its own room.
            Intent msgIntent = new Intent(BaseActivity.MESSAGE_RECEIVED_ACTION);
            msgIntent.putExtra("message", bundle.getString(JPushInterface.EXTRA_MESSAGE));
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
            try {
                JSONObject extras = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}"));
                // A push without pslLanding is the older screens' own: com.gardeto.Jpush.MyReceiver opens it.
                if (!extras.has("pslLanding")) {
                    new com.gardeto.Jpush.MyReceiver().onReceive(context, intent);
                } else {
                    Intent i = new Intent(context, SplashActivity.class);
                    i.putExtra("pslLanding", extras.optString("pslLanding"));
                    i.putExtra("pslLandingKey", extras.optString("pslLandingKey"));
                    // A receiver context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required;
                    // the landing replaces the task, so one Home stands under it.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
