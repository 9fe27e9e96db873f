/*
 * Runs a four-step sign-up form inside one fragment container: phone verification, username and
 * password, name, then recommender, after which the collected Userdata is sent to the register
 * endpoint. Each step's fragment calls back into this activity through its listener interface. The
 * callback copies its values into the shared userData, swaps the next fragment into
 * R.id.info_fragment and recolors the step indicators. currentStep records which step is on
 * screen, so onBackPressed can undo the last swap and its indicator changes. initViews must run
 * after setContentView because it looks up views, and the Realm it opens is closed in onDestroy.
 */
package com.gardeto.teacher.tiantian;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.youji.TianTianTeacher.R;

import java.io.IOException;

public class SignUpFragmentVerActivity extends AppCompatActivity implements PhoneStepFragment.PhoneStepListener, UsernameStepFragment.UsernameStepListener, RecommenderStepFragment.RecommenderStepListener, NameStepFragment.NameStepListener{

    /**
     * 0 phone, 1 username, 2 name, 3 recommender. Each forward callback sets it and onBackPressed
     * lowers it by one.
     */
    int currentStep = 0;
    /**
     * Inactive and active colors for the step labels, set in initViews: a label turns green when
     * its step is reached and gray again when back leaves it.
     */
    int grayColor, greenColor;


    /**
     * Step indicator icons. Indicator n matches currentStep n-1. A step's check icon becomes
     * join_phone_steps when the step is current and join_phone_check once it is completed, and
     * back resets the icon of the step it leaves to join_phone_next_steps. Each next icon switches
     * between next_complete and next in the same way.
     */
    ImageView step1CheckIcon, step2CheckIcon, step3CheckIcon, step4CheckIcon;
    ImageView step1NextIcon, step2NextIcon, step3NextIcon;
    TextView phoneTextView, idTextView, nameTextView, recommendTextView;


    ApiService apiService;
    SharedPreferences tokenPrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set true just before registerUser runs, and set back to false on every callback path of that
     * request.
     */
    boolean registering = false;

    FragmentManager fragmentManager;
    /**
     * Holds only the latest transaction. Each step change begins a new one, because a committed
     * FragmentTransaction cannot be committed a second time.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * Created once in initViews and reused, so moving back and forth puts the same fragment
     * instances into the container.
     */
    Fragment phoneFragment, usernameFragment, recommenderFragment, nameFragment;

    /**
     * The one record filled across all steps and passed whole to registerUser. Steps only
     * overwrite their own fields; the three phone-step values are the only ones nulled, by
     * resetUserData.
     */
    Userdata userData;

    /**
     * Opened with getDefaultInstance in initViews and closed in onDestroy. Realm counts instances
     * per thread, so that close balances this open.
     */
    io.realm.Realm realm;


    /**
     * Must run after setContentView, because findViewById returns null before the layout is set.
     * It leaves the screen at step 0, with the phone fragment committed and step1CheckIcon
     * selected.
     */
    private void initViews() {


        realm = io.realm.Realm.getDefaultInstance();

        // 토큰에서 읽기.
        tokenPrefs = getSharedPreferences("tokens",
                Context.MODE_PRIVATE);
        prefsEditor = tokenPrefs.edit();

        ServiceFactory serviceFactory = new ServiceFactory(this);
        serviceFactory.init();
        apiService = serviceFactory.getService();

        grayColor =  Color.parseColor("#b2b2b2");
        greenColor = Color.parseColor("#56c5d8");

        phoneTextView = findViewById(R.id.phoneTextView);
        idTextView = (TextView)findViewById(R.id.idTextView);
        nameTextView = (TextView)findViewById(R.id.nameTextView);
        recommendTextView = (TextView)findViewById(R.id.recommendTextView);


        step1NextIcon = findViewById(R.id.imageView30);
        step2NextIcon = (ImageView)findViewById(R.id.imageView31);
        step3NextIcon = (ImageView)findViewById(R.id.imageView37);


        userData = new Userdata();
        // Every registration from this screen carries user type "2", and nothing later in the flow
        // changes it.
        userData.setUser_type("2");

        fragmentManager = getFragmentManager();

        fragmentTransaction = fragmentManager.beginTransaction();

        phoneFragment = new PhoneStepFragment();
        usernameFragment = new UsernameStepFragment();
        recommenderFragment = new RecommenderStepFragment();
        nameFragment = new NameStepFragment();


        // The phone step is shown first, matching the initial currentStep of 0.
        fragmentTransaction.replace(R.id.info_fragment, phoneFragment);
        fragmentTransaction.commit();


        step1CheckIcon = findViewById(R.id.imageView32);
        step2CheckIcon = (ImageView)findViewById(R.id.imageView34);
        step3CheckIcon = (ImageView)findViewById(R.id.imageView33);
        step4CheckIcon = (ImageView)findViewById(R.id.imageView36);



        step1CheckIcon.setSelected(true);


    }


