/*
 * Lets the user edit their address. The first field shows three address levels and fetches the
 * address code list when tapped; the second holds the free-text detail. A successful fetch opens
 * PopupAddressSelect with the list and the static context, and setAddress records a chosen triple
 * in add1 to add3 and the first field. The title bar's done button sends add1 to add3 and the
 * detail text in WorkGetUserUpdate, and the listener closes the screen when the server reports
 * success.
 */
package com.dorvovan.tiantian.ui.my.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr.PrefName;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.code.WorkGetCodeAddress;
import com.dorvovan.tiantian.framework.works.user.WorkGetUserUpdate;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.views.TopTitleBarView;
import com.dorvovan.tiantian.ui.my.popup.PopupAddressSelect;
import com.youji.TianTianTeacher.R;

public class MyInfo_EditAddressActivity extends BaseActivity {

    private Handler handler = new Handler();

    /**
     * Kept so that tapping the field again while the popup is showing does not open a second one.
     */
    private PopupAddressSelect popupAddressSelect;
    /**
     * add1 to add3 stay null until setAddress is called and are passed to the update as they are.
     */
    private String add1;

    private String add2;

    private String add3;

    /**
     * Static reference set in init and cleared in onDestroy; it is the context handed to
     * PopupAddressSelect.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_address);

        init();
        setContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        WorkerHttp.getInstance().addListener(mWorkResultListener, this.handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    private void init(){
        context = this;
        ((TopTitleBarView)findViewById(R.id.topTitleBarView)).setBtnDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                EditText etAddress2 = findViewById(R.id.etAddress2);
                // Positional arguments: only the four address values are filled and every other
                // field is passed as null.
                new WorkGetUserUpdate(null , null , null , null , null , null , null
                        ,add1,add2,add3,etAddress2.getText().toString(),null).start();
            }
        });
        ((EditText)findViewById(R.id.etAddress1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new fetch; the popup is opened from the listener when the
                // result arrives.
                new WorkGetCodeAddress().start();
            }
        });
    }

    private void setContent(){
        EditText etAddress1 = findViewById(R.id.etAddress1);
        PreferenceMgr prefs = PreferenceMgr.getInstance(MyInfo_EditAddressActivity.this, PrefName.MyProfile);
        // The first field starts with stored parts uAddr1 to uAddr3 joined by spaces, while uAddr4
        // fills the detail field.
        etAddress1.setText(prefs.getString("uAddr1") + " " + prefs.getString("uAddr2") + " " + prefs.getString("uAddr3"));
        EditText etAddress2 = findViewById(R.id.etAddress2);
        etAddress2.setText(prefs.getString("uAddr4"));
    }

    /**
     * Updates only the field and the three members; preferences are not written here.
     */
    public void setAddress(String str1,String str2,String str3) {
        EditText etAddress1 = findViewById(R.id.etAddress1);
        etAddress1.setText(str1 + " " + str2 + " " + str3);
        add1 = str1;
        add2 = str2;
        add3 = str3;
    }

    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if(work instanceof WorkGetCodeAddress){
                if(state != State.Stop)
                    return;
                WorkGetCodeAddress w = (WorkGetCodeAddress)work;
                if(w.getResponse().getCode()!=Constants.RESPONSE_OK) //非法数据 没有检查是否能解析成功
                    return;
                if(w.getResponse().isSuccess()){
                    if(popupAddressSelect == null || !popupAddressSelect.isShowing()){
                        popupAddressSelect = new PopupAddressSelect(context, w.getResponse().getData().getList()); popupAddressSelect.show();
                    }
                }else{  //后台返回错误信息
                    ToastMgr.getInstance(MyInfo_EditAddressActivity.this).toast(w.getResponse().getMessage());
                }
            }else if(work instanceof WorkGetUserUpdate){
                if(state != State.Stop)
                    return;
                WorkGetUserUpdate w = (WorkGetUserUpdate)work;
                // When the transport fails the loading indicator is cleared and the screen stays
                // open for another try.
                if(w.getResponse().getCode()!=Constants.RESPONSE_OK){ //非法数据 没有检查是否能解析成功
                    dismissLoading();
                    return;
                }
                if(w.getResponse().isSuccess()){
                    // The screen closes on success; dismissLoading below still runs after finish.
                    finish();
                }else{  //后台返回错误信息
                    ToastMgr.getInstance(MyInfo_EditAddressActivity.this).toast(w.getResponse().getMessage());
                }
                dismissLoading();
            }
        }
    };
}
