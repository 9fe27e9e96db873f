/*
 * Shows a paged, searchable list of score categories, each expandable into its score books, and
 * lets the user select whole books or single pages of a book. List pages come from
 * WorkGetScoreSystem requests, and their replies arrive through a listener registered with
 * WorkerHttp between onStart and onStop. A page-1 reply replaces the adapter, and a later page is
 * appended to the shown list. A book's page images are fetched on demand with WorkGetScorePreview
 * and cached in the adapter under a key recorded when the request starts. The adapter's click
 * handlers keep the selection in several collections and update them together, and the host reads
 * the selection through getSelect and getSbmIdx.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocol.exception.BaseNoErrorException;
import com.dorvovan.tiantian.framework.protocols.GetScorePreviewRes;
import com.dorvovan.tiantian.framework.protocols.GetScoreSystemRes;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.score.WorkGetScorePreview;
import com.dorvovan.tiantian.framework.works.score.WorkGetScoreSystem;
import com.dorvovan.tiantian.ui.common.views.AutoImageView;
import com.dorvovan.tiantian.ui.schedule.popup.PopupScorePreView;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every list request passes tIdx and amCode from the MyProfile preferences and the fixed value
 * "10001". Only the page number and the search text differ between the three places that start
 * one.
 */
public class ScoreTab2Fragment extends Fragment {

