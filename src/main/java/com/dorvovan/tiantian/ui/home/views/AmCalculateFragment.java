/*
 * Shows a paged list of fee records for the tIdx stored in the MyProfile preferences. onCreateView
 * registers a result listener with WorkerHttp and asks for page 1 when no rows are loaded. The
 * scroll listener asks for the next page once the user stops at the end of the list. Each finished
 * WorkGetAmFee is handled on the fragment's handler, which appends rows to the list shared with
 * the adapter and updates currentPage, hasMore and loading. The loading flag keeps this fragment
 * to one page request at a time.
 */
package com.dorvovan.tiantian.ui.home.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocols.GetAmFeeDetailsRes;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.fee.WorkGetAmFee;
import com.youji.TianTianTeacher.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class AmCalculateFragment extends Fragment {
    private View view;
    private Handler handler = new Handler();
    /**
     * Only a WorkGetAmFee that has reached State.Stop is handled; other works and states are
     * ignored.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if(work instanceof WorkGetAmFee) {
                WorkGetAmFee workGetAmFee = (WorkGetAmFee) work;
                if (state != State.Stop) {
                    return;
                }
                // This is cleared before the result checks, so a failed or rejected reply still
                // lets the next scroll ask again. A non-200 code leaves the list and the page
                // unchanged and shows no message.
                loading = false;
                if (workGetAmFee.getResponse().getCode() == HttpURLConnection.HTTP_OK) {
                    if (workGetAmFee.getResponse().isSuccess()) {
                        // totalPage arrives as a string and is parsed here. For example, page 2 of
                        // "3" keeps hasMore true, while page 3 of "3" sets it false.
                        if (workGetAmFee.getPage() < Integer.valueOf(workGetAmFee.getResponse().getData().getPaging().getTotalPage())) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        list.addAll(workGetAmFee.getResponse().getData().getList());
                        // currentPage advances only on a successful reply, so a failed page is
                        // asked for again on the next scroll.
                        currentPage = workGetAmFee.getPage();
                        amCalculateAdapter.notifyDataSetChanged();
                    } else {
                        ToastMgr.getInstance(getContext()).toast(workGetAmFee.getResponse().getMessage());
                    }
                }
            }
        }
    };

    /**
     * This list is kept while the view is recreated. The adapter holds this same list, so adding
     * to it and calling notifyDataSetChanged is enough to show new rows.
     */
    List<GetAmFeeDetailsRes.list> list = new ArrayList<>();
    boolean hasMore = true;
    boolean loading = false;
    private int currentPage = 1;
    String tIdx;
    AmCalculateAdapter amCalculateAdapter;

    private void initView() {
        ListView lvCal = view.findViewById(R.id.lv_cal);
        amCalculateAdapter = new AmCalculateAdapter(getActivity(), list);
        lvCal.setAdapter(amCalculateAdapter);

        lvCal.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean lastitemVisibleFlag = false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The next page is asked for only when scrolling stops, the last row is showing
                // and more pages remain. The page count goes up once the response arrives.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastitemVisibleFlag && hasMore && !loading) {
                    loading = true;
                    new WorkGetAmFee(tIdx, currentPage + 1).start();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True when the last row is at least partly on screen. For example, rows 15 to 19
                // visible out of 20 gives 15 + 5 >= 20.
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_am_calculate, container, false);
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);

        tIdx = PreferenceMgr.getInstance(getContext(),PreferenceMgr.PrefName.MyProfile).getString("tIdx");
        // When the view is recreated with rows already loaded, no request is sent and the kept
        // rows are shown again.
        if (list.isEmpty()) {
            loading = true;
            new WorkGetAmFee(tIdx, currentPage).start();
        }
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        WorkerHttp.getInstance().removeListener(mWorkResultListener);
        // A reply still pending when the listener is removed is never handled, so the flag is
        // reset here to let the next view ask again.
        loading = false;
    }

    /**
     * Binds each fee record to one row of am_calculate_item, setting the four fields from the
     * record's getters as returned.
     */
    public class AmCalculateAdapter extends BaseAdapter {
        Context context;
        List<GetAmFeeDetailsRes.list> list;

        public AmCalculateAdapter(Context context, List<GetAmFeeDetailsRes.list> list){
            this.context = context;
            this.list = list;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated only when the list offers none. Its ViewHolder
            // is kept in the view's tag so later calls skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.am_calculate_item, null);
                holder.tvCalMoney = convertView.findViewById(R.id.tv_cal_money);
                holder.tvCalNum = (TextView)convertView.findViewById(R.id.tv_cal_num);
                holder.tvClassNum = (TextView)convertView.findViewById(R.id.tv_class_num);
                holder.tvDate = (TextView)convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvCalMoney.setText(list.get(position).getAstdPayAmount());
            holder.tvCalNum.setText(list.get(position).getAstdClassComplete());
            holder.tvClassNum.setText(list.get(position).getAstdClassEa());
            holder.tvDate.setText(list.get(position).getAstdRDateMonth());
            return convertView;
        }

        class  ViewHolder {
            TextView tvCalMoney, tvCalNum, tvClassNum, tvDate;
        }
    }
}
