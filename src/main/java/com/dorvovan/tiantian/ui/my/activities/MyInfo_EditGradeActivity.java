/*
 * Edits the teacher's grade: an exam type chosen from a code list, plus free-text grade details.
 * While no list has loaded, onStart requests the code list. A successful response stores it and
 * calls setContent, which turns the stored tGradeExamType into its display name and copies tGrade.
 * Tapping the first field opens a chooser built from the list, which sets selectCode. Done sends
 * the stored tIdx, selectCode and the second field's text in a teacher update request, and the
 * screen closes on a successful response.
 */
package com.dorvovan.tiantian.ui.my.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.dorvovan.tiantian.framework.works.teacher.WorkGetTeacherUpdate;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.views.TopTitleBarView;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;
import java.util.List;

public class MyInfo_EditGradeActivity extends BaseActivity {
	private Handler handler = new Handler();

	private EditText etGrade1;
	private EditText etGrade2;
	
	/**
	 * Codes from the last successful list response; null until one arrives. The chooser and
	 * onStart both check it.
	 */
	private ArrayList<GetCodeRes.list> list;
	
	/**
	 * Exam type code sent on save. Only the chooser sets it, so it stays null when nothing was
	 * picked on this screen.
	 */
	private String selectCode;
	
    private void init() {
    	etGrade1 = findViewById(R.id.etGrade1);
    	etGrade2 = findViewById(R.id.etGrade2);
    	
    	TopTitleBarView topTitleBarView = findViewById(R.id.topTitleBarView);
    	topTitleBarView.setBtnDoneOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyInfo_EditGradeActivity.this.showLoading();
				PreferenceMgr pref = PreferenceMgr.getInstance(MyInfo_EditGradeActivity.this, PreferenceMgr.PrefName.MyProfile);
				// tIdx comes from the stored profile and goes first. selectCode goes fifth and the
				// grade text sixth; the three in between are null.
				new WorkGetTeacherUpdate(pref.getString("tIdx"), null, null, null, selectCode, etGrade2.getText().toString()).start();
			}
		});
    	
    	etGrade1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the code list loads there are no rows to show, so the tap does nothing.
				if (list == null) {
					return;
				}
				List<CharSequence> charSequencesList = new ArrayList<CharSequence>();
				for (int i = 0; i < list.size(); i++) {
					charSequencesList.add(list.get(i).getCdNameZhCn());
				}
				// Rows follow the order of list, so the clicked index picks the same entry back
				// out of list.
				final CharSequence[] items = charSequencesList.toArray(new String[charSequencesList.size()]);

				AlertDialog.Builder builder = new AlertDialog.Builder(MyInfo_EditGradeActivity.this);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						selectCode = list.get(item).getCdCode();
						etGrade1.setText(list.get(item).getCdNameZhCn());
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
    }
    
    private void setContent() {
		PreferenceMgr pref = PreferenceMgr.getInstance(this, PreferenceMgr.PrefName.MyProfile);
		// The lookup runs only when a type is stored. A later matching entry overwrites an earlier
		// one, and an unmatched code leaves etGrade1 unchanged.
		if(pref.getString("tGradeExamType").length() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getCdCode().equals(pref.getString("tGradeExamType"))) {
					etGrade1.setText(list.get(i).getCdNameZhCn());
				}
			}
		}
		// This runs only after a successful list load, so etGrade2 stays empty while the list is
		// missing or its request fails.
		etGrade2.setText(pref.getString("tGrade"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_grade);
        // setContent is not called here, because it walks list, which is still null at this point.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();

        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
        // Fetched on start until a list has loaded. A successful response fills list and runs setContent,
        // which sets both fields from the profile.
        if (list == null) {
            new WorkGetCodeList("10003", "Y").start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }
    
	private WorkerResultListener mWorkResultListener = new WorkerResultListener() {

        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
        	if(work instanceof WorkGetTeacherUpdate) {
        		if(state == State.Stop) {
    				WorkGetTeacherUpdate workGetTeacherUpdate = (WorkGetTeacherUpdate)work;
    				// Dismissed whenever the update stops, whatever the response.
    				dismissLoading();
    				// A code other than RESPONSE_OK shows nothing and leaves the screen open. Only
    				// an OK response without success toasts the server's message.
    				if(workGetTeacherUpdate.getResponse().getCode() == Constants.RESPONSE_OK) {
    					if(workGetTeacherUpdate.getResponse().isSuccess()) {
    						finish();
    					} else {
    						ToastMgr.getInstance(MyInfo_EditGradeActivity.this).toast(workGetTeacherUpdate.getResponse().getMessage());
    					}
    				}
        		}
        	} else if(work instanceof WorkGetCodeList) {
        		if(state == State.Stop) {
        			WorkGetCodeList getGradeRes = (WorkGetCodeList)work;
        			if(getGradeRes.getResponse().getCode() == Constants.RESPONSE_OK) {
        				if(getGradeRes.getResponse().isSuccess()) {
        					// list is assigned before setContent, which iterates it. Once it is
        					// non-null, onStart stops refetching.
        					list = getGradeRes.getResponse().getData().getList();
        					setContent();
        				} else {
    						ToastMgr.getInstance(MyInfo_EditGradeActivity.this).toast(getGradeRes.getResponse().getMessage());
        				}
        			}
        		}
        	} 
        }
	};
}
