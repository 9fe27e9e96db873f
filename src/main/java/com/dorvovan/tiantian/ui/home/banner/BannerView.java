/*
 * Shows banners as a swipeable image pager with one indicator dot per banner and optional timed
 * paging. setItems installs the list, rebuilds the dots and marks the first. The page-change
 * listener then keeps the selected dot in step with the pager, and tapping a dot jumps to its
 * page. Tapping an image opens a live room when the banner is a live session running now, behind a
 * password dialog if one is set, and otherwise opens the banner's detail screen. setAutoRoll
 * starts or stops a self-reposting task that moves the pager back and forth every five seconds.
 */
package com.dorvovan.tiantian.ui.home.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.tencentrtc.view.activity.LiveRoomActivity;
import com.dorvovan.tiantian.framework.tencentrtc.view.activity.ManyPeopleLiveActivity;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.ui.home.views.LivePasswordDialog;
import com.dorvovan.tiantian.ui.mynotievent.activities.NotiEventDetailActivity;
import com.youji.TianTianTeacher.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class BannerView extends FrameLayout implements View.OnClickListener {
    private TextView mTitleTv;
    private ViewPager mViewPager;
    private LinearLayout mDotContainer;
    private ImageLoaderMgr imageLoaderMgr;

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    private LivePasswordDialog livePasswordDialog;
    /**
     * True while mGoNextPageRunnable is posted.
     */
    boolean mAllowAutoRoll;
    /**
     * Static, so all BannerViews share one handler; removeCallbacks with a view's own runnable
     * leaves the other views' tasks alone.
     */
    static Handler sHandler = new Handler();

    /**
     * Reposts itself after each move, so it repeats every 5000 ms until setAutoRoll(false) removes
     * it.
     */
    Runnable mGoNextPageRunnable = new Runnable() {
        @Override
        public void run() {
            goNextPage();
            sHandler.postDelayed(this, 5000);
        }
    };

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.banner_item, this);
        imageLoaderMgr = ImageLoaderMgr.getInstance(BaseApplication.getContext());
        mViewPager = findViewById(R.id.arl_arl_vp);
        mTitleTv = findViewById(R.id.arl_title_tv);
        mDotContainer = findViewById(R.id.arl_dot_container);
    }


    /**
     * Can be called again with a new list; the dots are rebuilt each time, so none from an earlier
     * list remain.
     */
    public void setItems(List<BannerList> items) {
        mItems = items;
        mViewPager.setAdapter(mPagerAdapter);
        mTitleTv.setText(null);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mDotContainer.removeAllViews();

        // A null or empty list leaves an empty pager with no dots.
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        addDots();
        // Called by hand because attaching an adapter does not report the first page, so otherwise
        // no dot would be highlighted until the first swipe.
        mOnPageChangeListener.onPageSelected(0);
    }

    /**
     * Adds one dot per item in list order, so a dot's child index is its page index, which onClick
     * relies on.
     */
    private void addDots() {
        int dotCount = mItems.size();
        // 7 dp in pixels, e.g. 14 at density 2; the same value is used as the right margin, so the
        // gaps are one dot wide.
        int dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
        for (int i = 0; i < dotCount; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.setMargins(0, 0, dotSize, 0);
            dot.setLayoutParams(lp);
            dot.setBackgroundResource(R.drawable.oval_intro_page_nor);
            dot.setOnClickListener(this);
            mDotContainer.addView(dot);
        }
    }

    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // Zero pages before setItems is called or after a null list.
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only type LIVE can open a live room; other banners, and live ones that fail
                    // the checks below, fall through to the detail screen.
                    if ("LIVE".equals(mItems.get(position).getBnType())) {
                        String startDate = mItems.get(position).getBnLiveStartdate();
                        String endDate = mItems.get(position).getBnLiveEnddate();
                        String bnLiveStatus = mItems.get(position).getBnLiveStatus();

                        long curUtcTime = DeviceMgr.convertLocalTimeToUTC(System.currentTimeMillis());

                        // If parsing fails these stay 0, and utcEndDate at 0 makes the check below
                        // false, so the tap opens the detail screen.
                        long utcStartDate = 0, utcEndDate=0;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            utcStartDate = sdf.parse(startDate).getTime();
                            utcEndDate = sdf.parse(endDate).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Requires status Y and the current time strictly inside the window: with
                        // start 10:00 and end 11:00, 10:30 passes, while exactly 10:00 or 11:00
                        // does not.
                        if("Y".equals(bnLiveStatus) && (curUtcTime - utcStartDate > 0) && (utcEndDate-curUtcTime > 0)) {
                            PreferenceMgr preferenceMgr = PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.MyProfile);
                            String userId = preferenceMgr.getString("uIdx");

                            // MUTIPLE opens ManyPeopleLiveActivity; any other live type, null
                            // included, opens LiveRoomActivity.
                            final Intent intent = new Intent(getContext(), "MUTIPLE".equals(mItems.get(position).getBnLiveType()) ? ManyPeopleLiveActivity.class : LiveRoomActivity.class);
                            intent.putExtra("roomId", mItems.get(position).getBnIdx());
                            intent.putExtra("userId", userId);
                            intent.putExtra("userSig", mItems.get(position).getBnUsersig());
                            // Role 20 when the stored uIdx equals bnSpeakerId, otherwise 21.
                            intent.putExtra("role", userId.equals(mItems.get(position).getBnSpeakerId()) ? 20 : 21);
                            intent.putExtra("speakerId", mItems.get(position).getBnSpeakerId());
                            intent.putExtra("bnTitle", mItems.get(position).getBnTitle());
                            intent.putExtra("bnContent", mItems.get(position).getBnContent());
                            String bnEnterPassword = mItems.get(position).getBnEnterPassword();
                            if(bnEnterPassword!=null && bnEnterPassword.length()>0) {
                                livePasswordDialog = new LivePasswordDialog(getContext(), new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String splRoomAuth = livePasswordDialog.getPw();
                                        // On a mismatch the dialog stays open and shows a toast,
                                        // so the user can retry.
                                        if (bnEnterPassword.equals(splRoomAuth)) {
                                            getContext().startActivity(intent);
                                            livePasswordDialog.dismiss();
                                        } else {
                                            Toast.makeText(getContext(), "密码错误,请输入正确密码", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                livePasswordDialog.show();
                                // Returns so nothing starts before the password matches.
                                return;
                            }
                            getContext().startActivity(intent);
                            return;
                        }
                    }

                    // The BannerList goes as a Parcelable, so the detail screen receives only the
                    // fields it writes to the parcel.
                    Intent intent = new Intent(getContext(), NotiEventDetailActivity.class);
                    intent.putExtra("bnIdx", mItems.get(position).getBnIdx());
                    intent.putExtra("event", false);
                    intent.putExtra("BannerList", mItems.get(position));
                    intent.putExtra("Large", mItems.get(position).getBnFileNameUrl().getOriginal());
                    getContext().startActivity(intent);
                }
            });

            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);



            // Rounds the image corners with a 60 pixel radius.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(60));
            container.addView(imageView);
            try {
                imageLoaderMgr.DisplayImage(mItems.get(position).getBnFileNameUrl().getBanner(), imageView, R.drawable.avatar1, requestOptions);
            }catch (Exception e){
                imageView.setImageResource(R.drawable.avatar1);
            }

            return imageView;
        }



        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    };

    private List<BannerList> mItems;
    /**
     * Direction of automatic paging; it flips at either end, so the pager runs back and forth
     * instead of wrapping.
     */
    boolean mIsGoRight = true;

    /**
     * With three pages: at 0 the direction turns right, giving 1 then 2; at 2 it turns left,
     * giving 1 then 0, and so on.
     */
    private void goNextPage() {
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem == 0) {
            mIsGoRight = true;
        }
        if (currentItem == mPagerAdapter.getCount() - 1) {
            mIsGoRight = false;
        }
        int nextItem = mIsGoRight ? currentItem + 1 : currentItem - 1;
        mViewPager.setCurrentItem(nextItem);
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Only the dot matching position gets the selected drawable and the rest are reset, so
            // one dot is selected for an in-range position.
            int dotCount = mDotContainer.getChildCount();
            for (int i = 0; i < dotCount; i++) {
                mDotContainer.getChildAt(i).setBackgroundResource(i == position ? R.drawable.oval_intro_page_sel : R.drawable.oval_intro_page_nor);
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    public void setAutoRoll(boolean isAutoRoll) {
        // Repeating the current setting does nothing, so the runnable is never posted twice.
        if (mAllowAutoRoll == isAutoRoll) {
            return;
        }
        if (isAutoRoll == true) {
            // The first move comes five seconds after enabling, not at once.
            sHandler.postDelayed(mGoNextPageRunnable, 5000);
        } else {
            sHandler.removeCallbacks(mGoNextPageRunnable);
        }
        mAllowAutoRoll = isAutoRoll;
    }

    @Override
    public void onClick(View v) {
        // Works because addDots adds the dots in item order, one per page.
        int targetIndex = mDotContainer.indexOfChild(v);
        mViewPager.setCurrentItem(targetIndex);
    }
}
