/*
 * Drives a home screen that lists a teacher's reservations page by page, shows a rotating banner,
 * and draws a three-week date strip that marks days holding reservations. onStart registers one
 * result listener with the shared WorkerHttp, then launches the page-1 list request and the banner
 * request; onStop unregisters it. The listener reacts to finished works by type: it rebuilds or
 * extends the list, updates the paging flags, and recreates the date pager from all reservations
 * loaded so far. Pull-to-refresh and scrolling to the bottom start further list requests, and
 * currentPage, hasMore and loading keep those loads from overlapping. Tapping a day in the strip
 * opens a per-day reservation list.
 */
package com.dorvovan.tiantian.ui.home.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetBannerRes;
import com.dorvovan.tiantian.framework.protocols.GetJoinSigRes;
import com.dorvovan.tiantian.framework.protocols.GetReservationRes;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.apps.WorkGetBanner;
import com.dorvovan.tiantian.framework.works.reservation.WorkGetMyList;
import com.dorvovan.tiantian.framework.works.teacher.WorkGetTeacherJoinSig;
import com.dorvovan.tiantian.ui.common.activities.NotiLessonActivity;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.home.adapters.ReservationAdapter;
import com.dorvovan.tiantian.ui.home.banner.BannerView;
import com.dorvovan.tiantian.ui.myreservation.activities.MyReservationDayListActivity;
import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * Only page-1 results write this, and later pages leave it unchanged.
     */
    int classNum = 0;
    /**
     * Stays true while the last loaded page is below the server's total page count; once it is
     * false, the scroll listener stops requesting pages.
     */
    boolean hasMore = true;
    /**
     * Set by the scroll listener when it requests a page and cleared when a list result stops, so
     * only one scroll-to-end load runs at a time.
     */
    boolean loading = false;
    /**
     * Reservations the date strip marks; after each successful load it refers to the same list as
     * response.
     */
    private List<GetReservationRes.list> calendarList;
    private SwipeRefreshLayout srl;
    private ViewPager vpDate;
    private ListView listview;
    private BannerView bannerView;
    /**
     * Highest page requested. The scroll listener increments it before requesting, and failure
     * handling steps it back so the next scroll asks for the same page again.
     */
    private int currentPage = 1;
    private ReservationAdapter adapter;
    /**
     * Accumulated reservations: page-1 results replace it and later pages are added to it.
     */
    private ArrayList<GetReservationRes.list> response;
    /**
     * Created with no looper argument, so it uses the looper of the thread that constructs the
     * fragment; it is handed to WorkerHttp together with the listener.
     */
    private Handler handler = new Handler();
    /**
     * For each of the three work types it handles, only State.Stop is acted on, and earlier states
     * return at once.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if (work instanceof WorkGetMyList) {
                if (state != State.Stop)
                    return;
                WorkGetMyList w = (WorkGetMyList) work;
                loading = false;

                // The refresh spinner stops for every finished list result, whether it succeeded
                // or not.
                srl.setRefreshing(false);

                // A non-OK code undoes the scroll listener's page increment, but only when this
                // result is for the newest requested page and that page is above 1.
                if(w.getResponse().getCode() != Constants.RESPONSE_OK){
                    if (w.getPage() > 1 && w.getPage() == currentPage) currentPage--;
                    return;
                }
                if (w.getResponse().isSuccess()) {
                    // Example: with a totalPage of 3, pages 1 and 2 leave hasMore true and page 3
                    // sets it false.
                    if(w.getPage() < Integer.valueOf(w.getResponse().getData().getPaging().getTotalPage())){
                        hasMore = true;
                    }else {
                        hasMore = false;
                    }

                    // Page 1 comes from onStart or pull-to-refresh, so it replaces the list and
                    // the adapter instead of appending, and reloading does not duplicate rows.
                    if (w.getPage() == 1) {
                        response = w.getResponse().getData().getList();

                        adapter = new ReservationAdapter(getActivity(),w.getResponse().getData().getList());
                        listview.setAdapter(adapter);
                        classNum = w.getResponse().getData().getList().size();
                        // The user guide step is requested only when the first page holds at least
                        // one reservation.
                        if(classNum > 0){
                            ((HomeActivity) getActivity()).userGuide(2);
                        }
                    } else {
                        // Later pages are appended and currentPage is set to the page that
                        // arrived; the existing adapter is only told to redraw.
                        response.addAll(w.getResponse().getData().getList());
                        currentPage = w.getPage();
                        adapter.notifyDataSetChanged();
                    }
                    // The date strip is built from every page loaded so far. It must be set before
                    // the pager adapter below is created, because getDate reads it.
                    calendarList = response;
                    // A fresh pager adapter is created on each successful list result, because
                    // DatePagerAdapter computes its dates and marks when pages are instantiated.
                    vpDate.setAdapter(new DatePagerAdapter(getContext()));
                } else {
                    // Same page rollback as the non-OK path, with the server's message shown as a
                    // toast.
                    if (w.getPage() > 1 && w.getPage() == currentPage) currentPage--;
                    ToastMgr.getInstance(getContext()).toast(w.getResponse().getMessage());
                }
            }else if (work instanceof WorkGetBanner) {
                if (state != State.Stop)
                    return;

                WorkGetBanner w = (WorkGetBanner) work;
                GetBannerRes response = w.getResponse();
                if(response.isSuccess()){
                    // Auto-roll is enabled after the items are set. onStart also enables it and
                    // onStop disables it.
                    bannerView.setItems(response.getData().getList());
                    bannerView.setAutoRoll(true);
                }else{
                    ToastMgr.getInstance(getContext()).toast(w.getResponse().getMessage());
                }
            }else if(work instanceof WorkGetTeacherJoinSig){
                if (state != State.Stop)
                    return;

                WorkGetTeacherJoinSig w = (WorkGetTeacherJoinSig) work;
                if(w.getResponse().isSuccess()){
                    GetJoinSigRes res = w.getResponse();
                    ArrayList<GetJoinSigRes.list> list = res.getData().getList();
                    // With no joinable lesson, the reservation list is only redrawn.
                    if(list == null || list.isEmpty()){
                        adapter.notifyDataSetChanged();
                        return;
                    }else{

                        // Only the first entry is used. Its rTimeStart is read at fixed positions
                        // in a yyyy-MM-dd HH:mm layout: substring(0,4) is the year, (5,7) the
                        // month, (8,10) the day, (11,13) the hour and (14,16) the minute. The
                        // month is reduced by 1 because Calendar months start at 0, so 03 becomes
                        // index 2. The calendar is built in the device default time zone.
                        long rTimeStart = new GregorianCalendar(Integer.valueOf(res.getData().getList().get(0).getrTimeStart().substring(0,4)),
                                Integer.valueOf(res.getData().getList().get(0).getrTimeStart().substring(5,7))-1,
                                Integer.valueOf(res.getData().getList().get(0).getrTimeStart().substring(8,10)),
                                Integer.valueOf(res.getData().getList().get(0).getrTimeStart().substring(11,13)),
                                Integer.valueOf(res.getData().getList().get(0).getrTimeStart().substring(14,16))).getTime().getTime();
                        // The value DeviceMgr returns, not the raw parsed time, is what goes into
                        // the rTimeStart extra.
                        rTimeStart = DeviceMgr.convertUTCToLocalTime(rTimeStart);
                        Intent intent = new Intent(getContext(), NotiLessonActivity.class);
                        intent.putExtra("rIdx",res.getData().getList().get(0).getrIdx());
                        intent.putExtra("tIdx",res.getData().getList().get(0).gettIdx());
                        intent.putExtra("usProfileImgUrl",res.getData().getList().get(0).getsUProfileImgUrl().getThumb());
                        intent.putExtra("rDuration",res.getData().getList().get(0).getrDuration());
                        intent.putExtra("uName",res.getData().getList().get(0).getsUName());
                        intent.putExtra("sbmTitle",res.getData().getList().get(0).getSbmTitle());
                        intent.putExtra("sbmIdx",res.getData().getList().get(0).getSbmIdx());
                        intent.putExtra("ccCode",res.getData().getList().get(0).getCcCode());
                        intent.putExtra("rTimeStart",rTimeStart);
                        intent.putExtra("userSig",res.getData().getList().get(0).getUserSig());
                        intent.putExtra("userId",res.getData().getList().get(0).gettUIdx());
                        intent.putExtra("rRequestMemo",res.getData().getList().get(0).getrRequestMemo());
                        intent.putExtra("amCode",res.getData().getList().get(0).getAmCode());
                        intent.putExtra("memoUrl",res.getData().getList().get(0).getrRequestMemoUrl());
                        intent.putExtra("auto","2");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }else{
                    // On failure the list is redrawn and the server message is toasted; no lesson
                    // screen opens.
                    adapter.notifyDataSetChanged();
                    ToastMgr.getInstance(getContext()).toast(w.getResponse().getMessage());
                }
            }
        }
    };

    private void init(View root){
        srl = root.findViewById(R.id.swipeRefreshLayout);
        srl.setColorSchemeResources(R.color.topbar_text);
        // Pull-to-refresh resets currentPage and reloads page 1, whose result then replaces the
        // list.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PreferenceMgr pref = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
                currentPage = 1;
                new WorkGetMyList(1, pref.getString("tIdx"),null, "10001").start();
            }
        });
        listview = root.findViewById(R.id.listview);
        View emptyView = root.findViewById(R.id.viewEmpty);
        ImageView ivEmpty = emptyView.findViewById(R.id.ivEmpty);
        TextView tvEmpty = emptyView.findViewById(R.id.tvEmpty);
        ivEmpty.setBackgroundResource(R.drawable.nothing1_pic);
        tvEmpty.setText(getString(R.string.home_achievementtab_empty_list1));
        // ListView shows this view while its adapter has no rows, including before any adapter is
        // set.
        listview.setEmptyView(emptyView);
        bannerView = root.findViewById(R.id.bannerView);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Written by onScroll and read when scrolling stops.
            boolean lastitemVisibleFlag = false;

            @Override
            public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
                // paramInt 0 is SCROLL_STATE_IDLE. The next page is requested only when scrolling
                // stops with the last row visible, more pages remain and no load is running.
                if ((paramInt == 0) && (this.lastitemVisibleFlag) && hasMore && !loading) {
                    loading = true;
                    currentPage++;
                    PreferenceMgr pref = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
                    new WorkGetMyList(currentPage, pref.getString("tIdx"),null, "10001").start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 10 rows, a first visible index of 6 and 4 visible rows gives 6 + 4
                // >= 10, so the last row counts as visible. An empty list never sets the flag.
                this.lastitemVisibleFlag = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            }
        });

        vpDate = root.findViewById(R.id.vpDate);
        // A limit of 3 is at least the pager's page count, so all three weeks stay instantiated
        // once they are built.
        vpDate.setOffscreenPageLimit(3);
    }

    /**
     * Returns 0 until a page-1 result has succeeded.
     */
    public int getClassNum(){
        return classNum;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs here, so the views it finds exist before onStart uses bannerView.
        View root = inflater.inflate(R.layout.fragment_home_home, container, false);
        init(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered before the works start, so their results can reach this
        // fragment.
        WorkerHttp.getInstance().addListener(mWorkResultListener,handler);
        // Each start resets the paging state and the loading flag, then reloads from page 1 and
        // fetches the banner.
        currentPage = 1;
        loading = false;
        PreferenceMgr pref = PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile);
        new WorkGetMyList(currentPage, pref.getString("tIdx"),null, "10001").start();
        new WorkGetBanner("1","y").start();
        bannerView.setAutoRoll(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
        // Undoes the auto-roll that onStart and the banner result turn on.
        bannerView.setAutoRoll(false);
    }

    //MARK -------------------------------------- Date Calendar ----------------------------------------------------------------------------------------------------
    private class DatePagerAdapter extends PagerAdapter {

        private LayoutInflater mInflater;
        private Date date;
        /**
         * Today's month, 1-based, from the M pattern.
         */
        private int month;
        private int year;
        private TextView chDay;
        /**
         * Today's day of the month.
         */
        private int today;
        /**
         * Day of the month of the Sunday the strip starts on; it may belong to the previous month.
         */
        private int day;
        /**
         * Month, 1-based, of that Sunday. getDate compares it with month to tell on which side of
         * a month boundary day lies.
         */
        private int oldMonth;

        public DatePagerAdapter(final Context context) {
            mInflater = LayoutInflater.from(context);
            long now = System.currentTimeMillis();
            date = new Date(now);
            year = Integer.parseInt(new SimpleDateFormat("yyyy").format(date));
            month = Integer.parseInt(new SimpleDateFormat("M").format(date));
            today = Integer.parseInt(new SimpleDateFormat("dd").format(date));
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");

            Calendar cal=Calendar.getInstance();
            // Moves back to the Sunday on or before today, so the strip always starts on a
            // Sunday.
            cal.add(Calendar.DATE, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));

            // Example: if today is Wednesday the 2nd and the previous month has 31 days, the
            // Sunday is three days back on the 30th, so day is 30 and oldMonth is one less than
            // month (12 when month is 1).
            day = Integer.parseInt(new SimpleDateFormat("dd").format(cal.getTime()));
            oldMonth = Integer.parseInt(new SimpleDateFormat("M").format(cal.getTime()));
        }

        @Override
        public int getCount() {
            // Three pages of seven days cover 21 days from the starting Sunday, at offsets 0 to
            // 20.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity check
            // matches a page with its key.
            return v == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        /**
         * Turns the starting Sunday (paramInt1 year, paramInt2 1-based month, paramInt3 day of
         * month) plus addDay into a real date. It writes the day number into day, selects the cell
         * if it is today, and fills timeTv from calendarList. It returns the localized date text,
         * the unpadded month number and the date as yyyy-MM-dd.
         */
        public String[] getDate(int paramInt1, int paramInt2, int paramInt3, int addDay, TextView day, TextView timeTv)
        {
            int i = paramInt3+addDay;
            // paramInt2 is 1-based, so paramInt2 - 2 is the previous month and paramInt2 - 1 the current one
            Calendar gc = new GregorianCalendar(paramInt1, paramInt2 - 2, 1);
            Calendar gcNow = new GregorianCalendar(paramInt1, paramInt2 - 1, 1);
            // For January the month index is -1, and GregorianCalendar's lenient fields roll it to
            // December of the prior year, so prevDays is 31.
            int prevDays = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
            int thisDays = gcNow.getActualMaximum(Calendar.DAY_OF_MONTH);

            // Sunday in the current month: an overflowing i rolls into the next month, and
            // December wraps to January of the next year. Example: in a 30-day month, day 28 plus
            // addDay 3 gives i 31, which becomes the 1st of the next month. Offsets reach at most
            // 20, so one roll is enough.
            if(paramInt2 == oldMonth){
                if(i > thisDays){
                    if(paramInt2 == 12){
                        paramInt1 = paramInt1 +1;
                        paramInt2 = 1;
                    }else{
                        paramInt2 = paramInt2+1;
                    }
                    i = i-thisDays;
                }
            }else{
                // Sunday in the previous month: an i up to prevDays stays in that month, and
                // January wraps back to December of the prior year. A larger i moves into the
                // current month. Example: with prevDays 30 and day 30, addDay 0 gives the 30th,
                // and addDay 1 gives 31 - 30 = 1 of the current month.
                if(i <= prevDays){
                    if(paramInt2 == 1){
                        paramInt1 = paramInt1 -1;
                        paramInt2 = 12;
                    }else{
                        paramInt2 = paramInt2 -1;
                    }
                }else{
                    i=i-prevDays;
                }
            }
            day.setText(String.valueOf(i));
            // Only the cell equal to today's year, month and day is selected, together with its
            // reservation text.
            if (year == paramInt1 && month == paramInt2 && today == i) {
                chDay = day;
                timeTv.setSelected(true);
                day.setSelected(true);
            }

            String timeStr = "";
            // Each reservation's start is parsed at the same fixed positions as in the join
            // handler and converted before its local date is compared with this cell.
            for(int j=0; j<calendarList.size(); j++){
                long rTime = DeviceMgr.convertUTCToLocalTime(new GregorianCalendar(Integer.valueOf(calendarList.get(j).getrTimeStart().substring(0,4)),
                        Integer.valueOf(calendarList.get(j).getrTimeStart().substring(5,7))-1,
                        Integer.valueOf(calendarList.get(j).getrTimeStart().substring(8,10)),
                        Integer.valueOf(calendarList.get(j).getrTimeStart().substring(11,13)),
                        Integer.valueOf(calendarList.get(j).getrTimeStart().substring(14,16))).getTime().getTime());

                Date date = new Date(rTime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int rY = cal.get(Calendar.YEAR);
                int rM = cal.get(Calendar.MONTH) + 1;
                int rD = cal.get(Calendar.DATE);
                // timeStr is recomputed for every reservation but written only on a match.
                timeStr = new SimpleDateFormat("HH:mm").format(date);
                if (rY == paramInt1 && rM == paramInt2 && rD == i) {
                    // Starting from empty text, the first match on a day shows its HH:mm time. A
                    // second match replaces it with (2), and each later one strips the parentheses
                    // and adds 1, so (2) becomes (3). indexOf(":") > 0 tells a time from a count.
                    if(timeTv.getText() != null && timeTv.getText().length() > 0){
                        if (timeTv.getText().toString().indexOf(":") > 0) {
                            timeStr = "(" + 2 + ")";
                        }else{
                            timeStr = "(" + (Integer.parseInt(timeTv.getText().toString().replaceAll("\\(","").replaceAll("\\)","")) + 1) + ")";
                        }
                    }
                    timeTv.setText(timeStr);
                }
            }

            // The returned date uses the possibly rolled year and month, so a cell past the
            // month's end yields the next month's date.
            Calendar calendar = new GregorianCalendar(paramInt1, paramInt2 - 1, i);
            // The display pattern places resource strings between year, month and day. The second
            // returned element is the month without zero padding and feeds the month label.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy"+getString(R.string.my_reservationdetail_day_1)+"MM"+getString(R.string.my_reservationdetail_day_2)+"dd"+getString(R.string.my_reservationdetail_day_3));
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
            return new String[] {sdf2.format(calendar.getTime()), paramInt2+"", format.format(calendar.getTime())};
        }

        @Override
        public Object instantiateItem(View pager, int position) {
            View itemView = null;
            // Each call inflates a fresh page, so the reservation text views start from the
            // layout's state.
            itemView = mInflater.inflate(R.layout.item_home_calendar, null);

            TextView tv_month = itemView.findViewById(R.id.tv_month);

            View item1 = itemView.findViewById(R.id.item1);
            TextView tvDay1 = itemView.findViewById(R.id.tvDay1);
            View item2 = itemView.findViewById(R.id.item2);
            TextView tvDay2 = itemView.findViewById(R.id.tvDay2);
            View item3 = itemView.findViewById(R.id.item3);
            TextView tvDay3 = itemView.findViewById(R.id.tvDay3);
            View item4 = itemView.findViewById(R.id.item4);
            TextView tvDay4 = itemView.findViewById(R.id.tvDay4);
            View item5 = itemView.findViewById(R.id.item5);
            TextView tvDay5 = itemView.findViewById(R.id.tvDay5);
            View item6 = itemView.findViewById(R.id.item6);
            TextView tvDay6 = itemView.findViewById(R.id.tvDay6);
            View item7 = itemView.findViewById(R.id.item7);
            TextView tvDay7 = itemView.findViewById(R.id.tvDay7);
            TextView tvReservarion1 = itemView.findViewById(R.id.tvReservarion1);
            TextView tvReservarion2 = itemView.findViewById(R.id.tvReservarion2);
            TextView tvReservarion3 = itemView.findViewById(R.id.tvReservarion3);
            TextView tvReservarion4 = itemView.findViewById(R.id.tvReservarion4);
            TextView tvReservarion5 = itemView.findViewById(R.id.tvReservarion5);
            TextView tvReservarion6 = itemView.findViewById(R.id.tvReservarion6);
            TextView tvReservarion7 = itemView.findViewById(R.id.tvReservarion7);

            // Page 0 uses offsets 0-6 from the starting Sunday, page 1 uses 7-13 and page 2 uses
            // 14-20. Each cell's click listener keeps the array getDate returned for that cell.
            if (position == 0) {
                String[] fDate = getDate(year, month, day, 0, tvDay1, tvReservarion1);
                item1.setOnClickListener(new OnClickSelect(fDate, getString(R.string.day_sun)));
                String[] sDate = getDate(year, month, day, 1, tvDay2, tvReservarion2);
                item2.setOnClickListener(new OnClickSelect(sDate, getString(R.string.day_mon)));
                String[] tDate = getDate(year, month, day, 2, tvDay3, tvReservarion3);
                item3.setOnClickListener(new OnClickSelect(tDate, getString(R.string.day_tue)));
                String[] foDate = getDate(year, month, day, 3, tvDay4, tvReservarion4);
                item4.setOnClickListener(new OnClickSelect(foDate, getString(R.string.day_wed)));
                String[] fiDate = getDate(year, month, day, 4, tvDay5, tvReservarion5);
                item5.setOnClickListener(new OnClickSelect(fiDate, getString(R.string.day_thu)));
                String[] sxDate = getDate(year, month, day, 5, tvDay6, tvReservarion6);
                item6.setOnClickListener(new OnClickSelect(sxDate, getString(R.string.day_fri)));
                String[] svDate = getDate(year, month, day, 6, tvDay7, tvReservarion7);
                item7.setOnClickListener(new OnClickSelect(svDate, getString(R.string.day_sat)));
                // The month label follows the Saturday cell, so a week crossing a month boundary
                // shows the later month. Single-digit months get a leading 0, so 3 becomes 03.
                if(svDate[1].length() > 1){
                    tv_month.setText(svDate[1]+getString(R.string.my_teacher_info3_2));
                }else{
                    tv_month.setText("0"+svDate[1]+getString(R.string.my_teacher_info3_2));
                }
            } else if (position == 1) {
                String[] fDate = getDate(year, month, day, 7, tvDay1, tvReservarion1);
                item1.setOnClickListener(new OnClickSelect(fDate, getString(R.string.day_sun)));
                String[] sDate = getDate(year, month, day, 8, tvDay2, tvReservarion2);
                item2.setOnClickListener(new OnClickSelect(sDate, getString(R.string.day_mon)));
                String[] tDate = getDate(year, month, day, 9, tvDay3, tvReservarion3);
                item3.setOnClickListener(new OnClickSelect(tDate, getString(R.string.day_tue)));
                String[] foDate = getDate(year, month, day, 10, tvDay4, tvReservarion4);
                item4.setOnClickListener(new OnClickSelect(foDate, getString(R.string.day_wed)));
                String[] fiDate = getDate(year, month, day, 11, tvDay5, tvReservarion5);
                item5.setOnClickListener(new OnClickSelect(fiDate, getString(R.string.day_thu)));
                String[] sxDate = getDate(year, month, day, 12, tvDay6, tvReservarion6);
                item6.setOnClickListener(new OnClickSelect(sxDate, getString(R.string.day_fri)));
                String[] svDate = getDate(year, month, day, 13, tvDay7, tvReservarion7);
                item7.setOnClickListener(new OnClickSelect(svDate, getString(R.string.day_sat)));
                if(svDate[1].length()>1) {
                    tv_month.setText(svDate[1] + getString(R.string.my_teacher_info3_2));
                }else{
                    tv_month.setText("0"+svDate[1]+getString(R.string.my_teacher_info3_2));
                }
            } else if (position == 2) {
                String[] fDate = getDate(year, month, day, 14, tvDay1,  tvReservarion1);
                item1.setOnClickListener(new OnClickSelect(fDate, getString(R.string.day_sun)));
                String[] sDate = getDate(year, month, day, 15, tvDay2, tvReservarion2);
                item2.setOnClickListener(new OnClickSelect(sDate, getString(R.string.day_mon)));
                String[] tDate = getDate(year, month, day, 16, tvDay3, tvReservarion3);
                item3.setOnClickListener(new OnClickSelect(tDate, getString(R.string.day_tue)));
                String[] foDate = getDate(year, month, day, 17, tvDay4, tvReservarion4);
                item4.setOnClickListener(new OnClickSelect(foDate, getString(R.string.day_wed)));
                String[] fiDate = getDate(year, month, day, 18, tvDay5, tvReservarion5);
                item5.setOnClickListener(new OnClickSelect(fiDate, getString(R.string.day_thu)));
                String[] sxDate = getDate(year, month, day, 19, tvDay6, tvReservarion6);
                item6.setOnClickListener(new OnClickSelect(sxDate, getString(R.string.day_fri)));
                String[] svDate = getDate(year, month, day, 20, tvDay7, tvReservarion7);
                item7.setOnClickListener(new OnClickSelect(svDate, getString(R.string.day_sat)));
                if(svDate[1].length()>1) {
                    tv_month.setText(svDate[1] + getString(R.string.my_teacher_info3_2));
                }else{
                    tv_month.setText("0"+svDate[1]+getString(R.string.my_teacher_info3_2));
                }
            }
            ((ViewPager) pager).addView(itemView, 0);
            return itemView;
        }

        /**
         * Opens the day list for one strip cell, passing the weekday label, the localized date
         * from element 0 and the yyyy-MM-dd date from element 2; element 1 is not sent.
         */
        private class OnClickSelect implements View.OnClickListener {

            String[] date;
            String week;

            public OnClickSelect(String[] date, String week) {
                this.week = week;
                this.date = date;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyReservationDayListActivity.class);
                intent.putExtra("week",week);
                intent.putExtra("day", date[0]);
                intent.putExtra("rDate", date[2]);
                startActivity(intent);
            }
        }
    }
}
