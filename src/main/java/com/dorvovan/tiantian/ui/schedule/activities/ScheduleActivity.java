/*
 * Lets a teacher build or edit a weekly schedule: a title, a start date, an optional end date, a
 * set of weekdays, half-hour slots from 08:30 to 21:00 and an on/off use flag. Weekdays and slots
 * are kept as digit strings that the click handlers flip and setTimeContent copies onto the views.
 * When opened with scheduleChange, setContent loads every field from the intent and rotates the
 * slots into local time. The done button sends WorkGetScheduleAddNUpdate; on success the listener
 * opens ScheduleConfirmActivity with the chosen values and finishes.
 */
package com.dorvovan.tiantian.ui.schedule.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.schedule.WorkGetScheduleAddNUpdate;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.views.TopTitleBarView;
import com.youji.TianTianTeacher.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static handle on the screen, set in init and set back to null in onDestroy.
	 */
	public static Context context;
	private Handler handler = new Handler();
	
	/**
	 * One character per half hour of the day, index 0 at 00:00; the buttons use indexes 17 to 42,
	 * since 17 half hours is 08:30 and 42 is 21:00.
	 */
	private String selectTime = "000000000000000000000000000000000000000000000000";
	/**
	 * One character per weekday, Monday at index 0 through Sunday at index 6, matching tvDate1 to
	 * tvDate7 and the mapping in doDiffOfDate.
	 */
	private String selectDay = "0000000";
	private String selectStartDate;
	private String selectEndDate;
	/**
	 * Sent as "0" for a new schedule; replaced by the "tsIdx" extra when editing.
	 */
	private String tsIdx = "0";
	private boolean scheduleChange;
	/**
	 * Holds "Y" or "N"; the ivUse button toggles it and the done request sends it.
	 */
	private String tsUse = "Y";
	/**
	 * Read from the launching intent and passed unchanged to the request.
	 */
	private String tsType;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);

		init();
		setContent();

		// A reminder dialog appears each time the activity is created; its one button only
		// dismisses it.
		errPop = new AlertDialog.Builder(this, R.style.BDAlertDialog)
				.setNegativeButton(getString(R.string.button_know), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						errPop.dismiss();
					}
				}).create();

		errPop.setMessage(getString(R.string.remind_teacher));
		errPop.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		context = null;
	}

	private AlertDialog errPop;

	private void init(){
		
		context = ScheduleActivity.this;

		tsType = getIntent().getStringExtra("tsType");

		TopTitleBarView tv = findViewById(R.id.topTitleBarView);

		// Every tappable view, including all 26 slot buttons, uses this activity as its click
		// listener; onClick tells them apart by id.
		int[] dayArr = new int[]{R.id.tvStartDate, R.id.tvEndDate, R.id.tvInitEndDate, R.id.llDone
				, R.id.ivUse, R.id.tvDate1, R.id.tvDate2, R.id.tvDate3, R.id.tvDate4, R.id.tvDate5, R.id.tvDate6, R.id.tvDate7
				, R.id.time_0830, R.id.time_0900, R.id.time_0930, R.id.time_1000, R.id.time_1030, R.id.time_1100, R.id.time_1130, R.id.time_1200
				, R.id.time_1230, R.id.time_1300, R.id.time_1330, R.id.time_1400, R.id.time_1430, R.id.time_1500, R.id.time_1530
				, R.id.time_1600, R.id.time_1630, R.id.time_1700, R.id.time_1730, R.id.time_1800, R.id.time_1830, R.id.time_1900
				, R.id.time_1930, R.id.time_2000, R.id.time_2030, R.id.time_2100};
		for(int i : dayArr) {
			findViewById(i).setOnClickListener(this);
		}

		Calendar calendar = Calendar.getInstance();

		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH);
		int nowDate = calendar.get(Calendar.DATE);

		// Calendar months are 0-based, so month index 2 becomes "03"; days are padded the same way
		// to keep the yyyy-MM-dd shape that doDiffOfDate and the done button parse.
		String nowMonthS = String.valueOf(nowMonth + 1).length() == 1 ? "0"+String.valueOf(nowMonth + 1) : String.valueOf(nowMonth + 1);
		String nowDateS = String.valueOf(nowDate).length() == 1 ? "0"+String.valueOf(nowDate) : String.valueOf(nowDate);

		// The start date defaults to today; there is no end date until one is picked.
		selectStartDate = String.valueOf(nowYear)+"-"+nowMonthS+"-"+nowDateS;

		((TextView) findViewById(R.id.tvStartDate)).setText(selectStartDate);


	}
	
	/**
	 * Clears all seven weekday toggles, both on screen and in selectDay.
	 */
	private void initSelectDay() {
		int[] day = new int[]{R.id.tvDate1, R.id.tvDate2, R.id.tvDate3, R.id.tvDate4, R.id.tvDate5, R.id.tvDate6, R.id.tvDate7};
		for(int i : day) {
			findViewById(i).setSelected(false);
		}
		selectDay = "0000000";

	}

	/**
	 * Without the scheduleChange extra the defaults stay: no slots, no days, today as start, no
	 * end date, tsIdx "0" and use set to "Y".
	 */
	private void setContent(){
		// getIntentData
		scheduleChange = getIntent().getBooleanExtra("scheduleChange", false);

		if(scheduleChange) {
			findViewById(R.id.llUse).setVisibility(View.VISIBLE);

			// The extra needs 48 characters for the rotation below and the slot indexes used
			// later.
			selectTime = getIntent().getStringExtra("tsTimes");

			// rotate the half-hour slots by the device's UTC offset
			int cTimeZOffset = Integer.valueOf(DeviceMgr.convertUTCTime());
			// Each hour of offset moves the string by two characters; with an offset of 8 the last
			// 16 characters move to the front, so the character at index 0 lands at index 16.
			if(cTimeZOffset > 0) {
				selectTime = selectTime.substring(selectTime.length()-(cTimeZOffset*2), selectTime.length())+selectTime.substring(0,selectTime.length()-(cTimeZOffset*2));
			} else if(cTimeZOffset < 0){
				// For a negative offset the leading characters move to the end instead; with -5
				// the first 10 are appended, so index 10 becomes index 0.
				int absCTimeZOffset = Math.abs(cTimeZOffset)*2;
				selectTime = selectTime.substring(absCTimeZOffset, selectTime.length())+selectTime.substring(0,absCTimeZOffset);
			}

			selectDay = getIntent().getStringExtra("tsDays");

			tsIdx = getIntent().getStringExtra("tsIdx");

			// This extra must be present, since the equals call a few lines down dereferences it.
			tsUse = getIntent().getStringExtra("tsUse");

			((EditText)findViewById(R.id.etTitle)).setText(getIntent().getStringExtra("tsTitle"));

			selectStartDate = getIntent().getStringExtra("tsDtStart");

			selectEndDate = getIntent().getStringExtra("tsDtEnd");

			((TextView) findViewById(R.id.tvStartDate)).setText(selectStartDate);
			((TextView) findViewById(R.id.tvEndDate)).setText(selectEndDate);

			findViewById(R.id.tvInitEndDate).setVisibility(View.VISIBLE);

			((ImageView)findViewById(R.id.ivUse)).setBackgroundResource(tsUse.equals("Y") ? R.drawable.on_btn : R.drawable.off_btn);

			// Runs after selectTime and selectDay are loaded, so the buttons show the stored
			// schedule.
			setTimeContent();
		}

	}

	private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
		@Override
		public void OnWorkState(final Worker worker, final Work work, final State state) {
			// Only a finished WorkGetScheduleAddNUpdate is handled; a reply whose code is not
			// RESPONSE_OK produces no message.
			if (work instanceof WorkGetScheduleAddNUpdate && state == State.Stop) {
				if (((WorkGetScheduleAddNUpdate) work).getResponse().getCode() == Constants.RESPONSE_OK) {
					if (((WorkGetScheduleAddNUpdate) work).getResponse().isSuccess()) {
						// success

						EditText etTitle = findViewById(R.id.etTitle);

                        // The confirm screen gets the slot string, the weekdays, both dates and
                        // the title as typed now; this screen then finishes and leaves the back
                        // stack.
                        Intent i = new Intent(ScheduleActivity.this, ScheduleConfirmActivity.class);

                        i.putExtra("selectTime", ScheduleActivity.this.selectTime);
                        i.putExtra("selectDay", ScheduleActivity.this.selectDay);
                        i.putExtra("selectStartDate", ScheduleActivity.this.selectStartDate);
                        i.putExtra("selectEndDate", ScheduleActivity.this.selectEndDate);
                        i.putExtra("selectTitle", etTitle.getText().toString());

                        gotoActivity(i);

                        finish();

                    } else {
						ToastMgr.getInstance(ScheduleActivity.this).toast((((WorkGetScheduleAddNUpdate)work).getResponse()).getMessage());
					}
				}
			}
		}

	};

	@Override
	public void onStart() {
		super.onStart();
		
		// Paired with removeListener in onStop, so replies are handled only while the screen is
		// started.
		WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		WorkerHttp.getInstance().removeListener(mWorkResultListener);
	}




	/**
	 * Marks the weekdays that fall within the start-to-end range, counted inclusively: dates three
	 * days apart give dayDiff 4, and each of those four dates sets its weekday. Math.round absorbs
	 * a day that is an hour short or long, since 71 hours still rounds to 3 days. A range of eight
	 * or more days clears every toggle. An end date before the start leaves them all cleared. A
	 * parse failure changes nothing.
	 */
	public void doDiffOfDate(){
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date FirstDate = format.parse(selectStartDate);
			Date SecondDate = format.parse(selectEndDate);

			long calDate = SecondDate.getTime() - FirstDate.getTime();
			long calDateDays = Math.round(calDate / ( 24*60*60*1000.0));

			long dayDiff = calDateDays;
			dayDiff++;

			if(dayDiff < 8) {
				// Cleared first so that days from an earlier range don't stay marked.
				initSelectDay();

				for(int i = 0; i < dayDiff; i++) {
					// Each step starts again from FirstDate and adds i days, so Calendar handles
					// the roll-over at the end of a month or year.
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(FirstDate);
					calendar.add(Calendar.DATE, i);

					// Calendar's Sunday-first numbering is remapped here so that index 0 is Monday
					// and index 6 is Sunday.
					switch (calendar.get(Calendar.DAY_OF_WEEK)) {
						case Calendar.MONDAY:
							setSelectDay(0, R.id.tvDate1);
							break;
						case Calendar.TUESDAY:
							setSelectDay(1, R.id.tvDate2);
							break;
						case Calendar.WEDNESDAY:
							setSelectDay(2, R.id.tvDate3);
							break;
						case Calendar.THURSDAY:
							setSelectDay(3, R.id.tvDate4);
							break;
						case Calendar.FRIDAY:
							setSelectDay(4, R.id.tvDate5);
							break;
						case Calendar.SATURDAY:
							setSelectDay(5, R.id.tvDate6);
							break;
						case Calendar.SUNDAY:
							setSelectDay(6, R.id.tvDate7);
							break;

					}
				}
			} else {
				initSelectDay();
			}

		} catch(ParseException e) {

		}
	}

	/**
	 * Flips one weekday chosen by hand: a '0' becomes '1' and the view is selected, a '1' becomes
	 * '0' and the view is deselected.
	 */
	private void setDayButton(int day, int id) {

		String str = selectDay.substring(day, day+1);
		TextView tv0 = findViewById(id);

		StringBuilder strD = new StringBuilder(selectDay);
		int param;

		if(str.equals("0")) {
			tv0.setSelected(true);
			param=1;
		}
		else {
			tv0.setSelected(false);
			param=0;
		}

		strD.setCharAt(day, String.valueOf(param).charAt(0));
		selectDay = strD.toString();

	}

	/**
	 * Unlike setDayButton, this always sets the day to '1' and selects the view; doDiffOfDate uses
	 * it when the days come from the date range.
	 */
	private void setSelectDay(int day, int id) {

		TextView tv0 = findViewById(id);

		StringBuilder strD = new StringBuilder(selectDay);

		tv0.setSelected(true);

		strD.setCharAt(day, String.valueOf(1).charAt(0));
		selectDay = strD.toString();
	}

	/**
	 * Flips one slot; time 0 is the 08:30 button at index 17 and time 25 is the 21:00 button at
	 * index 42, so characters outside 17 to 42 are never changed from here.
	 */
	private void setTimeButton(int time, int id) {
		String str = selectTime.substring(time + 17, time+1 + 17);
		TextView tv0 = findViewById(id);

		StringBuilder strB = new StringBuilder(selectTime);

		int param;

		if(str.equals("0")) {
			tv0.setSelected(true);
			param=1;
		}
		else {
			tv0.setSelected(false);
			param=0;
		}

		strB.setCharAt(time + 17, String.valueOf(param).charAt(0));
		selectTime = strB.toString();
	}

	private void setTimeContent() {

		int[] time = new int[]{R.id.time_0830, R.id.time_0900, R.id.time_0930, R.id.time_1000, R.id.time_1030, R.id.time_1100, R.id.time_1130
				, R.id.time_1200, R.id.time_1230, R.id.time_1300, R.id.time_1330, R.id.time_1400, R.id.time_1430, R.id.time_1500, R.id.time_1530
				, R.id.time_1600, R.id.time_1630, R.id.time_1700, R.id.time_1730, R.id.time_1800, R.id.time_1830, R.id.time_1900, R.id.time_1930
				, R.id.time_2000, R.id.time_2030, R.id.time_2100 };

		// Only the 26 characters behind the buttons are read; the other 22 keep their values and
		// are sent unchanged.
		for(int i = 0; i < time.length; i++) {
			String str = selectTime.substring(i + 17, i+1 + 17);
			TextView tv0 = findViewById(time[i]);
			if(str.equals("1")) {
				tv0.setSelected(true);
			}
			else {
				tv0.setSelected(false);
			}
		}

		int[] day = new int[]{R.id.tvDate1, R.id.tvDate2, R.id.tvDate3, R.id.tvDate4, R.id.tvDate5, R.id.tvDate6, R.id.tvDate7 };

		for(int i = 0; i < day.length; i++) {
			String str = selectDay.substring(i, i+1);
			TextView tv0 = findViewById(day[i]);
			if(str.equals("1")) {
				tv0.setSelected(true);
			}
			else {
				tv0.setSelected(false);
			}
		}
	}

	/**
	 * Three switches run in turn on the same id, and each id appears in at most one of them, so a
	 * tap runs one action.
	 */
	@Override
	public void onClick(View v) {
		
		int nowYear;
		int nowMonth;
		int nowDay;
		Calendar calendar ;
		DatePickerDialog.OnDateSetListener onDateSetListener;
		DatePickerDialog datePickerDialog;

		switch (v.getId()){
			case R.id.ivUse:
				if(tsUse.equals("Y")){
					tsUse = "N";
					((ImageView)findViewById(R.id.ivUse)).setBackgroundResource(R.drawable.off_btn);
				} else {
					tsUse = "Y";
					((ImageView)findViewById(R.id.ivUse)).setBackgroundResource(R.drawable.on_btn);
				}

				break;

			case R.id.llDone:

				EditText etTitle = findViewById(R.id.etTitle);

				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date FirstDate;
                Date SecondDate;
                long calDate;
                long calDateDays;
                long dayDiff;
                // Stays "0" when either date can't be parsed, for example when no end date is set;
                // otherwise it holds the inclusive day count, 1 when start and end are the same
                // day.
                String tsDateCount = "0";
                try {
                    FirstDate = format.parse(selectStartDate);
                    SecondDate = format.parse(selectEndDate);
					calDate = SecondDate.getTime() - FirstDate.getTime();
					calDateDays = Math.round(calDate / ( 24*60*60*1000.0));

					dayDiff = calDateDays;
					dayDiff++;
					tsDateCount = String.valueOf(dayDiff);
				} catch (Exception e) {

				}

				// Sends selectTime in its current local slot order; the result comes back through
				// mWorkResultListener.
				WorkGetScheduleAddNUpdate workAdd = new WorkGetScheduleAddNUpdate(tsIdx, etTitle.getText().toString(), selectStartDate, tsDateCount, selectTime, selectDay, tsUse, tsType);
				workAdd.start();
				break;
			case R.id.tvStartDate:
				calendar = Calendar.getInstance();

				nowYear = calendar.get(Calendar.YEAR);
				nowMonth = calendar.get(Calendar.MONTH);
				nowDay = calendar.get(Calendar.DATE);

				onDateSetListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						// DatePicker months are 0-based, so one is added before padding to two
						// digits.
						month++;

						String monthS = String.valueOf(month).length() == 1 ? "0"+String.valueOf(month) : String.valueOf(month);
						String dayOfMonthS = String.valueOf(dayOfMonth).length() == 1 ? "0"+String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);

						selectStartDate = String.valueOf(year)+"-"+monthS+"-"+dayOfMonthS;
						((TextView) findViewById(R.id.tvStartDate)).setText(selectStartDate);

						// The weekdays are recomputed only when an end date also exists.
						if(selectEndDate != null && selectEndDate.length() > 0) doDiffOfDate();

					}
				};

				datePickerDialog = new DatePickerDialog(ScheduleActivity.this, onDateSetListener, nowYear, nowMonth, nowDay);
				// The minimum is now, so the picker offers no day before today.
				datePickerDialog.getDatePicker().setMinDate(calendar.getTime().getTime() );
				datePickerDialog.show();
				break;
			case R.id.tvEndDate:
				calendar = Calendar.getInstance();

				nowYear = calendar.get(Calendar.YEAR);
				nowMonth = calendar.get(Calendar.MONTH);
				nowDay = calendar.get(Calendar.DATE);

				onDateSetListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						month++;

						String monthS = String.valueOf(month).length() == 1 ? "0"+String.valueOf(month) : String.valueOf(month);
						String dayOfMonthS = String.valueOf(dayOfMonth).length() == 1 ? "0"+String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);

						selectEndDate = String.valueOf(year)+"-"+monthS+"-"+dayOfMonthS;
						((TextView) findViewById(R.id.tvEndDate)).setText(selectEndDate);

						// Shows the clear button so that the end date can be removed again.
						findViewById(R.id.tvInitEndDate).setVisibility(View.VISIBLE);

						if(selectEndDate != null && selectEndDate.length() > 0) doDiffOfDate();

					}
				};

				datePickerDialog = new DatePickerDialog(ScheduleActivity.this, onDateSetListener, nowYear, nowMonth, nowDay);
				datePickerDialog.getDatePicker().setMinDate(calendar.getTime().getTime() );
				datePickerDialog.show();


				break;
			case R.id.tvInitEndDate:
				// Removing the end date restores the placeholder text, hides this button and
				// clears the weekday toggles.
				selectEndDate = null;
				((TextView) findViewById(R.id.tvEndDate)).setText(getString(R.string.home_schedule_body_date_end_init));
				findViewById(R.id.tvInitEndDate).setVisibility(View.GONE);
				initSelectDay();
				break;
		}

		// Slot buttons map in order to indexes 0 to 25 for setTimeButton, the same order as the
		// array in setTimeContent.
		switch (v.getId()){
			case R.id.time_0830:
				setTimeButton(0, v.getId());
				break;
			case R.id.time_0900:
				setTimeButton(1, v.getId());
				break;
			case R.id.time_0930:
				setTimeButton(2, v.getId());
				break;
			case R.id.time_1000:
				setTimeButton(3, v.getId());
				break;
			case R.id.time_1030:
				setTimeButton(4, v.getId());
				break;
			case R.id.time_1100:
				setTimeButton(5, v.getId());
				break;
			case R.id.time_1130:
				setTimeButton(6, v.getId());
				break;
			case R.id.time_1200:
				setTimeButton(7, v.getId());
				break;
			case R.id.time_1230:
				setTimeButton(8, v.getId());
				break;
			case R.id.time_1300:
				setTimeButton(9, v.getId());
				break;
			case R.id.time_1330:
				setTimeButton(10, v.getId());
				break;
			case R.id.time_1400:
				setTimeButton(11, v.getId());
				break;
			case R.id.time_1430:
				setTimeButton(12, v.getId());
				break;
			case R.id.time_1500:
				setTimeButton(13, v.getId());
				break;
			case R.id.time_1530:
				setTimeButton(14, v.getId());
				break;
			case R.id.time_1600:
				setTimeButton(15, v.getId());
				break;
			case R.id.time_1630:
				setTimeButton(16, v.getId());
				break;
			case R.id.time_1700:
				setTimeButton(17, v.getId());
				break;
			case R.id.time_1730:
				setTimeButton(18, v.getId());
				break;
			case R.id.time_1800:
				setTimeButton(19, v.getId());
				break;
			case R.id.time_1830:
				setTimeButton(20, v.getId());
				break;
			case R.id.time_1900:
				setTimeButton(21, v.getId());
				break;
			case R.id.time_1930:
				setTimeButton(22, v.getId());
				break;
			case R.id.time_2000:
				setTimeButton(23, v.getId());
				break;
			case R.id.time_2030:
				setTimeButton(24, v.getId());
				break;
			case R.id.time_2100:
				setTimeButton(25, v.getId());
				break;
				
		}

		// Weekday buttons map tvDate1 to index 0 (Monday) through tvDate7 to index 6 (Sunday).
		switch (v.getId()){
			case R.id.tvDate7:
				setDayButton(6, v.getId());
				break;
			case R.id.tvDate6:
				setDayButton(5, v.getId());
				break;
			case R.id.tvDate5:
				setDayButton(4, v.getId());
				break;
			case R.id.tvDate4:
				setDayButton(3, v.getId());
				break;
			case R.id.tvDate3:
				setDayButton(2, v.getId());
				break;
			case R.id.tvDate2:
				setDayButton(1, v.getId());
				break;
			case R.id.tvDate1:
				setDayButton(0, v.getId());
				break;
		}


	}
}
