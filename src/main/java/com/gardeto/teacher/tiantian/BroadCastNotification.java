/*
 * Turns a received broadcast into a status-bar notification that opens ReservationActivity when
 * tapped. The broadcast's "id" extra becomes the notification id, and its "time" extra is shown in
 * front of the practice-starting text.
 */
package com.gardeto.teacher.tiantian;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.youji.TianTianTeacher.R;

public class BroadCastNotification extends BroadcastReceiver {
    String bootAction = "android.intent.action.BOOT_COMPLETED";//開機廣播動作標準
    @Override
    public void onReceive(Context context, Intent intent) {
        //當他收到廣播會進來
        Bundle b = intent.getExtras();
        //透過getSystemService 取得系統的通知主機
        NotificationManager manager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        //指定推播開啟後要執行的 Activity
        Intent it = new Intent(context, ReservationActivity.class);
        //透過PendingIntent將it包裝起來。
        PendingIntent pi = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
        // The intent must carry extras, since getExtras() returns null when there are none and
        // these reads would then fail.
        int broadid = b.getInt("id");
        String broadTime = b.getString("time");
        Log.d("broadid", broadid + "");
        Log.d("broadTime", broadTime);
        // The PendingIntent above uses request code 0 with FLAG_UPDATE_CURRENT, so every
        // notification from this receiver shares one PendingIntent that is refreshed on each
        // broadcast.
        Notification.Builder mybuild = new Notification.Builder(context);
        mybuild.setSmallIcon(R.drawable.jpush_notification_icon)
                .setTicker("HETT")//訊息提示
                .setWhen(System.currentTimeMillis())//立即發生此通知
                .setNumber(1)//這則通知的號碼
                .setContentTitle(context.getString(R.string.tiantian_teacher))//通知標題
                .setContentText(broadTime+" "+context.getString(R.string.practice_will_start_soon))//內文
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)//設定通知方式為使用預設音效及震動
                .setContentIntent(pi)//執行intent
                .setAutoCancel(true);//自動將通知面版的通知訊息消除
        Notification notifyDetail = mybuild.build();
        // Because broadid is the notification id, a later broadcast with the same id replaces the
        // shown notification rather than adding another.
        manager.notify(broadid, notifyDetail);//送出通知
    }

}
