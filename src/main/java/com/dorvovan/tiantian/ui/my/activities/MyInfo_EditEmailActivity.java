/*
 * Edits the email address. onCreate fills the text field from the stored uEmail, and the clear
 * icon empties it. Done sends the typed text as the fifth argument of a user update request, with
 * all the others null. A successful response closes the screen, and any other stopped response
 * shows the server's message as a toast. The listener is attached to WorkerHttp in onStart and
 * detached in onStop.
 */
package com.dorvovan.tiantian.ui.my.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.user.WorkGetUserUpdate;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.views.TopTitleBarView;
import com.youji.TianTianTeacher.R;

public class MyInfo_EditEmailActivity extends BaseActivity {
    private Handler handler = new Handler();	

    private void init() {
    	
    	// Clears only the field on screen; nothing is sent until Done is pressed.
    	findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editText = findViewById(R.id.editText);
				editText.setText("");
			}
		});
    	
    	TopTitleBarView topTitleBarView = findViewById(R.id.topTitleBarView);
    	topTitleBarView.setBtnDoneOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyInfo_EditEmailActivity.this.showLoading();
				EditText etNickName = findViewById(R.id.editText);
				// Sent exactly as typed, even when empty. The local name etNickName refers to the
				// same editText field.
				new WorkGetUserUpdate(null, null, null, null, etNickName.getText().toString(), null, null, null, null, null, null, null).start();
			}
		});
    }

    private void setContent() {
		EditText editText = findViewById(R.id.editText);
		
		PreferenceMgr pref = PreferenceMgr.getInstance(this, PreferenceMgr.PrefName.MyProfile);
		// Filled once, in onCreate, so text typed before leaving and returning to the screen is
		// kept.
		editText.setText(pref.getString("uEmail"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_email);
        init();
        setContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }
    
	private WorkerResultListener mWorkResultListener = new WorkerResultListener() {

        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
        	if(work instanceof WorkGetUserUpdate) {
    			if(state == State.Stop) {
    				WorkGetUserUpdate workGetUserUpdate = (WorkGetUserUpdate)work;
    				// Unlike the other edit screens, a code other than RESPONSE_OK also toasts the
    				// response message. Every stopped update therefore either closes the screen or
    				// shows a message.
    				if(workGetUserUpdate.getResponse().getCode() == Constants.RESPONSE_OK) {
    					if(workGetUserUpdate.getResponse().isSuccess()) {
    						finish();
    					} else {
    						ToastMgr.getInstance(MyInfo_EditEmailActivity.this).toast(workGetUserUpdate.getResponse().getMessage());
    					}
    				} else {
    					ToastMgr.getInstance(MyInfo_EditEmailActivity.this).toast(workGetUserUpdate.getResponse().getMessage());
    				}
    				// Runs after both branches, so the indicator goes away once the update stops,
    				// whatever the outcome.
    				dismissLoading();
    			}
        	}
        }
	};
}
