/*
 * Loads a teacher exam from the server, shows each question with three check boxes, grades the
 * answers on the device when the title bar's done button is pressed, and on a pass reports the new
 * status to the server. Work results come back through mWorkResultListener, which is registered
 * with WorkerHttp only between onStart and onStop. That listener fills the exam list and its
 * adapter, so grading does nothing until the exam has loaded. The adapter keeps each row's chosen
 * options, keyed by row position, and the grader reads them back through getAnswer.
 */
package com.dorvovan.tiantian.ui.schedule.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetTeacherExamRes;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.teacher.WorkGetChangeTestStatus;
import com.dorvovan.tiantian.framework.works.teacher.WorkGetTeacherExam;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.home.views.TopTitleBarView;
import com.dorvovan.tiantian.ui.myschedule.activities.MyScheduleActivity;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherExamActivity extends BaseActivity {

    private ListView lvExam;
    private teacherExamAdapter teacherExamAdapter;
    /**
     * Questions from the last successful exam response; null until it arrives, and shared with the
     * adapter so grading and rows use the same indices.
     */
    private List<com.dorvovan.tiantian.framework.protocols.GetTeacherExamRes.list> list;
    /**
     * Handed to WorkerHttp together with the listener; created on the thread that builds the
     * activity.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_exam);

        initView();
    }

    private void initView() {
        lvExam = findViewById(R.id.lv_exam);
        // The request starts here, and its Stop state is handled by mWorkResultListener, which
        // onStart registers.
        new WorkGetTeacherExam().start();

        TopTitleBarView topTitleBarView = findViewById(R.id.topTitleBarView);
        topTitleBarView.setBtnDoneText("\u63d0\u4ea4");
        topTitleBarView.setBtnDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the exam has loaded there is nothing to grade, so the press is ignored.
                if (teacherExamAdapter == null || list == null) {
                    return;
                }
                Map<String, List<String>> answer = teacherExamAdapter.getAnswer();
                // Starts false, so an empty question list counts as a failure.
                boolean right = false;
                for (int i = 0; i < list.size(); i++) {
                    // The correct answer is a comma-separated list of option numbers; both sides
                    // are sorted and compared as strings so order does not matter, e.g. "3,1"
                    // becomes [1, 3] and matches a user who ticked 3 and then 1.
                    String[] split = list.get(i).getTeRightAnswer().split(",");
                    List<String> rightAnswer = new ArrayList<>(Arrays.asList(split));
                    // Answers are keyed by row position as a string, and a row only gets an entry
                    // once getView has bound it.
                    List<String> userAnswer = answer.get(i + "");
                    if (userAnswer == null) {
                        // a question that was never shown has no answer and cannot pass
                        right = false;
                        break;
                    }
                    Collections.sort(rightAnswer);
                    // Sorts the adapter's stored list in place, which is harmless because only
                    // membership matters to the rows.
                    Collections.sort(userAnswer);
                    String rightStr = rightAnswer.toString();
                    String userStr = userAnswer.toString();
                    // The loop stops at the first wrong question, so right ends up holding the
                    // overall result.
                    right = (rightStr.equals(userStr));
                    if (!right) {
                        break;
                    }
                }
                if (right) {
                    // The pass is saved to the profile preferences before the server is told; the
                    // server's reply arrives as a WorkGetChangeTestStatus Stop state.
                    PreferenceMgr.getInstance(TeacherExamActivity.this, PreferenceMgr.PrefName.MyProfile).setString("tPassExam", "Y");
                    new WorkGetChangeTestStatus().start();
                } else {
                    Toast.makeText(TeacherExamActivity.this, "\u62b1\u6b49,\u60a8\u672a\u901a\u8fc7\u6d4b\u8bd5", Toast.LENGTH_SHORT).show();
                    // A failed attempt closes the exam screen.
                    finish();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached on every start and removed on stop, so work results are handled only while the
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
            // Only the Stop state is acted on; a code other than RESPONSE_OK is dropped without a
            // message, while an OK code with isSuccess false shows the server's message.
            if (work instanceof WorkGetTeacherExam) {
                if (state == State.Stop) {
                    WorkGetTeacherExam w = (WorkGetTeacherExam) work;
                    if (w.getResponse().getCode() != Constants.RESPONSE_OK) {
                        return;
                    }
                    if (w.getResponse().isSuccess()) {
                        // Replaces the list and builds a fresh adapter, so answers held by an
                        // earlier adapter are discarded.
                        list = w.getResponse().getData().getList();
                        teacherExamAdapter = new teacherExamAdapter(TeacherExamActivity.this, list);
                        lvExam.setAdapter(teacherExamAdapter);
                    } else {
                        ToastMgr.getInstance(TeacherExamActivity.this).toast(w.getResponse().getMessage());
                    }
                }
            } else if (work instanceof WorkGetChangeTestStatus) {
                if (state == State.Stop) {
                    WorkGetChangeTestStatus w = (WorkGetChangeTestStatus) work;
                    if (w.getResponse().getCode() != Constants.RESPONSE_OK) {
                        return;
                    }
                    // The home activity is reached through its static context, which must hold a
                    // HomeActivity or the cast fails; on success it opens the schedule screen and
                    // this screen closes.
                    ToastMgr mgr = ToastMgr.getInstance(TeacherExamActivity.this);
                    if (w.getResponse().isSuccess()) {
                        ((HomeActivity) HomeActivity.context).gotoActivity(MyScheduleActivity.class);
                        mgr.toast("\u606d\u559c\u60a8\u901a\u8fc7\u6d4b\u8bd5!");
                        finish();
                    } else {
                        mgr.toast(w.getResponse().getMessage());
                    }
                }
            }
        }
    };

    /**
     * Binds one exam question per row and keeps the user's choices per row in answer, so ticks
     * survive view recycling because check states are always redrawn from it.
     */
    public class teacherExamAdapter extends BaseAdapter {

        private List<GetTeacherExamRes.list> list;
        private Context context;

        public teacherExamAdapter(Context context, List<GetTeacherExamRes.list> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int i) {
            return this.list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(this.context, R.layout.teacher_exam_item, null);
                holder.teQuestion = view.findViewById(R.id.teQuestion);
                holder.teOption1 = view.findViewById(R.id.tv1);
                holder.teOption2 = view.findViewById(R.id.tv2);
                holder.teOption3 = view.findViewById(R.id.tv3);
                holder.cb1 = view.findViewById(R.id.cb1);
                holder.cb2 = view.findViewById(R.id.cb2);
                holder.cb3 = view.findViewById(R.id.cb3);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The question type decides single or multiple choice and is captured for the click
            // handlers below.
            final String teExamType = this.list.get(i).getTeExamType();
            holder.teQuestion.setText((i + 1) + ". " + this.list.get(i).getTeQuestion());
            holder.teOption1.setText(this.list.get(i).getTeOption1());
            holder.teOption2.setText(this.list.get(i).getTeOption2());
            holder.teOption3.setText(this.list.get(i).getTeOption3());
            // Creates the row's empty answer list the first time the row is shown; the grader
            // treats a row without one as unanswered.
            if (answer.get(i + "") == null) {
                answer.put(i + "", new ArrayList<String>());
            }
            final List<String> cbList = answer.get(i + "");
            // Check states are reset from the stored list on every bind because a recycled view
            // may still show another question's ticks.
            holder.cb1.setChecked(cbList.contains("1"));
            holder.cb2.setChecked(cbList.contains("2"));
            holder.cb3.setChecked(cbList.contains("3"));
            // Listeners are replaced on every bind so a recycled view edits the list of the
            // question it now shows; each click toggles that option's number in the list while the
            // CheckBox flips its own mark.
            holder.cb1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cbList.contains("1")) {
                        cbList.remove("1");
                    } else {
                        cbList.add("1");
                        setSingleCb(cbList,"1",teExamType);
                    }
                }
            });
            holder.cb2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cbList.contains("2")) {
                        cbList.remove("2");
                    } else {
                        cbList.add("2");
                        setSingleCb(cbList,"2",teExamType);
                    }
                }
            });
            holder.cb3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cbList.contains("3")) {
                        cbList.remove("3");
                    } else {
                        cbList.add("3");
                        setSingleCb(cbList,"3",teExamType);
                    }
                }
            });
            return view;
        }

        /**
         * For any type other than MULTIPLE, keeps only the option just ticked and redraws the rows
         * so the other boxes clear, e.g. a list of [1] with a tick on 3 becomes [1, 3] and then
         * [3].
         */
        private void setSingleCb(List<String> cbList,String select,String teExamType) {
            if ("MULTIPLE".equals(teExamType)) {
                return;
            }
            cbList.clear();
            cbList.add(select);
            notifyDataSetChanged();
        }

        @Override
        public boolean isEnabled(int position) {
            // The rows themselves cannot be selected or clicked, so input comes only through the
            // check boxes.
            return false;
        }

        /**
         * Maps a row position as a string to the ticked option numbers "1" to "3"; getView fills
         * it lazily and the grader reads it.
         */
        private Map<String, List<String>> answer = new HashMap<>();

        class ViewHolder {
            TextView teQuestion;
            TextView teOption1;
            TextView teOption2;
            TextView teOption3;
            CheckBox cb1;
            CheckBox cb2;
            CheckBox cb3;
        }

        /**
         * Returns the live map rather than a copy, so the grader sees and sorts the same lists
         * that the rows edit.
         */
        public Map<String, List<String>> getAnswer() {
            return answer;
        }
    }
}
