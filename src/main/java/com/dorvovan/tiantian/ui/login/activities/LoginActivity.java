/*
 * Runs the login screen, where three tabs swap a fragment in the loginFragment container. init
 * wires the tab, back and sign-up clicks. It then builds a map from each available locale's
 * country code to its dialing code, looked up in the CountryCodes string array. The second and
 * third tab fragments receive that map. setContent shows tab 1 first without restyling the tab
 * labels, and setPage handles every later switch. The WorkerHttp listener is added in onStart and
 * removed in onStop, but it ignores every event.
 */
package com.dorvovan.tiantian.ui.login.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.login.views.LoginTab1Fragment;
import com.dorvovan.tiantian.ui.login.views.LoginTab2Fragment;
import com.dorvovan.tiantian.ui.login.views.LoginTab3Fragment;
import com.youji.TianTianTeacher.R;

import java.util.HashMap;
import java.util.Locale;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Handler handler = new Handler();
    private LoginTab1Fragment loginTab1Fragment;
    private LoginTab2Fragment loginTab2Fragment;
    private LoginTab3Fragment loginTab3Fragment;
    /**
     * Maps a country code to its dialing code, or to an empty string when CountryCodes has no
     * matching entry; it is filled once in init.
     */
    private HashMap<String, String> country;
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
        }
    };

    private void init() {
        int[] listIds = new int[]{
                R.id.tvTab1
                , R.id.tvTab2
                , R.id.tvTab3
                , R.id.llBack
                , R.id.tvSignUp
        };
        for (int id : listIds)
            findViewById(id).setOnClickListener(this);

        country = new HashMap<String, String>();
        Locale locales[] = Locale.getAvailableLocales();
        for (int i = 0; i < locales.length; i++) {
            Locale locale = locales[i];

            // Locales with no country are skipped. Locales that share a country write the same key
            // with the same value, so one entry remains.
            if (locale.getCountry().toString().length() > 0)
                country.put(locale.getCountry().toString(), GetCountryZipCode(locale.getCountry().toString()));
        }
    }

    private void setContent() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        loginTab1Fragment = new LoginTab1Fragment();
        fragmentTransaction.replace(R.id.loginFragment, loginTab1Fragment);
        fragmentTransaction.commit();
    }

    /**
     * Each CountryCodes entry is split on commas: the second field is compared with the country
     * after trimming both, and the first field is returned as is. For example, "86,CN" with
     * country "CN" returns "86". With no match the result is an empty string.
     */
    public String GetCountryZipCode(String country) {
        String CountryZipCode = "";
        // The array is loaded again on every call, and init calls this once per locale that has a
        // country.
        String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");
            if (g[1].trim().equals(country.trim())) {
                CountryZipCode = g[0];
                break;
            }
        }
        return CountryZipCode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTab1:
                setPage(0);
                break;
            case R.id.tvTab2:
                setPage(1);
                break;
            case R.id.tvTab3:
                setPage(2);
                break;
            case R.id.tvSignUp:
                gotoActivity(SignUpActivity.class);
                // The login screen is finished after opening sign-up, so going back from sign-up
                // does not return here.
                finish();
                break;
            case R.id.llBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        init();
        setContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    /**
     * Resets all three labels to the normal colour and style, then puts a new fragment for the
     * chosen tab into the container and makes its label black and bold. Callers pass 0, 1 or 2,
     * the only values that set tvView.
     */
    public void setPage(int id) {
        TextView tvTab1 = findViewById(R.id.tvTab1);
        tvTab1.setTextColor(getResources().getColor(R.color.login_tab_btn));
        // The normal style is applied on top of the label's current typeface, which undoes the
        // bold set by an earlier call.
        tvTab1.setTypeface(tvTab1.getTypeface(), Typeface.NORMAL);

        TextView tvTab2 = findViewById(R.id.tvTab2);
        tvTab2.setTextColor(getResources().getColor(R.color.login_tab_btn));
        tvTab2.setTypeface(tvTab2.getTypeface(), Typeface.NORMAL);

        TextView tvTab3 = findViewById(R.id.tvTab3);
        tvTab3.setTextColor(getResources().getColor(R.color.login_tab_btn));
        tvTab3.setTypeface(tvTab3.getTypeface(), Typeface.NORMAL);

        TextView tvView = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (id == 0) {
            loginTab1Fragment = new LoginTab1Fragment();
            fragmentTransaction.replace(R.id.loginFragment, loginTab1Fragment);
            tvView = tvTab1;
        } else if (id == 1) {
            // Tabs 2 and 3 are built with the country-to-dialing-code map filled in init.
            loginTab2Fragment = new LoginTab2Fragment(country);
            fragmentTransaction.replace(R.id.loginFragment, loginTab2Fragment);
            tvView = tvTab2;
        } else if (id == 2) {
            loginTab3Fragment = new LoginTab3Fragment(country);
            fragmentTransaction.replace(R.id.loginFragment, loginTab3Fragment);
            tvView = tvTab3;
        }
        fragmentTransaction.commit();
        tvView.setTextColor(getResources().getColor(R.color.black));
        tvView.setTypeface(tvView.getTypeface(), Typeface.BOLD);
    }
}
