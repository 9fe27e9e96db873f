/*
 * Shows the teachers the current user has liked in a list. Each time the screen starts, it
 * registers mWorkResultListener with the shared WorkerHttp and launches a WorkGetLikeTeacher
 * request keyed by the "tIdx" value read from the MyProfile preferences. The listener is removed
 * again in onStop. When the request stops with an OK code and a success flag, the listener builds
 * a MyTeacherAdapter over the returned list and attaches it to listview; an unsuccessful reply
 * shows its message as a toast.
 */
package com.dorvovan.tiantian.ui.myteacher.activities;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetLikeTeacherRes;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.teacher.WorkGetLikeTeacher;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.myteacher.adapters.MyTeacherAdapter;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

public class MyTeacherActivity extends BaseActivity {

    /**
     * Created with the activity and handed to WorkerHttp together with the listener in onStart.
     */
    private Handler handler = new Handler();

    private int currentPage = 1;

    private ListView listview;
    private MyTeacherAdapter adapter;

    private ArrayList<GetLikeTeacherRes.list> response;

    private void init() {
        listview = findViewById(R.id.listview);


    }

    private void setContent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_teacher);
        init();
        setContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering before the request starts puts the listener in place before the work can
        // finish.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);

        PreferenceMgr prefUser = PreferenceMgr.getInstance(this, PreferenceMgr.PrefName.MyProfile);
        WorkGetLikeTeacher workGetLikeTeacher = new WorkGetLikeTeacher(prefUser.getString("tIdx"));
        workGetLikeTeacher.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(final Worker worker, final Work work, final State state) {
            // Only the stop state of this request is handled; other works reported by the shared
            // worker are ignored, and a reply whose code is not RESPONSE_OK is dropped without any
            // message.
            if (work instanceof WorkGetLikeTeacher && state == State.Stop) {
                if (((WorkGetLikeTeacher) work).getResponse().getCode() == Constants.RESPONSE_OK) {
                    if (((WorkGetLikeTeacher) work).getResponse().isSuccess()) {
                        // success
                        response = ((WorkGetLikeTeacher) work).getResponse().getData().getList();

                        // A new adapter is made for each reply, so the fetch that runs on every
                        // onStart replaces the rows rather than adding to them.
                        adapter = new MyTeacherAdapter(MyTeacherActivity.this, ((WorkGetLikeTeacher) work).getResponse().getData().getList());
                        listview.setAdapter(adapter);
                    } else {
                        ToastMgr.getInstance(MyTeacherActivity.this).toast(((WorkGetLikeTeacher) work).getResponse().getMessage());
                    }
                }
            }
        }
    };

}
