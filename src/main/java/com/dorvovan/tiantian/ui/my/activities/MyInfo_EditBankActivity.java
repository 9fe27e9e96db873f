/*
 * Lets the user edit a bank account: a bank picked from a list supplied by the server, plus three
 * free-text fields. onStart registers a listener with the shared WorkerHttp together with this
 * activity's Handler, and asks for the bank list while none has loaded. When the list arrives,
 * setContent fills the fields from the MyProfile preferences. Tapping the first field opens a
 * chooser built from that list, which sets selectCode. Done sends selectCode and the other three
 * fields in a bank update request, and closes the screen when the server reports success. The
 * listener is removed again in onStop.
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
import com.dorvovan.tiantian.framework.protocols.GetCodeBankRes;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.code.WorkGetBankList;
import com.dorvovan.tiantian.framework.works.user.WorkGetUserBank;
import com.dorvovan.tiantian.framework.works.user.WorkGetUserBankUpdate;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.views.TopTitleBarView;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;
import java.util.List;

public class MyInfo_EditBankActivity extends BaseActivity {
	private Handler handler = new Handler();

	private EditText etBank1;
	private EditText etBank2;
	private EditText etBank3;
	private EditText etBank4;
	/**
	 * Bank code sent on save. setContent copies it from the stored bcCode, and picking a row in
	 * the chooser replaces it; it stays null until one of those runs.
	 */
	private String selectCode;
	
	/**
	 * Banks from the last successful list response. Null means nothing has loaded yet, and both
	 * the chooser and onStart check for that.
	 */
	private ArrayList<GetCodeBankRes.list> list;
    private void init() {
    	etBank1 = findViewById(R.id.etBank1);
    	etBank2 = findViewById(R.id.etBank2);
    	etBank3 = findViewById(R.id.etBank3);
    	etBank4 = findViewById(R.id.etBank4);
    	
    	TopTitleBarView topTitleBarView = findViewById(R.id.topTitleBarView);
    	// Shows the loading indicator, which the listener dismisses when the update work stops.
    	// The bank is sent only as its code, never as the name shown in etBank1.
    	topTitleBarView.setBtnDoneOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyInfo_EditBankActivity.this.showLoading();
				PreferenceMgr pref = PreferenceMgr.getInstance(MyInfo_EditBankActivity.this, PreferenceMgr.PrefName.MyProfile);
				new WorkGetUserBankUpdate(selectCode, etBank2.getText().toString(), etBank3.getText().toString(), etBank4.getText().toString()).start();
			}
		});
    	
    	etBank1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the bank list arrives there are no rows to offer, so the tap is ignored.
				if(list == null) {
					return;
				}
				List<CharSequence> charSequencesList = new ArrayList<CharSequence>();
				for (int i = 0; i < list.size(); i++) {
					charSequencesList.add(list.get(i).getBcNameLocal());
				}
				// Rows keep the order of list, so the index the dialog reports maps straight back
				// to the same entry in list.
				final CharSequence[] items = charSequencesList.toArray(new String[charSequencesList.size()]);

				AlertDialog.Builder builder = new AlertDialog.Builder(MyInfo_EditBankActivity.this);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						selectCode = list.get(item).getBcCode();
						etBank1.setText(list.get(item).getBcNameLocal());
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
    }
    
    private void setContent() {
		PreferenceMgr pref = PreferenceMgr.getInstance(this, PreferenceMgr.PrefName.MyProfile);
		// A name is looked up only when a code is stored. Every entry with a matching code sets
		// the text, so the last match wins; with no match, etBank1 keeps whatever it held.
		if(pref.getString("bcCode").length() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getBcCode().equals(pref.getString("bcCode"))) {
					etBank1.setText(list.get(i).getBcNameLocal());
				}
			}
		}
		// Copied whether or not the lookup matched, so saving without opening the chooser sends
		// the stored code back unchanged, or an empty string if none was stored.
		selectCode = pref.getString("bcCode");
		etBank2.setText(pref.getString("biBranch"));
		etBank3.setText(pref.getString("biAccount"));
		etBank4.setText(pref.getString("biOwner"));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_bank);
        init();
        new WorkGetUserBank().start();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Results are delivered to this listener only between here and onStop.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
        // Runs until the bank list has loaded once, so returning to this screen keeps the edited
        // fields.
        if(list == null) {
        	new WorkGetBankList().start();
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
        	if(work instanceof WorkGetUserBankUpdate) {
    			if(state == State.Stop) {
    				WorkGetUserBankUpdate workGetUserBankUpdate = (WorkGetUserBankUpdate)work;
    				// A code other than RESPONSE_OK shows no toast and keeps the screen open. Only
    				// a response that is OK but not a success shows the server's message.
    				if(workGetUserBankUpdate.getResponse().getCode() == Constants.RESPONSE_OK) {
    					if(workGetUserBankUpdate.getResponse().isSuccess()) {
    						finish();
    					} else {
    						ToastMgr.getInstance(MyInfo_EditBankActivity.this).toast(workGetUserBankUpdate.getResponse().getMessage());
    					}
    				}
        			// Reached for any response, whether the update succeeded or not.
        			dismissLoading();
    			}
        	} else if(work instanceof WorkGetBankList) {
        		if(state == State.Stop) {
        			WorkGetBankList getBankRes = (WorkGetBankList)work;
        			if(getBankRes.getResponse().getCode() == Constants.RESPONSE_OK) {
        				if(getBankRes.getResponse().isSuccess()) {
        					// list must be assigned before setContent, which iterates it. A
        					// non-null list also stops onStart from fetching again.
        					list = getBankRes.getResponse().getData().getList();
        					setContent();
        				} else {
    						ToastMgr.getInstance(MyInfo_EditBankActivity.this).toast(getBankRes.getResponse().getMessage());
        				}
        			}
        		}
        	} 
        }
	};
}
