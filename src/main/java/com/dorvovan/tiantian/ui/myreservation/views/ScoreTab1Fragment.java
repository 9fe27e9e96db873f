/*
 * Shows the user's score books from a server history request, loads a book's page previews on
 * demand, and tracks which pages and whole books the user picks. onStart registers
 * mWorkResultListener with the shared WorkerHttp instance and starts the history request. The
 * listener builds a new ScoreSelectAdapter from the history reply and routes each preview reply
 * back into that adapter. The adapter holds the selection state in several collections: picked
 * page ids, books marked whole, and book titles. Callers read picks through getSelect and
 * getSbmIdx and clear them with deleteSelect.
 */
package com.dorvovan.tiantian.ui.myreservation.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetScoreLatestRes;
import com.dorvovan.tiantian.framework.protocols.GetScorePreviewRes;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.score.WorkGetScoreHistory;
import com.dorvovan.tiantian.framework.works.score.WorkGetScorePreview;
import com.dorvovan.tiantian.ui.common.views.AutoImageView;
import com.dorvovan.tiantian.ui.schedule.popup.PopupScorePreView;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreTab1Fragment extends Fragment {

    /**
     * Created on the thread that constructs the fragment and handed to WorkerHttp together with
     * the listener in onStart.
     */
    private Handler handler = new Handler();

    private View mainView;
    private ListView listview;
    private ScoreSelectAdapter adapter;
    /**
     * Must run in onCreateView, before any history reply calls listview.setAdapter.
     */
    private void init(View mainView){
        this.mainView = mainView;
        this.listview = this.mainView.findViewById(R.id.listview);
    }

    /**
     * Does nothing until the history reply has created the adapter; it clears page picks and
     * whole-book marks but keeps selectName and loaded previews.
     */
    public void deleteSelect(){
        if(adapter != null){
            adapter.deleteSelectHm();
        }
    }

    /**
     * Null before the adapter exists; otherwise the adapter's "sbmIdx,title" string, which is null
     * unless exactly one book is fully picked.
     */
    public String getSbmIdx(){
        if(adapter != null) return adapter.getSbmIdx();

        return null;
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller that changes it changes the
     * selection.
     */
    public List<String> getSelect(){
        if(adapter != null) return adapter.getSelectHm();

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_booking_score_history, container, false);
        init(mainView);
        return mainView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered before the request starts so the reply reaches
        // mWorkResultListener; onStop removes it, and each later start sends a new history request
        // whose reply replaces the adapter and its selections.
        WorkerHttp.getInstance().addListener(mWorkResultListener,handler);
        PreferenceMgr prefMgr = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
        String tIdx = prefMgr.getString("tIdx");
        String ridx = "10001";
        String amCode = prefMgr.getString("amCode");
        WorkGetScoreHistory workHistory = new WorkGetScoreHistory(1,tIdx,ridx,amCode,null);
        // The reply arrives through mWorkResultListener, which builds the adapter.
        workHistory.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    /**
     * Starts false and is updated only by setUserVisibleHint; the listener drops preview replies
     * while it is false.
     */
    boolean isVisibleToUser;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * One row per score book in the history reply; preview pages are loaded per row and cached in
     * hm.
     */
    class ScoreSelectAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        /**
         * Maps "position_sbmIdx" keys to preview page lists; nothing removes entries, so a row
         * keeps its previews for the life of this adapter.
         */
        private HashMap<String,Object> hm = new HashMap<>();
        /**
         * ssIdx values of picked pages in picking order; the preview popup may replace the whole
         * list.
         */
        private List<String> selectHm = new ArrayList<>();
        /**
         * sbmIdx of books marked whole, mapped to their page list, or to null when the book was
         * marked before its pages were loaded.
         */
        private LinkedHashMap<String,ArrayList<GetScorePreviewRes.list>> selectL = new LinkedHashMap<>();
        /**
         * sbmIdx to title for books with a mark or at least one picked page; read by getSbmIdx.
         */
        private LinkedHashMap<String,String> selectName = new LinkedHashMap<>();
        /**
         * getCount and getItem read this list directly, so it must be non-null.
         */
        private ArrayList<GetScoreLatestRes.list> response;
        public ScoreSelectAdapter(Context context, ArrayList<GetScoreLatestRes.list> response){
            this.context = context;
            this.response = response;
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * hm and selectName are left as they are; the redraw shows every row unpicked.
         */
        public void deleteSelectHm(){
            selectHm.clear();
            selectL.clear();
            notifyDataSetChanged();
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

        /**
         * The hm key that setData writes under; set by setDataFor from previewKeys and by
         * OnClickPreView right after it starts a request.
         */
        private String urlFlag;
        /**
         * Keyed by object identity, so two requests with equal fields still map to their own row
         * keys; setDataFor removes each entry when its reply is handled.
         */
        private IdentityHashMap<Work,String> previewKeys = new IdentityHashMap<>();
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Because rows are recycled, text, selection flags, preview children and listeners are
            // all set again below for this position.
            View view = convertView;
            if( view == null){
                view = inflater.inflate(R.layout.item_booking_score_history_select, parent, false);
            }
            View llItem = view.findViewById(R.id.llItem);
            final TextView tvName = view.findViewById(R.id.tvName);
            final TextView tvDate = view.findViewById(R.id.tvDate);
            final View llPreview = view.findViewById(R.id.llPreview);
            final View iv_Preview = view.findViewById(R.id.iv_Preview);
            TextView tvPage = view.findViewById(R.id.tvPage);
            final AutoImageView ai = view.findViewById(R.id.ai);

            String title = response.get(position).getSbmTitle();
            tvName.setText(title);

            String keyIdx = response.get(position).getSbmIdx();

            // Previews are cached under row position and sbmIdx joined by "_", so position 3
            // with sbmIdx "57" uses the key "3_57"; setData stores under the same key through
            // urlFlag.
            final ArrayList<GetScorePreviewRes.list> urlList = (ArrayList<GetScorePreviewRes.list>)hm.get(position+"_"+keyIdx);
            if(urlList!= null && urlList.size() > 0){
                // The preview arrow is marked only while the strip is showing.
                if(ai.getVisibility() == View.VISIBLE) iv_Preview.setSelected(true);
                // Clears page views left from a recycled row before this row's pages are added.
                ai.removeAllViews();
                ai.setItemAspectRatio(1f);
                for(int i = 0 ; i < urlList.size(); i++){
                    // Inflated with no parent and then attached through ai.addView.
                    View v = LayoutInflater.from(ScoreTab1Fragment.this.getContext()).inflate(R.layout.item_expandable_lv2,null);
                    final ImageView ivScore = v.findViewById(R.id.iv_score);
                    final ImageView ivSelect = v.findViewById(R.id.iv_select);
                    final String url = urlList.get(i).getSbiFileNameUrl().getLarge();
                    final String ssIdx = urlList.get(i).getSsIdx();
                    final String sbiLevel = urlList.get(i).getSbiLevel();
                    ImageLoaderMgr.getInstance(BaseApplication.getContext()).DisplayImage(url,ivScore);
                    ai.addView(v);

                    // For a book marked whole, every page shows picked and its ssIdx joins
                    // selectHm; putting urlList replaces the null stored when the book was marked
                    // before loading. For example, book "57" marked, then 3 pages arrive:
                    // selectL["57"] goes from null to the list and 3 ids are added.
                    if(selectL.containsKey(keyIdx)){
                        ivSelect.setSelected(true);
                        selectL.put(keyIdx,urlList);
                        if(!selectHm.contains(ssIdx)) selectHm.add(ssIdx);
                    }else{
                        // Otherwise a page shows picked only if its ssIdx is already in selectHm.
                        if(selectHm.contains(ssIdx))
                            ivSelect.setSelected(true);
                    }
                    final String sbmIdx = keyIdx;
                    final String sbmTitle = title;
                    ivScore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(url != null){
                                // The popup receives this book's page list and the current
                                // selectHm.
                                final PopupScorePreView popupScorePreView = new PopupScorePreView(context, sbmTitle, urlList,null,sbiLevel,selectHm);
                                popupScorePreView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupScorePreView.dismiss();
                                        // The popup's list replaces selectHm, then the whole-book
                                        // mark is recomputed: with 4 pages and only 3 chosen,
                                        // allSelect is false and the book loses its mark and
                                        // title.
                                        selectHm = popupScorePreView.getSelectL();
                                        boolean allSelect = true;
                                        for(GetScorePreviewRes.list l: urlList){
                                            if(!selectHm.contains(l.getSsIdx())) allSelect = false;
                                        }
                                        if(allSelect){
                                            selectL.put(sbmIdx,urlList);
                                            selectName.put(sbmIdx,sbmTitle);
                                        }else{
                                            selectL.remove(sbmIdx);
                                            selectName.remove(sbmIdx);
                                        }
                                        // Redraws so every row reflects the replaced selectHm.
                                        notifyDataSetChanged();
                                    }
                                });
                                popupScorePreView.show();
                            }
                        }
                    });

                    final String keyIdx2 = keyIdx;
                    final String title2 = title;
                    ivSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unpicking any page always drops the whole-book mark; the title stays
                            // while any other page of this book is still picked.
                            if(v.isSelected()){
                                v.setSelected(false);
                                tvName.setSelected(false);
                                selectL.remove(keyIdx2);
                                selectHm.remove(ssIdx);

                                boolean allRemove = true;
                                for(GetScorePreviewRes.list l: urlList){
                                    if(selectHm.contains(l.getSsIdx())) allRemove = false;
                                }

                                if(allRemove){
                                    selectName.remove(keyIdx2);
                                }
                            }else{
                                // Picking adds the title at once; the whole-book mark is added
                                // only when this pick completes the set, e.g. the third of 3
                                // pages.
                                v.setSelected(true);
                                selectHm.add(ssIdx);

                                boolean allAdd = true;
                                for(GetScorePreviewRes.list l: urlList){
                                    if(!selectHm.contains(l.getSsIdx())) allAdd = false;
                                }
                                if(allAdd){
                                    tvName.setSelected(true);
                                    selectL.put(keyIdx2,urlList);
                                }
                                selectName.put(keyIdx2,title2);
                            }
                        }
                    });
                }
            }else{
                // No previews loaded yet, or an empty list: the strip is cleared and the arrow
                // unmarked.
                ai.removeAllViews();
                iv_Preview.setSelected(false);
            }

            // The title highlight follows selectL alone and is recomputed on every bind.
            if(selectL.containsKey(keyIdx)){
                tvName.setSelected(true);
            }else{
                tvName.setSelected(false);
            }

            tvDate.setText(response.get(position).getrDtRegist()+context.getString(R.string.use_time));
            // A null page count is shown as 0.
            tvPage.setText(String.format(ScoreTab1Fragment.this.getString(R.string.booking_popup_score_count), Integer.parseInt(response.get(position).getSbmCountPage() == null ? "0" :response.get(position).getSbmCountPage())));


            // Fresh listeners are built on each bind so they hold this position's views and
            // urlList, which is null until previews load.
            llItem.setOnClickListener(new OnClickSelect(position,tvName,llPreview,response.get(position),urlList));
            llPreview.setOnClickListener(new OnClickPreView(position,urlList,ai, iv_Preview));
            return view;
        }

        /**
         * Writes under whatever urlFlag holds at the time of the call; the redraw lets getView
         * find the list in hm.
         */
        public void setData(ArrayList<GetScorePreviewRes.list> data) {
            hm.put(urlFlag,data);
            notifyDataSetChanged();
        }

        /**
         * Uses the row key recorded for this request, falling back to the current urlFlag if none
         * is found. Example: row 3 with sbmIdx "57" requests, then row 5 with "80" requests; the
         * first reply is still stored under "3_57".
         */
        private void setDataFor(Work work, ArrayList<GetScorePreviewRes.list> data) {
            String key = previewKeys.remove(work);
            if(key != null) urlFlag = key;
            setData(data);
        }

        /**
         * A tap on the row body toggles the whole-book mark.
         */
        private class OnClickSelect implements View.OnClickListener{
            int position;
            TextView tvName;
            View ivPreview;
            GetScoreLatestRes.list list;
            ArrayList<GetScorePreviewRes.list> urlList;
            public OnClickSelect(int p,TextView t, View ivPreview, GetScoreLatestRes.list l, ArrayList<GetScorePreviewRes.list>urlList){
                this.position = p;
                this.tvName = t;
                this.ivPreview = ivPreview;
                list = l;
                this.urlList = urlList;
            }

            @Override
            public void onClick(View v) {
                // Marking stores null until pages are known; with no pages loaded it taps the
                // preview area, which starts the preview request, and getView later fills in the
                // list.
                if(!tvName.isSelected()) {
                    tvName.setSelected(true);
                    selectL.put(list.getSbmIdx(), null);
                    selectName.put(list.getSbmIdx(),list.getSbmTitle());
                    if(urlList== null || urlList.isEmpty()) ivPreview.performClick();
                }else{
                    // Page ids are dropped from selectHm only once pages are loaded, since only
                    // then are there any.
                    tvName.setSelected(false);
                    selectL.remove(list.getSbmIdx());
                    selectName.remove(list.getSbmIdx());
                    if(urlList!= null && !urlList.isEmpty()) { //전체 선택 해제
                        for(GetScorePreviewRes.list l: urlList){
                            String keyIdx = l.getSsIdx();
                            if(selectHm.contains(keyIdx)) selectHm.remove(keyIdx);
                        }
                    }
                }
                // Redraws after either branch so page checkmarks follow the new state.
                notifyDataSetChanged();
            }
        }

        public List<String> getSelectHm() {
            return selectHm;
        }

        /**
         * Gives "sbmIdx,title" only when exactly one book is in selectL, its pages are loaded, and
         * selectHm holds as many ids as that book has pages. Example: book "57" titled "A" with 3
         * pages and 3 picks gives "57,A"; one extra pick elsewhere makes it 4 and the result null.
         */
        public String getSbmIdx() {
            String selectSbmIdx = null;
            if(1 == selectL.size()){
                for(Map.Entry<String,ArrayList<GetScorePreviewRes.list>> entry : selectL.entrySet()) {
                    ArrayList<GetScorePreviewRes.list> urlList = entry.getValue();
                    if(urlList!= null && urlList.size() == selectHm.size()){
                        String sbmIdx = entry.getKey();
                        selectSbmIdx = sbmIdx+","+selectName.get(sbmIdx);
                    }
                }
            }
            return selectSbmIdx;
        }

        /**
         * A tap on the preview area shows or hides the page strip once pages are loaded, or else
         * requests them.
         */
        private class OnClickPreView implements View.OnClickListener{
            int position;
            AutoImageView ai;
            View iv_Preview;
            ArrayList<GetScorePreviewRes.list> urlList;
            public OnClickPreView(int p, ArrayList<GetScorePreviewRes.list> urlList, AutoImageView ai, View iv_Preview){
                this.position = p;
                this.ai = ai;
                this.urlList = urlList;
                this.iv_Preview = iv_Preview;
            }
            @Override
            public void onClick(View v) {
                if(urlList!= null && !urlList.isEmpty()){ //미리보기를 닫았다 연것
                    // Only flips visibility; no new request is made.
                    if(ai.getVisibility() == View.GONE){
                        ai.setVisibility(View.VISIBLE);
                        iv_Preview.setSelected(true);
                    }else{
                        ai.setVisibility(View.GONE);
                        iv_Preview.setSelected(false);
                    }
                }else {
                    // The request carries this row's title, sbmIdx and ridx.
                    WorkGetScorePreview work = new WorkGetScorePreview(response.get(position).getSbmTitle(),response.get(position).getSbmIdx(),response.get(position).getRidx());
                    // Each request remembers its row key, so a preview reply is attached to the
                    // row that requested it.
                    previewKeys.put(work, position+"_"+response.get(position).getSbmIdx());
                    work.start();
                    // Also set here so setDataFor has a fallback key if previewKeys has no entry
                    // for a reply.
                    urlFlag = position+"_"+response.get(position).getSbmIdx();
                }
            }
        }
    }
    /**
     * Only history and preview works are handled, and only in State.Stop; other works and states
     * are ignored.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if( work instanceof WorkGetScoreHistory){
                if( state != State.Stop){
                    return;
                }
                WorkGetScoreHistory workItem = (WorkGetScoreHistory)work;
                // Non-OK codes are dropped with no message; an OK code without success shows the
                // server message as a toast.
                if(workItem.getResponse().getCode() != Constants.RESPONSE_OK){
                    //error
                    return;
                }
                if(workItem.getResponse().isSuccess()){
                    // Each history reply builds a new adapter, discarding earlier selections and
                    // loaded previews.
                    adapter = new ScoreSelectAdapter(getContext(),workItem.getResponse().getData().getList());
                    listview.setAdapter(adapter);
                }else{
                    ToastMgr.getInstance(getContext()).toast(workItem.getResponse().getMessage());
                }
            }else if( work instanceof WorkGetScorePreview){
                // Replies that arrive while the tab is hidden are dropped, and their previewKeys
                // entry stays in place.
                if(!isVisibleToUser) return;
                if( state != State.Stop){
                    return;
                }
                WorkGetScorePreview workItem = (WorkGetScorePreview)work;
                if(workItem.getResponse().getCode() != Constants.RESPONSE_OK){
                    //error
                    return;
                }
                if(workItem.getResponse().isSuccess()){
                    // The adapter exists here because preview requests start only from its rows.
                    adapter.setDataFor(workItem, workItem.getResponse().getData().getList());
                }else{
                    ToastMgr.getInstance(getActivity()).toast(workItem.getResponse().getMessage());
                }
            }
        }
    };
}
