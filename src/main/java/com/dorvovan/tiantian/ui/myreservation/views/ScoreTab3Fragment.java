/*
 * Shows a searchable, paged list of score entries and lets the user pick preview pages from them,
 * handing the picks to a host through deleteSelect, getSelect and getSbmIdx. Page requests go out
 * as WorkGetScoreUser jobs from onStart, the search button and the scroll listener. Every result
 * comes back through mWorkResultListener, which is added in onStart and removed in onStop. A
 * page-1 result builds a fresh ScoreSelectAdapter and later pages are appended, with currentPage,
 * hasMore and isLoadingMore carrying the paging state between the scroll listener and the result
 * handler. The adapter fetches each row's preview pages with WorkGetScorePreview and keeps the
 * selection in its own maps, so a selection lasts only as long as one adapter.
 */
package com.dorvovan.tiantian.ui.myreservation.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocol.exception.BaseNoErrorException;
import com.dorvovan.tiantian.framework.protocols.GetScoreMeRes;
import com.dorvovan.tiantian.framework.protocols.GetScorePreviewRes;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.score.WorkGetScorePreview;
import com.dorvovan.tiantian.framework.works.score.WorkGetScoreUser;
import com.dorvovan.tiantian.framework.works.teacher.WorkGetMyScoreRemove;
import com.dorvovan.tiantian.ui.common.views.AutoImageView;
import com.dorvovan.tiantian.ui.myreservation.popup.DeletePopup;
import com.dorvovan.tiantian.ui.schedule.popup.PopupScorePreView;
import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreTab3Fragment extends Fragment {

    private View mainView;
    private ListView listview;
    private EditText etSearch;
    private TextView tvCount;
    private View ivSearch;
    /**
     * The rows of the newest page-1 result; later pages are appended here before the adapter is
     * told to redraw.
     */
    private ArrayList<GetScoreMeRes.list> response;
    private ScoreSelectAdapter adapter;
    /**
     * Passed along with the listener when it is registered in onStart.
     */
    private Handler handler = new Handler();
    /**
     * The highest page requested so far. It starts at 1, grows by one per scroll load, and is
     * reset to 1 by onStart, the search button and a successful delete.
     */
    private int currentPage = 1;
    /**
     * Set from the last successful page compared with totalPage; the scroll listener asks for no
     * more pages while this is false.
     */
    boolean hasMore = true;
    /**
     * True from the start of a later-page request until its result arrives, so a second idle
     * scroll cannot ask for the same page again.
     */
    boolean isLoadingMore;
    /**
     * Updated by setUserVisibleHint; preview results are dropped while it is false.
     */
    boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_score_user, container, false);

        init(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Listening is paired with onStop, so results are only applied between start and stop.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
        currentPage = 1;
        // Reset so that a later-page load still pending at the last stop, whose result the removed
        // listener never saw, cannot leave the scroll listener blocked.
        isLoadingMore = false;
        PreferenceMgr preference = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
        // Each start reloads the first page with the current search term, which replaces the
        // adapter and drops any selection.
        new WorkGetScoreUser(1, "10001", preference.getString("amCode"), etSearch.getText().toString()).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the registration made in onStart.
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    private void init(View view) {
        this.mainView = view;

        listview = mainView.findViewById(R.id.listview);
        etSearch = mainView.findViewById(R.id.etSearch);
        tvCount = mainView.findViewById(R.id.tvCount);
        ivSearch = mainView.findViewById(R.id.ivSearch);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated on every onScroll and read only when scrolling comes to rest.
            boolean lastitemVisibleFlag = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 화면이 바닦에 닿을때 처리
                lastitemVisibleFlag = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // SCROLL_STATE_IDLE은 스크롤이 이동하다가 멈추었을때 발생되는 스크롤 상태입니다.
                // 즉 스크롤이 바닦에 닿아 멈춘 상태에 처리를 하겠다는 뜻
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastitemVisibleFlag && hasMore && !isLoadingMore) {

                    // Set before the request starts, so the flag is already up if another idle
                    // event arrives before the result.
                    isLoadingMore = true;
                    // With pages 1 and 2 loaded, stopping at the bottom raises currentPage to 3
                    // and requests page 3.
                    currentPage++;
                    PreferenceMgr preference = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
                    new WorkGetScoreUser(currentPage, "10001", preference.getString("amCode"), etSearch.getText().toString()).start();

                }
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search restarts at page 1, and the page-1 result replaces the adapter together
                // with all of its selections and loaded previews.
                currentPage = 1;
                PreferenceMgr preference = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
                new WorkGetScoreUser(currentPage, "10001", preference.getString("amCode"), etSearch.getText().toString()).start();
            }
        });

        // Shows a count of 0 until the first page result sets the real total.
        tvCount.setText(String.format(getString(R.string.booking_popup_score_system_search_count), 0));
    }

    /**
     * Handles three kinds of finished work: list pages, deletes and row previews. Every branch
     * acts only on State.Stop.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if (work instanceof WorkGetScoreUser) {
                if (state == State.Stop) {
                    WorkGetScoreUser workGetScoreUser = (WorkGetScoreUser) work;
                    if (workGetScoreUser.getPage() > 1) {
                        // A later page ends the pending load; a failed page that the error popup
                        // does not retry is requested again on the next scroll.
                        isLoadingMore = false;
                        // With currentPage at 3, a failed page-3 result carrying a
                        // BaseNoErrorException sets currentPage back to 2, so the next scroll asks
                        // for page 3 again.
                        if ((workGetScoreUser.getResponse().getCode() != Constants.RESPONSE_OK || !workGetScoreUser.getResponse().isSuccess()) && workGetScoreUser.getPage() == currentPage && workGetScoreUser.getException() instanceof BaseNoErrorException) currentPage--;
                    }
                    // A non-OK code ends handling here with no toast, leaving hasMore and the list
                    // unchanged.
                    if (workGetScoreUser.getResponse().getCode() != Constants.RESPONSE_OK) return;
                    if (workGetScoreUser.getResponse().isSuccess()) {

                        // totalPage arrives as a string and is parsed with Integer.valueOf. Page 2
                        // of 3 sets hasMore to true, while page 3 of 3 sets it to false.
                        if (workGetScoreUser.getPage() < Integer.valueOf(workGetScoreUser.getResponse().getData().getPaging().getTotalPage())) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        // A page-1 result builds a new adapter, which starts with empty preview,
                        // selection and visibility maps.
                        if (workGetScoreUser.getPage() == 1) {
                            response = workGetScoreUser.getResponse().getData().getList();
                            adapter = new ScoreSelectAdapter(getActivity(), workGetScoreUser.getResponse().getData().getList());
                            listview.setAdapter(adapter);
                            tvCount.setText(String.format(getString(R.string.booking_popup_score_system_search_count), workGetScoreUser.getResponse().getData().getPaging().getTotalRecords()));
                        } else {
                            // Later pages are added to the end, so existing row positions, and the
                            // row keys built from them, stay the same.
                            response.addAll(workGetScoreUser.getResponse().getData().getList());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastMgr.getInstance(getContext()).toast(workGetScoreUser.getResponse().getMessage());
                    }
                }
            } else if (work instanceof WorkGetMyScoreRemove) {
                if (state == WorkerResultListener.State.Stop) {
                    WorkGetMyScoreRemove getMyScoreRemove = (WorkGetMyScoreRemove) work;
                    // On success, the list reloads from page 1 with the current search text.
                    if (getMyScoreRemove.getResponse().isSuccess()) {
                        // the list is reloaded from the first page, so paging restarts there
                        currentPage = 1;
                        PreferenceMgr preference = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
                        // After a delete, the list reloads from page 1 with the search text.
                        new WorkGetScoreUser(1, "10001", preference.getString("amCode"), etSearch.getText().toString()).start();
                    } else {
                        ToastMgr.getInstance(getActivity()).toast(getMyScoreRemove.getResponse().getMessage());
                    }
                }
            } else if (work instanceof WorkGetScorePreview && isVisibleToUser) {
                // The adapter is only touched on a finished preview request whose code is OK;
                // other states and codes are ignored.
                if (state != State.Stop) return;
                WorkGetScorePreview workGetScorePreview = (WorkGetScorePreview) work;
                if (workGetScorePreview.getResponse().getCode() != Constants.RESPONSE_OK) return;
                if (workGetScorePreview.getResponse().isSuccess()) {
                    // setData files the list under the row key recorded when it was requested.
                    adapter.setData(workGetScorePreview, workGetScorePreview.getResponse().getData().getList());
                } else {
                    ToastMgr.getInstance(getActivity()).toast(workGetScorePreview.getResponse().getMessage());
                }
            }
        }
    };

    /**
     * Clears the page and row selections of the current adapter and redraws it. It does nothing
     * before the first page has arrived.
     */
    public void deleteSelect() {
        if (adapter != null) adapter.deleteSelectHm();
    }

    /**
     * Returns the adapter's own selectHm list, not a copy, or null before the first page has
     * arrived.
     */
    public List<String> getSelect() {
        if (adapter != null) return adapter.getSelectHm();
        else return null;
    }

    /**
     * Returns "sbmIdx,title" when exactly one fully selected row is picked, otherwise null; see
     * the adapter's getSbmIdx.
     */
    public String getSbmIdx() {
        if (adapter != null) return adapter.getSbmIdx();
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * Draws one row per score entry with an expandable strip of preview thumbnails. Its maps
     * record which preview pages and whole rows are selected, keyed by sbmIdx and ssIdx.
     */
    class ScoreSelectAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflter;
        private ArrayList<GetScoreMeRes.list> response;
        /**
         * Loaded preview lists keyed by the "position_sbmIdx" row key, filled by setData.
         */
        private HashMap<String, Object> hm = new HashMap<>();
        /**
         * ssIdx values of every selected preview page, across all rows.
         */
        private List<String> selectHm = new ArrayList<>();
        /**
         * Rows chosen as a whole, keyed by sbmIdx. A null value means the row was picked before
         * its previews were loaded, and getView swaps in the real list once they arrive.
         */
        private LinkedHashMap<String, ArrayList<GetScorePreviewRes.list>> selectL = new LinkedHashMap<>();
        /**
         * Titles keyed by sbmIdx for rows with at least one page or the whole row selected;
         * getSbmIdx reads the title from here.
         */
        private LinkedHashMap<String, String> selectName = new LinkedHashMap<>();
        /**
         * Preview strip visibility per row key, recorded only after the user toggles it.
         */
        private HashMap<String, Integer> aiVisibility = new HashMap<>();
        /**
         * Stays -1 until the first inflated row records the visibility that the layout gives ai.
         */
        private int aiDefaultVisibility = -1;
        /**
         * Pending preview requests mapped to the row key they were started for; setData removes
         * each entry as its result is filed.
         */
        HashMap<Work, String> previewKeys = new HashMap<>();

        public ScoreSelectAdapter(Context context, ArrayList<GetScoreMeRes.list> response) {
            this.context = context;
            this.response = response;
            inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflter.inflate(R.layout.item_booking_score_user_select, parent, false);
                holder.llItem = view.findViewById(R.id.llItem);
                holder.tvName = view.findViewById(R.id.tvName);
                holder.tvDate = view.findViewById(R.id.tvDate);
                holder.llPreview = view.findViewById(R.id.llPreview);
                holder.iv_Preview = view.findViewById(R.id.iv_Preview);
                holder.tvPage = view.findViewById(R.id.tvPage);
                holder.ai = view.findViewById(R.id.ai);
                // Taken from the first row only, and used for rows whose strip has not been
                // toggled.
                if (aiDefaultVisibility < 0) aiDefaultVisibility = holder.ai.getVisibility();
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String title = response.get(position).getSbmTitle();
            holder.tvName.setText(title);

            String sbmDtRegist = response.get(position).getSbmDtRegist();

            /*UTC 시간 값을 현재 디바이스 지정된 타임 존으로 변경 */
            GregorianCalendar calendar = new GregorianCalendar(Integer.valueOf(sbmDtRegist.substring(0, 4)),
                    Integer.valueOf(sbmDtRegist.substring(5, 7)) - 1,
                    Integer.valueOf(sbmDtRegist.substring(8, 10)),
                    Integer.valueOf(sbmDtRegist.substring(11, 13)),
                    Integer.valueOf(sbmDtRegist.substring(14, 16)));
            // The calendar uses the device's default time zone, and these millis are passed to
            // DeviceMgr.convertUTCToLocalTime before formatting.
            long gmtTime = calendar.getTime().getTime();
            long localeTime = DeviceMgr.convertUTCToLocalTime(gmtTime);

            Date date = new Date(localeTime);
            // The resource strings are placed into the pattern as they are, so SimpleDateFormat
            // reads any ASCII letters in them as pattern fields.
            String strDate = "yyyy" + getString(R.string.my_reservationdetail_day_1) +
                    "MM" + getString(R.string.my_reservationdetail_day_2) +
                    "dd" + getString(R.string.my_reservationdetail_day_3) +
                    " HH:mm " + getString(R.string.my_reservationdetail_day_4);

            SimpleDateFormat dateFormat = new SimpleDateFormat(strDate);
            String localTime = dateFormat.format(date);
            holder.tvDate.setText(localTime);

            // getSbmCountPage is a string, and Integer.parseInt throws NumberFormatException if it
            // is not numeric.
            holder.tvPage.setText(String.format(getString(R.string.booking_popup_score_count), Integer.parseInt(response.get(position).getSbmCountPage())));

            String sbmIdx = response.get(position).getSbmIdx();
            // The row key is the position and sbmIdx joined by "_". Position 3 with sbmIdx "12"
            // gives "3_12", the same form a preview request's key is built in.
            ArrayList<GetScorePreviewRes.list> urlList = (ArrayList) hm.get(position + "_" + sbmIdx);
            Integer rowVisibility = aiVisibility.get(position + "_" + sbmIdx);
            // Views are recycled, so the strip's visibility is set on every bind. Otherwise a row
            // would show the strip state of whichever row used this view before.
            holder.ai.setVisibility(rowVisibility != null ? rowVisibility : aiDefaultVisibility);
            if (urlList != null && urlList.size() > 0) {
                // The preview button appears selected exactly when the strip is shown.
                holder.iv_Preview.setSelected(holder.ai.getVisibility() == View.VISIBLE);
                // Thumbnails from the recycled row are removed before this row's pages are added.
                holder.ai.removeAllViews();
                holder.ai.setItemAspectRatio(1.0f);
                for (int i = 0; i < urlList.size(); i++) {
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_lv2, null);
                    ImageView ivScore = itemView.findViewById(R.id.iv_score);
                    ImageView ivSelect = itemView.findViewById(R.id.iv_select);
                    final String url = urlList.get(i).getSbiFileNameUrl().getLarge();
                    String sbiLevel = urlList.get(i).getSbiLevel();
                    String ssIdx = urlList.get(i).getSsIdx();
                    ImageLoaderMgr.getInstance(BaseApplication.getContext()).DisplayImage(url, ivScore);
                    holder.ai.addView(itemView);
                    // A row in selectL marks every one of its pages. This replaces a null
                    // placeholder with the loaded list, and each ssIdx is added only once. A row
                    // picked before its previews loaded therefore gets all its pages selected on
                    // the first bind after setData.
                    if (selectL.containsKey(sbmIdx)) {
                        ivSelect.setSelected(true);
                        selectL.put(sbmIdx, urlList);
                        if (!selectHm.contains(ssIdx)) selectHm.add(ssIdx);
                    } else {
                        // Outside a whole-row pick, a page shows its mark only when its own ssIdx
                        // is selected.
                        if (selectHm.contains(ssIdx)) {
                            ivSelect.setSelected(true);
                        }
                    }
                    // Opens a full preview seeded with the current selection. Closing it copies
                    // that selection back and updates the row.
                    ivScore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (url != null) {
                                PopupScorePreView popupScorePreView = new PopupScorePreView(context, title, urlList, null, sbiLevel, selectHm);

                                popupScorePreView.findViewById(R.id.ivClose)
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                popupScorePreView.dismiss();
                                                // selectHm now refers to whatever list the popup
                                                // returns, so a list handed out earlier by
                                                // getSelectHm is no longer the one being changed.
                                                selectHm = popupScorePreView.getSelectL();

                                                boolean contain = true;
                                                for (GetScorePreviewRes.list list : urlList) {
                                                    if (!selectHm.contains(list.getSsIdx())) {
                                                        contain = false;
                                                    }
                                                }

                                                // The row counts as wholly selected only when every
                                                // page of urlList is in selectHm. A single missing
                                                // page drops the row from selectL and selectName.
                                                if (contain) {
                                                    selectL.put(sbmIdx, urlList);
                                                    selectName.put(sbmIdx, title);
                                                } else {
                                                    selectL.remove(sbmIdx);
                                                    selectName.remove(sbmIdx);
                                                }
                                                notifyDataSetChanged();
                                            }
                                        });
                                popupScorePreView.show();
                            }
                        }
                    });
                    // Toggles one page. Deselecting also clears the row-level pick, and selecting
                    // restores it once all of the row's pages are chosen.
                    ivSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.isSelected()) {
                                v.setSelected(false);
                                holder.tvName.setSelected(false);
                                selectL.remove(sbmIdx);
                                selectHm.remove(ssIdx);

                                // Here contain stays true only when no page of this row is left in
                                // selectHm, and only then is the title dropped.
                                boolean contain = true;
                                for (GetScorePreviewRes.list list : urlList) {
                                    if (selectHm.contains(list.getSsIdx())) {
                                        contain = false;
                                    }
                                }

                                if (contain) {
                                    selectName.remove(sbmIdx);
                                }

                            } else {
                                v.setSelected(true);
                                selectHm.add(ssIdx);

                                // For a row with 3 pages where 2 are already selected, selecting
                                // the third makes contain true and puts the row into selectL.
                                boolean contain = true;
                                for (GetScorePreviewRes.list list : urlList) {
                                    if (!selectHm.contains(list.getSsIdx())) {
                                        contain = false;
                                    }
                                }

                                if (contain) {
                                    holder.tvName.setSelected(true);
                                    selectL.put(sbmIdx, urlList);
                                }
                                // The title is recorded even for a partial pick, so selectName can
                                // hold rows that selectL does not.
                                selectName.put(sbmIdx, title);
                            }
                        }
                    });
                }
            } else {
                holder.ai.removeAllViews();
                holder.iv_Preview.setSelected(false);
            }

            // The name highlight follows selectL alone, so it matches a whole-row pick.
            if (selectL.containsKey(sbmIdx)) {
                holder.tvName.setSelected(true);
            } else {
                holder.tvName.setSelected(false);
            }

            // Both listeners are rebuilt on every bind, so they hold this row's current urlList.
            // After setData they are recreated with the loaded list.
            holder.llItem.setOnClickListener(new OnClickSelect(position, holder.tvName, holder.llPreview, response.get(position), urlList));
            holder.llPreview.setOnClickListener(new OnClickPreView(position, urlList, holder.ai, holder.iv_Preview));

            holder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press opens a DeletePopup for this row's sbmIdx. A successful
                    // WorkGetMyScoreRemove reaching the fragment's listener reloads page 1.
                    DeletePopup dialog = new DeletePopup(context, response.get(position).getSbmIdx(), 0);
                    dialog.show();
                    return true;
                }
            });

            return view;
        }

        /**
         * Fetches a row's previews on the first tap and shows or hides the strip on later taps.
         */
        private class OnClickPreView implements View.OnClickListener {
            int position;
            ArrayList<GetScorePreviewRes.list> urlList;
            AutoImageView ai;
            View iv_Preview;

            public OnClickPreView(int position, ArrayList<GetScorePreviewRes.list> urlList, AutoImageView ai, View iv_Preview) {
                this.position = position;
                this.ai = ai;
                this.urlList = urlList;
                this.iv_Preview = iv_Preview;
            }

            @Override
            public void onClick(View v) {
                // The first tap only requests previews. Each request keeps its row key, and its
                // result is filed under it.
                if (urlList == null || urlList.isEmpty()) {
                    WorkGetScorePreview work = new WorkGetScorePreview(response.get(position).getSbmTitle(), response.get(position).getSbmIdx(), response.get(position).getRidx());
                    previewKeys.put(work, position + "_" + response.get(position).getSbmIdx());
                    work.start();
                } else {
                    // Any visibility other than GONE, including INVISIBLE, is treated as shown and
                    // becomes GONE.
                    if (ai.getVisibility() == View.GONE) {
                        ai.setVisibility(View.VISIBLE);
                        iv_Preview.setSelected(true);
                    } else {
                        ai.setVisibility(View.GONE);
                        iv_Preview.setSelected(false);
                    }
                    // Recorded under the row key so getView restores this state when the row is
                    // bound again.
                    aiVisibility.put(position + "_" + response.get(position).getSbmIdx(), ai.getVisibility());
                }
            }
        }

        /**
         * Picks or clears a whole row from its main area.
         */
        private class OnClickSelect implements View.OnClickListener {

            int position;
            TextView tvName;
            View ivPreview;
            ArrayList<GetScorePreviewRes.list> urlList;
            GetScoreMeRes.list list;

            public OnClickSelect(int position, TextView tvName, View ivPreview, GetScoreMeRes.list list, ArrayList<GetScorePreviewRes.list> urlList) {
                this.position = position;
                this.tvName = tvName;
                this.ivPreview = ivPreview;
                this.list = list;
                this.urlList = urlList;
            }

            @Override
            public void onClick(View v) {
                if (!tvName.isSelected()) {
                    tvName.setSelected(true);
                    // The null value marks a whole-row pick before the pages are known. The next
                    // bind replaces it and selects every page.
                    selectL.put(list.getSbmIdx(), null);
                    selectName.put(list.getSbmIdx(), list.getSbmTitle());

                    if (urlList == null || urlList.isEmpty()) {
                        // With no previews loaded yet, performClick on the preview view passed in
                        // runs OnClickPreView, which starts the fetch.
                        ivPreview.performClick();
                    }
                } else {
                    tvName.setSelected(false);
                    selectL.remove(list.getSbmIdx());
                    selectName.remove(list.getSbmIdx());

                    // Clearing the row also removes each of its loaded pages from selectHm. With
                    // no loaded pages, only the row-level entries are removed.
                    if (urlList != null) for (GetScorePreviewRes.list previewItem : urlList) {
                        String ssIdx = previewItem.getSsIdx();
                        if (selectHm.contains(ssIdx)) {
                            selectHm.remove(ssIdx);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }


        /**
         * Files a preview result under the row key its request was started with. A work missing
         * from previewKeys, such as one started by an adapter that a page-1 reload replaced, is
         * stored under a null key that getView never reads.
         */
        public void setData(Work work, ArrayList<GetScorePreviewRes.list> list) {
            hm.put(previewKeys.remove(work), list);
            notifyDataSetChanged();
        }

        /**
         * Clears the page and row selections and redraws, so every mark and name highlight is
         * switched off.
         */
        public void deleteSelectHm() {
            selectHm.clear();
            selectL.clear();
            notifyDataSetChanged();
        }

        public List<String> getSelectHm() {
            return selectHm;
        }

        /**
         * Succeeds only for one loaded row whose page count equals the number of selected pages.
         * One row "12" with 4 pages and 4 selected gives "12," plus its title. One more page
         * selected from another row makes the sizes 4 and 5, which returns null.
         */
        public String getSbmIdx() {
            if (selectL.size() == 1) {
                for (Map.Entry<String, ArrayList<GetScorePreviewRes.list>> arrayListEntry : selectL.entrySet()) {
                    ArrayList<GetScorePreviewRes.list> list = arrayListEntry.getValue();
                    // A row still holding the null placeholder, because its previews have not
                    // loaded, gives null.
                    if (list != null && list.size() == selectHm.size()) {
                        String sbmIdx = arrayListEntry.getKey();
                        return sbmIdx + "," + selectName.get(sbmIdx);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Cached child views of one row, stored as the row view's tag so a recycled view skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public View llItem;
        public TextView tvName;
        public TextView tvPage;
        public TextView tvDate;
        public View llPreview;
        public View iv_Preview;
        public AutoImageView ai;
    }
}
