/*
 * Runs a three-step sign-up flow inside one fragment container. Step one is shown on create. Each
 * call to onNextClick moves forward, to step two, then to step three (built from step two's phone
 * values and the stored name and id), and then to the completion screen. Back and llBack undo one
 * step at a time by swapping the container and nulling the later step's field, so which of the
 * three fragment fields are null is the only record of the current step. While started, it also
 * listens for phone-certificate work results that lead to Home.
 */
package com.dorvovan.tiantian.ui.login.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.auth.WorkGetLoginPhonecert;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.login.views.SignUpTab1Fragment;
import com.dorvovan.tiantian.ui.login.views.SignUpTab2Fragment;
import com.dorvovan.tiantian.ui.login.views.SignUpTab3Fragment;
import com.youji.TianTianTeacher.R;

import java.util.HashMap;
import java.util.Locale;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this instance in init and cleared in onDestroy; it is null whenever no sign-up screen
     * is alive.
     */
    public static Context context;

    private Handler handler = new Handler();

    private SignUpTab1Fragment  signUpTab1Fragment;
    private SignUpTab2Fragment  signUpTab2Fragment;
    private SignUpTab3Fragment  signUpTab3Fragment;

    /**
     * Filled by onNextNameClick and onNextIDClick and handed to the step-three constructor; both
     * stay null until those are called.
     */
    private String selectId,selectName;

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so results that arrive while the screen is
        // stopped are not handled here.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // init runs before setContent so that context, the country map and the click listeners
        // exist before the first fragment is committed.
        init();
        setContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
    }

    private void init(){
        context = this;
        /*사용자 국가 정보*/
        country = new HashMap<String, String>();
        Locale[] locales = Locale.getAvailableLocales();
        for (int i = 0; i < locales.length; i++) {
            Locale loc = locales[i];
            // Locales with no country return an empty string and are skipped. Many locales share a
            // country, so repeated puts overwrite the key with the same value.
            if (loc.getCountry().toString().length() > 0) {
                country.put(loc.getCountry().toString(), GetCountryZipCode(loc.getCountry().toString()));
            }
        }

        // 버튼 클릭 이벤트 생성
        int[] resIds = {
            R.id.llBack,
            R.id.tvLogin,
        };
        for (int resId : resIds) {
            // Each id must exist in activity_signup; otherwise findViewById returns null and this
            // call throws.
            findViewById(resId).setOnClickListener(this);
        }
    }
    /**
     * Filled in init. It maps a locale country code to the prefix that GetCountryZipCode finds, or
     * to an empty string when no entry matches.
     */
    private HashMap<String, String> country;

    private void setContent(){
        // signUpTab1Fragment is never nulled in this class, so later back steps can always return
        // to it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        signUpTab1Fragment = new SignUpTab1Fragment();
        transaction.replace(R.id.signUpFragment,signUpTab1Fragment);
        transaction.commit();
    }

    /**
     * Splits each CountryCodes entry at commas and compares the trimmed second field with the
     * trimmed sCode. The first match returns the untrimmed first field: an entry "82,KR" with
     * sCode "KR" would give "82". If nothing matches, the result is an empty string. An entry
     * without a comma throws ArrayIndexOutOfBoundsException.
     */
    public String GetCountryZipCode(String sCode) {
        String code = "";
        String data = "";
        String CountryID = sCode;
        String CountryZipCode = "";

        String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            code = rl[i];
            String temp[] = code.split(",");
            data = temp[1].trim();
            if (data.equals(CountryID.trim())) {
                CountryZipCode = temp[0];
                break;
            }
        }
        return CountryZipCode;
    }

    @Override
    public void onBackPressed() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(signUpTab3Fragment != null){ // 필수 정보 입력 에서 추가 정보 입력으로 돌아가기
            // Step two is reused rather than recreated, so initPassword runs on it each time the
            // user comes back from step three.
            signUpTab2Fragment.initPassword();
            transaction.replace(R.id.signUpFragment,signUpTab2Fragment);
            transaction.commit();
            // With step three null, the next onNextClick builds a fresh step three from step two's
            // current phone values.
            signUpTab3Fragment = null;
        }else if(signUpTab3Fragment == null && signUpTab2Fragment != null){ // 추가 정보 입력에서 약관동의로 돌아가기
            transaction.replace(R.id.signUpFragment,signUpTab1Fragment);
            transaction.commit();
            // With step two null, the next forward step creates a new SignUpTab2Fragment, so
            // anything entered in the old one is dropped.
            signUpTab2Fragment = null;
        }else if(signUpTab3Fragment == null && signUpTab2Fragment == null && signUpTab1Fragment != null){ // 이용약관 일경우 뒤로가기
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                // Same three-way logic as onBackPressed; a change to one must be made in the other
                // as well.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if(signUpTab3Fragment != null){ // 필수 정보 입력 에서 추가 정보 입력으로 돌아가기
                    signUpTab2Fragment.initPassword();
                    transaction.replace(R.id.signUpFragment,signUpTab2Fragment);
                    transaction.commit();
                    signUpTab3Fragment = null;
                }else if(signUpTab3Fragment == null && signUpTab2Fragment != null){ // 추가 정보 입력에서 약관동의로 돌아가기
                    transaction.replace(R.id.signUpFragment,signUpTab1Fragment);
                    transaction.commit();
                    signUpTab2Fragment = null;
                }else if(signUpTab3Fragment == null && signUpTab2Fragment == null && signUpTab1Fragment != null){ // 이용약관 일경우 뒤로가기
                    finish();
                }
                break;
            case R.id.tvLogin:
                // Starts LoginActivity and finishes this activity.
                gotoActivity(LoginActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    // 다음 단계로 이동
    public void onNextClick(){
        // The fragment fields act as a state machine. If step two is null, step two is created. If
        // step three is null, step three is created. If both are set, sign-up completes.
        // commitAllowingStateLoss does not throw when called after state is saved, but such a
        // change can be lost on restore.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 추가 정보 입력
        if(signUpTab2Fragment == null){
            signUpTab2Fragment = new SignUpTab2Fragment();
            transaction.replace(R.id.signUpFragment,signUpTab2Fragment);
            transaction.commitAllowingStateLoss();
        }else if(signUpTab3Fragment == null && signUpTab2Fragment != null){
            // The phone values are read from step two at the moment of advancing. selectName and
            // selectId hold whatever was last stored, possibly null.
            signUpTab3Fragment = new SignUpTab3Fragment(signUpTab2Fragment.getCountryPhone(),signUpTab2Fragment.getPhoneNumber(),selectName,selectId);
            transaction.replace(R.id.signUpFragment,signUpTab3Fragment);
            transaction.commitAllowingStateLoss();
        }else if(signUpTab3Fragment != null && signUpTab2Fragment != null){ // 회원가입 완료
            gotoActivity(SignUpCompleteActivity.class);
            finish();
        }
    }

    public void onNextNameClick(String id){
        // The parameter is stored as the name before advancing; onNextIDClick below does the same
        // for the id. Both lead to the same transition in onNextClick.
        selectName = id;
        onNextClick();
    }

    public void onNextIDClick(String id){
        selectId = id;
        onNextClick();
    }

    /**
     * Only a WorkGetLoginPhonecert that reaches Stop with RESPONSE_OK is acted on. A success opens
     * Home, and a refusal shows the server message. Other response codes are ignored.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if (work instanceof WorkGetLoginPhonecert) {
                if (state == State.Stop) {
                    WorkGetLoginPhonecert w = (WorkGetLoginPhonecert) work;
                    if (w.getResponse().getCode() == Constants.RESPONSE_OK) {
                        if (w.getResponse().isSuccess()) {  // 인증 성공
                            gotoActivity(HomeActivity.class);
                            finish();
                            // A non-null IntroActivity.context means the intro screen is still
                            // alive. It is finished so that back from Home cannot return to it.
                            if (IntroActivity.context != null)
                                ((IntroActivity) IntroActivity.context).finish();
                        } else {
                            ToastMgr.getInstance(SignUpActivity.this).toast(w.getResponse().getMessage());
                        }
                    }
                }
            }
        }
    };
}