    private View mainView;
    private ListView listview;
    private EditText etSearch;
    private View ivSearch;
    private TextView tvCount;
    private ScoreSelectAdapter adapter;
    /**
     * Built with no arguments when the fragment is constructed, so it is bound to that thread's
     * Looper. It is handed to WorkerHttp together with the listener.
     */
    private Handler handler = new Handler();
    /**
     * Holds the page-1 list of categories, and later pages are appended to it in place. The
     * adapter shows appended rows only if it holds this same list object.
     */
    private ArrayList<GetScoreSystemRes.list> response;
    /**
     * The last page requested. It is advanced before each next-page request and reset to 1 on
     * start and on search.
     */
    private int currentPage = 1;
    /**
     * The only list request whose reply the listener accepts. While it is non-null, the scroll
     * listener starts no further page.
     */
    private WorkGetScoreSystem pendingWork;
    /**
     * True when the last accepted reply was for a page below totalPage. It gates next-page
     * loading.
     */
    boolean hasMore = true;
    /**
     * Mirrors setUserVisibleHint. Preview replies are dropped while it is false.
     */
    boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_score_system, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        this.mainView = view;
        listview = this.mainView.findViewById(R.id.listview);
        etSearch = this.mainView.findViewById(R.id.etSearch);
        tvCount = this.mainView.findViewById(R.id.tvCount);
        ivSearch = this.mainView.findViewById(R.id.ivSearch);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Recomputed on every scroll callback. It is true when the last row is at least partly
            // on screen: with 20 rows, first visible 12 and 8 visible, 12+8 >= 20 gives true.
            boolean lastitemVisibleFlag = false;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastitemVisibleFlag = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // More rows are loaded only when scrolling has come to rest with the last row in
                // view. Every other state returns here.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastitemVisibleFlag ) {

                }else{
                    return;
                }
                // The page is advanced before the request, so the listener can step it back if the
                // request fails. The search text is read from the field at this moment, so it can
                // differ from the text used for the earlier pages.
                if (hasMore && pendingWork == null) {
                    currentPage++;
                    PreferenceMgr pref = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
                    WorkGetScoreSystem wsc = new WorkGetScoreSystem(currentPage, pref.getString("tIdx"), "10001", pref.getString("amCode"), etSearch.getText().toString());
                    pendingWork = wsc;
                    wsc.start();

                }
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A search restarts at page 1 and replaces pendingWork, so the listener ignores
                // any reply still due for an older request. The page-1 reply recomputes hasMore.
                currentPage = 1;

                PreferenceMgr pref = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
                WorkGetScoreSystem wsc = new WorkGetScoreSystem(currentPage, pref.getString("tIdx"), "10001", pref.getString("amCode"), etSearch.getText().toString());
                pendingWork = wsc;
                wsc.start();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start registers the listener and reloads page 1. When that reply arrives, the
        // previous list and the adapter's selection are replaced.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
        currentPage = 1;
        PreferenceMgr pref = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
        // Passes null for the search text, where search and paging pass the field's current text.
        WorkGetScoreSystem wsc = new WorkGetScoreSystem(currentPage, pref.getString("tIdx"), "10001", pref.getString("amCode"),null);
        pendingWork = wsc;
        wsc.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if (work instanceof WorkGetScoreSystem) {
                // Intermediate states are ignored; only a finished request is handled.
                if(state != State.Stop) return;
                // Only the reply to the latest list request is used. One that failed stays
                // pending while the error popup can retry it.
                if (work != pendingWork) return;
                // Only a request that ended with BaseNoErrorException stops being pending. Any
                // other exception leaves it pending, which also stops the scroll listener from
                // starting another page.
                if (work.getException() instanceof BaseNoErrorException) pendingWork = null;
                WorkGetScoreSystem _work = (WorkGetScoreSystem) work;
                // Only code 200 is handled in a successful reply; any other code in a successful
                // reply changes nothing.
                if (_work.getResponse().isSuccess()) {
                    switch (_work.getResponse().getCode()) {
                        case 200:

                            // totalPage arrives as a string and is parsed here. For example, page
                            // 2 with totalPage "5" gives hasMore true, and page 5 gives false.
                            if (_work.getPage() < Integer.valueOf( _work.getResponse().getData().getPaging().getTotalPage())) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }

                            if (_work.getPage() == 1) {
                                // Page 1 replaces both the list and the adapter. A search or a
                                // reload therefore also clears the adapter's selection, expanded
                                // categories and preview cache.
                                response = _work.getResponse().getData().getList();
                                adapter = new ScoreSelectAdapter(getActivity(), _work.getResponse().getData().getList());
                                listview.setAdapter(adapter);
                                // A missing scoreCount is shown as 0.
                                tvCount.setText(String.format(getString(R.string.booking_popup_score_system_search_count), Integer.valueOf(_work.getResponse().getData().getScoreCount()==null?"0":_work.getResponse().getData().getScoreCount())));
                            } else {
                                // This relies on response and the adapter sharing one list object,
                                // set up by the page-1 branch. notifyDataSetChanged then redraws
                                // with the appended categories.
                                response.addAll(_work.getResponse().getData().getList());
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                } else {
                    // When a next page fails, currentPage steps back to the page before it, so the
                    // next scroll to the end asks for the same page again. For example, if page 3
                    // fails, currentPage becomes 2 and the next scroll requests 3.
                    if (_work.getPage() > 1 && work.getException() instanceof BaseNoErrorException) currentPage = _work.getPage() - 1;
                    ToastMgr.getInstance(getActivity()).toast(_work.getResponse().getMessage());
                }

            } else if (work instanceof WorkGetScorePreview) {
                if (!isVisibleToUser) {//visible이 false인 경우 응답이 전달되면 무시한다.
                    return;
                }
                if(state != State.Stop) return;
                WorkGetScorePreview _work = (WorkGetScorePreview) work;
                // The reply is cached under the key of the book it was requested for.
                String key = adapter.previewKeys.get(_work);
                if (key == null) return;
                if (_work.getResponse().getCode() == Constants.RESPONSE_OK) {
                    if (_work.getResponse().isSuccess()) {
                        // urlFlag must hold the key before setData runs, because setData caches
                        // under it. For example, a request made for index 2 with sbmIdx "57"
                        // stores its pages under "2_57".
                        adapter.urlFlag = key;
                        adapter.setData(_work.getResponse().getData().getList());
                    } else {
                        ToastMgr.getInstance(getActivity()).toast(_work.getResponse().getMessage());
                    }
                }
            }
        }
    };
    /**
     * Clears the adapter's page and book selection. It does nothing until the first page-1 reply
     * creates the adapter.
     */
    public void deleteSelect() {
        if(adapter!=null){
            adapter.deleteSelectHm();
        }
    }
    /**
     * Returns the adapter's live list of selected page ids (ssIdx), not a copy, or null before an
     * adapter exists. Closing the preview popup swaps in a new list, so a reference obtained
     * earlier can go stale.
     */
    public List<String> getSelect() {
        if(adapter!=null){
            return adapter.getSelectHm();
        }
        return null;
    }
    /**
     * Returns null when there is no adapter yet, or when the selection is not exactly one complete
     * book.
     */
    public String getSbmIdx(){
        if(adapter!=null){
            return adapter.getSbmIdx();
        }
        return null;
    }
    /**
     * Each row is a category. Its body lists the category's score books, and each book, once its
     * pages are fetched, shows a strip of page thumbnails that can be selected one by one.
     */
    class ScoreSelectAdapter extends BaseAdapter {

        private ArrayList<GetScoreSystemRes.list> response;
        private Context context;
        private int sleectCategoryPosition = -1;
        /**
         * Preview pages per book, keyed "index_sbmIdx". setData writes entries here and getView
         * reads them back with the same key.
         */
        private HashMap<String, Object> previewLists = new HashMap<>();
        /**
         * Ids (ssIdx) of the selected pages across all books. The popup close handler replaces
         * this list with the popup's own.
         */
        private List<String> selectHm = new ArrayList<>();
        /**
         * Book titles by sbmIdx, in insertion order. getSbmIdx reads the title from here.
         */
        private LinkedHashMap<String, String> selectName = new LinkedHashMap<>();
        /**
         * Books selected as a whole. The value is null when a book was selected before its pages
         * were fetched, and becomes the page list once getView finds the pages cached.
         */
        private LinkedHashMap<String, ArrayList<GetScorePreviewRes.list>> selectedLists = new LinkedHashMap<>();
        /**
         * Positions of expanded categories, stored as strings. getView uses them to restore
         * expansion on freshly inflated rows.
         */
        private List<String> expandedPositions = new ArrayList<>();
        private LayoutInflater inflater;
        String urlFlag;
        /**
         * Maps each preview request to its cache key. An entry is added when a request starts and
         * read when its reply arrives.
         */
        HashMap<WorkGetScorePreview, String> previewKeys = new HashMap<>();

        public ScoreSelectAdapter(Context context, ArrayList<GetScoreSystemRes.list> response) {
            this.context = context;
            this.response = response;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void deleteSelectHm(){
            selectHm.clear();
            selectedLists.clear();
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return response.size();
        }

        @Override
        public Object getItem(int i) {
            return response.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Returns "sbmIdx,title" only when exactly one book is selected as a whole, its pages are
         * known, and the total count of selected pages equals that book's page count. For example,
         * book "57" with 3 pages and all 3 ids in selectHm gives "57," plus its title. One more id
         * from another book makes the counts 3 and 4, and the result is null.
         */
        public String getSbmIdx(){
            String sbmName=null;
            if(selectedLists.size()==1){
                Iterator<Map.Entry<String, ArrayList<GetScorePreviewRes.list>>> iterator = selectedLists.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ArrayList<GetScorePreviewRes.list>> entry = iterator.next();
                    ArrayList<GetScorePreviewRes.list> list = entry.getValue();
                    if(list!=null && list.size()==selectHm.size()){
                        String sbmIdx = entry.getKey();
                        sbmName=sbmIdx+","+selectName.get(sbmIdx);
                    }
                }
            }
            return sbmName;
        }

        public List<String> getSelectHm(){
            return selectHm;
        }
        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            // convertView is not reused. Each call inflates a new row, so all row state is rebuilt
            // from the adapter's collections.
            View itemView = inflater.inflate(R.layout.item_booking_score_system_select, parent, false);

            View llItem = itemView.findViewById(R.id.llItem);
            TextView tvCategory = itemView.findViewById(R.id.tvCategory);
            LinearLayout llBody = itemView.findViewById(R.id.llBody);
            // The header shows the 1-based position, the title and the formatted book count. For
            // example, position 0 with title "A" gives "1. A" followed by the count.
            tvCategory.setText((position+1)+". "+response.get(position).getSbsTitle()+String.format(getString(R.string.booking_popup_score_category_count), response.get(position).getScoreBook().size()));
            for (int i = 0; i < response.get(position).getScoreBook().size(); i++) {
                View rootView = inflater.inflate(R.layout.item_booking_score_system_sub_select, null);
                final View ivSelectIcon = rootView.findViewById(R.id.ivSelectIcon);
                final TextView tvSubName = rootView.findViewById(R.id.tvSubName);
                final View ivPreview = rootView.findViewById(R.id.ivPreview);
                AutoImageView previewContainer = rootView.findViewById(R.id.ai);

                final String sbmTitle = response.get(position).getScoreBook().get(i).getSbmTitle();
                tvSubName.setText(sbmTitle);
                llBody.addView(rootView);
                final String sbmIdx = response.get(position).getScoreBook().get(i).getSbmIdx();
                // Preview pages are cached under the row index within the category followed by
                // sbmIdx, joined by an underscore: index 2 with sbmIdx "57" gives the key
                // "2_57". This must match how the key is built in OnClickPreView.
                final ArrayList<GetScorePreviewRes.list> urlList = (ArrayList<GetScorePreviewRes.list>) previewLists.get(i + "_" + sbmIdx);
                if(urlList!=null && urlList.size()>0) {
                    // The preview button is shown as active only when the thumbnail container is
                    // visible.
                    if(previewContainer.getVisibility()==View.VISIBLE)ivPreview.setSelected(true);
                    previewContainer.removeAllViews();

                    previewContainer.setItemAspectRatio(1);

                    for (int n = 0; n < urlList.size(); n++) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        View vi = inflater.inflate(R.layout.item_expandable_lv2, null);
                        ImageView ivScore = vi.findViewById(R.id.iv_score);
                        ImageView ivSelect = vi.findViewById(R.id.iv_select);
                        final String url = urlList.get(n).getSbiFileNameUrl().getLarge();
                        final String sbiLevel = urlList.get(n).getSbiLevel();
                        final String ssIdx = urlList.get(n).getSsIdx();
                        ImageLoaderMgr.getInstance(BaseApplication.getContext()).DisplayImage(url, ivScore);

                        previewContainer.addView(vi);
                        // A book selected as a whole marks each of its pages, adds their ids and
                        // stores its page list. This is how a book selected before its pages were
                        // fetched gets its pages once they are cached.
                        if (selectedLists.containsKey(sbmIdx)) {
                            ivSelect.setSelected(true);
                            selectedLists.put(sbmIdx, urlList);
                            if (!selectHm.contains(ssIdx)) {
                                selectHm.add(ssIdx);
                            }
                        } else {
                            if(selectHm.contains(ssIdx)){
                                ivSelect.setSelected(true);
                            }else{
                                ivSelect.setSelected(false);
                            }
                        }

                        ivScore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (url != null) {
                                    final PopupScorePreView popupScorePreView = new PopupScorePreView(context, sbmTitle, urlList, null, sbiLevel, selectHm);

                                    popupScorePreView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            popupScorePreView.dismiss();

                                            // The popup receives selectHm when it opens, and its
                                            // result replaces selectHm when it closes.
                                            selectHm = popupScorePreView.getSelectL();
                                            // The book counts as selected only when every page is selected
                                            boolean flag = true;
                                            for (GetScorePreviewRes.list i : (ArrayList<GetScorePreviewRes.list>)urlList) {
                                                if(!selectHm.contains(i.getSsIdx())){
                                                    flag=false;
                                                }
                                            }
                                            if(flag){
                                                selectedLists.put(sbmIdx, urlList);
                                                selectName.put(sbmIdx, sbmTitle);
                                            }else {
                                                selectedLists.remove(sbmIdx);
                                                selectName.remove(sbmIdx);
                                            }
                                            notifyDataSetChanged();
                                        }
                                    });
                                    popupScorePreView.show();

                                }
                            }
                        });
                        ivSelect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Deselecting a page also removes its book from whole-book
                                // selection. The book's name stays only while some of its other
                                // pages remain selected.
                                if(view.isSelected()){
                                    view.setSelected(false);
                                    selectHm.remove(ssIdx);
                                    ivSelectIcon.setSelected(false);
                                    tvSubName.setSelected(false);
                                    selectedLists.remove(sbmIdx);
                                    boolean flag = true;
                                    for (GetScorePreviewRes.list i : (ArrayList<GetScorePreviewRes.list>)urlList) {
                                        if(selectHm.contains(i.getSsIdx())){
                                            flag=false;
                                        }
                                    }
                                    if(flag){
                                        selectName.remove(sbmIdx);
                                    }
                                }else{
                                    // Selecting a page always records the book's name. The book is
                                    // marked whole only if every one of its pages is now selected:
                                    // with 3 pages and 2 already in selectHm, selecting the third
                                    // does it. This handler updates the views directly and does
                                    // not redraw.
                                    view.setSelected(true);
                                    selectHm.add(ssIdx);
                                    boolean flag = true;
                                    for (GetScorePreviewRes.list i : (ArrayList<GetScorePreviewRes.list>)urlList) {
                                        String s = i.getSbiFileNameUrl().getLarge();
                                        if(!selectHm.contains(i.getSsIdx())){
                                            flag=false;
                                        }
                                    }
                                    if(flag){
                                        ivSelectIcon.setSelected(true);
                                        tvSubName.setSelected(true);
                                        selectedLists.put(sbmIdx, urlList);
                                    }
                                    selectName.put(sbmIdx, sbmTitle);
                                }
                            }
                        });
                    }
                }else{
                    // With no cached pages, the container is emptied and the preview button is
                    // shown as inactive.
                    previewContainer.removeAllViews();
                    ivPreview.setSelected(false);
                }
                if(selectedLists.containsKey(sbmIdx)){
                    ivSelectIcon.setSelected(true);
                    tvSubName.setSelected(true);
                }
                // urlList is captured when the row is drawn. It stays null until the pages are
                // cached and a redraw builds new listeners.
                tvSubName.setOnClickListener(new OnClickSelect(response.get(position).getScoreBook().get(i), ivSelectIcon, tvSubName, ivPreview,urlList));
                // The index i within the category, not the row position, goes into the cache key.
                ivPreview.setOnClickListener(new OnClickPreView(response.get(position).getScoreBook().get(i), i, urlList,previewContainer));
            }

            boolean isExpanded = expandedPositions.contains("" + position);
            llBody.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

            tvCategory.setOnClickListener(new OnClickCategorySelect(position, llBody));

            return itemView;
        }

        private class OnClickCategorySelect implements View.OnClickListener {
            int position;
            LinearLayout llBody;

            public OnClickCategorySelect(int position, LinearLayout llBody) {
                this.position = position;
                this.llBody = llBody;
            }

            @Override
            public void onClick(View view) {
                // Each toggle also updates expandedPositions, so the state survives the full
                // redraws in getView.
                if (llBody.getVisibility() == View.VISIBLE) {
                    llBody.setVisibility(View.GONE);
                    expandedPositions.remove("" + position);
                } else {
                    llBody.setVisibility(View.VISIBLE);
                    expandedPositions.add("" + position);
                }
            }
        }

        private class OnClickPreView implements View.OnClickListener {

            GetScoreSystemRes.scoreBook scoreBook;
            AutoImageView ai;
            int position;
            ArrayList<GetScorePreviewRes.list> urlList;

            public OnClickPreView(GetScoreSystemRes.scoreBook scoreBook, int position, ArrayList<GetScorePreviewRes.list> urlList,AutoImageView ai) {
                this.scoreBook = scoreBook;
                this.position = position;
                this.ai = ai;
                this.urlList = urlList;
            }

            @Override
            public void onClick(View view) {
                // Without cached pages, a click fetches them. With cached pages, it shows or hides
                // the thumbnail strip.
                if (urlList==null || urlList.isEmpty()) {
                    // Records which book each preview request is for. Its response is stored
                    // under this key.
                    String key = position + "_" + scoreBook.getSbmIdx();
                    WorkGetScorePreview wgsp = new WorkGetScorePreview(scoreBook.getSbmTitle(), scoreBook.getSbmIdx(), scoreBook.getRidx());
                    // The key is recorded before the request starts, so the listener can match the
                    // reply to its book.
                    previewKeys.put(wgsp, key);
                    wgsp.start();
                } else {
                    if(ai.getVisibility()==View.GONE){
                        ai.setVisibility(View.VISIBLE);
                        view.setSelected(true);
                    }else{
                        ai.setVisibility(View.GONE);
                        view.setSelected(false);
                    }
                }
            }
        }

        private class OnClickSelect implements View.OnClickListener {

            GetScoreSystemRes.scoreBook scoreBook;
            View ivSelectIcon;
            View tvSubName;
            View ivPreview;
            ArrayList<GetScorePreviewRes.list> urlList;

            public OnClickSelect(GetScoreSystemRes.scoreBook scoreBook, View ivSelectIcon, View tvSubName, View ivPreview, ArrayList<GetScorePreviewRes.list> urlList) {
                this.scoreBook = scoreBook;
                this.ivSelectIcon = ivSelectIcon;
                this.tvSubName = tvSubName;
                this.ivPreview = ivPreview;
                this.urlList = urlList;
            }


            @Override
            public void onClick(View view) {
                //미선택된 항목 선택할 경우
                if(!tvSubName.isSelected()){
                    ivSelectIcon.setSelected(true);
                    tvSubName.setSelected(true);
                    // The book is marked whole with no page list yet. performClick then fetches
                    // its pages, or toggles the thumbnail strip if the pages are already cached.
                    // Once the pages are cached, getView stores the list and selects every page.
                    selectedLists.put(scoreBook.getSbmIdx(),null);
                    selectName.put(scoreBook.getSbmIdx(),scoreBook.getSbmTitle());
                    ivPreview.performClick();
                }else{
                    //선택된 항목 선택 해제 할 경우
                    if (urlList==null || urlList.isEmpty()) {
                        ivSelectIcon.setSelected(false);
                        tvSubName.setSelected(false);
                        selectedLists.remove(scoreBook.getSbmIdx());
                        selectName.remove(scoreBook.getSbmIdx());
                        
                    }else{
                        ivSelectIcon.setSelected(false);
                        tvSubName.setSelected(false);
                        selectedLists.remove(scoreBook.getSbmIdx());
                        selectName.remove(scoreBook.getSbmIdx());
                        // Removes every page of the book from the selection.
                        for (GetScorePreviewRes.list i : urlList) {
                            String ssIdx = i.getSsIdx();
                            if(selectHm.contains(ssIdx)) selectHm.remove(ssIdx);
                        }
                    }
                }
                // Redraws so the thumbnails and the book row match the new selection.
                notifyDataSetChanged();
            }
        }

        /**
         * Caches a preview response under urlFlag, the key of the request it answers, and redraws. getView
         * then builds that book's page thumbnails from the cache.
         */
        public void setData(ArrayList<GetScorePreviewRes.list> data) {
            previewLists.put(urlFlag, data);
            notifyDataSetChanged();
        }
    }
}
