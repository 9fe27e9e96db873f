/*
 * Shows the user's ID and allows it to be set once. onCreate fills the field from the stored uId.
 * When an ID is present, the Done area and clear icon are hidden and the field is disabled.
 * Otherwise the field stays editable, and Done sends its text as the first argument of a user
 * update request. A successful response closes the screen, and the listener is registered with
 * WorkerHttp only between onStart and onStop.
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

public class MyInfo_EditIDActivity extends BaseActivity {
    private Handler handler = new Handler();	

    private void init() {
    	
    	// Empties only the field on screen; nothing is sent until Done.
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
				MyInfo_EditIDActivity.this.showLoading();
				EditText etNickName = findViewById(R.id.editText);
				// The typed ID goes first and the other eleven arguments are null. It is sent as
				// typed, even when empty.
				new WorkGetUserUpdate(etNickName.getText().toString(), null, null, null, null, null, null, null, null, null, null, null).start();
			}
		});
    	
    	
    }

    private void setContent() {
    	// These three views are switched together, depending on whether an ID is already stored.
    	View llDone = findViewById(R.id.llDone);
    	View ivClose = findViewById(R.id.ivClose);
		EditText editText = findViewById(R.id.editText);
		
		PreferenceMgr pref = PreferenceMgr.getInstance(this, PreferenceMgr.PrefName.MyProfile);
		editText.setText(pref.getString("uId"));
		// an ID that is already set can no longer be edited
		if(pref.getString("uId") != null && pref.getString("uId").length() > 0) {
			llDone.setVisibility(View.GONE);
			// INVISIBLE keeps the clear icon's space in the layout, while GONE removes the Done
			// area entirely.
			ivClose.setVisibility(View.INVISIBLE);
			editText.setEnabled(false);
		} else {
			// Reached when uId is null or empty, which makes all three views usable again.
			llDone.setVisibility(View.VISIBLE);
			ivClose.setVisibility(View.VISIBLE);
			editText.setEnabled(true);
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_id);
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
    				// A code other than RESPONSE_OK neither closes the screen nor shows a message,
    				// but the indicator is still dismissed below.
    				if(workGetUserUpdate.getResponse().getCode() == Constants.RESPONSE_OK) {
    					if(workGetUserUpdate.getResponse().isSuccess()) {
    						finish();
    					} else {
    						ToastMgr.getInstance(MyInfo_EditIDActivity.this).toast(workGetUserUpdate.getResponse().getMessage());
    					}
    				}
    				dismissLoading();
    			}
        	}
        }
	};
}
