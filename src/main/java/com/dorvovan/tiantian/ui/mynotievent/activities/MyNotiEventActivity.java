/*
 * Hosts a two-page ViewPager with a notice fragment and an event fragment, and keeps the two tab
 * headers (llPackage1, llPackage2) in step with it both ways. A swipe reaches setSelectTab through
 * onPageSelected, and a tab tap sets currentPage, posts the page change and highlights the header
 * at once. onCreate writes "-1" to the dotFlag preference before building the UI. Between onStart
 * and onStop a work-result listener is registered, but it ignores every state.
 */
package com.dorvovan.tiantian.ui.mynotievent.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.mynotievent.views.EventFragment;
import com.dorvovan.tiantian.ui.mynotievent.views.NotiFragment;
import com.youji.TianTianTeacher.R;

public class MyNotiEventActivity extends BaseActivity implements
        View.OnClickListener {

    private Handler handler = new Handler();

    /**
     * TAB_1 and TAB_2 are page indices and must match the order of tabArray and the cases in
     * getItem; COUNT_TAB is the page count.
     */
    private final int TAB_1 = 0;
    private final int TAB_2 = 1;
    private final int COUNT_TAB = 2;
    /**
     * Written by onClick and read later by the posted runnable, so the runnable uses whatever
     * value the last tap stored.
     */
    private int currentPage = 0;

    private ViewPager viewpager;

    /**
     * Created lazily by the pager adapter and cached here, so each page keeps a single fragment
     * instance.
     */
    private NotiFragment notiFragment;
    private EventFragment eventFragment;

    private void init() {

        viewpager = findViewById(R.id.viewpager);
        ReservationPagerAdapter adapter = new ReservationPagerAdapter(
                getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        // With two pages, a limit of 2 keeps both fragments alive while the user switches tabs.
        viewpager.setOffscreenPageLimit(COUNT_TAB);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case TAB_1:
                        setSelectTab(R.id.llPackage1);
                        break;
                    case TAB_2:
                        setSelectTab(R.id.llPackage2);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Both headers route their clicks to this activity's onClick.
        int tabArray[] = {
                R.id.llPackage1,
                R.id.llPackage2,
        };

        for (int tab : tabArray) {
            View v = findViewById(tab);
            v.setOnClickListener(this);
        }

    }

    private void setContent() {
    }

    /**
     * Clears both headers first, then marks the one matching id; any other id leaves both
     * unselected.
     */
    private void setSelectTab(int id) {

        TextView tvPackage1 = findViewById(R.id.tvPackage1);
        View ivPackage1 = findViewById(R.id.ivPackage1);

        TextView tvPackage2 = findViewById(R.id.tvPackage2);
        View ivPackage2 = findViewById(R.id.ivPackage2);

        tvPackage1.setSelected(false);
        ivPackage1.setVisibility(View.INVISIBLE);

        tvPackage2.setSelected(false);
        ivPackage2.setVisibility(View.INVISIBLE);

        switch (id) {
            case R.id.llPackage1:
                tvPackage1.setSelected(true);
                ivPackage1.setVisibility(View.VISIBLE);
                break;

            case R.id.llPackage2:
                tvPackage2.setSelected(true);
                ivPackage2.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {

        int tabArray[] = {
                R.id.llPackage1,
                R.id.llPackage2,
        };

        // An unknown id leaves currentPage unchanged, so the posted runnable re-selects the
        // current page.
        switch (v.getId()) {
            case R.id.llPackage1:
                currentPage = TAB_1;
                break;

            case R.id.llPackage2:
                currentPage = TAB_2;
                break;

            default:
                break;
        }

        // The page change runs after the current event finishes. When it lands, onPageSelected
        // calls setSelectTab again with the same id, which is harmless.
        viewpager.post(new Runnable() {
            @Override
            public void run() {
                viewpager.setCurrentItem(currentPage);
            }
        });
        setSelectTab(v.getId());
    }

    private class ReservationPagerAdapter extends FragmentPagerAdapter {

        public ReservationPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return COUNT_TAB;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_1:
                    if (notiFragment == null) {
                        notiFragment = new NotiFragment();
                    }
                    return notiFragment;
                case TAB_2:
                    if (eventFragment == null) {
                        eventFragment = new EventFragment();
                    }
                    return eventFragment;
                default:
                    return null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_event);
        // Runs on every creation of this screen, before init builds the pager.
        PreferenceMgr.getInstance(this, PreferenceMgr.PrefName.MyProfile).setString("dotFlag", "-1");
        init();
        setContent();
    }

    /**
     * Receives every work state while registered and does nothing with it.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker wk, Work w, WorkerResultListener.State lastState) {
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Results are delivered through the handler, which is bound to the main thread's looper
        // when the activity is constructed; onStop removes the listener again.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }
}
