/*
 * Shows a single inquiry together with its answer, filled in one of two ways. When the intent's
 * "push" flag is true, it requests the code list and the inquiry detail over the network. The
 * detail response is rendered by setContent(data), which formats the dates and maps the type code
 * to a name through the fetched list. Otherwise setContent() copies string extras straight into
 * the same views. One listener, registered between onStart and onStop, handles both responses by
 * checking the work type.
 */
package com.dorvovan.tiantian.ui.myoneinquiry.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetCodeRes;
import com.dorvovan.tiantian.framework.protocols.GetQnaViewRes;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.board.WorkGetQnaDetail;
import com.dorvovan.tiantian.framework.works.code.WorkGetCodeList;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MyOneInquiryDetailActivity extends BaseActivity {

	private Handler handler = new Handler();
	private WorkerResultListener mWorkResultListener;
	/**
	 * Stays null until a code-list response succeeds. If the detail is rendered before that,
	 * getCategory guards against null and the type text comes out empty.
	 */
	private ArrayList<GetCodeRes.list> list;

	public MyOneInquiryDetailActivity() {
		mWorkResultListener = new WorkerResultListener() {
			@Override
			public void OnWorkState(Worker w, Work work, State state) {
				// Each branch ignores states other than Stop and drops non-OK response codes. An
				// unsuccessful result shows the server message as a toast.
				if(work instanceof WorkGetQnaDetail) {
					if(state != State.Stop) return;					
					WorkGetQnaDetail workObject = (WorkGetQnaDetail) work;
					if(workObject.getResponse().getCode() != Constants.RESPONSE_OK) return;
					if(workObject.getResponse().isSuccess()) {
						setContent(workObject.getResponse().getData());
					} else {
						ToastMgr.getInstance(MyOneInquiryDetailActivity.this).toast(workObject.getResponse().getMessage());
					}
				} else if(work instanceof WorkGetCodeList) {
					if(state != State.Stop) return;
					WorkGetCodeList workObject = (WorkGetCodeList) work;
					if(workObject.getResponse().getCode() != Constants.RESPONSE_OK) return;
					if(workObject.getResponse().isSuccess()) {
						list = workObject.getResponse().getData().getList();
					} else {
						ToastMgr.getInstance(MyOneInquiryDetailActivity.this).toast(workObject.getResponse().getMessage());
					}
				}
			}
		};
	}

	/**
	 * Initializing Data
	 * */
	private void init() {
		// In the push path the inquiry is identified by the "bnIdx" extra, and nothing is drawn
		// until the detail response arrives.
		if(getIntent().getBooleanExtra("push", false) == true) {
			new WorkGetCodeList("10001", "Y").start();
			new WorkGetQnaDetail(getIntent().getStringExtra("bnIdx")).start();
		} else {
			setContent();
		}
	}

	/**
	 * Initializing Content Data
	 * */
	private void setContent() {
		TextView tvbTitle = findViewById(R.id.tvbTitle);
		TextView tvType = findViewById(R.id.tvType);
		TextView tvDate = findViewById(R.id.tvDate);
		TextView tvBody = findViewById(R.id.tvBody);
		ImageView ivBody = findViewById(R.id.ivBody);

		View llABody = findViewById(R.id.llABody);
		TextView tvABody = findViewById(R.id.tvABody);
		TextView tvADate = findViewById(R.id.tvADate);
		View vANot = findViewById(R.id.vANot);
		View tvANot = findViewById(R.id.tvANot);

		tvbTitle.setText(getIntent().getStringExtra("dtitle") );
		tvType.setText(getIntent().getStringExtra("dtype"));
		tvDate.setText(getIntent().getStringExtra("ddate"));
		tvBody.setText(getIntent().getStringExtra("dbody"));
		
		if(getIntent().getStringExtra("dimage") != null) {
			ImageLoaderMgr.getInstance(this).DisplayImage(getIntent().getStringExtra("dimage"), ivBody);
			ivBody.setVisibility(View.VISIBLE);
		} else {
			ivBody.setVisibility(View.GONE);
		}

		if(getIntent().getStringExtra("dabody") != null) {
			llABody.setVisibility(View.VISIBLE);
			tvABody.setText(getIntent().getStringExtra("dabody"));
			tvADate.setText(getIntent().getStringExtra("dadate"));
			vANot.setVisibility(View.GONE);
			tvANot.setVisibility(View.GONE);
		} else {
			llABody.setVisibility(View.GONE);
			vANot.setVisibility(View.VISIBLE);
			tvANot.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same views as setContent(), but the values come from the detail response and the dates are
	 * reformatted.
	 */
	private void setContent(GetQnaViewRes.data data) {
		TextView tvbTitle = findViewById(R.id.tvbTitle);
		TextView tvType = findViewById(R.id.tvType);
		TextView tvDate = findViewById(R.id.tvDate);
		TextView tvBody = findViewById(R.id.tvBody);
		ImageView ivBody = findViewById(R.id.ivBody);

		View llABody = findViewById(R.id.llABody);
		TextView tvABody = findViewById(R.id.tvABody);
		TextView tvADate = findViewById(R.id.tvADate);
		View vANot = findViewById(R.id.vANot);
		View tvANot = findViewById(R.id.tvANot);

		tvbTitle.setText(data.getBqTitle() );
		tvType.setText(getCategory(data.getBqType()));
		
		String day = data.getBqDtRegist();
		// Reads fixed character positions, in the form yyyy-MM-dd HH:mm: year 0-4, month 5-7, day
		// 8-10, hour 11-13, minute 14-16. Seconds are ignored. The month is reduced by one because
		// GregorianCalendar months start at 0. A string shorter than 16 characters, or one with
		// non-digits in those slots, throws.
		Calendar getUTC = new GregorianCalendar(Integer.valueOf(day.substring(0,4)), Integer.valueOf(day.substring(5, 7))-1, Integer.valueOf(day.substring(8, 10)), Integer.valueOf(day.substring(11, 13)), Integer.valueOf(day.substring(14, 16)));
		// The calendar is built in the device's default time zone, and its millis are then treated
		// as UTC by convertUTCToLocalTime.
		long gmtTime =  getUTC.getTime().getTime();
		long local = DeviceMgr.convertUTCToLocalTime(gmtTime);
		Date date_local = new Date(local);
		// Only the year, month and day substrings are used afterwards, so the "kkmm" hour and
		// minute part never reaches the display.
		SimpleDateFormat dfYMD = new SimpleDateFormat("yyyyMMddkkmm");
		String answerTime = dfYMD.format(date_local);
		String year = answerTime.substring(0, 4);
		String month = answerTime.substring(4, 6);
		String date = answerTime.substring(6, 8);
		// The text is built as year, marker, month, marker, day, marker, then a space and a fixed
		// suffix. The answer date below uses my_teacher_info3_5 instead of my_teacher_info3_4 as
		// that suffix.
		tvDate.setText(year + getString(R.string.my_teacher_info3_1) + month + getString(R.string.my_teacher_info3_2) + date + getString(R.string.my_teacher_info3_3) 
				+ " " + getString(R.string.my_teacher_info3_4));
		
		tvBody.setText(data.getBqContent());
		
		// The image is shown only when the response carries a non-empty thumbnail URL.
		if(data.getBqFileNameUrl() != null && data.getBqFileNameUrl().getThumb() != null && data.getBqFileNameUrl().getThumb().length() > 0) {
			ImageLoaderMgr.getInstance(this).DisplayImage(data.getBqFileNameUrl().getThumb(), ivBody);
			ivBody.setVisibility(View.VISIBLE);
		} else {
			ivBody.setVisibility(View.GONE);
		}

		// A non-empty answer is required to show the answer block. Its date, bqDtAnswer, is parsed
		// with the same fixed positions, so it must be present in that format whenever an answer
		// exists.
		if(data.getBqAnswer() != null && data.getBqAnswer().length() > 0) {
			llABody.setVisibility(View.VISIBLE);
			tvABody.setText(data.getBqAnswer());
			
			String aday = data.getBqDtAnswer();
			Calendar dUTC = new GregorianCalendar(Integer.valueOf(aday.substring(0,4)), Integer.valueOf(aday.substring(5, 7))-1, Integer.valueOf(aday.substring(8, 10)), Integer.valueOf(aday.substring(11, 13)), Integer.valueOf(aday.substring(14, 16)));
			long agmtTime =  dUTC.getTime().getTime();
			long alocal = DeviceMgr.convertUTCToLocalTime(agmtTime);
			Date adate_local = new Date(alocal);
			SimpleDateFormat dfADMY = new SimpleDateFormat("yyyyMMddkkmm");
			String aanswerTime = dfADMY.format(adate_local);
			String ayear = aanswerTime.substring(0, 4);
			String amonth = aanswerTime.substring(4, 6);
			String adate = aanswerTime.substring(6, 8);
			tvADate.setText(ayear + getString(R.string.my_teacher_info3_1) + amonth + getString(R.string.my_teacher_info3_2) + adate + getString(R.string.my_teacher_info3_3) 
					+ " " + getString(R.string.my_teacher_info3_5));
			vANot.setVisibility(View.GONE);
			tvANot.setVisibility(View.GONE);
		} else {
			llABody.setVisibility(View.GONE);
			vANot.setVisibility(View.VISIBLE);
			tvANot.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Last match wins, because the loop does not break. Returns "" when the list is null or no
	 * code matches.
	 */
	public String getCategory(String code) {
		String str = "";
		if(list == null) return str;
		for(int i=0;i<list.size(); i++) {
			if(list.get(i).getCdCode().equals(code)) {
				str = list.get(i).getCdNameZhCn();
			}
		}
		return str;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_one_inquiry_detail);
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The listener must be registered here for either response to be handled. onStop removes
		// it, so results that finish while the activity is stopped are not handled.
		WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
	}

	@Override
	public void onStop() {
		super.onStop();
		WorkerHttp.getInstance().removeListener(mWorkResultListener);
	}
}
