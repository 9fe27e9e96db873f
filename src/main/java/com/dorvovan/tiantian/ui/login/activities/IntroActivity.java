/*
 * Runs the intro screen: a four-page ViewPager (a video page, then three image pages) with dot
 * indicators, entry points to login and sign-up, and one-tap login with the phone's own number
 * through the JVerification SDK. On creation it sends a device registration carrying the JPush
 * registration ID. That result and the phone-login result come back through mWorkResultListener,
 * which is added to WorkerHttp in onStart and removed in onStop. One-tap login runs in this order:
 * check that the SDK can run, apply the auth page UI config, get a token, then send it with
 * WorkGetLoginPhone. On success the user goes to HomeActivity; on failure to SignUpActivity or
 * LoginActivity. A hidden five-tap gesture flips Constants.DEV_MODE.
 */
package com.dorvovan.tiantian.ui.login.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jpush.android.api.JPushInterface;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.apps.WorkGetDevice;
import com.dorvovan.tiantian.framework.works.auth.WorkGetLoginPhone;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.login.views.IntroImageTab1Fragment;
import com.dorvovan.tiantian.ui.login.views.IntroImageTab2Fragment;
import com.dorvovan.tiantian.ui.login.views.IntroImageTab3Fragment;
import com.dorvovan.tiantian.ui.login.views.IntroVideoTabFragment;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Points at the running instance; it is set in init and cleared in onDestroy. The login
     * success path reads it to finish this screen.
     */
    public static Context context = null;
    private Handler handler = new Handler();
    private ImageView tvHome;
    private TextView tvSubTitle;
    private View pageImage1;
    private View pageImage2;
    private View pageImage3;
    private View pageImage4;
    private ViewPager viewpager;
    ArrayList<Uri> selectedUriList;
    private final int TAB_1 = 0;
    private final int TAB_2 = 1;
    private final int TAB_3 = 2;
    private final int TAB_4 = 3;
    /**
     * The pager reports this count rather than the list size, so it must equal the four fragments
     * added in init. Otherwise getItem would index past the list.
     */
    private final int COUNT_TAB = 4;
    private PreviewSlidePagerAdapter mPagerAdapter;

    /**
     * Handles only results that have reached State.Stop, for the two work types started here;
     * every other work or state is ignored.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if (work instanceof WorkGetDevice) {
                if (state != State.Stop)
                    return;

                WorkGetDevice workDevice = (WorkGetDevice) work;

                // A toast appears only when the response code is RESPONSE_OK but the body says it
                // failed; other response codes show nothing.
                if (workDevice.getResponse().getCode() == Constants.RESPONSE_OK) {
                    if (!workDevice.getResponse().isSuccess()) {
                        ToastMgr.getInstance(IntroActivity.this).toast(workDevice.getResponse().getMessage());
                    }
                }
            } else if (work instanceof WorkGetLoginPhone) {
                if (state != State.Stop)
                    return;

                WorkGetLoginPhone workLoginPhone = (WorkGetLoginPhone) work;
                if (workLoginPhone.getResponse().getCode() == Constants.RESPONSE_OK) {
                    if (workLoginPhone.getResponse().isSuccess()) {
                        PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.MyProfile);

                        // Any existing HomeActivity is finished before a new one starts, so only
                        // one home screen stays in the back stack.
                        if (HomeActivity.context != null) ((Activity) HomeActivity.context).finish();
                        gotoActivity(HomeActivity.class);
                        finish();
                        if (IntroActivity.context != null)
                            ((IntroActivity) IntroActivity.context).finish();
                    } else {
                        // Error code 13000 sends the user to sign-up and any other failure to the
                        // login screen; both show the server message.
                        if (workLoginPhone.getResponse().getErrorCode() == 13000) {
                            gotoActivity(SignUpActivity.class);
                        } else {
                            gotoActivity(LoginActivity.class);
                        }
                        ToastMgr.getInstance(IntroActivity.this).toast(workLoginPhone.getResponse().getMessage());
                    }
                }
            }
        }
    };

    private void setContent() {
    }


    private void init() {
        tvHome = findViewById(R.id.tvHome);
        tvSubTitle = findViewById(R.id.tvSubTitle);

        pageImage1 = findViewById(R.id.pageImage1);
        pageImage2 = findViewById(R.id.pageImage2);
        pageImage3 = findViewById(R.id.pageImage3);
        pageImage4 = findViewById(R.id.pageImage4);
        viewpager = findViewById(R.id.viewpager);
        // Only the first page shows the title and subtitle. Every dot is reset to the normal
        // drawable, and then the dot for the chosen page gets the selected one: position 2
        // highlights pageImage3.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tvHome.setVisibility(View.VISIBLE);
                    tvSubTitle.setVisibility(View.VISIBLE);
                } else {
                    tvHome.setVisibility(View.INVISIBLE);
                    tvSubTitle.setVisibility(View.INVISIBLE);
                }
                pageImage1.setBackgroundResource(R.drawable.oval_intro_page_nor);
                pageImage2.setBackgroundResource(R.drawable.oval_intro_page_nor);
                pageImage3.setBackgroundResource(R.drawable.oval_intro_page_nor);
                pageImage4.setBackgroundResource(R.drawable.oval_intro_page_nor);
                switch (position) {
                    case 0:
                        pageImage1.setBackgroundResource(R.drawable.oval_intro_page_sel);
                        break;
                    case 1:
                        pageImage2.setBackgroundResource(R.drawable.oval_intro_page_sel);
                        break;
                    case 2:
                        pageImage3.setBackgroundResource(R.drawable.oval_intro_page_sel);
                        break;
                    case 3:
                        pageImage4.setBackgroundResource(R.drawable.oval_intro_page_sel);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // List order sets page order, and each factory argument matches the page's position, with
        // the video page at 0.
        List<Fragment> mFragments = new ArrayList<Fragment>();
        mFragments.add(IntroVideoTabFragment.newInstance(0));
        mFragments.add(IntroImageTab1Fragment.newInstance(1));
        mFragments.add(IntroImageTab2Fragment.newInstance(2));
        mFragments.add(IntroImageTab3Fragment.newInstance(3));
        mPagerAdapter = new PreviewSlidePagerAdapter(getSupportFragmentManager(), mFragments);
        viewpager.setAdapter(mPagerAdapter);

        context = this;

        int[] listIds = new int[]{
                R.id.tvLogin
                , R.id.tvSignUp
                , R.id.tvHome
                , R.id.tvSubTitle
        };
        // tvHome and tvSubTitle get this listener too, but onClick has no case for them, so
        // tapping them does nothing.
        for (int id : listIds)
            findViewById(id).setOnClickListener(this);

        // Registers this device using the JPush registration ID; mWorkResultListener handles the
        // result.
        new WorkGetDevice(JPushInterface.getRegistrationID(getApplicationContext())).start();

        setContent();
    }

    @Override
    public void onClick(View v) {
        // cls stays null for any view without a case, so only the login and sign-up buttons
        // navigate.
        Class<?> cls = null;
        switch (v.getId()) {
            case R.id.tvLogin:
                cls = LoginActivity.class;
                break;
            case R.id.tvSignUp:
                cls = SignUpActivity.class;
                break;
        }
        if (cls != null)
            gotoActivity(cls);
    }


    /**
     * Serves prebuilt fragments by position; the list is held by reference, not copied.
     */
    private class PreviewSlidePagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments;

        public PreviewSlidePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public int getCount() {
            return COUNT_TAB;
        }

        @Override
        public Fragment getItem(int position) {
            // A null list yields no fragment for any position instead of throwing.
            if (mFragments == null)
                return null;
            return mFragments.get(position);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeListener in onStop; results are handled with this handler while the
        // screen is started.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }


    /**
     * Builds the JVerification auth page: a loading dot with a loading animation, a back image
     * button placed 10 px from the top-left, and colours, texts and vertical offsets for the logo,
     * number, slogan, login button and privacy line. The same builder is used for both
     * orientations in setUIConfig.
     */
    private JVerifyUIConfig getPortraitConfig() {
        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();
        // These views are handed to the SDK, so they are created with the application context
        // rather than this activity.
        ImageView imgView = new ImageView(BaseApplication.getContext());
        imgView.setImageResource(R.drawable.umcsdk_load_dot_white);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgView.setLayoutParams(lp);
        Animation anim = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.umcsdk_anim_loading);
        ImageButton imgBtn = new ImageButton(BaseApplication.getContext());
        imgBtn.setImageResource(R.drawable.umcsdk_return_bg);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlParams.setMargins(10, 10, 0, 0);
        imgBtn.setLayoutParams(rlParams);
        uiConfigBuilder
                .setAuthBGImgPath("main_bg")
                .setNavColor(0xFF0086D0)
                .setNavText("登录")
                .setNavTextColor(Color.WHITE)
                .setNavReturnImgPath("umcsdk_return_bg")
                .setLogoWidth(70)  //logo宽高
                .setLogoHeight(70)  //logo宽高
                .setLogoHidden(false)
                .setNumberColor(0xFF333333)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath("umcsdk_login_btn_bg")
                .setAppPrivacyOne("服务条款", "http://www.service.example/event/10015/")
                .setAppPrivacyColor(0xFF666666, 0xFF0085D0)
                .setUncheckedImgPath("umcsdk_uncheck_image")
                .setCheckedImgPath("umcsdk_check_image")
                .setSloganTextColor(0xFF999999)
                .setLogoOffsetY(25)
                .setLogoImgPath("logo_cm")
                .setNumFieldOffsetY(130)
                .setSloganOffsetY(160)
                .setLogBtnOffsetY(184)
                .setNumberSize(18)
                .setPrivacyState(false)//隐私条款一是否默认CheckBox勾选
                .setNavTransparent(false)
                .setPrivacyOffsetY(5)
                .setDialogTheme(360, 390, 0, 0, false)
                .setLoadingView(imgView, anim)   //设置自定义加载loading
                .addCustomView(imgBtn, true, null)
                .setPrivacyState(false);
        return uiConfigBuilder.build();
    }

    private void loginAuth() { //点击授权页面一键登录
        // When the SDK reports one-tap login cannot run here, the user falls back to the login
        // screen with a toast, and no loading indicator is shown.
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            gotoActivity(LoginActivity.class);
            Toast.makeText(this, "当前网络环境不支持一键登录,请使用其他登录方式", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        // The custom UI must be set before loginAuth so the auth page that opens uses it.
        setUIConfig();
        JVerificationInterface.loginAuth(this, true, new VerifyListener() {

            @Override
            public void onResult(int code, String token, String operator) {
                Log.e("jg", "VerifyListener" + code + token + operator);
                // Loading is dismissed for every result code, success or failure.
                dismissLoading();
                // Only code 6000 counts as success. Its token goes to the server through
                // WorkGetLoginPhone, and the next step is decided in mWorkResultListener.
                if (code == 6000) {
                    new WorkGetLoginPhone(token).start();
                } else {
                    gotoActivity(LoginActivity.class);
                    Toast.makeText(IntroActivity.this, "认证失败,请使用其他登录方式", Toast.LENGTH_SHORT).show();
                }
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.e("jg", "AuthPageEventListener" + cmd + msg);
            }
        });
    }

    private void setUIConfig() {
        JVerifyUIConfig portraitConfig = getPortraitConfig();
        // The portrait config is also passed as the landscape config, so both orientations look
        // the same.
        JVerificationInterface.setCustomUIWithConfig(portraitConfig, portraitConfig);
    }

    /**
     * Sets up a hidden toggle on tv_switch: five taps within three seconds flip the dev-mode flag.
     */
    private void switchFlag() {
        // 隐藏标签
        findViewById(R.id.tv_switch).setOnClickListener(new View.OnClickListener() {
            final static int COUNTS = 5;// 点击次数
            final static long DURATION = 3 * 1000;// 规定有效时间
            // Holds the times of the last five taps, oldest first; a zero marks a slot not yet
            // filled since the last reset.
            long[] mHits = new long[COUNTS];

            @Override
            public void onClick(View v) {
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);//把从第二位至最后一位之间的数字复制到第一位至倒数第一位
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();//记录一次，开机到现在的时间，ms
                // Taps at 0, 500, 1000, 1500 and 2000 ms give mHits[0] = 0 ≥ 2000 − 3000, so
                // DEV_MODE flips. The array is then cleared, so five new taps are needed to flip it
                // again.
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION))//规定时间内连续点击5次
                {
                    mHits = new long[COUNTS];
                    Constants.DEV_MODE = !Constants.DEV_MODE;
                    String text = "Constants.DEV_MODE=" + Constants.DEV_MODE;
                    // The device registration is sent again after each flip, and a toast shows the
                    // new flag value.
                    new WorkGetDevice(JPushInterface.getRegistrationID(getApplicationContext())).start();
                    Toast.makeText(IntroActivity.this, text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // The toggle is wired before init, so it is ready as soon as the layout is set.
        switchFlag();
        init();

        // This button is the only place in this screen that starts one-tap login.
        findViewById(R.id.jg_Login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAuth();
            }
        });
    }

}
