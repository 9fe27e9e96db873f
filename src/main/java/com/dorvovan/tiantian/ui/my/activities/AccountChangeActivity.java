/*
 * Lists the accounts linked to the current user and lets the user switch to one of them. Each
 * onStart registers mWorkResultListener with WorkerHttp and starts WorkGetUnionAccountList. A
 * successful list response fills lvAc through UserSelectAdapter. Each row's button starts
 * WorkGetUnionAccountLogin with that row's uIdx and uId. A successful login closes and restarts
 * HomeActivity when HomeActivity.context is set, then finishes this screen.
 */
package com.dorvovan.tiantian.ui.my.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetUnionAccountListRes;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.user.WorkGetUnionAccountList;
import com.dorvovan.tiantian.framework.works.user.WorkGetUnionAccountLogin;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

public class AccountChangeActivity extends BaseActivity {

    private ListView lvAc;
    /**
     * Passed to WorkerHttp so listener callbacks run on the thread that created the activity.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_change);
        init();
    }

    private void init() {
        lvAc = findViewById(R.id.lv_ac);
        TextView tv_change = findViewById(R.id.tv_change);
    }

    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if (work instanceof WorkGetUnionAccountList) {
                if (state != State.Stop) return;
                WorkGetUnionAccountList wrk = (WorkGetUnionAccountList) work;
                // A list response whose code is not RESPONSE_OK is dropped without any message,
                // which leaves the list as it was.
                if (wrk.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if (wrk.getResponse().isSuccess()) {
                    // A new adapter is built for every successful list response, replacing the
                    // previous rows.
                    lvAc.setAdapter(new UserSelectAdapter(AccountChangeActivity.this, wrk.getResponse().getData()));
                } else {
                    ToastMgr.getInstance(AccountChangeActivity.this).toast(wrk.getResponse().getMessage());
                }
            } else if (work instanceof WorkGetUnionAccountLogin) {
                if (state != State.Stop) return;
                ToastMgr toastMgr = ToastMgr.getInstance(AccountChangeActivity.this);
                WorkGetUnionAccountLogin wrk = (WorkGetUnionAccountLogin) work;
                if (wrk.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if (wrk.getResponse().isSuccess()) {
                    toastMgr.toast("切换账户成功");
                    // The old HomeActivity is finished and a new one started only when its static
                    // context is non-null; in either case this activity then finishes.
                    if (HomeActivity.context != null) {
                        ((HomeActivity) HomeActivity.context).finish();
                        gotoActivity(HomeActivity.class);
                    }
                    finish();
                } else {
                    toastMgr.toast(wrk.getResponse().getMessage());
                }
            }
        }
    };


    @Override
    public void onStart() {
        super.onStart();
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
        // Requests the list on every onStart, so returning to this screen reloads it.
        new WorkGetUnionAccountList().start();
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    /**
     * Adapts the list entries from the response to rows; the item id is simply the position.
     */
    class UserSelectAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<GetUnionAccountListRes.data> response;
        private Context context;

        public UserSelectAdapter(Context context, ArrayList<GetUnionAccountListRes.data> response) {
            this.context = context;
            this.response = response;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return response.size();
        }

        @Override
        public Object getItem(int position) {
            return response.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list supplies one and inflates the row layout only
            // otherwise.
            View v = null;
            if (convertView == null) {
                v = inflater.inflate(R.layout.item_signup_user_select_layout, parent, false);
            } else {
                v = convertView;
            }

            View llItem = v.findViewById(R.id.llItem);
            TextView tvName = v.findViewById(R.id.tvName);
            TextView tvSelect = v.findViewById(R.id.tvSelect);
            TextView tvInfo = v.findViewById(R.id.tvInfo);
            View llIdInput = v.findViewById(R.id.llIdInput);
            EditText etId = v.findViewById(R.id.etId);
            EditText etPw = v.findViewById(R.id.etPw);

            // The row layout includes id and password inputs, which are hidden here; only the
            // name, the id in parentheses and the switch button are shown.
            llIdInput.setVisibility(View.GONE);
            tvName.setText(response.get(position).getuName());
            // For example, an entry whose uId is 1001 shows "(1001)".
            tvInfo.setText("(" + response.get(position).getuId() + ")");
            tvSelect.setText(context.getString(R.string.changing_over));

            // The listener is set again on every getView call, so a recycled row always acts on
            // its current position and not on the one it showed before.
            tvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs in using this row's uIdx and uId; the result reaches
                    // mWorkResultListener.
                    new WorkGetUnionAccountLogin(response.get(position).getuIdx(), response.get(position).getuId()).start();
                }
            });

            return v;
        }
    }
}
