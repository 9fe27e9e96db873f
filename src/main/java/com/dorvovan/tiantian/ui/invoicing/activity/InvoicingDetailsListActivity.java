/*
 * Shows three swipeable list pages for the cmDate extra, under a row of tab headers whose
 * highlight follows the current page. init renders the date heading and installs an adapter that
 * creates one fragment per page on demand. It then opens the page given by the "tab" extra and
 * wires the header clicks. Header clicks and page swipes both go through setSelectTab, which
 * resets all three headers before marking one. The public setCount methods and the static context
 * field let other code update header counts.
 */
package com.dorvovan.tiantian.ui.invoicing.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.invoicing.view.InvoicingDetailsTab1ListFragment;
import com.dorvovan.tiantian.ui.invoicing.view.InvoicingDetailsTab2ListFragment;
import com.dorvovan.tiantian.ui.invoicing.view.InvoicingDetailsTab3ListFragment;
import com.youji.TianTianTeacher.R;

// 수금명세서 목록
public class InvoicingDetailsListActivity extends BaseActivity implements
        View.OnClickListener{

    /**
     * Assigned this instance in init and set back to null in onDestroy.
     */
    public static Context context;

    /**
     * Page indices that match the adapter positions 0 to 2 and the "tab" values sent by
     * InvoicingDetailsActivity.
     */
    private final int TAB_1 = 0;
    private final int TAB_2 = 1;
    private final int TAB_3 = 2;

    private ViewPager viewpager;

    // Tab
    private InvoicingDetailsTab1ListFragment invoicingDetailsTab1ListFragment;
    private InvoicingDetailsTab2ListFragment invoicingDetailsTab2ListFragment;
    private InvoicingDetailsTab3ListFragment invoicingDetailsTab3ListFragment;

    private final int COUNT_TAB = 3;
    /**
     * Page chosen by the last header click, read later by the Runnable that onClick posts.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoicing_details_list);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
    }

    private void init(){
        context = this;

        TextView tvDate = findViewById(R.id.tvDate);
        // Same six-character cmDate split as the details screen, without the trailing
        // invoicing_add1 text.
        tvDate.setText(getIntent().getStringExtra("cmDate").substring(0, 4) + getString(R.string.home_schedule_date1)
        + " " + getIntent().getStringExtra("cmDate").substring(4, 6) + getString(R.string.home_schedule_date2));

        // ViewPager (TAB)
        viewpager = findViewById(R.id.viewpager);
        viewpager.setAdapter(new InvoicingPagerAdapter(getSupportFragmentManager()));
        // The page is set before the page-change listener is added below, so onPageSelected is not
        // called for the starting page; the header is therefore highlighted explicitly on the next
        // line. ViewPager clamps an index above 2 to page 2, which matches the ternary's fallback
        // to llType3.
        viewpager.setCurrentItem(getIntent().getIntExtra("tab", 0));
        setSelectTab(getIntent().getIntExtra("tab", 0) == 0 ? R.id.llType1 : getIntent().getIntExtra("tab", 0) == 1 ? R.id.llType2 : R.id.llType3);
        // A limit of 3 with only three pages keeps every fragment alive while swiping.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) { // 페이지가 선택 되었을때
                switch (position) {
                    case TAB_1:
                        setSelectTab(R.id.llType1);
                        break;
                    case TAB_2:
                        setSelectTab(R.id.llType2);
                        break;
                    case TAB_3:
                        setSelectTab(R.id.llType3);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        int[] ids = {R.id.llType1, R.id.llType2, R.id.llType3};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Clears the selected state and hides the indicator on all three headers, then marks only the
     * one matching id. An id that matches none of the three leaves every header cleared.
     */
    private void setSelectTab(int id) {
        TextView tvType1 = findViewById(R.id.tvType1);
        TextView tvTypeCount1 = findViewById(R.id.tvTypeCount1);
        View ivType1 = findViewById(R.id.ivType1);
        TextView tvType2 = findViewById(R.id.tvType2);
        TextView tvTypeCount2 = findViewById(R.id.tvTypeCount2);
        View ivType2 = findViewById(R.id.ivType2);
        TextView tvType3 = findViewById(R.id.tvType3);
        TextView tvTypeCount3 = findViewById(R.id.tvTypeCount3);
        View ivType3 = findViewById(R.id.ivType3);

        tvType1.setSelected(false);
        tvTypeCount1.setSelected(false);
        ivType1.setVisibility(View.INVISIBLE);
        tvType2.setSelected(false);
        tvTypeCount2.setSelected(false);
        ivType2.setVisibility(View.INVISIBLE);
        tvType3.setSelected(false);
        tvTypeCount3.setSelected(false);
        ivType3.setVisibility(View.INVISIBLE);

        switch (id) {
            case R.id.llType1:
                tvType1.setSelected(true);
                tvTypeCount1.setSelected(true);
                ivType1.setVisibility(View.VISIBLE);
                break;
            case R.id.llType2:
                tvType2.setSelected(true);
                tvTypeCount2.setSelected(true);
                ivType2.setVisibility(View.VISIBLE);
                break;
            case R.id.llType3:
                tvType3.setSelected(true);
                tvTypeCount3.setSelected(true);
                ivType3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llType1:
                currentPage = TAB_1;
                break;
            case R.id.llType2:
                currentPage = TAB_2;
                break;
            case R.id.llType3:
                currentPage = TAB_3;
                break;

        }

        // The page change is posted to the pager's queue and reads currentPage only when it runs,
        // so two quick clicks land on the later page. The header is highlighted at once below, and
        // onPageSelected marks it again when the page actually changes.
        viewpager.post(new Runnable() {
            @Override
            public void run() {
                viewpager.setCurrentItem(currentPage);
            }
        });

        setSelectTab(v.getId());
    }

    private class InvoicingPagerAdapter extends FragmentPagerAdapter {

        public InvoicingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Each fragment is created on first request and cached in its activity field,
            // receiving the cmDate extra. getCount returns 3, which keeps pager positions within 0
            // to 2, so the default branch is not reached from the pager.
            switch (position) {
                case 0:
                    if (invoicingDetailsTab1ListFragment == null) {
                        invoicingDetailsTab1ListFragment = new InvoicingDetailsTab1ListFragment(getIntent().getStringExtra("cmDate"));
                    }
                    return invoicingDetailsTab1ListFragment;
                case 1:
                    if (invoicingDetailsTab2ListFragment == null) {
                        invoicingDetailsTab2ListFragment = new InvoicingDetailsTab2ListFragment(getIntent().getStringExtra("cmDate"));
                    }
                    return invoicingDetailsTab2ListFragment;
                case 2:
                    if (invoicingDetailsTab3ListFragment == null) {
                        invoicingDetailsTab3ListFragment = new InvoicingDetailsTab3ListFragment(getIntent().getStringExtra("cmDate"));
                    }
                    return invoicingDetailsTab3ListFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return COUNT_TAB;
        }
    }

    /**
     * Writes the count in parentheses, so "7" shows as "(7)", and does nothing if the view is not
     * found. setCount2 and setCount3 do the same for the other two headers.
     */
    public void setCount1(String count) {
        TextView tvTypeCount1 = findViewById(R.id.tvTypeCount1);
        if(tvTypeCount1 != null) {
            tvTypeCount1.setText("(" + count + ")");
        }
    }

    public void setCount2(String count) {
        TextView tvTypeCount2 = findViewById(R.id.tvTypeCount2);
        if(tvTypeCount2 != null) {
            tvTypeCount2.setText("(" + count + ")");
        }
    }

    public void setCount3(String count) {
        TextView tvTypeCount3 = findViewById(R.id.tvTypeCount3);
        if(tvTypeCount3 != null) {
            tvTypeCount3.setText("(" + count + ")");
        }
    }
}
