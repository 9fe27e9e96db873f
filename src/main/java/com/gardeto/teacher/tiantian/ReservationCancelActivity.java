/*
 * Cancels one reservation whose id and description arrive as Intent extras. The cancel button
 * opens showCancelDialog with the typed reason, and confirming sends cancelReservation to the
 * server. Only on success does the screen cancel the reminder alarm for that id, clear the
 * schedule of the matching Reservation2 in Realm, and move to CancelComplectActivity with details
 * from the response. The Realm instance opened in onCreate is shared with that network callback
 * and closed in onDestroy.
 */
package com.gardeto.teacher.tiantian;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReservationCancelActivity extends androidx.appcompat.app.AppCompatActivity {

    TextView infoText;
    Button cancelButton;
    EditText reasonInput;
    ApiService apiService;
    io.realm.Realm realm;

    /**
     * Rebuilds a broadcast PendingIntent for BroadCastNotification with request code id.
     * PendingIntent matching uses the request code and Intent.filterEquals, which ignores extras,
     * so the time and id extras do not affect the match; only the target class and id do.
     * FLAG_CANCEL_CURRENT cancels any existing match first. The fresh PendingIntent is then handed
     * to AlarmManager.cancel, which removes alarms scheduled with an equal intent, and is finally
     * cancelled itself.
     */
    public void cancelAlarm(int id){

        Calendar calendar = Calendar.getInstance();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, BroadCastNotification.class);
        Calendar nowCal = Calendar.getInstance();
        SimpleDateFormat shf = new SimpleDateFormat("HH:mm");
        intent.putExtra("time", shf.format(nowCal.getTime()).toString());
        intent.putExtra("id", id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,id,intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Log.d("calender",""+calendar.get(Calendar.MONTH));

        PendingIntent sender= PendingIntent.getBroadcast(this,id,intent, PendingIntent.FLAG_NO_CREATE);
        if(sender != null){

        }
        alarmManager.cancel(pendingIntent);

        pendingIntent.cancel();
    }

    /**
     * id, reason and info are captured when the dialog opens, so editing the reason afterwards
     * does not change the request. Each tap on yes enqueues a new request, and the dialog stays
     * open until one succeeds.
     */
    public void showCancelDialog(final int id, final String reason, final String info){

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reservation_update_dialog);
        dialog.show();

        Button no = dialog.findViewById(R.id.button11);
        Button yes = dialog.findViewById(R.id.button14);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                retrofit2.Call<EvaluationResponse> call = apiService.cancelReservation(id, reason);
                call.enqueue(new retrofit2.Callback<EvaluationResponse>() {

                    // Network failures produce no feedback: the dialog stays open and nothing is
                    // shown.
                    @Override//요청이 실패할 때 호출됩니다.
                    public void onFailure(retrofit2.Call<EvaluationResponse> call, Throwable t) {

                    }

                    @Override//요청이 성공하면 호출됩니다.
                    public void onResponse(retrofit2.Call<EvaluationResponse> call, retrofit2.Response<EvaluationResponse> response) {

                        Log.d("cancelCode",""+response.code());

                        if(response.isSuccessful()) {

                            EvaluationResponse evaluationResponse = response.body();

                            // The extras come from the response body, so its score and product
                            // must be present.
                            Intent intent = new Intent(ReservationCancelActivity.this, CancelComplectActivity.class);

                            intent.putExtra("starttime", evaluationResponse.getStartTime());
                            intent.putExtra("scorename", evaluationResponse.score.getName());
                            intent.putExtra("productname", evaluationResponse.product.getName());
                            intent.putExtra("info", info);

                            // The alarm is cancelled before the Realm check, so it is cleared even
                            // if the activity was destroyed while the request was running.
                            cancelAlarm(id);

                            // onDestroy closes realm, so a response that arrives after the
                            // activity is gone stops here. The database is not updated and the
                            // completion screen does not open.
                            if (realm.isClosed()) return;
                            realm.beginTransaction();
                            // The reservation must already exist locally under this id; findFirst
                            // returns null when no record matches.
                            Reservation2 reservation = realm.where(Reservation2.class).equalTo("id", id).findFirst();
                            reservation.setSchedule(null);
                            realm.commitTransaction();

                            startActivity(intent);
                            dialog.dismiss();
                            finish();

                        }else{

                            try {
                                String msg = response.errorBody().string();
                                // the error code sits at characters 8-10 of the error body
                                String code = msg.length() >= 11 ? msg.substring(8, 11) : "";
                                Log.d("cancelCode",msg+":"+code);
                                // Only code 306 produces a message to the user. Any other server
                                // error, or a body shorter than 11 characters (which yields an
                                // empty code), is only logged.
                                if(code.equals("306")){
                                    Toast.makeText(ReservationCancelActivity.this, getString(R.string.cant_cancel_schedule_three_hours_before), Toast.LENGTH_SHORT).show();

                                }

                            } catch (IOException e) {
                                e.printStackTrace();

                            }
                        }

                    }
                });


            }
        });

        TextView text = dialog.findViewById(R.id.textView45);
        String nonCancelInfo = getString(R.string.cancel_warning_fee_might_be_payed)+" "+getString(R.string.do_you_want_to_cancel);
        text.setText(nonCancelInfo);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Closing here is why the response callback checks isClosed before touching the database.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_cancel);

        infoText = findViewById(R.id.cancelinfo2);
        cancelButton = findViewById(R.id.canceldone2);
        reasonInput = findViewById(R.id.reseon);

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        // 16: show the custom title view
        ab.setDisplayOptions(16);
        ab.setCustomView(R.layout.title_center);
        ab.setTitle(R.string.app_name);
        View v = getSupportActionBar().getCustomView();
        TextView title = v.findViewById(R.id.mytext);
        title.setText(R.string.cancel_practice);


        ServiceFactory factory = new ServiceFactory(this);
        factory.init();
        apiService = factory.getApiService();

        Intent intent = getIntent();
        final String info = intent.getStringExtra("info");
        realm = io.realm.Realm.getDefaultInstance();

        infoText.setText(info);
        // A missing extra gives 0, and that value is then sent to the server as the reservation
        // id.
        final int reservationId = intent.getIntExtra("reservationid", 0);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showCancelDialog(reservationId, reasonInput.getText().toString(), info);

            }
        });
    }
}
