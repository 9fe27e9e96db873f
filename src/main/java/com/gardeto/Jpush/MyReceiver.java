/*
 * Handles JPush broadcasts that carry the extra JSON payload. It reads optional reservation_id and
 * qna_id values and may start an asynchronous server check that can cancel that reservation's
 * alarm. It records a ReservationRealmModel flagged as a new update, then branches on the intent
 * action. Opened notifications go to QnaAnswerActivity when a qna_id is present and to
 * IntroActivity otherwise, and custom messages are rebroadcast locally only while IntroActivity is
 * in the foreground. A Realm instance is opened per broadcast and closed in the finally block,
 * with any open transaction canceled first.
 */
package com.gardeto.Jpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import retrofit2.Response;

import cn.jpush.android.api.JPushInterface;

import com.gardeto.teacher.tiantian.ApiService;
import com.gardeto.teacher.tiantian.BroadCastNotification;
import com.gardeto.teacher.tiantian.EvaluationResponse;
import com.gardeto.teacher.tiantian.IntroActivity;
import com.gardeto.teacher.tiantian.QnaAnswerActivity;
import com.gardeto.teacher.tiantian.ReservationRealmModel;
import com.gardeto.teacher.tiantian.ServiceFactory;

import io.realm.Realm;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    public Realm realm;
    /**
     * Assigned in onReceive just before cancelReservationAlarm, which dereferences it, so that
     * order must be kept.
     */
    ApiService service;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            realm = Realm.getDefaultInstance();
            Bundle bundle = intent.getExtras();
            String uri_qna = null;
            String message = null;
            // Without this extra none of the branches below run, so even registration or
            // connection-change intents go unlogged and only the finally block executes.
            String json = bundle.getString("cn.jpush.android.EXTRA");
            if (json != null) {
                Log.d("bundle", "" + json);
                Log.d("bundle2", "" + json);
                JSONObject jObjUserData = new JSONObject(json);
                try {
                    // The test is on raw JSON text, so it also matches when the text appears only
                    // inside a value; getString then throws and the catch leaves message null.
                    if(json.contains("reservation_id")){
                        message = jObjUserData.getString("reservation_id");
                    }else{
                        message = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = null;
                }
                Log.d("reservation_id",":"+message);
                // Unlike the reservation lookup, a JSONException here reaches the outer catch,
                // which skips the Realm write and all action handling.
                if(json.contains("qna_id")){
                    uri_qna = jObjUserData.getString("qna_id");
                }
                Log.d("qna_id",":"+uri_qna);


                if (message != null) {
                    // A non-numeric id throws NumberFormatException into the outer catch, so
                    // nothing after this point runs for that broadcast.
                    int reservationId = Integer.parseInt(message);
                    ServiceFactory serviceFactory = new ServiceFactory(context);
                    serviceFactory.init();
                    service = serviceFactory.getService();
                    cancelReservationAlarm(context, reservationId);
                }


                JPushLogger.info("JPush","[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
                // Every broadcast carrying the extra JSON stores a new model flagged as a new
                // update, whatever its action; if anything throws before the commit, the finally
                // block cancels the transaction.
                realm.beginTransaction();
                ReservationRealmModel rrm = realm.createObject(ReservationRealmModel.class);
                rrm.setNewUpdate(true);
                realm.copyToRealm(rrm);
                realm.commitTransaction();
                Log.d("MyReceiver","startNewUpdate2");


                if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                    JPushLogger.info("JPush","[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
                } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                    JPushLogger.info("JPush","[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                    sendMessageBroadcast(context, bundle);
                } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                    JPushLogger.info("JPush","[MyReceiver] 接收到推送下来的通知");
                    int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                    JPushLogger.info("JPush","[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

                } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                    JPushLogger.info("JPush","[MyReceiver] 用户点击打开了通知");

                    if(uri_qna!= null){
                        openQnaAnswer(context,uri_qna);
                    }else{
                        Intent i = new Intent(context, IntroActivity.class);
                        i.putExtras(bundle);
                        // NEW_TASK is needed because a receiver's Context is not an Activity;
                        // CLEAR_TOP finishes activities above an existing IntroActivity in its
                        // task.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);

                    }

                } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                    JPushLogger.info("JPush","[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
                } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                    boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                    JPushLogger.warn("JPush","[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
                } else {
                    JPushLogger.info("JPush","[MyReceiver] Unhandled intent - " + intent.getAction());
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        } finally {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // Reads each value with the type its key carries: the notification id as int, the
        // connection flag as boolean, anything else as a string, which prints "null" when the
        // value is not a String.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }else if(key.equals(JPushInterface.EXTRA_EXTRA)){
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    JPushLogger.verbose("JPush","This message has no Extra data");
                    continue;
                }
                try {
                    // Each top-level JSON field becomes its own line, so an extra of
                    // {"qna_id":"7"} adds "key:<extra key>, value: [qna_id - 7]"; malformed JSON
                    // only logs an error and the remaining keys still print.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    JPushLogger.error("JPush","Get message extra JSON error!");
                }

            }else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // Forwards a custom message as a local broadcast while IntroActivity is in the foreground
    private void sendMessageBroadcast(Context context, Bundle bundle){
        // Outside the foreground case the message is dropped here, though onReceive has already
        // logged it and written to Realm.
        if(IntroActivity.isForeground) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // Extras are attached only when they parse to a non-empty JSON object; a parse failure
            // is ignored and the broadcast still carries the message.
            if (!StringUtils.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }
            }
            LocalBroadcaster.getInstance(context).sendBroadcast(msgIntent);
        }
    }


    private void openQnaAnswer(Context context,String qna_id) {

            Log.d("receive",qna_id);

            // An empty id only logs; any other value starts QnaAnswerActivity, with no extras on
            // that intent.
            if(qna_id.equals("")){
                Log.d("receive","1:"+qna_id);
            }else{
                Log.d("receive","2:"+qna_id);
                Intent i = new Intent(context, QnaAnswerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
    }


    // Cancels the scheduled alarm of a reservation that the server reports as canceled
    public void cancelReservationAlarm(final Context context, final int reservation_id) {

        // The request is asynchronous, so onReceive returns and closes its Realm before this
        // response arrives.
        retrofit2.Call<EvaluationResponse> call = service.getEvaluation(reservation_id);
        call.enqueue(new retrofit2.Callback<EvaluationResponse>() {
            @Override
            public void onResponse(retrofit2.Call<EvaluationResponse> call, Response<EvaluationResponse> response) {
                Log.d("MyReceive getRes",""+response.code());
                if (response.isSuccessful()) {
                    Log.d("MyReceive",response.body().getStatus());
                    // The alarm is dropped when the server marks the reservation canceled or
                    // returns no data.
                    if(response.body().getStatus().equals("canceled")||response.body().data==null) {
                        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        Calendar calendar = Calendar.getInstance();


                        // PendingIntent matching compares the request code and the intent's
                        // component, action and data, not extras, so this intent matches any
                        // pending broadcast to BroadCastNotification created with reservation_id
                        // as request code, even though its time extra holds the current time, such
                        // as "14:05".
                        Intent intent = new Intent(context.getApplicationContext(), BroadCastNotification.class);


                        Calendar calendar2 = Calendar.getInstance();
                        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                        String formatDate = sdf2.format(calendar2.getTime());
                        intent.putExtra("time",formatDate.toString());
                        intent.putExtra("id", reservation_id);

                        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(),
                                reservation_id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        am.cancel(sender);
                        sender.cancel();
                        Log.d("MyReceive","알람지움");
                    }
                } else {
                    try {
                        Log.d("MyReceive getRes error",""+response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<EvaluationResponse> call, Throwable t) {
                Log.d("MyReceive getRes fail",""+t.getMessage());
            }
        });


    }
}
