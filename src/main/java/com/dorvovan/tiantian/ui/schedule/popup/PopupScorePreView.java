/*
 * Shows a dialog that previews a set of score images in one of two modes. With no painting work,
 * the images are paged in a ViewPager, and each page can toggle its membership in a selection list
 * the caller supplies. With a painting work, the current image is shown in a PaintImageView, and
 * every painting record in the work's response is replayed onto it. In both modes a non-empty
 * level is a 1-based page number to open at, and tvPage shows the position as "current/total".
 */
package com.dorvovan.tiantian.ui.schedule.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dorvovan.tiantian.framework.paint.PaintImageView;
import com.dorvovan.tiantian.framework.paint.PaintImageViewList;
import com.dorvovan.tiantian.framework.paint.PaintPoint;
import com.dorvovan.tiantian.framework.protocols.GetReservationPaintingRes;
import com.dorvovan.tiantian.framework.protocols.GetScorePreviewRes;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetPainting;
import com.youji.TianTianTeacher.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PopupScorePreView extends Dialog {

    private Context context;
    private String title;
    private ArrayList<GetScorePreviewRes.list> list;
    private TextView tvPage;
    private PaintImageView scoreView;
    /**
     * Zero-based index into list of the page shown in drawing mode, set by setPageChage.
     */
    public int currentPage = 0;
    private WorkGetPainting theWork;
    private String level;
    private ViewPager viewPager;
    /**
     * The caller's list of selected ssIdx values; null hides the selection marks and wires the
     * close button.
     */
    private List<String> selectL;

    public PopupScorePreView(Context context, final String title, ArrayList<GetScorePreviewRes.list> list, WorkGetPainting theWork, String level, List<String> selectL) {
        super(context, R.style.Theme_Transparent);

        this.context = context;
        this.title = title;
        this.list = list;
        this.theWork = theWork;
        this.level = level;
        this.selectL = selectL;
        // Fresh layout params dim what lies behind the dialog to half; setLayout then makes the
        // dialog full width.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;

        getWindow().setAttributes(lpWindow);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.popup_booking_score_preview);
        tvPage = findViewById(R.id.tvPage);

        // Back and outside touches cannot dismiss the dialog; closing goes through ivClose when it
        // is wired.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // A null work selects pager mode; otherwise drawing mode runs only when there is at least
        // one image, and an empty or null list only shows a toast.
        if (null == theWork) {
            initComponent();
        } else {
            if (null != list && list.size() > 0) {
                initDraw();
            } else {
                Toast.makeText(context, context.getString(R.string.not_found_score), Toast.LENGTH_SHORT).show();
            }
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        // When a selection list is supplied, ivClose gets no listener here.
        if (selectL == null) {
            findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    private void initComponent() {
        // Starts at "1/N"; onPageSelected keeps the label in step as pages change.
        tvPage.setText("1/" + list.size());

        viewPager = findViewById(R.id.viewpager);
        viewPager.setVisibility(View.VISIBLE);
        pagerAdapter adapter = new pagerAdapter(getContext());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                tvPage.setText(position + 1 + "/" + list.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // level is a 1-based page, e.g. "3" opens index 2, so it must be empty or a whole number.
        if (level.isEmpty()) {
            viewPager.setCurrentItem(0);
        } else {
            currentPage = Integer.parseInt(level) - 1;
            viewPager.setCurrentItem(currentPage);
        }

    }

    /**
     * 판서
     */
    private void initDraw() {
        findViewById(R.id.fl_score_view).setVisibility(View.VISIBLE);

        scoreView = findViewById(R.id.scoreView);
        scoreView.setTouchCheck(false);
        scoreView.setCheck(true);
        scoreView.setArraylist(list.size());
        // Loads the current page's large image into the drawing view before the strokes are
        // replayed.
        ImageLoaderMgr.getInstance(context).DisplayImage(list.get(currentPage).getSbiFileNameUrl().getLarge(), scoreView);
        // currentPage 리스트 페이지
        for (int i = 0; i < theWork.getResponse().getData().getList().size(); i++) {
            // Replays each stored painting record; each call also moves the view to that record's
            // page, which is why the page is set again afterwards.
            setServerDraw(((GetReservationPaintingRes.list) theWork.getResponse().getData().getList().get(i)).getRpContent());
        }

        // Any failure here, such as an empty painting list or a non-numeric level or rpSeq, is
        // swallowed, and the page and sequence stay as already set.
        try {
            if (level.isEmpty()) {
                scoreView.setCurrentPage(0);
            } else {
                // loads that page's image in place of the first page's
                setPageChage(Integer.parseInt(level) - 1);
            }
            // The next stroke sequence is one past the last record's rpSeq, e.g. a last rpSeq of
            // "4" gives 5.
            scoreView.setSeq(Integer.valueOf(((GetReservationPaintingRes.list) theWork.getResponse().getData().getList().get(theWork.getResponse().getData().getList().size() - 1)).getRpSeq()) + 1);
        } catch (Exception ignored) {
        }
        // currentPage is still 0 unless setPageChage ran, so the label matches the page chosen
        // above.
        tvPage.setText((currentPage + 1) + "/" + list.size());
    }


    /**
     * 서버드로잉으로 라인 그리기
     *
     * @param strList
     */
    private void setServerDraw(String strList) {
        // A null content string adds nothing for that record.
        if (null != strList) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ArrayList<Integer>>>() {
            }.getType();
            ArrayList<ArrayList<Integer>> defData = new ArrayList<>();
            // The content is a JSON array of integer arrays: the first row is a header [page,
            // width, optional sequence] and each later row is a point [x, y].
            defData = (ArrayList<ArrayList<Integer>>) gson.fromJson(strList, type);
            // paintview 한페이지의 좌표들
            PaintImageViewList mPaintImageList = new PaintImageViewList();
            int page = 0;
            int width = 0;
            int seq = 0;
            for (int j = 0; j < defData.size(); j++) {
                // A header with fewer than two numbers leaves page and width at 0; a missing third
                // number leaves seq at 0 and the point list's sequence unset.
                if (j == 0) {
                    try {
                        page = defData.get(j).get(0);
                        width = defData.get(j).get(1);
                    } catch (IndexOutOfBoundsException e) {
                        continue;
                    }
                    try {
                        seq = defData.get(j).get(2);
                        mPaintImageList.setSequence(seq);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    continue;
                }
                // Each point uses the header's width, e.g. "[[2,5,7],[10,20],[11,21]]" gives two
                // width-5 points on page 2 with sequence 7.
                mPaintImageList.add(new PaintPoint(defData.get(j).get(0), defData.get(j).get(1), false, width));
            }
            // Sets the view's page to the record's page, hands it the points and appends the
            // record's sequence to seqList.
            scoreView.setCurrentPage(page);
            scoreView.addPaintPointList(mPaintImageList);
            scoreView.seqList.add(seq);
        }
    }

    /**
     * Builds one page per image on demand, and every page shares the dialog's list and selectL.
     */
    private class pagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        ImageLoaderMgr imageLoaderMgr;

        public pagerAdapter(Context context) {
            imageLoaderMgr = ImageLoaderMgr.getInstance(context);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_expandable_lv2, null);
            ImageView ivScore = view.findViewById(R.id.iv_score);
            ImageView ivSelect = view.findViewById(R.id.iv_select);
            String url = list.get(position).getSbiFileNameUrl().getLarge();
            // The row's ssIdx is what identifies this image in the selection list.
            final String ssIdx = list.get(position).getSsIdx();
            imageLoaderMgr.DisplayImage(url, ivScore);
            if (selectL != null) {
                // A page starts marked when its ssIdx is already in the list, and each tap flips
                // the mark and adds or removes the ssIdx in the caller's list, so the caller sees
                // every change immediately.
                if (selectL.contains(ssIdx)) {
                    ivSelect.setSelected(true);
                }
                ivSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.isSelected()) {
                            v.setSelected(false);
                            selectL.remove(ssIdx);
                        } else {
                            v.setSelected(true);
                            selectL.add(ssIdx);
                        }
                    }
                });
            } else {
                ivSelect.setVisibility(View.GONE);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pager = (ViewPager) container;
            // Pages are removed from the pager once it no longer keeps them.
            pager.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * Returns the same list that was passed in, now carrying any toggles made in the pager.
     */
    public List<String> getSelectL() {
        return selectL;
    }

    /**
     * Drawing mode only: scoreView must exist, so initDraw must have run, and the index must be
     * within list; e.g. index 1 of 4 images loads the second image and shows "2/4".
     */
    public void setPageChage(int currentPage) {
        this.currentPage = currentPage;

        ImageLoaderMgr.getInstance(context).DisplayImage(list.get(this.currentPage).getSbiFileNameUrl().getLarge(), scoreView);
        scoreView.setCurrentPage(this.currentPage);
        tvPage.setText((this.currentPage + 1) + "/" + list.size());
    }
}
