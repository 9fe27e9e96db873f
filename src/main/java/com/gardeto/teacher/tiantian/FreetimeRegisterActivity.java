/*
 * Lets a user mark a free time range on one date taken from the launching Intent, optionally
 * repeated on chosen weekdays, and sends it to the server either as a new registration or as a
 * change to an existing entry. onCreate reads the date and mode extras and fills the start and end
 * spinners with half-hour slots. It then fixes the selected date's weekday toggle through
 * updateWeekdayToggles and wires the done button. The done handler turns the spinner choices into
 * epoch milliseconds and checks them against the session count, stored Realm free times and the
 * current time. It then calls submitFreetimeRegistration or updateFreetime, whose Retrofit
 * callbacks open a confirmation screen or show an error dialog. Two fields carry state between
 * these steps: selectedDayCount, kept by the shared toggle listener, and isRequesting, set around
 * the registration call.
 */
package com.gardeto.teacher.tiantian;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in fields: views found in onCreate, the date and mode read from the Intent,
 * and the Realm handle opened in onCreate and closed in onDestroy. The handlers below read these
 * fields, so they only hold usable values between those two lifecycle callbacks.
 */
public class FreetimeRegisterActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Image whose click listener calls onBackPressed, so it serves as the screen's back control;
     * it is looked up and wired in onCreate.
     */
    ImageView bigImgView;
    /**
     * Default Realm instance opened in onCreate and closed in onDestroy. The create path of the
     * done handler queries its FreeTime records to refuse a range that overlaps one already stored
     * on the device.
     */
    io.realm.Realm realm;

    Button doneButton;
    /**
     * Shows the selected date as month, a dot, then date, for example 3.15 for month 3 and date
     * 15, without a year.
     */
    TextView timeText;
    /**
     * The start spinner lists startTimes and the end spinner lists endTimes. Every item is an
     * HH:mm string, and the done handler reads the hour from characters 0 to 2 and the minute from
     * characters 3 to 5, so items must keep exactly that five-character shape.
     */
    android.widget.Spinner startTimeSpinner, endTimeSpinner;
    /**
     * Date from the Intent extras. month is one-based: every Calendar use subtracts one before
     * setting Calendar.MONTH, which counts from zero.
     */
    int year, month, date;
    /**
     * Half-hour labels from 08:30 to 21:30, 27 entries, filled in onCreate; both spinner lists are
     * copied from it.
     */
    String[] timeSlots;
    /**
     * Retrofit API created in onCreate through ServiceFactory; used for both the registration call
     * and the update call.
     */
    ApiService service;

    /**
     * One toggle per weekday. updateWeekdayToggles checks and disables the one matching the
     * selected date. In the repeat walk of the done handler, each checked toggle adds sessions on
     * that weekday.
     */
    ToggleButton sundayToggle, mondayToggle, tuesdayToggle, wednesdayToggle,
            thursdayToggle, fridayToggle, saturdayToggle;
    /**
     * Turns the repeat area on or off; its click handler in onCreate also resets the toggles and
     * the session count when repeat is switched off.
     */
    CheckBox repeatCheckBox;
    /**
     * Total number of sessions to register, with items 1 to 50; position 0 holds 1, which the
     * uncheck path restores.
     */
    Spinner repeatSpinner;
    /**
     * Containers enabled or disabled as a whole through setEnabledRecursive whenever repeat is
     * switched on or off.
     */
    LinearLayout repeatLayout, repeatOptionsLayout;
    /**
     * Calendar.DAY_OF_WEEK of the selected date, 1 for Sunday through 7 for Saturday. It is
     * computed once in onCreate and passed to updateWeekdayToggles at startup and on every click
     * of the repeat checkbox.
     */
    int weekday;
    final String TAG = "FreetimeRegister";
    /**
     * True only while a registration call from submitFreetimeRegistration is in flight. The done
     * handler skips a new submission while it is set, and every callback path of that call clears
     * it; the update call does not touch it.
     */
    boolean isRequesting = false;
    /**
     * Read from the status extra; when true, the done button sends a change for reservationId
     * instead of a new registration.
     */
    boolean isUpdate = false;
    /**
     * Id of the entry to change in update mode, from the reservationId extra; it stays 0 when the
     * extra is absent.
     */
    int reservationId = 0;

    /**
     * Spinner backing lists. endTimes gets all 27 slots and startTimes only the first 25, so the
     * latest start is 20:30 while the latest end is 21:30.
     */
    ArrayList<String> endTimes = new ArrayList<>(), startTimes = new ArrayList<>();


    /**
     * Applies a background tint to a button; the weekday listener uses it to shade a checked
     * toggle and passes null to clear the shade. On API level 21 exactly, and only for an
     * AppCompatButton, it goes through setSupportBackgroundTintList. Every other case goes through
     * ViewCompat.setBackgroundTintList.
     */
    public static void setButtonTint(Button button, ColorStateList tint) {
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP
                && button instanceof androidx.appcompat.widget.AppCompatButton) {

            ((androidx.appcompat.widget.AppCompatButton) button).setSupportBackgroundTintList(tint);

        } else {
            androidx.core.view.ViewCompat.setBackgroundTintList(button, tint);
        }
    }

    /**
     * Sets the enabled state on a view and, depth first, on every descendant when the view is a
     * ViewGroup; a leaf view returns after its own change. This lets one call switch a whole
     * container, however deeply nested, on or off.
     */
    private static void setEnabledRecursive(View root, boolean enabled) {
        root.setEnabled(enabled);

        if (!(root instanceof ViewGroup)) {
            return;
        }

        ViewGroup group = (ViewGroup) root;

        for (int i = 0; i < group.getChildCount(); ++i) {
            View child = group.getChildAt(i);

            setEnabledRecursive(child, enabled);
        }
    }

    /**
     * Resets the weekday toggles so only the selected date's day is checked, and disables that
     * toggle so the user cannot uncheck it while the other six stay clickable. setChecked reports
     * to daysListener only when the state actually changes, so selectedDayCount moves by one for
     * each toggle this call flips. The argument is a Calendar.DAY_OF_WEEK value; anything outside
     * 1 to 7 matches no case and changes nothing.
     */
    public void updateWeekdayToggles(int weekday) {
        Log.d("weekday", ":" + weekday);
        switch (weekday) {
            // Case 1 is Sunday in Calendar numbering. The later cases repeat the same steps, with
            // the checked and disabled toggle moved to that case's day.
            case 1: {
                sundayToggle.setChecked(true);
                mondayToggle.setChecked(false);
                tuesdayToggle.setChecked(false);
                wednesdayToggle.setChecked(false);
                thursdayToggle.setChecked(false);
                saturdayToggle.setChecked(false);
                fridayToggle.setChecked(false);

                // The fixed day is disabled after it is checked, so a tap cannot drop it. The
                // repeat walk in the done handler takes this day as its first timestamp and relies
                // on it being checked.
                sundayToggle.setEnabled(false);
                mondayToggle.setEnabled(true);

                tuesdayToggle.setEnabled(true);

                wednesdayToggle.setEnabled(true);

                thursdayToggle.setEnabled(true);

                fridayToggle.setEnabled(true);

                saturdayToggle.setEnabled(true);

                // With repeat off, the repeat area is switched off again here. With repeat on, it
                // is left as the checkbox handler set it.
                if (!repeatCheckBox.isChecked()) {
                    setEnabledRecursive(repeatLayout, false);
                    setEnabledRecursive(repeatOptionsLayout, false);
                }
                break;
            }
            // Case 2, Monday: Monday becomes the only checked and the only disabled toggle, and
            // Sunday becomes clickable again.
            case 2: {
                sundayToggle.setChecked(false);
                mondayToggle.setChecked(true);
                tuesdayToggle.setChecked(false);
                wednesdayToggle.setChecked(false);
                thursdayToggle.setChecked(false);
                saturdayToggle.setChecked(false);
                fridayToggle.setChecked(false);

                sundayToggle.setEnabled(true);
                mondayToggle.setEnabled(false);

                tuesdayToggle.setEnabled(true);

                wednesdayToggle.setEnabled(true);

                thursdayToggle.setEnabled(true);

                fridayToggle.setEnabled(true);

                saturdayToggle.setEnabled(true);

                if (!repeatCheckBox.isChecked()) {
                    setEnabledRecursive(repeatLayout, false);
                    setEnabledRecursive(repeatOptionsLayout, false);
                }
                break;
            }
            // Case 3, Tuesday: only the Tuesday toggle stays checked and locked.
            case 3: {
                sundayToggle.setChecked(false);
                mondayToggle.setChecked(false);
                tuesdayToggle.setChecked(true);
                wednesdayToggle.setChecked(false);
                thursdayToggle.setChecked(false);
                saturdayToggle.setChecked(false);
                fridayToggle.setChecked(false);

                sundayToggle.setEnabled(true);
                mondayToggle.setEnabled(true);

                tuesdayToggle.setEnabled(false);

                wednesdayToggle.setEnabled(true);

                thursdayToggle.setEnabled(true);

                fridayToggle.setEnabled(true);

                saturdayToggle.setEnabled(true);

                if (!repeatCheckBox.isChecked()) {
                    setEnabledRecursive(repeatLayout, false);
                    setEnabledRecursive(repeatOptionsLayout, false);
                }
                break;
            }
            // Case 4, Wednesday: the Wednesday toggle is locked on and every other day is cleared
            // and left clickable.
            case 4: {
                sundayToggle.setChecked(false);
                mondayToggle.setChecked(false);
                tuesdayToggle.setChecked(false);
                wednesdayToggle.setChecked(true);
                thursdayToggle.setChecked(false);
                saturdayToggle.setChecked(false);
                fridayToggle.setChecked(false);

                sundayToggle.setEnabled(true);
                mondayToggle.setEnabled(true);

                tuesdayToggle.setEnabled(true);

                wednesdayToggle.setEnabled(false);

                thursdayToggle.setEnabled(true);

                fridayToggle.setEnabled(true);

                saturdayToggle.setEnabled(true);

                if (!repeatCheckBox.isChecked()) {
                    setEnabledRecursive(repeatLayout, false);
                    setEnabledRecursive(repeatOptionsLayout, false);
                }
                break;
            }
            case 5: {
                sundayToggle.setChecked(false);
                mondayToggle.setChecked(false);
                tuesdayToggle.setChecked(false);
                wednesdayToggle.setChecked(false);
                thursdayToggle.setChecked(true);
                saturdayToggle.setChecked(false);
                fridayToggle.setChecked(false);

                sundayToggle.setEnabled(true);
                mondayToggle.setEnabled(true);

                tuesdayToggle.setEnabled(true);

                wednesdayToggle.setEnabled(true);

                thursdayToggle.setEnabled(false);

                fridayToggle.setEnabled(true);

                saturdayToggle.setEnabled(true);

                if (!repeatCheckBox.isChecked()) {
                    setEnabledRecursive(repeatLayout, false);
                    setEnabledRecursive(repeatOptionsLayout, false);
                }
                break;
            }
            // Case 6, Friday: the order of the setChecked calls does not matter, since each
            // toggle's state is set independently and the listener only counts changes.
            case 6: {
                sundayToggle.setChecked(false);
                mondayToggle.setChecked(false);
                tuesdayToggle.setChecked(false);
                wednesdayToggle.setChecked(false);
                thursdayToggle.setChecked(false);
                saturdayToggle.setChecked(false);
                fridayToggle.setChecked(true);

                sundayToggle.setEnabled(true);
                mondayToggle.setEnabled(true);

                tuesdayToggle.setEnabled(true);

                wednesdayToggle.setEnabled(true);

                thursdayToggle.setEnabled(true);

                fridayToggle.setEnabled(false);

                saturdayToggle.setEnabled(true);

                if (!repeatCheckBox.isChecked()) {
                    setEnabledRecursive(repeatLayout, false);
                    setEnabledRecursive(repeatOptionsLayout, false);
                }
                break;
            }
            // Case 7, Saturday, the last value Calendar.DAY_OF_WEEK can return.
            case 7: {
                sundayToggle.setChecked(false);
                mondayToggle.setChecked(false);
                tuesdayToggle.setChecked(false);
                wednesdayToggle.setChecked(false);
                thursdayToggle.setChecked(false);
                saturdayToggle.setChecked(true);
                fridayToggle.setChecked(false);

                sundayToggle.setEnabled(true);
                mondayToggle.setEnabled(true);

                tuesdayToggle.setEnabled(true);

                wednesdayToggle.setEnabled(true);

                thursdayToggle.setEnabled(true);

                fridayToggle.setEnabled(true);

                saturdayToggle.setEnabled(false);

                if (!repeatCheckBox.isChecked()) {
                    setEnabledRecursive(repeatLayout, false);
                    setEnabledRecursive(repeatOptionsLayout, false);
                }
                break;
            }

        }
        // Debug trace of Friday's checked state after the reset.
        Log.d("FriCheck", "" + fridayToggle.isChecked());

    }

    /**
     * Sends a changed start time and a duration in minutes for one existing free time entry as an
     * asynchronous Retrofit call, so the method returns before any result is known. endtime is not
     * sent to the server; it is only forwarded to the confirmation screen. Retrofit on Android
     * delivers these callbacks on the main thread, so they can touch views and start activities
     * directly.
     */
    public void updateFreetime(int freetime_id, long starttime, int duration, long endtime) {
        Call<FreeTime> call = service.updateFreetime(freetime_id, starttime, duration);
        call.enqueue(new Callback<FreeTime>() {
            @Override
            public void onResponse(Call<FreeTime> call, Response<FreeTime> response) {
                Log.d("FreetimeUpdate", "" + response.code());
                // A 2xx status counts as success: the confirmation screen gets the start and end
                // millis under starttime and endtimedate, and this activity finishes so back
                // navigation does not return to the form.
                if (response.isSuccessful()) {
                    FreeTime freetimeList = response.body();
                    Log.d("FreetimeUpdate", "" + freetimeList);
                    Intent intent = new Intent(FreetimeRegisterActivity.this, FreeTimeChangeConfirm.class);
                    intent.putExtra("starttime", starttime);
                    intent.putExtra("endtimedate", endtime);
                    startActivity(intent);
                    finish();
                } else {
                    String errorcode = null;
                    try {
                        // An OkHttp error body can only be consumed once. It is read here in full
                        // as text before the code is cut out of it.
                        errorcode = response.errorBody().string().toString();

                        Log.d("FreetimeRegister", "code" + errorcode);
                        // the three-digit error code sits at a fixed position in the error body
                        errorcode = errorcode.substring(8, 11);
                        Log.d("FreeTimeUpdate error", errorcode);
                        // The failure dialog uses the same layout as showErrorDialog, with
                        // textView57 for the message and button13 to dismiss it.
                        final Dialog errordialog = new Dialog(FreetimeRegisterActivity.this);
                        errordialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        errordialog.setContentView(R.layout.reservation_fail_dialog);
                        WindowManager.LayoutParams lp = errordialog.getWindow().getAttributes();
                        errordialog.getWindow().setAttributes(lp);
                        errordialog.show();
                        TextView errorcodetext = errordialog.findViewById(R.id.textView57);
                        // Codes 304, 305 and 306 map to specific messages, and any other code
                        // falls back to the generic error string. The registration path instead
                        // shows an unknown code as raw text.
                        if (errorcode.equals("304")) {
                            errorcodetext.setText(getString(R.string.please_re_login));
                        } else if (errorcode.equals("305")) {
                            errorcodetext.setText(getString(R.string.already_reserved_schedule));
                        } else if (errorcode.equals("306")) {
                            errorcodetext.setText(getString(R.string.cant_make_reservation_this_time));
                        } else {
                            errorcodetext.setText(getString(R.string.error_during_using));
                        }
                        Button OKbutton = errordialog.findViewById(R.id.button13);
                        OKbutton.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                errordialog.dismiss();
                            }
                        });
                    } catch (IOException e) {
                        // A failure to read the error body only prints the stack trace, so no
                        // dialog appears in that case.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<FreeTime> call, Throwable t) {
                // Network and conversion failures show the generic error message through
                // showErrorDialog.
                Log.d("FreetimeUpdate", "Fail" + t.getMessage());
                showErrorDialog(getString(R.string.error_during_using));
            }
        });

    }

    /**
     * Shows a title-less dialog with the given message and an OK button that dismisses it.
     * requestWindowFeature must come before setContentView, and the views are looked up from the
     * dialog after its content is set.
     */
    public void showErrorDialog(String message) {
        final Dialog dialog = new Dialog(FreetimeRegisterActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reservation_fail_dialog);
        dialog.show();
        TextView textView57 = dialog.findViewById(R.id.textView57);
        textView57.setText(message);
        Button okBtn = dialog.findViewById(R.id.button13);
        okBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the start timestamps together with one shared duration in minutes; the timestamps are
     * a single epoch-millisecond value or several joined by commas. starttimestamp and
     * endtimestamp describe only the selected date's range and are used just for the log and the
     * confirmation screen. isRequesting is set before enqueue, so repeat taps on done are ignored
     * until a callback clears the flag.
     */
    public void submitFreetimeRegistration(String startTime, int duration, long starttimestamp, long endtimestamp) {

        // The formatter only renders the range for the debug log; it plays no part in what is
        // sent.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.d("timedata", f.format(starttimestamp) + ":" + startTime + ":" + duration + "endTime:" + f.format(endtimestamp));
        Call<List<FreeTime>> call = service.registerFreetimes(startTime, duration);
        isRequesting = true;
        call.enqueue(new Callback<List<FreeTime>>() {
            @Override
            public void onResponse(Call<List<FreeTime>> call, Response<List<FreeTime>> response) {
                Log.d(TAG, "code" + response.code());
                // On success, the confirmation screen gets the range plus each weekday toggle and
                // the repeat checkbox state. These are read when the response arrives, not when
                // the request was sent.
                if (response.isSuccessful()) {
                    List<FreeTime> body = response.body();
                    Intent intent = new Intent(FreetimeRegisterActivity.this, FreeTimeRegisterConfirmActivity.class);
                    intent.putExtra("starttime", starttimestamp);
                    intent.putExtra("endtimedate", endtimestamp);
                    intent.putExtra("mon", mondayToggle.isChecked());
                    intent.putExtra("tue", tuesdayToggle.isChecked());
                    intent.putExtra("wed", wednesdayToggle.isChecked());
                    intent.putExtra("thu", thursdayToggle.isChecked());
                    intent.putExtra("fri", fridayToggle.isChecked());
                    intent.putExtra("sat", saturdayToggle.isChecked());
                    intent.putExtra("sun", sundayToggle.isChecked());
                    intent.putExtra("repeatCheck", repeatCheckBox.isChecked());
                    isRequesting = false;
                    startActivity(intent);
                    finish();
                    // finish only schedules the close, so the callback still runs on to this log
                    // of the response body.
                    Log.d("FreetimeRegister", "body" + body.toString());
                } else {
                    String errorcode = null;
                    try {
                        // Cleared before reading the body, so the flag is false even if the read
                        // below throws.
                        isRequesting = false;
                        errorcode = response.errorBody().string().toString();
                        Log.d(TAG, "error" + errorcode);
                        // the three-digit error code sits at a fixed position in the error body
                        errorcode = errorcode.substring(8, 11);
                        Log.d("reservation error", errorcode);
                        // Same dialog layout and ids as the update path and showErrorDialog.
                        final Dialog errordialog = new Dialog(FreetimeRegisterActivity.this);
                        errordialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        errordialog.setContentView(R.layout.reservation_fail_dialog);
                        WindowManager.LayoutParams lp = errordialog.getWindow().getAttributes();
                        errordialog.getWindow().setAttributes(lp);
                        errordialog.show();
                        TextView errorcodetext = errordialog.findViewById(R.id.textView57);
                        // 304 asks for a new login, 305 reports an already reserved schedule, and
                        // 306 here shows the can_set_time_after_now message. Any other code is
                        // shown as the three raw characters cut from the body.
                        if (errorcode.equals("304")) {
                            errorcodetext.setText(getString(R.string.please_re_login));
                        } else if (errorcode.equals("305")) {
                            errorcodetext.setText(getString(R.string.already_reserved_schedule));
                        } else if (errorcode.equals("306")) {
                            errorcodetext.setText(getString(R.string.can_set_time_after_now));
                        } else {
                            errorcodetext.setText(errorcode);
                        }
                        Button OKbutton = errordialog.findViewById(R.id.button13);
                        OKbutton.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                errordialog.dismiss();
                            }
                        });
                    } catch (IOException e) {
                        // The read failure also clears the flag, so done can be tapped again; only
                        // the stack trace is printed.
                        isRequesting = false;
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<FreeTime>> call, Throwable t) {
                // A transport failure only clears the flag and logs the message; no dialog is
                // shown, and the user can tap done again.
                isRequesting = false;
                Log.d(TAG, "Fail" + t.getMessage());
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Number of weekday toggles currently checked, raised and lowered by daysListener. The create
     * path of the done handler refuses a submit when this exceeds the chosen session count.
     */
    int selectedDayCount = 0;

    /**
     * Builds the form in order: views and Intent data first, then the slot lists and adapters,
     * then the listeners, and last the initial updateWeekdayToggles call. That call must follow
     * the toggle listener so the first checked day is counted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freetime_register);

        // The action bar shows a custom title view, and the text view inside it is set to the
        // register_schedule string.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.app_name);
        View customNav = getSupportActionBar().getCustomView();
        TextView customTextView = customNav.findViewById(R.id.mytext);
        customTextView.setText(R.string.register_schedule);
        // init runs before createService; the resulting ApiService is kept in service for both
        // network calls.
        ServiceFactory serviceFactory = new ServiceFactory(this);
        serviceFactory.init();
        service = serviceFactory.createService();
        Intent intent = getIntent();
        // Sized at 27 because half-hour steps from 08:30 to 21:30 inclusive are 13 hours times 2,
        // plus 1.
        timeSlots = new String[27];
        // Missing extras read as 0. With month 0, the Calendar receives MONTH -1, which the
        // default lenient Calendar rolls to December of the year before, and date 0 rolls to the
        // last day of the month before that. So year, month and date must all be supplied.
        year = intent.getIntExtra("year", 0);
        month = intent.getIntExtra("month", 0);
        date = intent.getIntExtra("date", 0);
        reservationId = intent.getIntExtra("reservationId", 0);
        // status selects update mode; reservationId matters only in that mode.
        isUpdate = intent.getBooleanExtra("status", false);

        doneButton = findViewById(R.id.freetimedone);
        timeText = findViewById(R.id.timetext);
        startTimeSpinner = (android.widget.Spinner) findViewById(R.id.startTime);
        endTimeSpinner = (android.widget.Spinner) findViewById(R.id.endTime);
        sundayToggle = findViewById(R.id.Sun_tog);
        mondayToggle = (ToggleButton) findViewById(R.id.Mon_tog);
        tuesdayToggle = (ToggleButton) findViewById(R.id.Tue_tog);
        wednesdayToggle = (ToggleButton) findViewById(R.id.Wed_tog);
        thursdayToggle = (ToggleButton) findViewById(R.id.Thu_tog);
        fridayToggle = (ToggleButton) findViewById(R.id.Fri_tog);
        saturdayToggle = (ToggleButton) findViewById(R.id.Sat_tog);
        repeatSpinner = (android.widget.Spinner) findViewById(R.id.repeat);
        repeatCheckBox = findViewById(R.id.repeatcheckbox);
        repeatLayout = findViewById(R.id.linaer4);
        repeatOptionsLayout = (LinearLayout) findViewById(R.id.linear5);
        bigImgView = findViewById(R.id.imageView7);

        //day of week of the selected date
        Calendar cal = Calendar.getInstance();
        // getInstance starts from the current moment and only year, month and day are replaced.
        // The time of day left over does not affect the weekday. A month of 3 from the Intent
        // becomes Calendar.MONTH 2.
        cal.set(cal.YEAR, year);
        cal.set(cal.MONTH, month - 1);
        cal.set(cal.DAY_OF_MONTH, date);
        // Reading DAY_OF_WEEK makes the Calendar recompute its fields from the values just set,
        // giving 1 for Sunday through 7 for Saturday.
        weekday = cal.get(Calendar.DAY_OF_WEEK);

        // No zero padding: month 3, date 5 shows as 3.5.
        timeText.setText(month + "." + date);


        // The repeat area starts disabled until the repeat checkbox is clicked on.
        setEnabledRecursive(repeatLayout, false);
        setEnabledRecursive(repeatOptionsLayout, false);
        TextView sunday = findViewById(R.id.textView38);
        // The three step headings get the prefixes 1., 2. and 3. in front of localized strings.
        sunday.setText("1." + getString(R.string.selected_date));
        TextView monday = findViewById(R.id.textView48);
        monday.setText("2." + getString(R.string.select_time));
        TextView tuesday = findViewById(R.id.textView44);
        tuesday.setText("3." + getString(R.string.set_repetition_count));

        //substitute numeric repeatCount_spinner menu
        ArrayList<String> numberList = new ArrayList<>();
        // Values 1 to 50 as strings; the done handler parses the selected item back with
        // Integer.parseInt, so items must stay plain digits.
        for (int n = 1; n < 51; n++) {
            numberList.add(n + "");
        }

        android.widget.ArrayAdapter<String> adapter2 = new android.widget.ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, numberList);
        repeatSpinner.setAdapter(adapter2);

        // The Realm opened here belongs to this activity until onDestroy closes it.
        realm = io.realm.Realm.getDefaultInstance();


        // A click reads the checkbox's new state. Turning repeat on enables the whole repeat area
        // and then reruns updateWeekdayToggles, which disables the selected day's toggle again in
        // case the recursive enable reached it. Turning repeat off resets the toggles to the
        // selected day alone, disables the area and sets the session count back to 1.
        repeatCheckBox.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (repeatCheckBox.isChecked()) {
                    setEnabledRecursive(repeatLayout, true);
                    setEnabledRecursive(repeatOptionsLayout, true);
                    updateWeekdayToggles(weekday);
                } else {
                    // Resetting the toggles first lowers selectedDayCount, through daysListener,
                    // once for every extra day that gets unchecked.
                    updateWeekdayToggles(weekday);
                    setEnabledRecursive(repeatLayout, false);
                    setEnabledRecursive(repeatOptionsLayout, false);
                    // Position 0 holds 1, so a later submit registers a single session on the
                    // selected date.
                    repeatSpinner.setSelection(0);
                }
            }


        });
        //substitute timeslots
        for (int n = 18; n < 44; n = n + 2) {
            // Even n from 18 to 42 gives whole hours. n / 2 runs from 9 to 21 and n - 17 gives the
            // odd indexes 1 to 25, so index 1 is 09:00 and index 25 is 21:00.
            String str = String.format("%02d", n / 2);
            timeSlots[n - 17] = str + ":00";
        }
        for (int n = 17; n < 44; n = n + 2) {
            // Odd n from 17 to 43 gives half hours. Integer division turns n / 2 into 8 to 21, and
            // n - 17 gives the even indexes 0 to 26, so index 0 is 08:30, index 2 is 09:30 and
            // index 26 is 21:30. The two loops together fill all 27 slots in time order.
            String str = String.format("%02d", n / 2);
            timeSlots[n - 17] = str + ":30";
        }

        //substitute adapter
        for (int n = 0; n < timeSlots.length; n++) {
            // Every slot, including the first at 08:30, is offered as an end time.
            endTimes.add(timeSlots[n]);
        }


        //for the beginning time
        for (int n = 0; n < 25; n++) {         //25 is number of items of startTimes.
            // Indexes 0 to 24 stop at 20:30, leaving 21:00 and 21:30 as end-only choices.
            startTimes.add(timeSlots[n]);
        }

        // Both adapters wrap the lists directly, so the spinner items are the same strings the
        // done handler later slices by position.
        android.widget.ArrayAdapter<String> adapter = new android.widget.ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, endTimes);
        android.widget.ArrayAdapter<String> adapter1 = new android.widget.ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, startTimes);
        startTimeSpinner.setAdapter(adapter1);
        endTimeSpinner.setAdapter(adapter);
        bigImgView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Same effect as the system back key.
                onBackPressed();
            }
        });

        // Handles both modes. In create mode it builds the selected date's start and end instants
        // from the spinners, checks the weekday count against the session count and builds the
        // repeat timestamp list. It then checks for overlap, the current time and a positive
        // duration before submitting. In update mode it builds the same instants and only checks
        // the duration.
        doneButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (isUpdate == false) {
                    // Each Calendar starts from now, and every field down to the millisecond is
                    // then replaced. The result depends only on the date and the spinner text, so
                    // two taps with the same choices give the same millis.
                    Calendar endTime = Calendar.getInstance();
                    Calendar startTime = Calendar.getInstance();
                    endTime.set(Calendar.YEAR, year);
                    endTime.set(Calendar.MONTH, month - 1);
                    endTime.set(Calendar.DAY_OF_MONTH, date);
                    // Characters 0 to 2 are the hour and 3 to 5 the minute, so 09:30 sets
                    // HOUR_OF_DAY 9 and MINUTE 30.
                    endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                    endTime.set(Calendar.MINUTE, Integer.parseInt(endTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                    endTime.set(Calendar.SECOND, 0);
                    endTime.set(Calendar.MILLISECOND, 0);
                    // The end instant is taken before the start is built; the two are independent
                    // Calendars, so the order does not change either value.
                    long endTimeMillis = endTime.getTimeInMillis();
                    startTime.set(Calendar.YEAR, year);
                    startTime.set(Calendar.MONTH, month - 1);
                    startTime.set(Calendar.DAY_OF_MONTH, date);
                    startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                    startTime.set(Calendar.SECOND, 0);
                    startTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                    startTime.set(Calendar.MILLISECOND, 0);
                    // Starts as the single start timestamp in decimal; it is replaced by a comma
                    // list when more than one session is chosen.
                    String startTimeString = startTime.getTimeInMillis() + "";
                    long startTimeMillis = 0;
                    startTimeMillis = startTime.getTimeInMillis();
                    // Session count, 1 to 50, from the repeat spinner.
                    int selectedRepeatCount = Integer.parseInt(repeatSpinner.getSelectedItem().toString());
                    // More checked weekdays than sessions is refused. With three checked days and
                    // a count of 2, a dialog appears and nothing is sent.
                    if (selectedDayCount > selectedRepeatCount) {
                        final Dialog errordialog = new Dialog(FreetimeRegisterActivity.this);
                        errordialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        errordialog.setContentView(R.layout.reservation_fail_dialog);
                        errordialog.show();
                        TextView errorcodetext = errordialog.findViewById(R.id.textView57);
                        errorcodetext.setText(getString(R.string.less_remaining_lesson_count_than_number_of_day));
                        Button OKbutton = errordialog.findViewById(R.id.button13);
                        OKbutton.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                errordialog.dismiss();
                            }
                        });
                    } else {
                        // The selected date's weekday, the same value as the weekday field; it
                        // picks which switch case orders the days.
                        int nowweek = startTime.get(Calendar.DAY_OF_WEEK);
                        Log.d("todayweek", "" + nowweek);
                        // k counts timestamps added and z counts those still to add. They move
                        // together, so z equals selectedRepeatCount minus k throughout the walk.
                        int k = 0;
                        // Formats each generated timestamp for the timedata debug log.
                        final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // With a count of 1 the walk is skipped and startTimeString keeps the
                        // single start value.
                        if (1 < selectedRepeatCount) {   //ToggleButton session
                            // walk week by week from the selected day, collecting the checked weekdays
                            // as comma-separated start timestamps until the repeat count is used up
                            int repeatCount = 0;
                            // Emptied because the walk appends the first timestamp, the selected
                            // date itself, with no leading comma.
                            startTimeString = "";
                            // The loop has no update step: z is lowered inside the switch, and the
                            // loop ends once z reaches 0. Each pass covers one week starting at
                            // the selected day, and repeatCount, raised at the bottom, moves the
                            // next pass seven days later. Every pass adds at least the selected
                            // day, whose toggle updateWeekdayToggles leaves checked, so z shrinks
                            // on each pass.
                            for (int z = selectedRepeatCount; z > 0; ) {
                                Log.d("repeat", "" + k);
                                Log.d("repeatCount7", "" + repeatCount);
                                Log.d("repeat3", "" + z);
                                // Each case lists the seven days starting from the selected
                                // weekday and wrapping round, with offsets 0 to 6 from the
                                // selected date. A checked day adds its start time shifted by its
                                // offset plus repeatCount.
                                switch (nowweek) {
                                    // Sunday start: the offsets run Sunday 0, Monday 1, and so on
                                    // through Saturday 6, with no wrap.
                                    case 1: {
                                        System.out.println("일요일");
                                        Log.d("timedatarepeatcount", repeatCount + "");
                                        // The selected day comes first. On the first pass
                                        // repeatCount is 0, so its value goes in without a comma.
                                        // On later passes it is the same weekday 7, 14 and more
                                        // days later, preceded by a comma.
                                        if (sundayToggle.isChecked() == true) {

                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            // Calendar.add rolls into the next month or year when
                                            // needed, so an offset of 14 from the 25th lands in
                                            // the following month.
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, repeatCount);
                                            if (repeatCount == 0) {
                                                startTimeString += weektodayTime.getTimeInMillis();
                                            } else {
                                                startTimeString += "," + weektodayTime.getTimeInMillis();
                                            }
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            // The empty if branch means carry on. The else breaks
                                            // out of the switch, not the for loop. The loop then
                                            // adds 7 to repeatCount and stops because z is 0.
                                            if (z > 0 && k != selectedRepeatCount) {
                                            } else {
                                                break;
                                            }


                                        }
                                        // Monday is offset 1; with repeatCount 7 it lands 8 days
                                        // after the selected Sunday, the Monday of the second
                                        // week.
                                        if (mondayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 1 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            // The pass stops as soon as the session count is used
                                            // up, leaving the rest of that week unvisited.
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }

                                        if (tuesdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 2 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (wednesdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 3 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (thursdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 4 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (fridayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 5 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }

                                        // Saturday is the last day of this case, so the switch
                                        // ends right after it, and the loop condition then sees
                                        // whether z reached 0.
                                        if (saturdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 6 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;

                                        }
                                        break;
                                    }
                                    // Monday start: the order wraps so Sunday comes last at offset
                                    // 6, six days after the selected Monday.
                                    case 2: {
                                        System.out.println("월요일");
                                        if (mondayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, repeatCount);
                                            // The result has no spaces. With only the selected day
                                            // checked and a count of 3, it reads as three values a
                                            // week apart: the date, the date plus 7 days and the
                                            // date plus 14 days.
                                            if (repeatCount == 0) {
                                                startTimeString += weektodayTime.getTimeInMillis();
                                            } else {
                                                startTimeString += "," + weektodayTime.getTimeInMillis();
                                            }
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            // The earlier check keeps the count at or above the
                                            // number of checked days. So the first pass visits
                                            // every checked day, and any early stop happens in a
                                            // later pass.
                                            if (z > 0 && k != selectedRepeatCount) {
                                            } else {
                                                break;
                                            }


                                        }
                                        if (tuesdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            // Adding days through Calendar keeps the wall-clock
                                            // start time across a daylight-saving change. The gap
                                            // in millis between two sessions is then not always a
                                            // whole number of 24-hour days.
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 1 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }

                                        if (wednesdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 2 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (thursdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 3 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (fridayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 4 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }

                                        if (saturdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 5 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        // Sunday is the wrapped day here, so its first session
                                        // falls on the Sunday that follows the selected Monday.
                                        if (sundayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 6 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    // Tuesday start: Tuesday 0, Wednesday 1, Thursday 2, Friday 3,
                                    // Saturday 4, Sunday 5, Monday 6.
                                    case 3: {
                                        System.out.println("화요일");

                                        if (tuesdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, repeatCount);
                                            // As in every case, only the selected day's block can
                                            // write the first value, which is why it alone has the
                                            // no-comma branch.
                                            if (repeatCount == 0) {
                                                startTimeString += weektodayTime.getTimeInMillis();
                                            } else {
                                                startTimeString += "," + weektodayTime.getTimeInMillis();
                                            }
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0 && k != selectedRepeatCount) {
                                            } else {
                                                break;
                                            }


                                        }
                                        if (wednesdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 1 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        // Trace with Tuesday, Thursday and Saturday checked and a
                                        // count of 5. Pass one adds offsets 0, 2 and 4. Pass two
                                        // adds 7 and 9, z reaches 0 at Thursday and the pass stops
                                        // before Saturday at offset 11.
                                        if (thursdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 2 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (fridayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 3 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }

                                        if (saturdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 4 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (sundayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 5 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        // Monday is the last day reached from a Tuesday start, six
                                        // days after it.
                                        if (mondayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 6 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    // Wednesday start. Trace with Wednesday and Friday checked and
                                    // a count of 3: pass one adds the date and the date plus 2,
                                    // then finishes the week. repeatCount becomes 7, and pass two
                                    // adds the date plus 7. z reaches 0 and the loop ends with
                                    // three comma-separated values.
                                    case 4: {
                                        System.out.println("수요일");

                                        if (wednesdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, repeatCount);
                                            if (repeatCount == 0) {
                                                startTimeString += weektodayTime.getTimeInMillis();
                                            } else {
                                                startTimeString += "," + weektodayTime.getTimeInMillis();
                                            }
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            // With a count of 1 the walk is never entered, so when
                                            // this block runs the count is at least 2, and the
                                            // selected day alone never ends the walk on the first
                                            // pass.
                                            if (z > 0 && k != selectedRepeatCount) {
                                            } else {
                                                break;
                                            }


                                        }
                                        if (thursdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 1 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (fridayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 2 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }

                                        if (saturdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 3 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (sundayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 4 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (mondayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 5 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        // Tuesday wraps to offset 6 from a Wednesday start.
                                        if (tuesdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 6 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }

                                        break;
                                    }
                                    // Thursday start: Thursday 0, Friday 1, Saturday 2, Sunday 3,
                                    // Monday 4, Tuesday 5, Wednesday 6.
                                    case 5: {
                                        System.out.println("목요일");

                                        // With only Thursday checked and a count of 2, pass one
                                        // adds the date and pass two adds the date plus 7, giving
                                        // two values.
                                        if (thursdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, repeatCount);
                                            if (repeatCount == 0) {
                                                startTimeString += weektodayTime.getTimeInMillis();
                                            } else {
                                                startTimeString += "," + weektodayTime.getTimeInMillis();
                                            }
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0 && k != selectedRepeatCount) {
                                            } else {
                                                break;
                                            }


                                        }
                                        if (fridayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 1 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (saturdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 2 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }

                                        // Sunday is offset 3 from a Thursday, the first wrapped
                                        // day of this order.
                                        if (sundayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 3 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (mondayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 4 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (tuesdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 5 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (wednesdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 6 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    // Friday start: Friday 0, Saturday 1, Sunday 2, Monday 3,
                                    // Tuesday 4, Wednesday 5, Thursday 6.
                                    case 6: {
                                        System.out.println("금요일");

                                        if (fridayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, repeatCount);
                                            if (repeatCount == 0) {
                                                startTimeString += weektodayTime.getTimeInMillis();
                                            } else {
                                                startTimeString += "," + weektodayTime.getTimeInMillis();
                                            }
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0 && k != selectedRepeatCount) {
                                            } else {
                                                break;
                                            }


                                        }
                                        if (saturdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 1 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (sundayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 2 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        // Trace with Friday and Monday checked and a count of 4.
                                        // Pass one adds offsets 0 and 3; pass two adds 7 and 10,
                                        // and z reaches 0 there.
                                        if (mondayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 3 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (tuesdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 4 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (wednesdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 5 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        // Thursday is the last day reached from a Friday start,
                                        // six days later.
                                        if (thursdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 6 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    // Saturday start: Saturday 0, then Sunday through Friday at
                                    // offsets 1 to 6.
                                    case 7: {
                                        System.out.println("토요일");

                                        if (saturdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, repeatCount);
                                            if (repeatCount == 0) {
                                                startTimeString += weektodayTime.getTimeInMillis();
                                            } else {
                                                startTimeString += "," + weektodayTime.getTimeInMillis();
                                            }
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0 && k != selectedRepeatCount) {
                                            } else {
                                                break;
                                            }


                                        }
                                        // Trace with Saturday and Sunday checked and a count of 3.
                                        // Pass one adds the date and the date plus 1; pass two
                                        // adds the date plus 7 and stops.
                                        if (sundayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 1 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (mondayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 2 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (tuesdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 3 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (wednesdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 4 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        if (thursdayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 5 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        // Friday closes the Saturday order at offset 6.
                                        if (fridayToggle.isChecked() == true) {
                                            Calendar weektodayTime = Calendar.getInstance();
                                            weektodayTime.set(Calendar.YEAR, year);
                                            weektodayTime.set(Calendar.MONTH, month - 1);
                                            weektodayTime.set(Calendar.DAY_OF_MONTH, date);
                                            weektodayTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                                            weektodayTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                                            weektodayTime.set(Calendar.SECOND, 0);
                                            weektodayTime.set(Calendar.MILLISECOND, 0);
                                            weektodayTime.add(Calendar.DAY_OF_MONTH, 6 + repeatCount);
                                            startTimeString += "," + weektodayTime.getTimeInMillis();
                                            Log.d("timedata", f.format(weektodayTime.getTimeInMillis()));
                                            k++;
                                            z--;
                                            if (z > 0) {
                                            } else {
                                                break;
                                            }
                                            if (k == selectedRepeatCount) {
                                                break;
                                            }
                                        }
                                        break;
                                    }

                                }
                                // Moves the next pass one week later. Offsets inside the switch
                                // are always measured from the selected date, not from the
                                // previous pass.
                                repeatCount = repeatCount + 7;
                            }
                        }
                        int duration = 0;

                        // The cast applies to the millisecond difference before the division:
                        // 10:00 to 11:30 is 5,400,000 ms, giving 90 minutes. The same duration is
                        // sent for every timestamp in the list. An end at or before the start
                        // gives 0 or less.
                        duration = (int) (endTimeMillis - startTimeMillis) / (1000 * 60);
                        // an existing free time overlapping the selected range blocks the registration
                        if (!realm.where(FreeTime.class).greaterThan("end_time_ts", startTimeMillis + 1).lessThanOrEqualTo("start_time_ts", endTimeMillis - 1).findAll().isEmpty()) {
                            // Ranges that merely touch pass. An entry ending exactly at the new
                            // start fails end_time_ts greater than start plus 1, and one starting
                            // exactly at the new end fails start_time_ts at most end minus 1. So a
                            // stored 10:00 to 11:00 does not block 11:00 to 12:00. Only the
                            // selected date's range is compared.
                            showErrorDialog(getString(R.string.cant_make_reservation_because_overwrap_practice_time));
                        } else if (startTimeMillis < Calendar.getInstance().getTimeInMillis()) {
                            // Reached only when no overlap was found; a start before the device's
                            // current time is refused before the duration check.
                            showErrorDialog(getString(R.string.can_set_time_after_now));
                        } else {
                            // A positive duration is submitted only while no registration is in
                            // flight, so a tap during a pending request does nothing. A
                            // non-positive duration shows the reset message whatever the flag
                            // holds.
                            if (duration > 0 && isRequesting == false) {
                                submitFreetimeRegistration(startTimeString, duration, startTimeMillis, endTimeMillis);
                            } else if (duration <= 0) {
                                showErrorDialog(getString(R.string.starttime_is_prior_to_endtime_please_reset));
                            }
                        }
                    }
                } else if (isUpdate == true) {
                    // Update mode builds the same start and end instants. It ignores the weekday
                    // toggles and the session count and skips the Realm overlap and current-time
                    // checks.
                    Calendar endTime = Calendar.getInstance();
                    Calendar startTime = Calendar.getInstance();
                    endTime.set(Calendar.YEAR, year);
                    endTime.set(Calendar.MONTH, month - 1);
                    endTime.set(Calendar.DAY_OF_MONTH, date);
                    endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                    endTime.set(Calendar.MINUTE, Integer.parseInt(endTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                    endTime.set(Calendar.SECOND, 0);
                    endTime.set(Calendar.MILLISECOND, 0);
                    long endTimeMillis = endTime.getTimeInMillis();
                    startTime.set(Calendar.YEAR, year);
                    startTime.set(Calendar.MONTH, month - 1);
                    startTime.set(Calendar.DAY_OF_MONTH, date);
                    startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(0, 2)));
                    startTime.set(Calendar.MINUTE, Integer.parseInt(startTimeSpinner.getSelectedItem().toString().substring(3, 5)));
                    startTime.set(Calendar.SECOND, 0);
                    startTime.set(Calendar.MILLISECOND, 0);
                    String startTimeString = startTime.getTimeInMillis() + "";
                    long startTimeMillis = 0;
                    startTimeMillis = startTime.getTimeInMillis();


                    int duration = 0;

                    // Same minute calculation as create mode: 14:00 to 15:00 gives 60.
                    duration = (int) (endTimeMillis - startTimeMillis) / (1000 * 60);
                    Log.d("FreetimeUpdate", reservationId + ":" + startTimeMillis + ":" + duration);
                    if (duration > 0) {
                        // The entry changed is reservationId from the Intent; the end millis go
                        // only to the confirmation screen.
                        updateFreetime(reservationId, startTimeMillis, duration, endTimeMillis);
                    } else {
                        showErrorDialog(getString(R.string.starttime_is_prior_to_endtime_please_reset));
                    }
                }
            }
        });
        // Shared by all seven toggles. Each change of checked state moves selectedDayCount by one,
        // shades a checked toggle light gray and clears the tint when it is unchecked. It fires
        // for setChecked calls from updateWeekdayToggles as well as for taps, so the count follows
        // programmatic resets too.
        CheckBox.OnCheckedChangeListener daysListener = new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                if (isChecked) {
                    selectedDayCount++;
                    setButtonTint(checkBox, ColorStateList.valueOf(Color.LTGRAY));
                } else {
                    selectedDayCount--;
                    setButtonTint(checkBox, null);
                }
                Log.d("dayCOunt", ":" + selectedDayCount);
            }
        };
        // Listeners are attached before the updateWeekdayToggles call below, so checking the
        // selected day at startup is counted.
        sundayToggle.setOnCheckedChangeListener(daysListener);
        mondayToggle.setOnCheckedChangeListener(daysListener);
        tuesdayToggle.setOnCheckedChangeListener(daysListener);
        wednesdayToggle.setOnCheckedChangeListener(daysListener);
        thursdayToggle.setOnCheckedChangeListener(daysListener);
        fridayToggle.setOnCheckedChangeListener(daysListener);
        saturdayToggle.setOnCheckedChangeListener(daysListener);
        // Checks and locks the selected day's toggle and, while repeat is off, disables the repeat
        // area.
        updateWeekdayToggles(weekday);
    }

    /**
     * On every focus change, gained or lost, resizes the button row to the full screen width and 6
     * percent of the screen height in pixels. On a 1920 pixel tall screen that is 115 pixels,
     * since the int cast drops the .2. The new LinearLayout.LayoutParams replace any margins or
     * weight set in the layout file.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        LinearLayout l = findViewById(R.id.buttonlayout);
        final float scale = this.getResources().getDisplayMetrics().heightPixels;
        float scale1 = this.getResources().getDisplayMetrics().widthPixels;
        int btnHeight = (int) (scale * 0.06);
        int parentWidth = (int) (scale1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parentWidth, btnHeight);
        l.setLayoutParams(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate; the overlap query in the done handler cannot run
        // after this.
        realm.close();
    }
}
