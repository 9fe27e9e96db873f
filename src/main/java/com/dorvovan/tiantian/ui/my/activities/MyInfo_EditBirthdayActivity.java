/*
 * Edits the user's birthday. onCreate shows the stored uBirthday as plain text, and tapping the
 * field opens a date picker whose choice replaces it. Done sends only the chosen date in a user
 * update request, leaving every other argument null, and the screen closes when the server reports
 * success. A listener is registered with WorkerHttp on each start and removed on stop, and each
 * start also launches a code list request.
 */
package com.dorvovan.tiantian.ui.my.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetCodeRes;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.code.WorkGetCodeList;
import com.dorvovan.tiantian.framework.works.user.WorkGetUserUpdate;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.views.TopTitleBarView;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;
import java.util.Calendar;

public class MyInfo_EditBirthdayActivity extends BaseActivity {
    private Handler handler = new Handler();	
    
    private ArrayList<GetCodeRes.list> list;
    
	private EditText etDate;
	/**
	 * Date sent on save. It is set only by the picker callback, so it stays null if no date was
	 * picked on this screen; setContent fills the text field but not this.
	 */
	private String selectDate;

    private void init() {
    	etDate = ((EditText)findViewById(R.id.etDate));
    	TopTitleBarView topTitleBarView = findViewById(R.id.topTitleBarView);
    	topTitleBarView.setBtnDoneOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyInfo_EditBirthdayActivity.this.showLoading();
				PreferenceMgr pref = PreferenceMgr.getInstance(MyInfo_EditBirthdayActivity.this, PreferenceMgr.PrefName.MyProfile);
				// Of the twelve arguments only the sixth carries a value, the picked date.
				new WorkGetUserUpdate(null, null, null, null, null, selectDate, null, null, null, null, null, null).start();
			}
		});

    	etDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on today's date each time, not on the stored birthday or an
				// earlier pick.
				Calendar cal = Calendar.getInstance();
				final int yyyy = cal.get(Calendar.YEAR);
				final int MM = cal.get(Calendar.MONTH);
				final int dd = cal.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog.OnDateSetListener mDateSetListener =
					new DatePickerDialog.OnDateSetListener() {
						// Called with the picked date. For year Y, monthOfYear 2 and dayOfMonth 7
						// it builds "Y-3-7", with no zero padding.
						public void onDateSet(DatePicker view, int year, int monthOfYear,
											  int dayOfMonth) {
							// month is zero-based
							selectDate = String.valueOf(year) + "-" + String.valueOf(monthOfYear+1) + "-" + String.valueOf(dayOfMonth);
							etDate.setText(selectDate);
						}
					};
				DatePickerDialog dateDialog = new DatePickerDialog(MyInfo_EditBirthdayActivity.this, mDateSetListener, yyyy, MM, dd);
				dateDialog.show();
			}
		});
    }

    private void setContent() {
		PreferenceMgr pref = PreferenceMgr.getInstance(this, PreferenceMgr.PrefName.MyProfile);
		// The stored text is shown as it is. It is never parsed, so it does not set the picker's
		// starting date.
		etDate.setText(pref.getString("uBirthday"));
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_birthday);
        init();
        setContent();
    }

    @Override
    public void onStart() {
        super.onStart();

        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);

        new WorkGetCodeList("10003", "Y").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }
    
	private WorkerResultListener mWorkResultListener = new WorkerResultListener() {

        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
        	// Only a stopped user update is handled. A code other than RESPONSE_OK shows no
        	// message and leaves the screen open.
        	if(work instanceof WorkGetUserUpdate) {
    			if(state == State.Stop) {
    				WorkGetUserUpdate workGetUserUpdate = (WorkGetUserUpdate)work;
    				if(workGetUserUpdate.getResponse().getCode() == Constants.RESPONSE_OK) {
    					if(workGetUserUpdate.getResponse().isSuccess()) {
    						finish();
    					} else {
    						ToastMgr.getInstance(MyInfo_EditBirthdayActivity.this).toast(workGetUserUpdate.getResponse().getMessage());
    					}
    				}
    				// For any response the loading indicator is dismissed; success also closes
    				// the screen.
    				dismissLoading();
    			}
        	}
        }
	};
}