    /**
     * Listener callback that nulls only the phone-step values, so a later onPhoneVerified must
     * supply them again. Username, password, name and recommender keep what earlier steps stored.
     */
    @Override
    public void resetUserData() {
        Log.d("testSignup", "reset");
        userData.setPhone(null);
        userData.setSmstoken(null);
        userData.setSecret(null);
    }


    /**
     * On success this opens SignUpCompletedNew and finishes, so back cannot return to the form. On
     * an error response the body is logged and the three-character code decides the rest: 103 goes
     * to the recommender fragment, 102 and any other code do nothing further.
     */
    public void registerUser(final Userdata user) {
        // enqueue returns at once, and Retrofit delivers the callbacks on the main thread, so they
        // can change registering, start activities and call into fragments directly.
        apiService.register(user)
                .enqueue(new retrofit2.Callback<TokenResponse>(){
                    @Override
                    public void onResponse(retrofit2.Call<TokenResponse> call, retrofit2.Response<TokenResponse> response) {
                        Log.v("testregistercode", ":"+response.code());
                        Log.v("testregisterbody", response.message());
                        if (response.isSuccessful()) {

                            registering = false;
                            Intent intent = new Intent(SignUpFragmentVerActivity.this, SignUpCompletedNew.class);
                            startActivity(intent);

                            finish();


                        } else {
                            try {
                                registering = false;
                                // An OkHttp response body can be read only once, so it is kept in
                                // errStr and used for both the log and the code.
                                String errStr = response.errorBody().string();
                                Log.d("register error", errStr);
                                // the error code sits at characters 8..10 of the error body
                                String errCode = errStr.length() >= 11 ? errStr.substring(8,11) : "";
                                // A body shorter than 11 characters gives an empty code, which
                                // matches neither branch. For example, a 10-character body falls
                                // through both checks with nothing more done.
                                if (errCode.equals("103")) {
                                    // The fragment in R.id.info_fragment is cast to
                                    // RecommenderStepFragment, so this branch acts only when the recommender step
                                    // is the one on screen.
                                    Fragment current = getFragmentManager().findFragmentById(R.id.info_fragment);
                                    if (current instanceof RecommenderStepFragment) {
                                        ((RecommenderStepFragment) current).onRegisterError();
                                    }
                                } else if (errCode.equals("102")) {

                                }

                            } catch (IOException e) {
                                registering = false;
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure (retrofit2.Call<TokenResponse> call, Throwable t){
                        // Cleared first, so it resets even when the message check below throws.
                        registering = false;
                        Log.v("testregister fail", "error");

                        try{
                            // getMessage() can return null. The NullPointerException that follows
                            // is caught below, so such failures show no toast.
                            if( t.getMessage().contains("Unable to resolve host")){
                                Toast.makeText(SignUpFragmentVerActivity.this, SignUpFragmentVerActivity.this.getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
                            }

                        }catch(NullPointerException ne){

                        }

                    }
                });
    }


    @Override
    public void onPhoneVerified(String phone, String smstoken, String signature) {

        userData.setPhone(phone);
        userData.setSmstoken(smstoken);
        userData.setSecret(signature);

        Log.d("testSignup", userData.getPhone());


        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.info_fragment, usernameFragment );
        fragmentTransaction.commit();


        currentStep = 1;
        step1CheckIcon.setImageResource(R.drawable.join_phone_check);
        step1NextIcon.setImageResource(R.drawable.next_complete);
        step2CheckIcon.setImageResource(R.drawable.join_phone_steps);
        idTextView.setTextColor(greenColor);


        // Hides imageButton5 and shows imageButton for steps past 0. onBackPressed from step 1
        // reverses this swap.
        getSupportActionBar().getCustomView().findViewById(R.id.imageButton5).setVisibility(View.INVISIBLE);
        getSupportActionBar().getCustomView().findViewById(R.id.imageButton).setVisibility(View.VISIBLE);


    }

    @Override
    public void onUsernameEntered(String username, String password, String nickname) {
        userData.setUsername(username);
        userData.setPassword(password);


        currentStep =2;
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.info_fragment, nameFragment );
        fragmentTransaction.commit();

        step2CheckIcon.setImageResource(R.drawable.join_phone_check);
        step2NextIcon.setImageResource(R.drawable.next_complete);

        step3CheckIcon.setImageResource(R.drawable.join_phone_steps);
        nameTextView.setTextColor(greenColor);


    }

    @Override
    public void onRecommenderEntered(String recommender) {

        userData.setRecommender_username(recommender);


        registering = true;
        registerUser(userData);
    }



    @Override
    public void onNameEntered(String name) {
        userData.setName(name);


        currentStep = 3;

        step3CheckIcon.setImageResource(R.drawable.join_phone_check);
        step3NextIcon.setImageResource(R.drawable.next_complete);

        step4CheckIcon.setImageResource(R.drawable.join_phone_steps);
        recommendTextView.setTextColor(greenColor);


        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.info_fragment, recommenderFragment );
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {

        // At step 0 only the superclass handler runs; it finishes the activity unless something
        // else consumes back.
        if(currentStep == 0){
            //종료
            super.onBackPressed();
        }


        if(currentStep == 1){
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.info_fragment, phoneFragment );
            fragmentTransaction.commit();
            step2CheckIcon.setSelected(false);
            currentStep = 0;


            step1CheckIcon.setImageResource(R.drawable.join_phone_steps);
            step2CheckIcon.setImageResource(R.drawable.join_phone_next_steps);
            step1NextIcon.setImageResource(R.drawable.next);
            idTextView.setTextColor(grayColor);

            // Restores the step-0 action-bar buttons that onPhoneVerified swapped.
            getSupportActionBar().getCustomView().findViewById(R.id.imageButton).setVisibility(View.INVISIBLE);
            getSupportActionBar().getCustomView().findViewById(R.id.imageButton5).setVisibility(View.VISIBLE);
        }
        if(currentStep == 2){
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.info_fragment, usernameFragment );
            fragmentTransaction.commit();
            step3CheckIcon.setSelected(false);
            currentStep = 1;

            step2CheckIcon.setImageResource(R.drawable.join_phone_steps);
            step2NextIcon.setImageResource(R.drawable.next);
            step3CheckIcon.setImageResource(R.drawable.join_phone_next_steps);
            nameTextView.setTextColor(grayColor);
        }
        if(currentStep == 3){
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.info_fragment, nameFragment );
            fragmentTransaction.commit();
            step4CheckIcon.setSelected(false);
            currentStep = 2;

            step3CheckIcon.setImageResource(R.drawable.join_phone_steps);
            step3NextIcon.setImageResource(R.drawable.next);
            step4CheckIcon.setImageResource(R.drawable.join_phone_next_steps);
            recommendTextView.setTextColor(grayColor);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_fragment_ver);


        // 16 is the value of ActionBar.DISPLAY_SHOW_CUSTOM, so the custom view set on the next
        // line is what the action bar shows.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center_backbutton);

        getSupportActionBar().setTitle(R.string.signup);


        TextView titleTextView = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        titleTextView.setText(R.string.new_signup);


        ImageView backButton = getSupportActionBar().getCustomView().findViewById(R.id.imageButton);
        ImageView nextButton = getSupportActionBar().getCustomView().findViewById(R.id.imageButton5);

        // Both action-bar buttons route to onBackPressed, so either one steps back, or leaves the
        // screen at step 0.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUpFragmentVerActivity.this.onBackPressed();

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUpFragmentVerActivity.this.onBackPressed();

            }
        });


        // The back button starts hidden for step 0, and onPhoneVerified shows it.
        getSupportActionBar().getCustomView().findViewById(R.id.imageButton).setVisibility(View.INVISIBLE);



        // Runs last, after setContentView, so its findViewById calls can see the layout.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the getDefaultInstance call in initViews.
        realm.close();
    }


}
