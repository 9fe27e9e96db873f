/*
 * Runs a teacher's home screen: a month calendar of reservations, the rest of today's
 * reservations, the latest notice, navigation icons and a button that starts a call. showMonth
 * draws the grid from reservations stored in Realm, then fetches the month from the API, upserts
 * the rows, schedules alarms for this teacher's confirmed reservations and records a per-month
 * CalendarCache row that later visits consult. A background thread ticks each second and, on the
 * main thread, finds this teacher's session in progress and copies its details into the fields the
 * start button forwards. The running flag ties that thread to the lifecycle.
 */
package com.gardeto.teacher.tiantian;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.youji.TianTianTeacher.R;

import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.appspot.apprtc.CallActivity;
import org.appspot.apprtc.ConnectActivity;
import org.appspot.apprtc.util.AsyncHttpURLConnection;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Loop condition of the watch thread. Navigation handlers, onPause, the exit dialog and a 401
     * on the notice call set it false; onResume sets it true again just before starting a fresh
     * thread.
     */
    boolean running = true;
    /**
     * Details of the session to join. The watch thread writes them when it finds the current
     * reservation, and loadReservation writes them again when the server copy arrives. The start
     * button reads them as Intent extras. Before any match they hold Java defaults: null strings
     * and zero ids and times.
     */
    int scoreId;
    String key;
    long startTime;
    long endTime;
    int exerciseCount;
    String productName;
    String scoreName;
    String studentName;
    /**
     * Stays 0 until a matched reservation has a student; a later reservation without one keeps the
     * previous student's values.
     */
    int studentId = 0;
    String studentUserName;
    int reservationId;
    /**
     * Image URLs of the matched reservation's score. They are cleared and refilled on each match
     * and on each loadReservation success, then sent as a string list extra.
     */
    ArrayList<String> urls = new ArrayList<>();

    boolean practiceMatched = true;
    public static boolean connectLaunched = false;
    public static boolean callFinished = false;
    /**
     * Set true again each time the start button launches ConnectActivity.
     */
    public static boolean callStarted = true;
    public static boolean aecEnabled = false;

    /**
     * Page number of the month request. showMonth resets it to 1, and its callbacks add one before
     * handing the next page to loadPage, which then counts pages through its own parameter.
     */
    public int page = 1;
    /**
     * Becomes true on the first successful loadReservation and is never cleared here. After that,
     * the onCreate thread leaves the practice layout visible even when no reservation matches.
     */
    boolean hasPractice = false;
    int duration;
    boolean practiceShown = false;


    /**
     * Filled from the newest notice by loadNotice. While noticeTitle is null, the notice text
     * ignores clicks.
     */
    String noticeTitle;
    String noticeContent;
    /**
     * Built by the watch thread from the matched reservation's time, student, score and product,
     * only when a student is attached.
     */
    String practiceInfo;
    String noticeImage;
    long noticeDate;

    /**
     * Reservations that the watch thread scans and the calendar adapter draws. showMonth, the
     * request callbacks and the prev button replace or refill it, all from the main thread;
     * Retrofit callbacks run there on Android. The watch thread reads it only inside
     * runOnUiThread, so every access stays on that one thread.
     */
    io.realm.RealmList<Reservation2> reservations;
    /**
     * Default Realm instance, opened in onCreate and closed in onDestroy. Each network callback
     * that touches it checks isClosed first, because a response can arrive after the activity is
     * destroyed.
     */
    io.realm.Realm realm;

    ApiService apiService;
    /**
     * The first stored Teacher2 row, taken as the signed-in teacher. Its id is compared with each
     * reservation's teacher to pick out this teacher's sessions.
     */
    Teacher2 user;

    ImageView mainImage;
    ImageView myInfoImage;
    ImageView exerciseImage;
    ImageView confirmImage;
    ImageView buyImage;
    TextView noticeText;

    ListView todayList;
    /**
     * Editor for the private preferences file named tokens. The sign-out paths clear it, and
     * onRegistrationId stores the push registration id in it under RegId.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;

    /**
     * Reads the system automatic-time switch from Settings.Global on API 17 and later, and from
     * Settings.System before that. A missing value defaults to 0, so the result is true only when
     * the setting is stored as 1.
     */
    public static boolean isAutoTimeEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 17) {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else
            return Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
    }

    /**
     * Shows reservations stored in Realm that start between now and the next local midnight,
     * sorted by start time. For example, at 14:30 the query covers 14:30 up to 00:00 of the
     * following day, so sessions that started earlier today are left out. With no rows the list is
     * hidden rather than shown empty.
     */
    private void refreshTodayList() {
        // Opens the default instance if none is held yet, so the method works whichever caller
        // runs first.
        if (realm == null) realm = io.realm.Realm.getDefaultInstance();
        Calendar schedule = Calendar.getInstance();

//        다음날 00시00분00초를 설정
        Calendar maxSchedule = Calendar.getInstance();
        // Calendar is lenient, so adding one to the day of the month rolls over a month or year
        // end; the last day of a month becomes the first of the next.
        maxSchedule.set(Calendar.DATE, maxSchedule.get(Calendar.DATE) + 1);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date d = maxSchedule.getTime();
        // Formatting to yyyyMMdd and parsing back drops the clock time. This turns now plus one
        // day into midnight at the start of tomorrow, in the default time zone.
        String newdate = new SimpleDateFormat("yyyyMMdd").format(d);
        try {
            d = formatter.parse(newdate);
            maxSchedule.setTime(d);
        } catch (ParseException e) {
            // If parsing failed, maxSchedule would keep the current clock time one day ahead as
            // the upper bound.
            e.printStackTrace();
        }
        io.realm.RealmResults<Reservation2> todayReservation = realm.where(Reservation2.class)
                .between("start_time_ts", schedule.getTimeInMillis(), maxSchedule.getTimeInMillis())
                .findAllSorted("start_time_ts");
        io.realm.RealmList<Reservation2> todayReservationList = new io.realm.RealmList<>();
        // Copies the live results into a separate list for TodayAdapter; subList from 0 to size
        // takes every row.
        todayReservationList.addAll(todayReservation.subList(0, todayReservation.size()));

        if (todayReservationList.size() == 0) {
            todayList.setVisibility(View.GONE);
        } else {
            todayList.setVisibility(View.VISIBLE);
            TodayAdapter todayListAdapter = new TodayAdapter(ReservationActivity.this, todayReservationList);
            todayList.setAdapter(todayListAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action with a confirmation dialog showing the want_exit text.
        // The button held in okButton only closes the dialog; the one held in cancelButton leaves
        // the app.
        final Dialog dialog = new Dialog(ReservationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reservation_update_dialog);

        // The window attributes are read and written back unchanged, so the dialog keeps its
        // default window size.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        TextView text = dialog.findViewById(R.id.textView45);
        text.setText(getString(R.string.want_exit));
        Button okButton = dialog.findViewById(R.id.button11);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button cancelButton = dialog.findViewById(R.id.button14);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // running is cleared first so the watch thread loop ends. Then every activity of
                // the task is finished, the task moves to the back and the process is killed.
                running = false;
                dialog.dismiss();
                finish();
                finishAffinity();
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(16);
        // Uses the custom centred title view from title_center; its mytext label shows the
        // tiantian_teacher string.
        ab.setCustomView(R.layout.title_center);
        ab.setTitle(R.string.app_name);
        View actionBarView = getSupportActionBar().getCustomView();
        TextView titleTextView =
                (TextView) actionBarView.findViewById(R.id.mytext);
        titleTextView.setText(R.string.tiantian_teacher);

        ImageView info = findViewById(R.id.userinfopolicy);
        boolean isAutoTime = isAutoTimeEnabled(getApplicationContext());

        // apiService is built here, before any loader below runs; every request in this class goes
        // through it.
        ServiceFactory sf = new ServiceFactory(this);
        sf.init();
        apiService = sf.createApiService();

        mainImage = (ImageView)

                findViewById(R.id.main);
        myInfoImage = (ImageView)

                findViewById(R.id.myinfo);
        // Realm and the preferences are opened before the user check, because the sign-out branch
        // needs both.
        realm = io.realm.Realm.getDefaultInstance();
        prefs = getSharedPreferences("tokens", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        user = (Teacher2) realm.where(Teacher2.class).findFirst();
        // With no stored teacher the session is treated as signed out: preferences and every Realm
        // object are deleted and the login screen opens. The return skips the rest of setup, which
        // also leaves watchThread null for onResume.
        if (user == null) {
            prefsEditor.clear();
            prefsEditor.commit();
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // Starts empty so the watch thread and the adapter never see a null list before showMonth
        // fills it.
        reservations = new io.realm.RealmList<>();

        testRtcButton = findViewById(R.id.testRTC);
        testRtcButton.setVisibility(View.GONE);

        try {
            // Only accounts whose user name contains this marker string see the test call button,
            // and it stays disabled until loadTestPractice has parsed test data. A null user name
            // throws here and takes the same sign-out steps as a missing teacher, but setup then
            // carries on.
            if (user.getUserName().contains("exampleco")) {
                testRtcButton.setVisibility(View.VISIBLE);
                testRtcButton.setEnabled(false);
                loadTestPractice();
            }
        } catch (NullPointerException e) {
            prefsEditor.clear();
            prefsEditor.commit();
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        // Tapping the main icon does nothing, since its handler is empty.
        mainImage.setOnClickListener(new View.OnClickListener()

                                     {
                                         @Override
                                         public void onClick(View v) {
                                         }
                                     }

        );
        // Like the other handlers that leave this screen, it clears running so the watch thread
        // stops posting scans.
        myInfoImage.setOnClickListener(new View.OnClickListener()

                                       {
                                           @Override
                                           public void onClick(View v) {
                                               running = false;
                                               Intent intent = new Intent(ReservationActivity.this, MyinfoActivity.class);
                                               startActivity(intent);
                                               finish();
                                           }
                                       }

        );
        startButton = (Button)

                findViewById(R.id.imageButton2);
        exerciseImage = (ImageView)

                findViewById(R.id.exerciseReservation);
        confirmImage =

                (ImageView)

                        findViewById(R.id.reservationConfirm);
        buyImage =

                (ImageView)

                        findViewById(R.id.buyProduct);
        prev = (ImageButton)

                findViewById(R.id.prev);
        next =

                (ImageButton)

                        findViewById(R.id.next);
        maintext = (TextView)

                findViewById(R.id.maintext);
        monthText =

                (TextView)

                        findViewById(R.id.monthText);
        practiceLayout =

                (LinearLayout)

                        findViewById(R.id.praticelayout);

        // Hidden until the watch thread or loadReservation finds a session in progress.
        practiceLayout.setVisibility(View.GONE);
        gridView =

                (GridView)

                        findViewById(R.id.calGrid);
        practiceTimeText =

                (TextView)

                        findViewById(R.id.textView33);
        noticeText =

                (TextView)

                        findViewById(R.id.textView14);

        todayList =

                (ListView)

                        findViewById(R.id.lvTodayDay);
        // Runs after todayList is looked up, because it sets that view's visibility and adapter.
        // It reads only what Realm already holds, before any fetch.
        refreshTodayList();

        // 공지사항
        noticeText.setOnClickListener(new View.OnClickListener()

                                      {
                                          @Override
                                          public void onClick(View v) {
                                              // Taps are ignored until loadNotice succeeds. After
                                              // that, the notice's title, content, image and date
                                              // go to the detail screen, together with a boolean
                                              // flag marking this screen as the caller.
                                              if (noticeTitle != null)
                                              {
                                                  Intent intent = new Intent(ReservationActivity.this, NoticeDetailActivity.class);
                                                  intent.putExtra("title", noticeTitle);
                                                  intent.putExtra("content", noticeContent);
                                                  intent.putExtra("image", noticeImage);
                                                  intent.putExtra("date", noticeDate);
                                                  intent.putExtra("reservationAcitiviy", true);
                                                  startActivity(intent);
                                              }
                                          }
                                      }

        );

        // Opens the free-time list and finishes this screen.
        exerciseImage.setOnClickListener(new View.OnClickListener()

                                         {
                                             @Override
                                             public void onClick(View v) {
                                                 Intent intent = new Intent(ReservationActivity.this, FreeTimeListActivity.class);
                                                 startActivity(intent);
                                                 running = false;
                                                 finish();
                                             }
                                         }
        );
        // Shows the selected icon while the finger is down and switches back on any other action,
        // including move, up and cancel. Returning false leaves the event to the view, so the
        // click listener still fires.
        exerciseImage.setOnTouchListener(new View.OnTouchListener()

                                         {
                                             @Override
                                             public boolean onTouch(View v, MotionEvent event) {
                                                 if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                     exerciseImage.setImageResource(R.drawable.main_icon_workout_sel);
                                                 } else {
                                                     exerciseImage.setImageResource(R.drawable.main_icon_workout);
                                                 }
                                                 return false;
                                             }
                                         }
        );

        // Same pressed-icon handling as the exercise icon, with the info images.
        confirmImage.setOnTouchListener(new View.OnTouchListener()

                                        {
                                            @Override
                                            public boolean onTouch(View v, MotionEvent event) {
                                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                    confirmImage.setImageResource(R.drawable.main_icon_info_sel);
                                                } else {
                                                    confirmImage.setImageResource(R.drawable.main_icon_info);
                                                }
                                                return false;
                                            }
                                        }
        );

        // Opens the full reservation list for the displayed year and month. Unlike the other icons
        // it does not finish this screen. Coming back therefore runs onResume, which restarts the
        // watch thread because running was cleared.
        confirmImage.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(ReservationActivity.this, ReservationListActivity.class);
                                                intent.putExtra("listcheck", "All");
                                                intent.putExtra("year", year);
                                                intent.putExtra("month", month);
                                                startActivity(intent);
                                                running = false;
                                            }
                                        }
        );

        buyImage.setOnTouchListener(new View.OnTouchListener()

                                    {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                buyImage.setImageResource(R.drawable.main_icon_buy_sel);
                                            } else {
                                                buyImage.setImageResource(R.drawable.main_icon_buy);
                                            }
                                            return false;
                                        }
                                    }

        );

        // Opens the purchase screen with a flag naming this screen as the caller, then finishes.
        buyImage.setOnClickListener(new View.OnClickListener()

                                    {
                                        @Override
                                        public void onClick(View v) {
                                            running = false;
                                            Intent i = new Intent(ReservationActivity.this, CalculateActivity.class);
                                            i.putExtra("reservationpage", true);
                                            startActivity(i);
                                            finish();
                                        }
                                    }

        );

        days =

                new ArrayList<>();

        today =

                Calendar.getInstance();

        cal =

                Calendar.getInstance();

        // month is 1-based (1 to 12) while Calendar.MONTH is 0-based, so Calendar calls below
        // subtract one and reads add one.
        month =

                today.get(Calendar.MONTH) + 1;

        year =

                today.get(Calendar.YEAR);

        // Steps back one month, but no further than six months before the current month. action is
        // the first day of the shown month and limit is the first day of the month six months ago,
        // both at the current clock time. Example: in month 8 the limit is month 2. Showing month
        // 3 passes and moves to month 2; showing month 2 compares equal and stops.
        prev.setOnClickListener(new View.OnClickListener()

                                {
                                    @Override
                                    public void onClick(View v) {
                                        Calendar action = Calendar.getInstance();
                                        action.set(year, month - 1, 1);
                                        Calendar limit = Calendar.getInstance();
                                        limit.add(Calendar.MONTH, -6);
                                        limit.set(Calendar.DATE, 1);
                                        Log.d("cal", action.get(Calendar.MONTH) + ":" + limit.get(Calendar.MONTH));
                                        if (action.getTimeInMillis() > limit.getTimeInMillis()) {
                                            // January wraps to December of the previous year.
                                            if (month > 1) {
                                                month--;
                                                reservations = new io.realm.RealmList<>();
                                                showMonth(year, month);
                                            } else {
                                                year--;
                                                month = 12;
                                                reservations = new io.realm.RealmList<>();
                                                showMonth(year, month);
                                            }
                                        }
                                    }
                                }

        );
        next.setOnClickListener(new View.OnClickListener()

                                {
                                    @Override
                                    public void onClick(View v) {
                                        Calendar action = Calendar.getInstance();
                                        // Steps forward, stopping at the same month one year
                                        // ahead. Example: in month 8 of year Y the button works
                                        // until month 8 of Y+1 is shown, whose month - 1 equals
                                        // Calendar.MONTH 7 in that year. December wraps to January
                                        // of the next year.
                                        if (!(year == action.get(Calendar.YEAR) + 1 && month - 1 == action.get(Calendar.MONTH))) {
                                            if (month < 12) {
                                                month++;
                                                showMonth(year, month);
                                            } else {
                                                year++;
                                                month = 1;
                                                showMonth(year, month);
                                            }
                                        }
                                    }
                                }

        );

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()

                                        {

                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Padding cells before the first day and after the
                                                // last are null and are ignored, as are days without
                                                // reservations. Any other day opens that day's list
                                                // for the displayed month.
                                                if (days.get(position) != null) {
                                                    if (!(days.get(position).reservations.size() == 0)) {
                                                        Intent intent = new Intent(ReservationActivity.this, ReservationListActivity.class);
                                                        intent.putExtra("year", year);
                                                        intent.putExtra("month", month);
                                                        intent.putExtra("day", days.get(position).getDay());
                                                        intent.putExtra("listcheck", "Day");
                                                        startActivity(intent);
                                                        running = false;
                                                    }
                                                }
                                            }
                                        }

        );
        // Ignores taps within 3000 ms of CallActivity.disconectTimeCheck, which is compared as a
        // millisecond timestamp; if it holds T, taps before T + 3000 do nothing. Otherwise the
        // matched session's fields go to ConnectActivity, and this screen stops its thread and
        // finishes. With no match yet, the extras carry the default values.
        startButton.setOnClickListener(new View.OnClickListener()

                                       {
                                           @Override
                                           public void onClick(View v) {
                                               if (System.currentTimeMillis() - CallActivity.disconectTimeCheck >= 3000) {
                                                   callStarted = true;
                                                   practiceMatched = false;
                                                   Intent intent = new Intent(ReservationActivity.this, ConnectActivity.class);
                                                   intent.putExtra("Time", startTime);
                                                   intent.putExtra("scoreid", scoreId);
                                                   Log.d("Reservation", "scoreid" + scoreId);
                                                   intent.putExtra("key", key);
                                                   intent.putExtra("endTime", endTime);
                                                   intent.putExtra("productName", productName);
                                                   intent.putExtra("exerciseCount", exerciseCount);
                                                   intent.putExtra("reservationScoreName", scoreName);
                                                   intent.putExtra("studentname", studentName);
                                                   intent.putExtra("reservationId", reservationId);
                                                   intent.putStringArrayListExtra("urls", urls);
                                                   intent.putExtra("studentId", studentId);
                                                   intent.putExtra("studentUserName", studentUserName);
                                                   intent.putExtra("duration", duration);
                                                   Log.d("ReservationurlsSize", "" + urls.size());
                                                   Log.d("reserkey", startTime + ":" + scoreId + ":" + key);
                                                   running = false;
                                                   Log.d("aaaaa", "" + reservationId);
                                                   startActivity(intent);
                                                   finish();
                                               }
                                           }
                                       }

        );
        // Each tick sleeps one second, then posts a scan to the main thread, where days,
        // reservations and the views can be touched. An interrupt only cuts the sleep short. The
        // loop ends once running is false, after posting one last scan.
        watchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Finds the grid cell whose day number equals today's. showMonth has
                            // moved today into the shown month, so in another month this picks the
                            // cell with the same day number there. If no cell matches, index 0 is
                            // used.
                            int todayIndex = 0;
                            for (int i = 0; i < days.size(); i++) {
                                if (days.get(i) != null)
                                    if (days.get(i).getDay() == today.get(Calendar.DATE)) {
                                        todayIndex = i;
                                        break;
                                    }
                            }
                            // Realm objects throw IllegalStateException when read after their
                            // instance is closed or their row is removed; catching it ends only
                            // the current tick.
                            try {
                                if (reservations == null) {
                                    return;
                                }
                                // A reservation is a candidate when it falls on today's day
                                // number, its status is "ok" and it started no earlier than its
                                // duration ago. Example: at 10:20 with a 25-minute duration,
                                // cCheck is 09:55, so a 10:00 start qualifies and a 09:50 start
                                // does not.
                                for (int i = 0; i < reservations.size(); i++) {
                                    Calendar cCheck = Calendar.getInstance();
                                    cCheck.add(Calendar.MINUTE, -reservations.get(i).getDuration());
                                    Calendar cReserved = Calendar.getInstance();
                                    cReserved.setTimeInMillis(reservations.get(i).getStartTimeMillis());
                                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    int reservationDay = cReserved.get(Calendar.DATE);

                                    if (days.get(todayIndex).getDay() == reservationDay && cCheck.getTimeInMillis() <= cReserved.getTimeInMillis() && reservations.get(i).getStatus().equals("ok")) {
                                        Calendar cn = Calendar.getInstance();

                                        Log.d("current hour0", cn.get(Calendar.HOUR_OF_DAY) + "  min:" + cn.get(Calendar.MINUTE));


                                        Calendar cr = Calendar.getInstance();
                                        Calendar cr2 = Calendar.getInstance();

                                        Log.d("re hour", "" + cn.get(Calendar.HOUR_OF_DAY));
                                        int joinD = cn.get(Calendar.DATE);
                                        int joinM = cn.get(Calendar.MINUTE);
                                        // reservedTime is the seconds since start, negative before
                                        // it. The window runs from -180 s (three minutes early) to
                                        // duration * 60 s. The test reads only
                                        // reservations.get(i), never j, so it either passes at j =
                                        // 0, where i + j is i, or fails for every j.
                                        for (int j = 0; j < days.get(todayIndex).reservations.size(); j++) {
                                            cr2.setTimeInMillis(reservations.get(i).getStartTimeMillis());

                                            long reservedTime = cn.getTimeInMillis() - cr2.getTimeInMillis();
                                            reservedTime = reservedTime / 1000;

                                            Log.d("status", "" + reservations.get(i).getId());
                                            Log.d("status", "" + days.get(todayIndex).reservations.size());

                                            if (reservations.get(i).getTeacher() == null) {
                                                continue;
                                            } else {
                                                try {
                                                    if (reservedTime > reservations.get(i).getDuration() * 60 || -1 * 60 * 3 > reservedTime) {
                                                        continue;
                                                    } else {
                                                        if (reservations.get(i).getStatus().equals("ok")) {
                                                            if (reservations.get(i).getTeacher().getId() == user.getId()) {
                                                                // Shows elapsed minutes and seconds. Java division
                                                                // truncates toward zero, so 90 s before start shows
                                                                // -1:30 and 307 s after shows 5:7, without zero
                                                                // padding.
                                                                practiceTimeText.setText(reservedTime / 60 + ":" + Math.abs(reservedTime % 60));
                                                                key = reservations.get(i + j).getKey();
                                                                urls.clear();
                                                                // Rebuilds urls from the score's URL list; the size
                                                                // check caps it at getUrlCount entries.
                                                                for (int k = 0; k < reservations.get(i + j).getScore().getUrlCount(); k++) {
                                                                    if (urls.size() < reservations.get(i + j).getScore().getUrlCount()) {
                                                                        urls.add(((ImageUrl) reservations.get(i + j).getScore().getUrls().get(k)).getUrl());
                                                                    }
                                                                }
                                                                scoreId = reservations.get(i + j).getScore().getId();
                                                                startTime = reservations.get(i + j).getStartTimeMillis();
                                                                endTime = reservations.get(i + j).getEndTimeMillis();
                                                                productName = reservations.get(i + j).getProduct().getName();
                                                                reservationId = reservations.get(i + j).getId();
                                                                scoreName = reservations.get(i + j).getScore().getName();
                                                                duration = reservations.get(i + j).getDuration();
                                                                // Student ids, names and practiceInfo change only
                                                                // when a student is attached; otherwise the previous
                                                                // values stay.
                                                                if (reservations.get(i + j).getStudent() != null) {
                                                                    studentId = reservations.get(i + j).getStudent().getId();
                                                                    studentName = reservations.get(i + j).getStudent().getName();
                                                                    studentUserName = reservations.get(i + j).getStudent().getUserName();
                                                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                                                    practiceInfo = getString(R.string.practice_datetime) + " : " + sdf.format(reservations.get(i).getPracticeTime());
                                                                    practiceInfo += "\n" + getString(R.string.student_id) + ": " + reservations.get(i).getStudent().getName() + "(" + reservations.get(i).getStudent().getUserName() + ")";
                                                                    practiceInfo += "\n" + getString(R.string.textbook) + " : " + reservations.get(i).getScore().getName();
                                                                    practiceInfo += "\n" + getString(R.string.practice_product) + " : " + reservations.get(i).getProduct().getName();
                                                                }

                                                                // Requests the server copy of the matched
                                                                // reservation. This runs on every tick while the
                                                                // session stays in its window, so one request goes
                                                                // out each second. hasPractice shows the layout once
                                                                // one of them has succeeded.
                                                                loadReservation(reservationId);
                                                                if (hasPractice)
                                                                    practiceLayout.setVisibility(View.VISIBLE);

                                                            } else {
                                                                continue;
                                                            }
                                                        } else {
                                                            continue;
                                                        }
                                                    }
                                                } catch (NullPointerException e) {
                                                    e.printStackTrace();
                                                    continue;
                                                }
                                            }
                                            // Reached after the first iteration that did not
                                            // continue, so at most one match is copied per outer
                                            // reservation.
                                            break;
                                        }
                                        // the last checked reservation decides whether to keep scanning
                                        long reservedTime = cn.getTimeInMillis() - cr2.getTimeInMillis();
                                        reservedTime = reservedTime / 1000;
                                        // The scan ends here when this reservation is outside its
                                        // window, has a status other than "ok", or belongs to this
                                        // teacher. Only an in-window confirmed session of another
                                        // teacher lets the loop move on. If the inner loop ran
                                        // zero times, cr2 still holds about the current time and
                                        // reservedTime is 0.
                                        if (reservedTime > reservations.get(i).getDuration() * 60 || -1 * 60 * 3 > reservedTime) {
                                            return;
                                        } else {
                                            if (reservations.get(i).getStatus().equals("ok")) {
                                                if (reservations.get(i).getTeacher().getId() == user.getId()) {
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        }
                                    } else { if (!hasPractice) practiceLayout.setVisibility(View.GONE); }
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        // Sends fixed test values to TestRTCConnectActivity: a session starting now and ending 25
        // minutes later, zero ids and the URLs from testData. The button is enabled only once
        // testData is non-null, and nothing resets it to null.
        testRtcButton.setOnClickListener(new View.OnClickListener()

                                         {
                                             @Override
                                             public void onClick(View v) {
                                                 Intent intent = new Intent(ReservationActivity.this, TestRTCConnectActivity.class);
                                                 Calendar cal = Calendar.getInstance();
                                                 Calendar cal2 = Calendar.getInstance();
                                                 cal2.add(Calendar.MINUTE, 25);
                                                 intent.putExtra("Time", cal.getTimeInMillis());
                                                 intent.putExtra("scoreid", 0);
                                                 intent.putExtra("key", "test");
                                                 intent.putExtra("endTime", cal2.getTimeInMillis());
                                                 intent.putExtra("productName", "testProduct");
                                                 intent.putExtra("exerciseCount", 0);
                                                 intent.putExtra("reservationScoreName", "testScore");
                                                 intent.putExtra("studentname", "testStudent");
                                                 intent.putExtra("reservationId", 0);
                                                 intent.putExtra("studentId", 0);
                                                 intent.putExtra("studentUserName", "tesetStudent");
                                                 // duration is whatever the last matched reservation
                                                 // set, or 0 if none matched.
                                                 intent.putExtra("duration", duration);

                                                 ArrayList<String> list = new ArrayList<>();
                                                 // The count arrives as a string and is parsed; that
                                                 // many entries are read from testData's URL list.
                                                 for (int i = 0; i < Integer.parseInt(testData.getData().getCount()); i++) {
                                                     list.add(testData.getData().urls.get(i).getUrl());
                                                 }
                                                 intent.putStringArrayListExtra("urls", list);
                                                 startActivity(intent);
                                                 running = false;
                                                 finish();
                                             }
                                         }
        );

        // The grid is built before the thread starts, so its first scan sees the month's cells.
        showMonth(year, month);

        watchThread.start();

        // Registration id from the JPush library; onRegistrationId stores it and sends it to the
        // server.
        final String regId = JPushInterface.getRegistrationID(

                getApplicationContext());

        onRegistrationId(regId);
        loadNotice();

        // On API 23 and later, asks to exempt the app from battery optimization each time onCreate
        // finds it not exempt. Inside this block the inner check repeats the outer one and is
        // false. The request action with a package URI is therefore the one used.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
                Intent intent = new Intent();
                String packageName = getPackageName();
                if (pm.isIgnoringBatteryOptimizations(packageName))
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                else {
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Parsed test practice data; it stays null until loadTestPractice succeeds, which keeps the
     * test button disabled.
     */
    EvaluationResponse testData;

    /**
     * Fetches the item list named test_practice and parses the JSON string of the first item with
     * Gson into EvaluationResponse. Null pointers and Gson syntax errors are caught and leave
     * testData as it was. An error response only logs its body.
     */
    public void loadTestPractice() {
        retrofit2.Call<ArrayList<PracticeItem>> call = apiService.getTestPractice("test_practice");
        call.enqueue(new retrofit2.Callback<ArrayList<PracticeItem>>() {
            @Override
            public void onResponse(retrofit2.Call<ArrayList<PracticeItem>> call, retrofit2.Response<ArrayList<PracticeItem>> response) {

                Log.d("versionCheck code", "" + response.code());
                if (response.isSuccessful()) {
                    JSONObject json = null;
                    Type listType2;
                    try {
                        try {
                            json = new JSONObject(response.body().get(0).getJson());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listType2 = new com.google.gson.reflect.TypeToken<EvaluationResponse>() {
                        }.getType();
                        try {
                            testData = (EvaluationResponse) new com.google.gson.Gson().fromJson(response.body().get(0).getJson(), listType2);
                            Log.d("resTest", "res" + testData.getCode());
                        } catch (com.google.gson.JsonSyntaxException e) {
                            e.printStackTrace();
                        }


                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Runs on both the parsed and the caught-failure paths, so the button reflects
                    // whether any test data exists.
                    testRtcButton.setEnabled(testData != null);

                } else {
                    try {
                        Log.d("versionCheck error", "" + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ArrayList<PracticeItem>> call, Throwable t) {
                try {
                    Log.d("versionCheck fail", t.getMessage() + "");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    Button testRtcButton;

    /**
     * Fetches one reservation by id, upserts it into Realm by primary key, and overwrites the
     * session fields and urls from the response. startTime and duration are not set here, so they
     * keep the watch thread's values. Success also shows the practice layout and sets hasPractice;
     * failures are only logged.
     */
    public void loadReservation(int id) {
        retrofit2.Call<Reservation2> call = apiService.getReservation(id);
        call.enqueue(new retrofit2.Callback<Reservation2>() {
            @Override
            public void onResponse(retrofit2.Call<Reservation2> call, retrofit2.Response<Reservation2> response) {
                // A response can arrive after onDestroy closed Realm; it is dropped in that case.
                if (realm.isClosed()) return;
                Log.d("testzz", response.code() + "");
                if (response.isSuccessful()) {
                    // urls is cleared first, so the loop below rebuilds it from the server copy
                    // alone.
                    urls.clear();
                    Reservation2 reservation = response.body();
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(reservation);
                    realm.commitTransaction();
                    // Fields are read from the response object, which keeps its parsed values
                    // after copyToRealmOrUpdate stores a managed copy.
                    scoreId = reservation.getScore().getId();
                    key = reservation.getKey();
                    endTime = reservation.getEndTimeMillis();
                    productName = reservation.getProduct().getName();
                    scoreName = reservation.getScore().getName();
                    if (reservation.getStudent() != null) {
                        studentId = reservation.getStudent().getId();
                        studentUserName = reservation.getStudent().getUserName();
                        studentName = reservation.getStudent().getName();
                    }
                    reservationId = reservation.getId();
                    for (int i = 0; i < reservation.getScore().getUrlCount(); i++) {
                        if (urls.size() < reservation.getScore().getUrlCount()) {
                            urls.add(((ImageUrl) reservation.getScore().getUrls().get(i)).getUrl());
                        }
                    }

                    endTime = reservation.getEndTimeMillis();
                    practiceLayout.setVisibility(View.VISIBLE);
                    hasPractice = true;
                } else {
                    try {
                        Log.d("testzz", response.errorBody().string() + "");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Reservation2> call, Throwable t) {
                try {
                    Log.d("testzz", "fail " + t.getMessage() + "");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    ImageButton prev;
    ImageButton next;

    TextView maintext;
    TextView monthText;

    LinearLayout practiceLayout;
    /**
     * Rebuilt whenever reservations changes; the grid shows a new adapter only after setAdapter.
     */
    CalendarAdapter adapter;

    /**
     * One entry per grid cell: null for padding, otherwise a CalendarDay. showMonth rebuilds it,
     * and both the grid click handler and the watch thread read it.
     */
    ArrayList<CalendarDay> days;
    int month;
    int year;
    /**
     * Reset to the current time by showMonth and then moved into the shown month; afterwards only
     * its day of the month is read.
     */
    Calendar today;
    /**
     * Scratch calendar used to build the grid.
     */
    Calendar cal;

    /**
     * Rebuilds the grid for a year and 1-based month, draws it at once from every stored
     * reservation, then refreshes from the API. CalendarCache decides the request. With no cache
     * rows at all, or none with this year_month id, the month is fetched without a time. With a
     * row, that row's stored time is sent along.
     */
    public void showMonth(int year, int month) {
        days = new ArrayList<>();
        page = 1;
        // today is reset to now and then moved into the shown month. If today's day does not exist
        // there, as with 31 in a 30-day month, lenient Calendar rolls into the next month and
        // today.get(DATE) reads 1.
        today.setTimeInMillis(System.currentTimeMillis());
        today.set(Calendar.MONTH, month - 1);
        int firstDayOfWeek;
        maintext.setText(year + "");
        monthText.setText(month + "");
        cal.set(year, month - 1, 1);
        // DAY_OF_WEEK counts Sunday as 1, so a month starting on Wednesday (4) gets 3 leading
        // nulls and its first day lands in the fourth column.
        firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        if (firstDayOfWeek != Calendar.SUNDAY) {
            for (int i = 0; i < firstDayOfWeek - 1; i++) // 일요일 시작이 아니면 앞부분을 채운다.
                days.add(null);
        }

        // 1일부터 그 달의 마지막날까지
        for (int i = 0; i < cal.getActualMaximum(Calendar.DATE); i++) {
            // Each day is set within the same month, so the loop bound from getActualMaximum stays
            // the month's length.
            cal.set(year, month - 1, i + 1);
            days.add(new CalendarDay(i + 1, cal.get(Calendar.DAY_OF_WEEK)));
        }

        // 뒷부분을 채운다
        int daysToAdd = 7 - (days.size() % 7);
        // Pads to whole weeks. Three leading nulls plus 30 days is 33 cells; 33 % 7 is 5, so 2
        // nulls follow, giving 35. When the count is already a multiple of 7, daysToAdd is 7 and
        // nothing is added.
        if (daysToAdd != 7) {
            for (int i = 0; i < daysToAdd; i++)
                days.add(null);
        }

        // Draws the grid from stored reservations first, before any network call returns. The
        // list is replaced with a fresh copy of the stored rows.
        io.realm.RealmResults<Reservation2> r = realm.where(Reservation2.class).findAllSorted("start_time_ts");
        if (r != null) {
            reservations = new io.realm.RealmList<>();
            reservations.addAll(r.subList(0, r.size()));
            adapter = new CalendarAdapter
                    (getApplicationContext(), days, year, month, reservations, watchThread);
            gridView.setAdapter(adapter);
        }

        io.realm.RealmResults<CalendarCache> cache = realm.where(CalendarCache.class).findAll();
        Log.d("update", cache.size() + ":" + cache.isEmpty() + "");
        // With no cache rows at all, the full month is fetched and its row is written below with a
        // time three hours before now.
        if (cache.isEmpty()) {
            Log.d("6/30", year + ":" + month);
            // Page 1 of size 100 for this year and month; the remaining filters are left null.
            retrofit2.Call<io.realm.RealmList<Reservation2>> call = apiService.getReservations(1, 100, year, month, null, null, null, null, null);
            call.enqueue(new retrofit2.Callback<io.realm.RealmList<Reservation2>>() {
                @Override
                public void onResponse(retrofit2.Call<io.realm.RealmList<Reservation2>> call, retrofit2.Response<io.realm.RealmList<Reservation2>> response) {
                    if (realm.isClosed()) return;

                    Log.d("Reservationcode", response.code() + "");
                    if (response.isSuccessful()) {
                        // Unlike the other two paths, reservations becomes only this response's
                        // rows rather than all stored rows, and the adapter below is built on
                        // them.
                        reservations = response.body();
                        Log.d("Reservationdata start", reservations.toString());
                        adapter = new CalendarAdapter
                                (getApplicationContext(), days, year, month, reservations, watchThread);
                        // Each row is upserted in its own transaction. After each upsert, every
                        // stored Reservation2 has its secondary and primary link objects replaced
                        // by copyToRealm results. If a link's primary key already exists,
                        // RealmPrimaryKeyConstraintException ends that row's pass.
                        for (int i = 0; i < reservations.size(); i++) {
                            try {
                                Log.d("realmsize", reservations.get(i).getId() + "");
                                realm.beginTransaction();
                                realm.copyToRealmOrUpdate(reservations.get(i));
                                io.realm.RealmResults<Reservation2> rr = realm.where(Reservation2.class).findAll();
                                for (int j = 0; j < rr.size(); j++) {
                                    rr.get(j).setSecondaryLink(realm.copyToRealm(rr.get(j).getSecondaryLink()));
                                    rr.get(j).setPrimaryLink(realm.copyToRealm(rr.get(j).getPrimaryLink()));
                                }
                                realm.commitTransaction();
                            } catch (RealmPrimaryKeyConstraintException e) {
                                // commitTransaction() runs here too, so each beginTransaction() above is followed by
                                // one commitTransaction() whether or not the primary-key exception occurs.
                                realm.commitTransaction();
                            }
                        }

                        for (int i = 0; i < reservations.size(); i++) {
                            Calendar now = Calendar.getInstance();
                            now.setTimeInMillis(reservations.get(i).getStartTimeMillis());
                            // Alarms go only to this teacher's reservations with status "ok". Year
                            // and month here are the shown month's, while day and time come from
                            // the reservation's start.
                            if (reservations.get(i).getTeacher() != null && reservations.get(i).getStatus().equals("ok"))
                                if (reservations.get(i).getTeacher().getId() == user.getId()) {
                                    scheduleNotification(reservations.get(i).getId(), year, month, now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
                                }
                        }
                        int count = response.body().size();
                        // A page of exactly 100 may have a successor, so page is advanced and
                        // loadPage continues; loadPage then sets the adapter when the last page
                        // arrives. A shorter page is the last one, and the grid takes the adapter
                        // built above.
                        if (count == 100) {
                            page += 1;
                            loadPage(page, year, month);
                        } else {
                            gridView.setAdapter(adapter);

                        }
                        // Records this fetch as the month's cache row. The stored time is three
                        // hours before now, so the next visit to this month passes that earlier
                        // time.
                        realm.beginTransaction();
                        io.realm.RealmResults<CalendarCache> calendarCache = realm.where(CalendarCache.class).findAll();
                        Log.d("update", "updateInfo:" + calendarCache.size() + ":" + calendarCache.isEmpty() + "");
                        Calendar now = Calendar.getInstance();
                        now.add(Calendar.HOUR_OF_DAY, -3);
                        try {
                            // createObject throws RealmPrimaryKeyConstraintException when a row
                            // with this id already exists; the catch still commits the open
                            // transaction.
                            CalendarCache updateInfo = realm.createObject(CalendarCache.class, year + "_" + month);
                            updateInfo.update(year, month, now.getTimeInMillis());
                            realm.copyToRealmOrUpdate(updateInfo);
                            realm.commitTransaction();
                        } catch (RealmPrimaryKeyConstraintException e) {
                            e.printStackTrace();
                            realm.commitTransaction();

                        }
                        // Today's list is refreshed from the rows just written.
                        refreshTodayList();
                    } else {
                        try {
                            Log.d("reservationerror first", response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(retrofit2.Call<io.realm.RealmList<Reservation2>> call, Throwable t) {
                    try {
                        Log.d("ReservationFail first", t.getMessage());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

            });
        } else {
            // Looks up the cache row for the shown month by its year_month id.
            CalendarCache updateInfo = (CalendarCache) realm.where(CalendarCache.class).equalTo("id", year + "_" + month).findFirst();
            if (updateInfo == null) {
                // No row for this month yet: the same full fetch as above, but reservations is
                // refilled below from all stored rows instead of being set to the response.
                retrofit2.Call<io.realm.RealmList<Reservation2>> call = apiService.getReservations(1, 100, year, month, null,null, null, null, null);
                call.enqueue(new retrofit2.Callback<io.realm.RealmList<Reservation2>>() {
                    @Override
                    public void onResponse(retrofit2.Call<io.realm.RealmList<Reservation2>> call, retrofit2.Response<io.realm.RealmList<Reservation2>> response) {
                        if (realm.isClosed()) return;

                        Log.d("Reservationcode", response.code() + "");
                        if (response.isSuccessful()) {
                            io.realm.RealmList<Reservation2> r = response.body();
                            Log.d("Reservationdata", r.toString());
                            for (int i = 0; i < r.size(); i++) {
                                try {
                                    Log.d("realmsize", r.get(i).getId() + "");
                                    realm.beginTransaction();
                                    realm.copyToRealmOrUpdate(r.get(i));
                                    io.realm.RealmResults<Reservation2> rr = realm.where(Reservation2.class).findAll();
                                    for (int j = 0; j < rr.size(); j++) {
                                        rr.get(j).setSecondaryLink(realm.copyToRealm(rr.get(j).getSecondaryLink()));
                                        rr.get(j).setPrimaryLink(realm.copyToRealm(rr.get(j).getPrimaryLink()));
                                    }
                                    realm.commitTransaction();
                                } catch (RealmPrimaryKeyConstraintException e) {
                                    realm.commitTransaction();
                                }
                            }
                            io.realm.RealmResults<Reservation2> r2 = realm.where(Reservation2.class).findAllSorted("start_time_ts");
                            // clear and addAll keep the same list object and fill it with every
                            // stored reservation sorted by start time, rows from other months
                            // included.
                            reservations.clear();
                            reservations.addAll(r2.subList(0, r2.size()));
                            adapter = new CalendarAdapter
                                    (getApplicationContext(), days, year, month, reservations, watchThread);
                            for (int i = 0; i < reservations.size(); i++) {
                                Calendar now = Calendar.getInstance();
                                now.setTimeInMillis(reservations.get(i).getStartTimeMillis());
                                if (reservations.get(i).getTeacher() != null && reservations.get(i).getTeacher().getId() == user.getId())
                                    if (reservations.get(i).getStatus().equals("ok")) {
                                        if (reservations.get(i).getTeacher().getId() == user.getId()) {
                                            // Here year and month come from each reservation's own
                                            // start time.
                                            scheduleNotification(reservations.get(i).getId(), now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
                                        }
                                    }
                            }
                            int count = response.body().size();
                            if (count == 100) {
                                page += 1;
                                loadPage(page, year, month);
                            } else {
                                gridView.setAdapter(adapter);

                            }
                            realm.beginTransaction();
                            io.realm.RealmResults<CalendarCache> calendarCache = realm.where(CalendarCache.class).findAll();
                            Log.d("update", "updateInfo:" + calendarCache.size() + ":" + calendarCache.isEmpty() + "");
                            Calendar now = Calendar.getInstance();
                            // This path runs only when the lookup above found no row with this id;
                            // the new row gets the current time.
                            CalendarCache updateInfo = realm.createObject(CalendarCache.class, year + "_" + month);
                            updateInfo.update(year, month, now.getTimeInMillis());
                            realm.copyToRealmOrUpdate(updateInfo);
                            realm.commitTransaction();
                            refreshTodayList();
                        } else {
                            try {
                                Log.d("reservationerror", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(retrofit2.Call<io.realm.RealmList<Reservation2>> call, Throwable t) {
                        try {
                            Log.d("ReservationFail", t.getMessage());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                });
            } else {
                // A cache row exists, so its stored time goes along, converted to a string, with
                // the same page 1 of 100.
                retrofit2.Call<io.realm.RealmList<Reservation2>> call = apiService.getReservations(1, 100, year, month, null, updateInfo.getUpdatedAt() + "", null, null, null);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd.HH:mm");
                Log.d("nextUpdate", updateInfo.getUpdatedAt() + formatter.format(updateInfo.getUpdatedAt()));

                call.enqueue(new retrofit2.Callback<io.realm.RealmList<Reservation2>>() {
                    @Override
                    public void onResponse(retrofit2.Call<io.realm.RealmList<Reservation2>> call, retrofit2.Response<io.realm.RealmList<Reservation2>> response) {
                        if (realm.isClosed()) return;

                        Log.d("Reservationcode", response.code() + "");
                        if (response.isSuccessful()) {
                            io.realm.RealmList<Reservation2> r = response.body();
                            Log.d("Reservationdata", r.toString());
                            for (int i = 0; i < r.size(); i++) {
                                try {
                                    Log.d("realmsize", r.get(i).getId() + "");
                                    realm.beginTransaction();
                                    realm.copyToRealmOrUpdate(r.get(i));
                                    // Only the row just upserted is looked up by id here, and its
                                    // links are set from copies of the response object's links.
                                    Reservation2 rr = (Reservation2) realm.where(Reservation2.class).equalTo("id", r.get(i).getId()).findFirst();
                                    rr.setSecondaryLink(realm.copyToRealm(r.get(i).getSecondaryLink()));
                                    rr.setPrimaryLink(realm.copyToRealm(r.get(i).getPrimaryLink()));
                                    realm.commitTransaction();
                                } catch (RealmPrimaryKeyConstraintException e) {
                                    realm.commitTransaction();
                                }
                            }
                            io.realm.RealmResults<Reservation2> r2 = realm.where(Reservation2.class).findAllSorted("start_time_ts");
                            reservations.clear();
                            reservations.addAll(r2.subList(0, r2.size()));

                            adapter = new CalendarAdapter
                                    (getApplicationContext(), days, year, month, reservations, watchThread);
                            for (int i = 0; i < reservations.size(); i++) {
                                Calendar now = Calendar.getInstance();
                                now.setTimeInMillis(reservations.get(i).getStartTimeMillis());
                                if (reservations.get(i).getTeacher() != null)
                                    if (reservations.get(i).getStatus().equals("ok"))
                                        if (reservations.get(i).getTeacher().getId() == user.getId()) {
                                            scheduleNotification(reservations.get(i).getId(), now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
                                        }
                            }
                            int count = response.body().size();
                            if (count == 100) {
                                page += 1;
                                loadPage(page, year, month);
                            } else {
                                gridView.setAdapter(adapter);

                            }
                            realm.beginTransaction();
                            io.realm.RealmResults<CalendarCache> calendarCache = realm.where(CalendarCache.class).findAll();
                            Log.d("update", "updateInfo:" + calendarCache.size() + ":" + calendarCache.isEmpty() + "");
                            Calendar now = Calendar.getInstance();
                            // The existing row is updated in place with the current time.
                            CalendarCache updateInfo = (CalendarCache) realm.where(CalendarCache.class).equalTo("id", year + "_" + month).findFirst();
                            updateInfo.update(year, month, now.getTimeInMillis());
                            realm.copyToRealmOrUpdate(updateInfo);
                            realm.commitTransaction();
                            refreshTodayList();
                        } else {
                            try {
                                Log.d("reservationerror", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(retrofit2.Call<io.realm.RealmList<Reservation2>> call, Throwable t) {
                        try {
                            Log.d("ReservationFail", t.getMessage());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        }
    }

    /**
     * Fetches one page of 100 for the month and, while pages come back full, the next one. The
     * grid adapter is set only when a shorter page arrives. reservations is replaced by each
     * page's items, and by all stored reservations once the last page arrives. The calendar cache
     * and the today list are not touched here. The page parameter
     * shadows the field.
     */
    public void loadPage(int page, int year, int month) {
        retrofit2.Call<io.realm.RealmList<Reservation2>> call = apiService.getReservations(page, 100, year, month, null,null, null, null, null);
        call.enqueue(new retrofit2.Callback<io.realm.RealmList<Reservation2>>() {
            @Override
            public void onResponse(retrofit2.Call<io.realm.RealmList<Reservation2>> call, retrofit2.Response<io.realm.RealmList<Reservation2>> response) {
                if (realm.isClosed()) return;

                Log.d("Reservationcode", response.code() + "");
                if (response.isSuccessful()) {
                    reservations = response.body();
                    Log.d("Reservationdata start", reservations.toString());
                    adapter = new CalendarAdapter
                            (getApplicationContext(), days, year, month, reservations, watchThread);
                    // Same per-row upsert and link copying as in showMonth's first path.
                    for (int i = 0; i < reservations.size(); i++) {
                        try {
                            Log.d("realmsize", reservations.get(i).getId() + "");
                            realm.beginTransaction();
                            realm.copyToRealmOrUpdate(reservations.get(i));
                            io.realm.RealmResults<Reservation2> rr = realm.where(Reservation2.class).findAll();
                            for (int j = 0; j < rr.size(); j++) {
                                rr.get(j).setSecondaryLink(realm.copyToRealm(rr.get(j).getSecondaryLink()));
                                rr.get(j).setPrimaryLink(realm.copyToRealm(rr.get(j).getPrimaryLink()));
                            }
                            realm.commitTransaction();
                        } catch (RealmPrimaryKeyConstraintException e) {
                            realm.commitTransaction();
                        }
                    }
                    for (int i = 0; i < reservations.size(); i++) {
                        Calendar now = Calendar.getInstance();
                        now.setTimeInMillis(reservations.get(i).getStartTimeMillis());
                        if (reservations.get(i).getTeacher() != null)
                            if (reservations.get(i).getStatus().equals("ok"))
                                if (reservations.get(i).getTeacher().getId() == user.getId()) {
                                    // As in showMonth's first path, year and month are the shown
                                    // month's.
                                    scheduleNotification(reservations.get(i).getId(), year, month, now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));

                                }
                    }
                    int count = response.body().size();
                    if (count == 100) {
                        // The next page number travels through the parameter; the page field keeps
                        // the value the caller set.
                        loadPage(page + 1, year, month);
                    } else {
                        io.realm.RealmResults<Reservation2> r2 = realm.where(Reservation2.class).findAllSorted("start_time_ts");
                        reservations = new io.realm.RealmList<>();
                        reservations.addAll(r2.subList(0, r2.size()));
                        adapter = new CalendarAdapter
                                (getApplicationContext(), days, year, month, reservations, watchThread);
                        gridView.setAdapter(adapter);
                    }
                } else {
                    try {
                        Log.d("reservationerror first", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(retrofit2.Call<io.realm.RealmList<Reservation2>> call, Throwable t) {
                try {
                    Log.d("ReservationFail first", t.getMessage());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    GridView gridView;
    Thread watchThread;
    TextView practiceTimeText;
    Button startButton;

    /**
     * Schedules a wake-up broadcast to BroadCastNotification 15 minutes before a reservation's
     * start, carrying the start as HH:mm and the reservation id. The id is also the PendingIntent
     * request code, and FLAG_CANCEL_CURRENT replaces any earlier one, so reloading a month does
     * not stack alarms for one reservation. A start already in the past gets no alarm. For a 10:00
     * start seen at 09:50, the 09:45 trigger has passed, and AlarmManager delivers it right away.
     */
    public void scheduleNotification(int id, int year, int month, int date, int hour, int minute) {

        Calendar cNow = Calendar.getInstance();
        AlarmManager alarmmanager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, BroadCastNotification.class);

        Calendar cal = Calendar.getInstance();
        // month is 1-based, hence month - 1; seconds are set to 0.
        cal.set(year, month - 1, date, hour, minute, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        intent.putExtra("time", sdf.format(cal.getTime()).toString());

        intent.putExtra("id", id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Log.d("calender", cal.get(Calendar.MONTH) + "");
        // Compares against the start itself, before the 15-minute shift.
        if (cNow.getTimeInMillis() <= cal.getTimeInMillis()) {
            Log.d("cal", cNow.getTimeInMillis() + ":" + cal.getTimeInMillis() + "id:" + id);
            cal.add(Calendar.MINUTE, -15);
            // A SecurityException from scheduling is only logged.
            try {
                alarmmanager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves a non-empty push registration id under RegId, reads it back for the log and uploads
     * it. An empty id shows a toast and sends nothing.
     */
    public void onRegistrationId(String registrationId) {
        if (!registrationId.isEmpty()) {
            Log.d("RegId:", "" + registrationId);
            prefsEditor.putString("RegId", registrationId);
            prefsEditor.commit();
            String rid = prefs.getString("RegId", "");
            Log.d("reservation", "rid" + rid);
            uploadPushToken(registrationId);
        } else {
            prefs.getString("RegId", "");
            Toast.makeText(this, "Get registration fail, JPush init failed!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the notice list and shows the first item's title as the notice text, keeping its
     * fields for the detail screen. A 401 response is treated as signed out: the thread stops,
     * preferences and Realm are wiped and the login screen opens. Other errors and failures change
     * nothing.
     */
    public void loadNotice() {
        retrofit2.Call<ArrayList<Notice>> call = apiService.getNotices(1, 1, 0);
        call.enqueue(new retrofit2.Callback<ArrayList<Notice>>() {
            @Override
            public void onResponse(retrofit2.Call<ArrayList<Notice>> call, retrofit2.Response<ArrayList<Notice>> response) {
                if (realm.isClosed()) return;
                Log.d("Notice", "" + response.code());
                if (response.isSuccessful() && !response.body().isEmpty()) {
                    // An empty list leaves the notice text as it is.
                    noticeText.setText(response.body().get(0).getTitle());
                    noticeImage = response.body().get(0).getImage();
                    noticeTitle = response.body().get(0).getTitle();
                    noticeContent = response.body().get(0).getContent();
                    noticeDate = response.body().get(0).getDate();
                } else if (response.code() == 401) {
                    running = false;
                    prefsEditor.clear();
                    prefsEditor.commit();
                    realm.beginTransaction();
                    realm.deleteAll();
                    realm.commitTransaction();
                    finish();
                    Intent intent = new Intent(ReservationActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ArrayList<Notice>> call, Throwable t) {

            }

        });
    }

    /**
     * Registers the push token with the server, along with the platform name, OS release, device
     * maker and model, this app's version name and the fixed app name "teacher". If the version
     * name can't be read it stays empty. The response is only logged.
     */
    public void uploadPushToken(String token) {
        String app_ver = "";

        try {
            app_ver = this.getPackageManager().getPackageInfo(this.getApplication().getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String app_name = "teacher";
        retrofit2.Call<List<Object>> call = apiService.registerPushToken(token, "android", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL, app_ver, app_name);
        call.enqueue(new retrofit2.Callback<List<Object>>() {
            @Override
            public void onResponse(retrofit2.Call<List<Object>> call, retrofit2.Response<List<Object>> response) {

                Log.d("pushToken", "" + response.code());

                if (response.isSuccessful()) {
                    Log.d("pushToken", "" + String.valueOf(response.body()));
                } else {
                    try {
                        Log.d("pushTokenerror", "" + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<Object>> call, Throwable t) {
                try {
                    Log.d("pushToken fail", "" + t.getMessage());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closing Realm here is why each callback that touches it checks isClosed first.
     */
    @Override
    protected void onDestroy() {
        realm.close();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The watch thread stops after its current sleep, posting at most one more scan; onResume
        // starts a new one.
        running = false;
        super.onPause();
    }

    /**
     * onResume also runs right after onCreate, when running is still true, so no new thread starts
     * then. watchThread is null only when onCreate returned early because no teacher was stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (watchThread == null) return;
        // Once a session has been matched, returning here sends a POST to the call server's leave
        // endpoint for that key and the stored user name; the reply is ignored.
        if (key != null && key.length() > 0) {
            // A local user shadows the field and is read fresh from Realm.
            Teacher2 user = (Teacher2) realm.where(Teacher2.class).findFirst();
            String username = user.getUserName();
            AsyncHttpURLConnection con = new AsyncHttpURLConnection("POST", "https://webrtc.example/leave/" + key + "/" + username, null,
                    new AsyncHttpURLConnection.AsyncHttpEvents() {
                        @Override
                        public void onHttpComplete(String response) {
                        }

                        @Override
                        public void onHttpError(String errorMessage) {
                        }
                    });
            con.send();
        }
        Log.d("Threadcheck1", running + ":" + watchThread.getState());
        // Restarts once the previous thread has ended. If it is still in its last sleep, it is
        // woken and awaited first.
        if (!running) {
            if (watchThread.getState() != Thread.State.TERMINATED) {
                watchThread.interrupt();
                try {
                    // join waits on the main thread. After the interrupt, the old loop posts one
                    // last scan and exits because running is still false; that scan runs after
                    // onResume returns.
                    watchThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (watchThread.getState() == Thread.State.TERMINATED) {
                // Set before start so the new loop's first check passes.
                running = true;
                Log.d("Threadcheck", running + ":" + watchThread.getState());
                if (watchThread != null) {
                    // The new thread repeats the onCreate scan with two differences: a match also
                    // sets practiceShown, and a non-candidate reservation hides the practice
                    // layout without checking hasPractice.
                    watchThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (running) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same day-number search for today's cell as in the
                                        // onCreate thread.
                                        int todayIndex = 0;
                                        for (int i = 0; i < days.size(); i++) {
                                            if (days.get(i) != null)
                                                if (days.get(i).getDay() == today.get(Calendar.DATE)) {
                                                    todayIndex = i;
                                                    break;
                                                }
                                        }
                                        try {
                                            if (reservations == null) {
                                                return;
                                            }
                                            for (int i = 0; i < reservations.size(); i++) {
                                                Calendar cCheck = Calendar.getInstance();
                                                cCheck.add(Calendar.MINUTE, -reservations.get(i).getDuration());
                                                Calendar cReserved = Calendar.getInstance();
                                                cReserved.setTimeInMillis(reservations.get(i).getStartTimeMillis());
                                                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                                int reservationDay = cReserved.get(Calendar.DATE);
                                                // Same candidate test: today's day number, status
                                                // "ok", and a start no earlier than its duration
                                                // ago.
                                                if (days.get(todayIndex).getDay() == reservationDay && cCheck.getTimeInMillis() <= cReserved.getTimeInMillis() && reservations.get(i).getStatus().equals("ok")) {
                                                    Calendar cn = Calendar.getInstance();

                                                    Log.d("current hour0", cn.get(Calendar.HOUR_OF_DAY) + "  min:" + cn.get(Calendar.MINUTE));


                                                    Calendar cr = Calendar.getInstance();
                                                    Calendar cr2 = Calendar.getInstance();

                                                    Log.d("re hour", "" + cn.get(Calendar.HOUR_OF_DAY));
                                                    int joinD = cn.get(Calendar.DATE);
                                                    int joinM = cn.get(Calendar.MINUTE);
                                                    for (int j = 0; j < days.get(todayIndex).reservations.size(); j++) {
                                                        cr2.setTimeInMillis(reservations.get(i).getStartTimeMillis());

                                                        // Seconds since start. The same window of -180 s to
                                                        // duration * 60 s applies, and the test again
                                                        // depends only on i.
                                                        long reservedTime = cn.getTimeInMillis() - cr2.getTimeInMillis();
                                                        reservedTime = reservedTime / 1000;
                                                        Log.d("status", reservations.get(i).getId() + "K:" );
                                                        Log.d("status", "" + days.get(todayIndex).reservations.size());

                                                        if (reservations.get(i).getTeacher() == null) {
                                                            continue;
                                                        } else {
                                                            try {
                                                                if (reservedTime > reservations.get(i).getDuration() * 60 || -1 * 60 * 3 > reservedTime) {
                                                                    continue;
                                                                } else {
                                                                    if (reservations.get(i).getStatus().equals("ok")) {
                                                                        if (reservations.get(i).getTeacher().getId() == user.getId()) {
                                                                            // Same elapsed-time text as in the onCreate thread,
                                                                            // such as -1:30 ninety seconds before start.
                                                                            practiceTimeText.setText(reservedTime / 60 + ":" + Math.abs(reservedTime % 60));
                                                                            key = reservations.get(i + j).getKey();
                                                                            urls.clear();
                                                                            for (int k = 0; k < reservations.get(i + j).getScore().getUrlCount(); k++) {
                                                                                if (urls.size() < reservations.get(i + j).getScore().getUrlCount()) {
                                                                                    urls.add(((ImageUrl) reservations.get(i + j).getScore().getUrls().get(k)).getUrl());
                                                                                }
                                                                            }
                                                                            scoreId = reservations.get(i + j).getScore().getId();
                                                                            startTime = reservations.get(i + j).getStartTimeMillis();
                                                                            endTime = reservations.get(i + j).getEndTimeMillis();
                                                                            productName = reservations.get(i + j).getProduct().getName();
                                                                            reservationId = reservations.get(i + j).getId();
                                                                            scoreName = reservations.get(i + j).getScore().getName();
                                                                            if (reservations.get(i + j).getStudent() != null) {
                                                                                studentId = reservations.get(i + j).getStudent().getId();
                                                                                studentName = reservations.get(i + j).getStudent().getName();
                                                                                studentUserName = reservations.get(i + j).getStudent().getUserName();
                                                                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                                                                practiceInfo = getString(R.string.practice_datetime) + " : " + sdf.format(reservations.get(i).getPracticeTime());
                                                                                practiceInfo += "\n" + getString(R.string.student_id) + ": " + reservations.get(i).getStudent().getName() + "(" + reservations.get(i).getStudent().getUserName() + ")";
                                                                                practiceInfo += "\n" + getString(R.string.textbook) + " : " + reservations.get(i).getScore().getName();
                                                                                practiceInfo += "\n" + getString(R.string.practice_product) + " : " + reservations.get(i).getProduct().getName();
                                                                            }

                                                                            // As before, the server copy is requested on every
                                                                            // tick the session stays in its window.
                                                                            loadReservation(reservationId);
                                                                            if (hasPractice)
                                                                                practiceLayout.setVisibility(View.VISIBLE);
                                                                            // Records that this thread has matched a session.
                                                                            practiceShown = true;
                                                                        } else {
                                                                            continue;
                                                                        }
                                                                    } else {
                                                                        continue;
                                                                    }
                                                                }
                                                            } catch (NullPointerException e) {
                                                                e.printStackTrace();
                                                                continue;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    // the last checked reservation decides whether to keep scanning
                                                    long reservedTime = cn.getTimeInMillis() - cr2.getTimeInMillis();
                                                    reservedTime = reservedTime / 1000;
                                                    // Same stopping rule: the scan ends unless this
                                                    // in-window confirmed reservation belongs to another
                                                    // teacher.
                                                    if (reservedTime > reservations.get(i).getDuration() * 60 || -1 * 60 * 3 > reservedTime) {
                                                        return;
                                                    } else {
                                                        if (reservations.get(i).getStatus().equals("ok")) {
                                                            if (reservations.get(i).getTeacher().getId() == user.getId()) {
                                                                return;
                                                            }
                                                        } else {
                                                            return;
                                                        }
                                                    }
                                                } else {
                                                    // Unlike the onCreate thread, any non-candidate
                                                    // reservation hides the layout, even after a
                                                    // successful loadReservation.
                                                    practiceLayout.setVisibility(View.GONE);
                                                }
                                            }
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // Started only after the old thread has terminated, so this activity never
                    // runs two watch threads at once.
                    watchThread.start();
                }
            }
        }
    }
}
