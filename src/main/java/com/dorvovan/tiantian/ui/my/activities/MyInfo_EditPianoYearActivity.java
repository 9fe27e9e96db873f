/*
 * Shows four experience rows whose check marks act as a radio group, and pre-checks the row
 * matching the code stored in the MyProfile preferences. On Done it sends the checked code with
 * the stored tIdx as a teacher update. The reply comes back through the WorkerHttp listener, which
 * is attached only between onStart and onStop: success closes the screen, and a server refusal
 * shows its message.
 */
package com.dorvovan.tiantian.ui.my.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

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

/**
 * Picks the teaching experience, one of four rows (codes 10001-10004), and saves it through
 * WorkGetTeacherUpdate. The visible check mark is the selection.
 */
public class MyInfo_EditPianoYearActivity extends BaseActivity {
    private Handler handler = new Handler();
    /**
     * rows and checks are parallel arrays: index i is row i and its mark, and maps to code 10001 +
     * i.
     */
    private final int[] rows = {R.id.llCheck1, R.id.llCheck2, R.id.llCheck3, R.id.llCheck4};
    private final int[] checks = {R.id.ivCheck1, R.id.ivCheck2, R.id.ivCheck3, R.id.ivCheck4};

    /**
     * Shows the mark at index and hides the other three; an index outside 0..3 hides all four.
     */
    private void select(int index) {
        for (int i = 0; i < checks.length; i++) {
            findViewById(checks[i]).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void init() {
        for (int i = 0; i < rows.length; i++) {
            final int index = i;
            // index is copied into a final local on each pass, so each listener keeps its own row.
            findViewById(rows[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }

        TopTitleBarView topTitleBarView = findViewById(R.id.topTitleBarView);
        topTitleBarView.setBtnDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // code of the checked row, null if none is checked
                String code = null;
                for (int i = 0; i < checks.length; i++) {
                    if (findViewById(checks[i]).getVisibility() == View.VISIBLE) {
                        // The third row (i = 2) gives "10003"; if several marks were visible, the
                        // last one would win.
                        code = String.valueOf(10001 + i);
                    }
                }
                // The spinner is dismissed in the listener when the update work stops.
                showLoading();
                String tIdx = PreferenceMgr.getInstance(MyInfo_EditPianoYearActivity.this, PreferenceMgr.PrefName.MyProfile).getString("tIdx");
                new WorkGetTeacherUpdate(tIdx, code, null, null, null, null).start();
            }
        });
    }

    private void setContent() {
        // Pre-selects the stored code; an unknown code leaves every mark hidden.
        String code = PreferenceMgr.getInstance(this, PreferenceMgr.PrefName.MyProfile).getString("tTeachingExp");
        for (int i = 0; i < checks.length; i++) {
            if (String.valueOf(10001 + i).equals(code)) {
                select(i);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init and setContent, which both look views up by id.
        setContentView(R.layout.activity_my_edit_pianoyear);
        init();
        setContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so replies are handled only while the
        // activity is started.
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
            // Only the stopped teacher-update work is handled; other works reported through
            // WorkerHttp pass through.
            if (work instanceof WorkGetTeacherUpdate && state == State.Stop) {
                WorkGetTeacherUpdate w = (WorkGetTeacherUpdate) work;
                // A code other than RESPONSE_OK gives no toast and keeps the screen open.
                if (w.getResponse().getCode() == Constants.RESPONSE_OK) {
                    if (w.getResponse().isSuccess()) {
                        finish();
                    } else {
                        ToastMgr.getInstance(MyInfo_EditPianoYearActivity.this).toast(w.getResponse().getMessage());
                    }
                }
                // Reached for every stopped update, whatever its outcome, so the spinner never
                // stays up.
                dismissLoading();
            }
        }
    };
}
