/*
 * Home screen: a two-page ViewPager (home and calculator) with a bottom tab bar, a side drawer
 * menu and a title bar, plus handling of push-notification landing extras passed in the launch
 * intent. init wires the views and pager and routes any landing code, then onCreate starts
 * background works (device registration, app version, notice popup) and registers
 * mWorkResultListener with WorkerHttp. Results come back through that listener, which updates the
 * title bar and right menu, toasts server messages, or launches other screens. A runnable reposts
 * itself every 20 seconds to request startable classes. The static context field and the listener
 * registration are set up in onCreate/init and torn down in onDestroy.
 */
package com.dorvovan.tiantian.ui.home.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetAppVersionRes;
import com.dorvovan.tiantian.framework.protocols.GetNotiListRes;
import com.dorvovan.tiantian.framework.tencentrtc.view.CreateRtcActivity;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.utils.StringUtils;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.apps.WorkGetAppVersion;
import com.dorvovan.tiantian.framework.works.apps.WorkGetDevice;
import com.dorvovan.tiantian.framework.works.board.WorkGetNotiList;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetFindClass;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetFindClassHome;
import com.dorvovan.tiantian.framework.works.user.WorkGetNotiPop;
import com.dorvovan.tiantian.framework.works.user.WorkGetUserMe;
import com.dorvovan.tiantian.framework.works.user.workGetUnbindAccount;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.common.activities.NotiLessonActivity;
import com.dorvovan.tiantian.ui.home.guide.GuideUtil;
import com.dorvovan.tiantian.ui.home.views.AmCalculateFragment;
import com.dorvovan.tiantian.ui.home.views.CalculateFragment;
import com.dorvovan.tiantian.ui.home.views.HomeFragment;
import com.dorvovan.tiantian.ui.home.views.HomeNoticeAdialog;
import com.dorvovan.tiantian.ui.home.views.RightMenuView;
import com.dorvovan.tiantian.ui.home.views.TopTitleBarView;
import com.dorvovan.tiantian.ui.home.views.updataApkDialog;
import com.dorvovan.tiantian.ui.mynotievent.activities.NotiEventDetailActivity;
import com.dorvovan.tiantian.ui.myoneinquiry.activities.MyOneInquiryActivity;
import com.dorvovan.tiantian.ui.schedule.activities.ScheduleActivity;
import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This activity controls Home
 * Right menu is initialized
 * Drawer Layout is controlled
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the live instance: set in init and cleared in onDestroy, so it is null
     * whenever no HomeActivity has been created or after it was destroyed; the work listener uses
     * it to start activities and read preferences.
     */
    public static Context context = null;

    // ui components of Home Activity - left right adjuge view, arragement,
    public DrawerLayout drawerLayout;
    private View drawerView;
    private TopTitleBarView topTitleBarView;
    private RightMenuView rightMenuView;
    private ViewPager vpMain;
    // handler
    private Handler handler = new Handler();
    // tab
    private final int HOME_TAB = 0;
    private final int CALCULATE_TAB = 1;
    private final int COUNT_TAB = 2;
    /**
     * Target page for the posted setCurrentItem in onClick; it keeps its previous value when a
     * click matches no tab case.
     */
    private int currentPage = 0;
    // sub fragments for home
    private HomeFragment homeFragment;
    private AmCalculateFragment amCalculateFragment;
    private CalculateFragment calculateFragment;
    /**
     * Set only by landing code 10007; the WorkGetFindClass result opens the class screen only
     * while this is true.
     */
    private boolean classState = false;
    private String amLogo;
    /**
     * A non-empty appTitle selects the branded layout: custom title and logo in the title bar, and
     * AmCalculateFragment instead of CalculateFragment as the second page.
     */
    private String appTitle;

    /**
     * initialize
     */
    private void init() {
        context = this;
        // Both appTitle and amLogo come from the MyProfile preferences, so they reflect whatever
        // was stored before this screen opened; the logo is applied only when the title is
        // non-empty.
        appTitle = (String) PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile).getString("appTitle");

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.drawer);
        rightMenuView = findViewById(R.id.rightMenuView);

        topTitleBarView = findViewById(R.id.topTitleBarView);
        amLogo = (String) PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile).getString("amLogo");

        if (appTitle != null && appTitle.length() > 0) {
            topTitleBarView.setIvMainTitle(appTitle);
            topTitleBarView.setAmLogo(amLogo);
        }
        // The user button in the title bar opens the drawer, and the right menu's back button
        // closes every open drawer.
        topTitleBarView.setUserOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(drawerView);
            }
        });
        rightMenuView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });

        // unlocked
        drawerLayout.setDrawerLockMode(0);

        vpMain = findViewById(R.id.vpMain);
        // The adapter reads appTitle in getItem, so appTitle must be loaded before this line for
        // the calculator page to use the right fragment.
        vpMain.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        vpMain.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments alive once created, so switching
        // tabs does not rebuild them.
        vpMain.setOffscreenPageLimit(2);
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step with swipes; onClick also calls setSelectTab, so a
                // tab click updates the bar twice, once directly and once here.
                switch (position) {
                    case HOME_TAB:
                        setSelectTab(R.id.llHome);
                        break;
                    case CALCULATE_TAB:
                        setSelectTab(R.id.llCalculate);
                        break;
                }

                // Only in the branded layout does the title change per page: page 1 hides the logo
                // and shows the buy string, any other page restores the logo and appTitle.
                if (appTitle != null && appTitle.length() > 0) {
                    if (position == 1) {
                        topTitleBarView.showAmLogo(false);
                        topTitleBarView.setIvMainTitle(getString(R.string.top_menu_bar_buy));
                    } else {
                        topTitleBarView.showAmLogo(true);
                        topTitleBarView.setIvMainTitle(appTitle);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The listener is attached by now, so this call also passes through onPageSelected logic
        // when it changes the page.
        vpMain.setCurrentItem(HOME_TAB);
        //底部栏监听事件
        int clickableViews[] = {R.id.llHome, R.id.llCalculate, R.id.ivBooking};
        // All three bottom views route to this activity's onClick.
        for (int viewId : clickableViews) {
            findViewById(viewId).setOnClickListener(this);
        }

        //如果是从极光推送过来的就进入相应页面
        Intent intent = getIntent();
        // The key is only used by landing codes 10004 and 10005, where it becomes the bnIdx extra
        // of the event detail screen.
        String pslLanding = intent.getStringExtra("pslLanding");
        String pslLandingKey = intent.getStringExtra("pslLandingKey");
        // Landing codes are matched as exact strings; 10002 opens the schedule, 10003 switches the
        // pager to the calculator page, 10004 and 10005 open event detail, 10006 opens one-to-one
        // inquiry, 10007 only sets classState, and any other value does nothing.
        if (pslLanding != null && pslLanding.length() > 0) {
            //课程提醒----跳转到课程表界面
            if (pslLanding.equals("10002")) {
                gotoActivity(ScheduleActivity.class);
            } else if (pslLanding.equals("10003")) {
                //跳转到致尊天天计算器
                vpMain.setCurrentItem(CALCULATE_TAB);
            } else if (pslLanding.equals("10004")) {
                //跳转到普通活动界面
                Intent eventDetailActivity = new Intent(HomeActivity.this, NotiEventDetailActivity.class);
                eventDetailActivity.putExtra("bnIdx", pslLandingKey);
                eventDetailActivity.putExtra("event", false);
                // The event flag separates the two event kinds: false for code 10004, true for
                // code 10005, with the same bnIdx key.
                startActivity(eventDetailActivity);
            } else if (pslLanding.equals("10005")) {
                //跳转到致尊宝活动界面
                Intent eventDetailActivity = new Intent(HomeActivity.this, NotiEventDetailActivity.class);
                eventDetailActivity.putExtra("bnIdx", pslLandingKey);
                eventDetailActivity.putExtra("event", true);
                startActivity(eventDetailActivity);
            } else if (pslLanding.equals("10006")) {
                //跳转到致尊天天 1:1問い合わせ
                gotoActivity(MyOneInquiryActivity.class);
            } else if (pslLanding.equals("10007")) {
                //课程提醒----跳转到首页，并且上课
                classState = true;
            }
        }
    }

    /**
     * Click listener method
     * left menu click, 계산기 click, 예약 click
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The booking button leaves the pager and tab bar untouched by returning early; both tab
        // buttons fall through to the shared paging code.
        switch (v.getId()) {
            case R.id.ivBooking:
                gotoActivity(ScheduleActivity.class);                                               // go to shcedule activity
                return;
            case R.id.llHome:
                currentPage = HOME_TAB;                                                             // set view Home
                break;
            case R.id.llCalculate:
                currentPage = CALCULATE_TAB;                                                        // set view 계산기
                break;
        }
        // The page change is posted to the ViewPager's queue instead of being made at once, so it
        // runs after the current click handling completes.
        vpMain.post(new Runnable() {
            @Override
            public void run() {
                vpMain.setCurrentItem(currentPage);                                                 // set view main page
            }
        });
        // Passes the clicked view id, so only llHome or llCalculate highlight a tab; any other id
        // clears both.
        setSelectTab(v.getId());
    }

    private void setContent() {
        // Restores the tab highlight from the pager's current page: page 1 selects the calculator
        // tab and every other page selects home.
        setSelectTab(vpMain.getCurrentItem() == CALCULATE_TAB ? R.id.llCalculate : R.id.llHome);
    }

    /**
     * Returns -1, 0 or 1 as a is below, equal to or above b, comparing dot-separated parts
     * numerically from left to right.
     */
    private int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // The loop runs to the longer array and counts absent parts as 0, so 1.2 and 1.2.0 compare
        // equal (returns 0).
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? StringUtils.getInt(pa[i]) : 0;
            int y = i < pb.length ? StringUtils.getInt(pb[i]) : 0;
            // The first differing part decides: for 2.10 against 2.9.1, part 0 is 2 on both sides
            // and part 1 gives 10 against 9, so the result is 1 and later parts are ignored.
            if (x != y) return x < y ? -1 : 1;
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        init(); //初始化相关数据

        setContent(); //底部栏切换事件

        // Sends the push registration id obtained from JPush for this installation.
        new WorkGetDevice(JPushInterface.getRegistrationID(getApplicationContext())).start(); // worker excute

        userGuide(1);

        // Registration happens after init, so results of works started earlier in this method
        // still reach the listener only if they finish after this line.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);                         // add work listener

        // The result drives the forced-update check in the listener.
        new WorkGetAppVersion("ANDROID").start();

        // A non-empty result opens the first notice as a popup screen.
        new WorkGetNotiPop("y").start();

        //自动上课
        handler.post(runnable);
    }

    //定时获取可以上课的课程
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Polling is skipped while NotiLessonActivity holds a non-null static context, yet the
            // runnable still reschedules itself, so polling resumes once that field is cleared.
            if (NotiLessonActivity.context == null) {
                WorkGetFindClassHome getFindClassHome = new WorkGetFindClassHome();
                getFindClassHome.start();
            }
            // Reposts itself every 20000 ms (20 seconds) for as long as the activity lives;
            // onDestroy removes the pending post.
            handler.postDelayed(this, 20000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field, unregistering the listener and removing the runnable together
        // stop this instance from receiving results or polling after destruction.
        context = null;
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
        handler.removeCallbacks(runnable);
    }

    /**
     * 选择底部栏按钮时的改变颜色的切换
     *
     * @param resId
     */
    private void setSelectTab(int resId) {
        TextView tvHome = findViewById(R.id.tvHome);
        TextView tvCal = findViewById(R.id.tvCalculate);
        View ivHome = findViewById(R.id.ivHome);
        View ivCalculate = findViewById(R.id.ivCalculate);

        // Clears all four views first, so exactly one tab is highlighted afterwards, or none for
        // an id that matches no case.
        tvHome.setSelected(false);
        tvCal.setSelected(false);
        ivHome.setSelected(false);
        ivCalculate.setSelected(false);

        switch (resId) {
            case R.id.llHome:
                tvHome.setSelected(true);
                ivHome.setSelected(true);
                break;
            case R.id.llCalculate:
                tvCal.setSelected(true);
                ivCalculate.setSelected(true);
                break;
        }
    }

    /**
     * getItem is called by FragmentPagerAdapter only when no fragment exists yet for a position;
     * the fragments are also cached in the activity fields so other code, such as userGuide, can
     * reach homeFragment.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            switch (arg0) {
                case HOME_TAB:
                    if (homeFragment == null)
                        homeFragment = new HomeFragment();
                    return homeFragment;
                case CALCULATE_TAB:
                    // The calculator page is chosen once, from appTitle at creation time:
                    // non-empty gives AmCalculateFragment, empty or null gives CalculateFragment.
                    if (appTitle != null && appTitle.length() > 0) {
                        if (amCalculateFragment == null) {
                            amCalculateFragment = new AmCalculateFragment();
                        }
                        return amCalculateFragment;
                    } else {
                        if (calculateFragment == null) {
                            calculateFragment = new CalculateFragment();
                        }

                        return calculateFragment;
                    }
            }

            return null;
        }

        @Override
        public int getCount() {
            // Fixed at two pages; COUNT_TAB is not consulted.
            return 2;
        }
    }

    public void closeDrawers() {
        drawerLayout.closeDrawers();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the user on every start, so returning from another screen redraws the avatar
        // and menu when the result arrives.
        new WorkGetUserMe().start(); //获取用户信息
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Requests page 1 of notices on every resume; the listener uses its first entry to decide
        // the red dot.
        new WorkGetNotiList(1, null).start(); //获取通知公告状态
    }

    /**
     * Each branch acts only on the Stop state, and most of them stay silent when the response code
     * is not RESPONSE_OK; a code of RESPONSE_OK with isSuccess false shows the server message as a
     * toast.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {

        @Override
        public void OnWorkState(Worker worker, Work work, State state) {

            if (work instanceof WorkGetUserMe) {

                if (state != State.Stop)
                    return;

                WorkGetUserMe getUserMe = (WorkGetUserMe) work;

                if (getUserMe.getResponse().getCode() != Constants.RESPONSE_OK)
                    return;

                if (getUserMe.getResponse().isSuccess()) {
                    topTitleBarView.setUserImage();
                    rightMenuView.setContent();
                } else {
                    ToastMgr.getInstance(HomeActivity.this).toast(getUserMe.getResponse().getMessage());
                }

            } else if (work instanceof WorkGetFindClass) {

                if (state != State.Stop)
                    return;

                WorkGetFindClass workGetFindClass = (WorkGetFindClass) work;

                if (workGetFindClass.getResponse().getCode() != Constants.RESPONSE_OK)
                    return;

                // The data reads below use only the first list entry, and run only when a class
                // start was requested by landing code 10007.
                if (workGetFindClass.getResponse().isSuccess() && classState) {
                    // rTimeStart is cut by fixed positions: characters 0-4 year, 5-7 month, 8-10
                    // day, 11-13 hour, 14-16 minute; the month has 1 subtracted because
                    // GregorianCalendar months start at 0, so characters reading 03 become 2.
                    int year = Integer.valueOf(workGetFindClass.getResponse().getData().getList().get(0).getrTimeStart().substring(0, 4));
                    int month = Integer.valueOf(workGetFindClass.getResponse().getData().getList().get(0).getrTimeStart().substring(5, 7)) - 1;
                    int day = Integer.valueOf(workGetFindClass.getResponse().getData().getList().get(0).getrTimeStart().substring(8, 10));
                    int hour = Integer.valueOf(workGetFindClass.getResponse().getData().getList().get(0).getrTimeStart().substring(11, 13));
                    int minute = Integer.valueOf(workGetFindClass.getResponse().getData().getList().get(0).getrTimeStart().substring(14, 16));

                    // Seconds are not taken from the string, so the calendar time has 0 seconds.
                    GregorianCalendar ca = new GregorianCalendar(year, month, day, hour, minute);
                    //用获取到的UTC时间加上前端自己设定的时区偏差
                    long LastTime = DeviceMgr.convertUTCToLocalTime(ca.getTime().getTime());

                    // The static context is used here, so this branch relies on the activity being
                    // alive (context non-null) when the result arrives.
                    Intent intent = new Intent(HomeActivity.context, CreateRtcActivity.class);

                    intent.putExtra("rIdx", workGetFindClass.getResponse().getData().getList().get(0).getrIdx());
                    intent.putExtra("tIdx", workGetFindClass.getResponse().getData().getList().get(0).gettIdx());
                    intent.putExtra("usProfileImgUrl", workGetFindClass.getResponse().getData().getList().get(0).getsUProfileImgUrl().getThumb());
                    intent.putExtra("rDuration", workGetFindClass.getResponse().getData().getList().get(0).getrDuration());
                    intent.putExtra("uName", workGetFindClass.getResponse().getData().getList().get(0).getsUName());
                    intent.putExtra("sbmTitle", workGetFindClass.getResponse().getData().getList().get(0).getSbmTitle());
                    intent.putExtra("sbmIdx", workGetFindClass.getResponse().getData().getList().get(0).getSbmIdx());
                    intent.putExtra("ccCode", workGetFindClass.getResponse().getData().getList().get(0).getCcCode());
                    // Passes the millisecond value from convertUTCToLocalTime, not the raw string.
                    intent.putExtra("rTimeStart", LastTime);
                    intent.putExtra("userSig", workGetFindClass.getResponse().getData().getList().get(0).getUserSig());
                    intent.putExtra("userId", workGetFindClass.getResponse().getData().getList().get(0).gettUIdx());
                    intent.putExtra("rRequestMemo", workGetFindClass.getResponse().getData().getList().get(0).getrRequestMemo());
                    intent.putExtra("amCode", workGetFindClass.getResponse().getData().getList().get(0).getAmCode());
                    intent.putExtra("memoUrl", workGetFindClass.getResponse().getData().getList().get(0).getrRequestMemoUrl());
                    HomeActivity.context.startActivity(intent);
                } else {
                    // Also reached when the response succeeded but classState is false, so a
                    // successful result still produces a toast in that case.
                    ToastMgr.getInstance(HomeActivity.this).toast(workGetFindClass.getResponse().getMessage());
                }
            } else if (work instanceof WorkGetAppVersion) {

                if (state != State.Stop)
                    return;
                WorkGetAppVersion workGetAppVersion = (WorkGetAppVersion) work;
                GetAppVersionRes response = workGetAppVersion.getResponse();
                // Unlike the other branches, no response-code check precedes isSuccess here.
                if (response.isSuccess()) {
                    final String downloadUrl = response.getData().getDownloadUrl(); //更新地址
                    String minVersion = response.getData().getMinVersion(); //最低版本号
                    //获得当前的版本号
                    String verName = "2.0.0";
                    // If the package lookup fails, the hard-coded fallback is kept.
                    try {
                        verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Versions are compared part by part as integers, with missing parts counted
                    // as 0. The update dialog opens only when the installed version
                    // is below the server's minimum.
                    if (compareVersion(verName, minVersion) < 0) {
                        // The dialog's button opens downloadUrl with ACTION_VIEW, handing the link
                        // to whatever app handles it.
                        updataApkDialog updataApkDialog = new updataApkDialog(HomeActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Uri uri = Uri.parse(downloadUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        });
                        updataApkDialog.show();
                    }
                } else {
                    ToastMgr.getInstance(HomeActivity.this).toast(workGetAppVersion.getResponse().getMessage());
                }
            } else if (work instanceof WorkGetNotiPop) {
                if (state != State.Stop)
                    return;
                WorkGetNotiPop workGetNotiPop = (WorkGetNotiPop) work;
                // Only the first notice in the list is shown; further entries are ignored.
                if (workGetNotiPop.getResponse().getCode() != Constants.RESPONSE_OK)
                    return;
                if (workGetNotiPop.getResponse().isSuccess()) {
                    if (workGetNotiPop.getResponse().getData().getList().size() > 0) {
                        Intent intent = new Intent(HomeActivity.this, HomeNoticeAdialog.class);
                        // The first list item is cast to Parcelable to be passed as the List
                        // extra, with its original image URL sent as a separate string extra.
                        intent.putExtra("List", (Parcelable) workGetNotiPop.getResponse().getData().getList().get(0));
                        intent.putExtra("Original", workGetNotiPop.getResponse().getData().getList().get(0).getBnFileNameUrl().getOriginal());
                        startActivity(intent);
                    }
                } else {
                    ToastMgr.getInstance(HomeActivity.this).toast(workGetNotiPop.getResponse().getMessage());
                }
            } else if (work instanceof WorkGetNotiList) {
                if (state != State.Stop)
                    return;
                WorkGetNotiList workGetNotiList = (WorkGetNotiList) work;
                if (workGetNotiList.getResponse().getCode() != Constants.RESPONSE_OK)
                    return;
                if (workGetNotiList.getResponse().isSuccess()) {
                    // The red dot decision uses only the registration time of the first notice.
                    ArrayList<GetNotiListRes.list> dataList = workGetNotiList.getResponse().getData().getList();
                    if (dataList.size() > 0) {
                        //后台给的通知公告时间
                        String Datetime = dataList.get(0).getBnDtRegist();
                        PreferenceMgr preferenceMgr = PreferenceMgr.getInstance(HomeActivity.context, PreferenceMgr.PrefName.MyProfile);
                        //获取存储的点击时间
                        String ClickTime = preferenceMgr.getString("redDot");
                        if (ClickTime == null || ClickTime.isEmpty()) {
                            ClickTime = "2018-01-31 06:09:37";
                        }
                        Date dateServer;
                        Date dateClick;
                        // Starts at 1 so that a parse failure of either time leaves time positive
                        // and the dot is shown.
                        long time = 1;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            dateServer = sdf.parse(Datetime);
                            dateClick = sdf.parse(ClickTime);
                            // Positive when the server notice is newer than the stored time, zero
                            // when they are equal.
                            time = dateServer.getTime() - dateClick.getTime();
                        } catch (Exception e) {

                        }

                        String dotFlag = preferenceMgr.getString("dotFlag");
                        // The dot shows for a newer notice or whenever dotFlag is anything but -1;
                        // it hides only when dotFlag is -1 and the notice is not newer.
                        if (time > 0 || !"-1".equals(dotFlag)) {
                            // Showing the dot sets dotFlag to 1 and stores the notice time, so the
                            // next poll finds time 0 but still shows the dot while dotFlag stays
                            // 1.
                            preferenceMgr.setString("dotFlag", "1");
                            preferenceMgr.setString("redDot", Datetime);

                            rightMenuView.setRedDot(true);
                            topTitleBarView.setRedDot(true);
                        } else {
                            rightMenuView.setRedDot(false);
                            topTitleBarView.setRedDot(false);
                        }
                    }
                } else {
                    ToastMgr.getInstance(HomeActivity.this).toast(workGetNotiList.getResponse().getMessage());
                }
            } else if (work instanceof workGetUnbindAccount) {
                if (state != State.Stop)
                    return;
                workGetUnbindAccount workGetUnbindAccount = (workGetUnbindAccount) work;
                if (workGetUnbindAccount.getResponse().getCode() != Constants.RESPONSE_OK)
                    return;
                // Toasts the unbound string on success or the server message otherwise.
                ToastMgr.getInstance(HomeActivity.this).toast(workGetUnbindAccount.getResponse().isSuccess() ? getString(R.string.unbound_over) : workGetUnbindAccount.getResponse().getMessage());
            }
        }
    };

    /**
     * Shows one step of the overlay guide; isFrist is 1 for the first-run step and 2 for the class
     * step, and the value also indexes guideImageIds.
     */
    public void userGuide(int isFrist) {
        //判断是否是第一次打开，第一次打开显示，否则不显示
        boolean yinDao = false;
        // Indexed by isFrist, so step 1 uses the second entry and step 2 the third; the first
        // entry is never read by the calls in this class.
        int[] guideImageIds = new int[]{
                R.drawable.guidance1,
                R.drawable.guidance1,
                R.drawable.guidance2
        };

        PreferenceMgr settingPm = PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.Settings);
        // Step 1 shows only while isFristRun is false.
        if (1 == isFrist) {
            //如果没有打开过，可以引导
            if (!settingPm.getBoolean("isFristRun", false)) {
                yinDao = true;
            }
        } else {
            // Step 2 shows only if classTime is false and isFristRun is already true, that is
            // after step 1 was completed.
            if (!settingPm.getBoolean("classTime", false)) {
                yinDao = settingPm.getBoolean("isFristRun", false);
            }

        }

        if (yinDao) {
            GuideUtil finalGuideUtil = GuideUtil.getInstance();
            // classTime is set before the guide is displayed, so step 2 appears at most once even
            // if it is never dismissed.
            if (2 == isFrist) {
                PreferenceMgr pm = PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.Settings);
                pm.setBoolean("classTime", true);
            }
            // The click listener removes the overlay; isFrist is read inside it, so it must stay
            // effectively final.
            finalGuideUtil.initGuide(this, guideImageIds[isFrist], isFrist, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalGuideUtil.removeView();

                    // Finishing step 1 records isFristRun, so the first-run guide is not shown
                    // again.
                    if (1 == isFrist) {
                        //设置上已经走过一次引导
                        PreferenceMgr pm = PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.Settings);
                        pm.setBoolean("isFristRun", true);

                        // Chains into step 2 right away when the home fragment reports at least
                        // one class; with zero classes the class guide waits for a later
                        // userGuide(2) call.
                        int itemCount = homeFragment.getClassNum();
                        if (itemCount > 0) {
                            //说明有课
                            userGuide(2);
                        }
                    }
                }
            });
        }
    }
}
