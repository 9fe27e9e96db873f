/*
 * A dialog that pages through a list of score images in a ViewPager. The title is fixed text and a
 * counter shows "current/total". For each page the inner adapter creates an ImageView and loads
 * that item's large image URL into it. A close icon dismisses the dialog.
 */
package com.dorvovan.tiantian.framework.tencentrtc.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvovan.tiantian.framework.protocols.GetNotiViewRes;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.youji.TianTianTeacher.R;

import java.util.List;

public class LiveScorePop extends Dialog {
    private Context context;
    private String title;
    private List<GetNotiViewRes.LiList> list;
    public int currentPage = 0;
    private ViewPager viewPager;
    public LiveScorePop(Context context, List<GetNotiViewRes.LiList> list) {
        super(context, R.style.Theme_Transparent);
        // Uses fresh layout params that dim the window behind the dialog to half strength.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        // Stretches the dialog to full width while its height follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        super.setContentView(R.layout.popup_booking_score_preview);
        this.context = context;
        this.title = "直播乐谱";
        this.list = list;

        // Has to be looked up before initComponent, which writes the first counter value into it.
        tvPage = findViewById(R.id.tvPage);

        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ((TextView)findViewById(R.id.tvTitle)).setText(title);

        initComponent();
    }
    private TextView tvPage;
    private void initComponent() {

        // Starts at page one, so an empty list shows "1/0".
        tvPage.setText("1/"+list.size());

        viewPager = findViewById(R.id.viewpager);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new LiveScorePop.pagerAdapter(getContext()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The index is zero-based, so selecting index 2 of five pages shows "3/5".
                tvPage.setText((i+1)+"/"+list.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    /**
     * Builds each page when it is needed and removes it when the pager releases it, keeping only
     * nearby pages in memory.
     */
    private class pagerAdapter extends PagerAdapter {
        ImageLoaderMgr imageLoaderMgr;
        public pagerAdapter(Context context) {
            imageLoaderMgr = ImageLoaderMgr.getInstance(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page's key object is its ImageView, so a view matches only itself.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView root = new ImageView(getContext());
            // Throws if an item has no file URL object, because nothing here checks for null.
            final String url = list.get(position).getLiFileNameUrl().getLarge();

            imageLoaderMgr.DisplayImage(url, root);
            container.addView(root);
            return root;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same ImageView that instantiateItem returned as the key.
            container.removeView((View) object);
        }
    }
}
