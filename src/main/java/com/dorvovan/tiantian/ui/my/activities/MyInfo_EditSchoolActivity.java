/*
 * Lets the user pick one of four school types and edit a school name, then sends both to the
 * server as a teacher update. onCreate wires the click handlers in init and then fills the screen
 * from the MyProfile preferences in setContent. The selection is held only in which of the four
 * check-mark images is visible. The Done handler reads that state back, builds a
 * WorkGetTeacherUpdate and starts it. mWorkResultListener, registered with WorkerHttp between
 * onStart and onStop, then closes the screen on success or toasts the server message.
 */
package com.dorvovan.tiantian.ui.my.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.teacher.WorkGetTeacherUpdate;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.views.TopTitleBarView;
import com.youji.TianTianTeacher.R;

public class MyInfo_EditSchoolActivity extends BaseActivity {
    /**
     * Created while the activity is constructed on the main thread, and passed to WorkerHttp
     * together with the listener in onStart.
     */
    private Handler handler = new Handler();
    /**
     * Handles only WorkGetTeacherUpdate work that has reached State.Stop; other work types and
     * states pass through untouched.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if (work instanceof WorkGetTeacherUpdate) {
                if (state == State.Stop) {

                    WorkGetTeacherUpdate workGetTeacherUpdate = (WorkGetTeacherUpdate) work;

                    // A code other than RESPONSE_OK shows nothing to the user and only dismisses
                    // loading. With an OK code, isSuccess decides between closing the screen and
                    // toasting the server's message.
                    if (workGetTeacherUpdate.getResponse().getCode() == Constants.RESPONSE_OK) {
                        if (workGetTeacherUpdate.getResponse().isSuccess()) {
                            finish();
                        } else {
                            ToastMgr.getInstance(MyInfo_EditSchoolActivity.this).toast(workGetTeacherUpdate.getResponse().getMessage());
                        }
                    }
                    // Runs for every stopped teacher update, success or not, which balances the
                    // showLoading call made by the Done handler.
                    dismissLoading();
                }
            }
        }


    };

    private void init() {

        // Each row llCheckN toggles the matching ivCheckN image. Together the four handlers keep
        // exactly one check mark visible, so the rows act as a radio group.
        View llCheck1 = findViewById(R.id.llCheck1);
        View llCheck2 = findViewById(R.id.llCheck2);
        View llCheck3 = findViewById(R.id.llCheck3);
        View llCheck4 = findViewById(R.id.llCheck4);

        // Example: tapping the first row shows ivCheck1 and hides the other three, so a later Done
        // maps the selection to "10001".
        llCheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView ivCheck1 = findViewById(R.id.ivCheck1);
                ImageView ivCheck2 = findViewById(R.id.ivCheck2);
                ImageView ivCheck3 = findViewById(R.id.ivCheck3);
                ImageView ivCheck4 = findViewById(R.id.ivCheck4);

                // INVISIBLE keeps each image's space in the layout, while isShown on the Done path
                // still reports false for the hidden ones.
                ivCheck1.setVisibility(View.VISIBLE);
                ivCheck2.setVisibility(View.INVISIBLE);
                ivCheck3.setVisibility(View.INVISIBLE);
                ivCheck4.setVisibility(View.INVISIBLE);
            }
        });

        llCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView ivCheck1 = findViewById(R.id.ivCheck1);
                ImageView ivCheck2 = findViewById(R.id.ivCheck2);
                ImageView ivCheck3 = findViewById(R.id.ivCheck3);
                ImageView ivCheck4 = findViewById(R.id.ivCheck4);

                ivCheck1.setVisibility(View.INVISIBLE);
                ivCheck2.setVisibility(View.VISIBLE);
                ivCheck3.setVisibility(View.INVISIBLE);
                ivCheck4.setVisibility(View.INVISIBLE);
            }
        });

        llCheck3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView ivCheck1 = findViewById(R.id.ivCheck1);
                ImageView ivCheck2 = findViewById(R.id.ivCheck2);
                ImageView ivCheck3 = findViewById(R.id.ivCheck3);
                ImageView ivCheck4 = findViewById(R.id.ivCheck4);

                ivCheck1.setVisibility(View.INVISIBLE);
                ivCheck2.setVisibility(View.INVISIBLE);
                ivCheck3.setVisibility(View.VISIBLE);
                ivCheck4.setVisibility(View.INVISIBLE);
            }
        });

        llCheck4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView ivCheck1 = findViewById(R.id.ivCheck1);
                ImageView ivCheck2 = findViewById(R.id.ivCheck2);
                ImageView ivCheck3 = findViewById(R.id.ivCheck3);
                ImageView ivCheck4 = findViewById(R.id.ivCheck4);

                ivCheck1.setVisibility(View.INVISIBLE);
                ivCheck2.setVisibility(View.INVISIBLE);
                ivCheck3.setVisibility(View.INVISIBLE);
                ivCheck4.setVisibility(View.VISIBLE);
            }
        });


        // The title bar's Done button is the only place this screen sends anything to the server.
        TopTitleBarView topTitleBarView = findViewById(R.id.topTitleBarView);
        topTitleBarView.setBtnDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator is dismissed by mWorkResultListener once the reply
                // arrives.
                showLoading();

                ImageView ivCheck1 = findViewById(R.id.ivCheck1);
                ImageView ivCheck2 = findViewById(R.id.ivCheck2);
                ImageView ivCheck3 = findViewById(R.id.ivCheck3);
                ImageView ivCheck4 = findViewById(R.id.ivCheck4);


                EditText etName = findViewById(R.id.etName);

                // school type code of the checked row, null if none is checked
                String schoolCode = null;

                // isShown is true only when the image and all its ancestors are visible. The first
                // shown image in this chain wins. Example: after tapping row three, ivCheck1 and
                // ivCheck2 report false and ivCheck3 reports true, giving "10003".
                if (ivCheck1.isShown()) {
                    schoolCode = "10001";
                } else if (ivCheck2.isShown()) {
                    schoolCode = "10002";
                } else if (ivCheck3.isShown()) {
                    schoolCode = "10003";
                } else if (ivCheck4.isShown()) {
                    schoolCode = "10004";
                }

                // The stored tIdx value goes in as the first argument, with the school code and
                // the field's text in third and fourth place and null for the rest.
                PreferenceMgr prefs = PreferenceMgr.getInstance(MyInfo_EditSchoolActivity.this, PreferenceMgr.PrefName.MyProfile);
                String tIdx = prefs.getString("tIdx");

                WorkGetTeacherUpdate taskTeacherUpdate = new WorkGetTeacherUpdate(
                        tIdx,
                        null,
                        schoolCode,
                        etName.getText().toString(),
                        null,
                        null
                );

                // start returns at once. The result reaches this screen only through
                // mWorkResultListener, and only while the activity is between onStart and onStop.
                taskTeacherUpdate.start();
            }
        });

    }

    /**
     * Restores the selection from tFinalSchool, where each of the four codes checks its matching
     * row. Any other stored value leaves the images as the layout declares them. The name field is
     * filled from tFinalSchoolName whatever the code is.
     */
    private void setContent() {

        ImageView ivCheck1 = findViewById(R.id.ivCheck1);
        ImageView ivCheck2 = findViewById(R.id.ivCheck2);
        ImageView ivCheck3 = findViewById(R.id.ivCheck3);
        ImageView ivCheck4 = findViewById(R.id.ivCheck4);

        PreferenceMgr prefs = PreferenceMgr.getInstance(this, PreferenceMgr.PrefName.MyProfile);
        if (prefs.getString("tFinalSchool").equals("10001")) {
            ivCheck1.setVisibility(View.VISIBLE);
            ivCheck2.setVisibility(View.INVISIBLE);
            ivCheck3.setVisibility(View.INVISIBLE);
            ivCheck4.setVisibility(View.INVISIBLE);
        } else if (prefs.getString("tFinalSchool").equals("10002")) {
            ivCheck1.setVisibility(View.INVISIBLE);
            ivCheck2.setVisibility(View.VISIBLE);
            ivCheck3.setVisibility(View.INVISIBLE);
            ivCheck4.setVisibility(View.INVISIBLE);

        } else if (prefs.getString("tFinalSchool").equals("10003")) {
            ivCheck1.setVisibility(View.INVISIBLE);
            ivCheck2.setVisibility(View.INVISIBLE);
            ivCheck3.setVisibility(View.VISIBLE);
            ivCheck4.setVisibility(View.INVISIBLE);

        } else if (prefs.getString("tFinalSchool").equals("10004")) {
            ivCheck1.setVisibility(View.INVISIBLE);
            ivCheck2.setVisibility(View.INVISIBLE);
            ivCheck3.setVisibility(View.INVISIBLE);
            ivCheck4.setVisibility(View.VISIBLE);
        }

        EditText etName = findViewById(R.id.etName);
        etName.setText(prefs.getString("tFinalSchoolName"));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both init and setContent look views up by id, so the layout must be set before either
        // runs. init comes first, so the row handlers are attached before the stored values fill
        // the views.
        setContentView(R.layout.activity_my_edit_schoolinfo);

        init();
        setContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so a reply arriving while the screen is stopped
        // never reaches this listener.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }
}
