/*
 * Hosts three sub-list fragments in a ViewPager under a custom three-item tab strip. It keeps the
 * pager position and the highlighted tab in step in both directions: a swipe calls setSelectTab
 * from the page listener, and a tap posts a page change and highlights the tab. Child fragments
 * report their record totals through setCount1, setCount2 and setCount3 via the static context.
 * Each setter updates its tab label, stores the count and forwards the sum of all three counts to
 * MyReservationListActivity.
 */
package com.dorvovan.tiantian.ui.myreservation.views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvovan.tiantian.ui.myreservation.activities.MyReservationListActivity;
import com.youji.TianTianTeacher.R;

public class ReservationListTab2Fragment extends Fragment implements View.OnClickListener {

    //region Fields
    private View mainView;
    private ViewPager vpTab;
    private final int TAB_1 = 0;
    private final int TAB_2 = 1;
    private final int TAB_3 = 2;
    private final int COUNT_TAB = 3;
    /**
     * Index chosen by the most recent tab tap; the Runnable posted in onClick reads it later.
     */
    private int currentPage = 0;

    private ReservationListTab2_1Fragment reservationListTab2_1Fragment;
    private ReservationListTab2_2Fragment reservationListTab2_2Fragment;
    private ReservationListTab2_3Fragment reservationListTab2_3Fragment;

    /**
     * Latest total for each sub-tab. Each starts at 0, so the sum sent to the activity counts only
     * the tabs that have reported so far.
     */
    private int tabCount1 = 0;
    private int tabCount2 = 0;
    private int tabCount3 = 0;
    //endregion
    //region Override Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_reservationlist_tab, container, false);
        init(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
    }
    //endregion
    //region Methods
    public static ReservationListTab2Fragment context = null;
    /**
     * Publishes this instance in the static context so child fragments can call the count setters;
     * onDestroy sets it back to null.
     */
    private void init(View mainView) {
        context = this;
        this.mainView = mainView;

        vpTab = mainView.findViewById(R.id.vpTab);
        vpTab.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        vpTab.setCurrentItem(TAB_1);
        // A limit of 3 with 3 pages keeps every page alive, so each child loads its list and
        // reports its count without being visited.
        vpTab.setOffscreenPageLimit(COUNT_TAB);
        vpTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                switch (pos) {
                    case TAB_1:
                        setSelectTab( R.id.llTab1 );
                        break;
                    case TAB_2:
                        setSelectTab( R.id.llTab2 );
                        break;
                    case TAB_3:
                        setSelectTab( R.id.llTab3 );
                        break;
                }
            }
        });

        final int[] btnTabs = { R.id.llTab1, R.id.llTab2, R.id.llTab3 };
        for (int id : btnTabs) {
            mainView.findViewById(id).setOnClickListener(this);
        }

        // The page listener is attached after setCurrentItem(TAB_1), so the first tab is
        // highlighted directly here.
        setSelectTab( R.id.llTab1 );
    }

    private void setSelectTab(int id)
    {
        View llTab1 = mainView.findViewById(R.id.llTab1);
        View llTab3 = mainView.findViewById(R.id.llTab3);

        TextView tvTab1 = mainView.findViewById(R.id.tvTab1);
        TextView tvTab2 = mainView.findViewById(R.id.tvTab2);
        TextView tvTab3 = mainView.findViewById(R.id.tvTab3);

        // Every tab is reset first so that only the chosen one stays highlighted; the tab 2 label
        // also loses its background colour.
        tvTab1.setSelected( false );
        tvTab2.setSelected( false );
        tvTab2.setBackgroundColor( Color.TRANSPARENT );
        tvTab3.setSelected( false );

        llTab1.setSelected( false );
        llTab3.setSelected( false );

        switch (id) {
            case R.id.llTab1:
                tvTab1.setSelected( true );
                llTab1.setSelected( true );
                break;
            // For the middle tab only the label is marked selected and given the topbar_bg colour;
            // the state of its container is left unchanged.
            case R.id.llTab2:
                tvTab2.setSelected( true );
                tvTab2.setBackgroundColor( getActivity().getResources().getColor( R.color.topbar_bg ));
                break;
            case R.id.llTab3:
                tvTab3.setSelected( true );
                llTab3.setSelected( true );
                break;
        }
    }

    //endregion
    //region Listener, Watcher, Thread
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTab1:
                currentPage = TAB_1;
                break;
            case R.id.llTab2:
                currentPage = TAB_2;
                break;
            case R.id.llTab3:
                currentPage = TAB_3;
                break;
        }

        // The page change is posted to run after this click handler returns, while the highlight
        // below is applied at once; onPageSelected then applies the same highlight again.
        vpTab.post(new Runnable() {
            @Override
            public void run() {
                vpTab.setCurrentItem(currentPage);
            }
        });

        setSelectTab( v.getId() );
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return COUNT_TAB;
        }

        @Override
        public Fragment getItem(int position) {
            // Each child is created on first request and cached in its field, so the same position
            // always returns the same instance; positions outside 0 to 2 return null.
            switch (position) {
                case TAB_1: {
                    if ( reservationListTab2_1Fragment == null )
                        reservationListTab2_1Fragment = new ReservationListTab2_1Fragment();

                    return reservationListTab2_1Fragment;
                }

                case TAB_2: {
                    if ( reservationListTab2_2Fragment == null )
                        reservationListTab2_2Fragment = new ReservationListTab2_2Fragment();

                    return reservationListTab2_2Fragment;
                }

                case TAB_3:{
                    if ( reservationListTab2_3Fragment == null )
                        reservationListTab2_3Fragment = new ReservationListTab2_3Fragment();

                    return reservationListTab2_3Fragment;
                }
            }
            return null;
        }
    }
    //endregion
    //region setter/getter


    public void setCount1(String count) {
        TextView tvTab1 = mainView.findViewById(R.id.tvTab1);
        if (tvTab1 != null){
            tvTab1.setText(String.format(getString(R.string.my_reservationlist_subtab1), count));
        }
        // The count is stored as an int so the three totals can be summed; e.g. counts of 3, 5 and
        // 0 send "8" to the activity. A non-numeric count throws NumberFormatException.
        tabCount1 = Integer.valueOf(count);
        ((MyReservationListActivity) MyReservationListActivity.context).setCount2(String.valueOf(tabCount1 + tabCount2 + tabCount3));
    }

    /**
     * Same as setCount1, but for the second tab's label and total.
     */
    public void setCount2(String count) {
        TextView tvTab2 = mainView.findViewById(R.id.tvTab2);
        if (tvTab2 != null){
            tvTab2.setText(String.format(getString(R.string.my_reservationlist_subtab2), count));
        }
        tabCount2 = Integer.valueOf(count);
        ((MyReservationListActivity) MyReservationListActivity.context).setCount2(String.valueOf(tabCount1 + tabCount2 + tabCount3));
    }

    /**
     * Same as setCount1, but for the third tab's label and total.
     */
    public void setCount3(String count) {
        TextView tvTab3 = mainView.findViewById(R.id.tvTab3);
        if (tvTab3 != null){
            tvTab3.setText(String.format(getString(R.string.my_reservationlist_subtab3), count));
        }
        tabCount3 = Integer.valueOf(count);
        ((MyReservationListActivity) MyReservationListActivity.context).setCount2(String.valueOf(tabCount1 + tabCount2 + tabCount3));
    }
    //endregion
}
