/*
 * Finds the accounts registered to a phone number after the number passes SMS verification. The
 * SMS button validates the number and requests a code, stores the returned token, and starts a
 * worker thread that counts down three minutes while posting the time left to timerHandler, which
 * writes it on the button. The code is checked by verifyCode, either automatically once 6 or more
 * characters are typed or through button12. A successful check sets verified and stops the
 * countdown; the button path then looks up the accounts and opens FindIdByPhoneConfirmActivity
 * with the JSON result. The flags countingDown, requesting, verified and codeSent are shared by
 * the click handlers, the Retrofit callbacks and the countdown thread, and editing the number
 * after verification resets them.
 */
package com.gardeto.teacher.tiantian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class FindIdByPhoneActivity extends androidx.appcompat.app.AppCompatActivity {

    public ApiService api;

    EditText phoneEdit;
    TextView phoneValidText;
    EditText smsNumberEdit;
    private TextView smsValidText;
    Thread smsThread;

    int errorColor;
    int normalColor;

    /**
     * This is the countdown thread's loop condition: the thread keeps running only while it is
     * true, and setting it false makes the thread leave its loop after the current 100 ms sleep.
     */
    boolean countingDown = true;
    /**
     * Set before a send request and cleared in both of its callbacks, so repeated taps can't start
     * a second request while one is in flight.
     */
    boolean requesting = false;
    /**
     * True once the server accepts the code; while it stays true, button12 goes straight to the
     * account lookup.
     */
    boolean verified = false;
    /**
     * Set when a code is sent and cleared by a what=1 timer message, so an expired countdown
     * forces the user to request a new code.
     */
    boolean codeSent = false;

    String errorColorHex = "#ff7a57";
    String normalColorHex = "#b2b2b2";

    /**
     * Returned by sendSmsCode and sent back with every verifyCode call; it is null before the
     * first send and after a reset.
     */
    private String token;
    private TextView smsButton;

    /**
     * Stops the countdown loop, posts what=1 so the button label returns to its send text, then
     * clears both flags, the code field and the token. The user must request and verify a new
     * code.
     */
    public void resetVerification() {
        Log.d("testsignup", "reset1`1");
        countingDown = false;
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = 0;

        timerHandler.sendMessage(msg);
        verified = false;
        codeSent = false;
        phoneValidText.setText("");
        smsValidText.setText(R.string.new_please_get_verification_number);
        phoneValidText.setTextColor(normalColor);
        smsValidText.setTextColor(normalColor);
        smsNumberEdit.setText("");
        token = null;
    }

    /**
     * Built without a Looper during field initialization, so it runs on the main thread, and
     * messages from the countdown thread can safely update views. what=0 carries the milliseconds
     * left in arg1; what=1 restores the button label and clears codeSent.
     */
    public Handler timerHandler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what==0){
                // The millisecond count is formatted as a time since the epoch in UTC so that no
                // zone offset shifts the minutes; for example 125000 ms shows as "02:05".
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                smsButton.setText(sdf.format(msg.arg1));
            }
            if(msg.what==1){
                smsButton.setText(R.string.new_send_sms_auth);
                codeSent = false;
            }
        }
    };

    /**
     * Sends the number with the constant 2 and passes the raw JSON body as a string, together with
     * the phone, to FindIdByPhoneConfirmActivity. This activity is not finished, so back returns
     * here.
     */
    public void findAccountsByPhone(final String phone) {
        api.findAccounts(phone, 2).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                Log.d("findId", "" + response.code());
                if (response.isSuccessful()) {
                    Intent intent = new Intent(FindIdByPhoneActivity.this, FindIdByPhoneConfirmActivity.class);
                    intent.putExtra("idList", response.body().toString());
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                } else {
                    Toast.makeText(FindIdByPhoneActivity.this, getString(R.string.error_during_using), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                Log.d("findId", "" + t.getMessage());
                Toast.makeText(FindIdByPhoneActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();

            }
        });
    }

    //sms인증을 받고 인증번호 입력에 따른 응답
    public void verifySmsCode(final String phone, String code, String token, final boolean findAccounts) {
        api.verifyCode(phone, code, token).enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                Log.d("verifyToken code", "" + response.code());
                if (response.isSuccessful()) {
                    Log.d("verifyToken result", ":" + response.body().getResult());
                    // Only the literal result "fail" counts as a wrong code; any other result in a
                    // 2xx reply counts as success.
                    if (response.body().getResult().equals("fail")) {
                        smsValidText.setTextColor(errorColor);
                        smsValidText.setText(R.string.incorrect_verification_number);
                    } else {
                        verified = true;
                        // Clearing countingDown ends the worker loop without it sending its own
                        // what=1, so what=1 is posted here to restore the button label.
                        countingDown = false;
                        Message msg = Message.obtain();
                        msg.what = 1;
                        timerHandler.sendMessage(msg);

                        // True from button12 and false from the auto-check TextWatcher. After an
                        // automatic success, verified is true and a later button tap does the
                        // lookup directly.
                        if(findAccounts) {
                            findAccountsByPhone(phone);
                        }

                        smsValidText.setTextColor(normalColor);
                        smsValidText.setText(R.string.new_verification_success);
                    }
                } else {
                    try {
                        Log.d("verifyToken error", ":" + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An HTTP error marks the number unverified, while a network failure
                    // (onFailure) leaves every flag unchanged.
                    verified = false;
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                Log.d("verifyToken fail", "" + t.getMessage());
            }
        });
    }

    //폰번호가 등록된 형식인지
    //textAlert는 오류시 텍스트의 색과 내용을 변경하기 위해 전달된다
    public boolean validatePhone(String number, TextView textAlert) {
        // Returns true only for a non-empty number that PhoneValidator accepts. textAlert may be
        // null to validate silently, and a valid number doesn't clear an earlier error text.
        boolean status = false;
        PhoneValidator validator = new PhoneValidator();
        if (number.equals("")) {
            Log.d("phone", ":" + number);
            if (textAlert != null) {
                textAlert.setTextColor(errorColor);
                textAlert.setText(getString(R.string.new_input_mobile_phone_number));
            }
        } else{
            if (validator.isValid(number)) {
                status = true;
            } else {
                if (textAlert != null) {
                    textAlert.setText(getString(R.string.new_incorrect_mobilephone_type));
                    textAlert.setTextColor(errorColor);
                }
            }
        }
        return status;
    }

    // Smstoken을 발생시키기
    public void requestSmsCode(final String phone, final TextView validText) {
        // A 2xx reply stores the token, clears the phone error text, sets codeSent and
        // countingDown, and starts a new countdown thread. Any other reply is only logged, so
        // codeSent keeps its previous value.
        api.sendSmsCode(phone).enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                requesting = false;
                if (response.isSuccessful()) {
                    ApiResponse smsToken = new ApiResponse();
                    smsToken = response.body();
                    token = smsToken.getToken();
                    validText.setText("");
                    codeSent = true;
                    countingDown = true;
                    smsThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Calendar now = Calendar.getInstance();
                            Calendar end = Calendar.getInstance();
                            end.add(Calendar.MINUTE, 3);

                            // Three minutes is 180000 ms, which fits easily in an int.
                            int timeLeft = (int) (end.getTimeInMillis() - now.getTimeInMillis());
                            // The loop polls every 100 ms and posts one what=0 tick each time,
                            // about 1800 ticks over three minutes. timeLeft is recomputed after
                            // the loop check, so the last tick is posted before the loop exits.
                            while (timeLeft >= 0 && countingDown) {
                                Calendar current = Calendar.getInstance();
                                timeLeft = (int) (end.getTimeInMillis() - current.getTimeInMillis());

                                Message msg = Message.obtain();
                                msg.what = 0;
                                msg.arg1 = timeLeft;
                                timerHandler.sendMessage(msg);

                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Reached with countingDown still true only when the full three
                            // minutes ran out. The what=1 posted here restores the label and
                            // clears codeSent; when the countdown was stopped early, whoever
                            // cleared the flag handles the label.
                            if (countingDown) {
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.arg1 = 0;
                                timerHandler.sendMessage(msg);
                            }

                        }
                    });
                    smsThread.start();

                } else {
                    try {
                        Log.d("testSmsToken error", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                requesting = false;
                try {
                    // getMessage() can return null, and the resulting NullPointerException is
                    // caught so the failure is still logged. Only a host-resolution failure shows
                    // the no-network toast.
                    if (t.getMessage().contains("Unable to resolve host")) {
                        Toast.makeText(FindIdByPhoneActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                Log.d("testSmsToken fail", "" + t.getMessage());

            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_id_by_phone);

        //ActionBar에 커스텀 뷰를 붙인다.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.recommend);
        View abView = getSupportActionBar().getCustomView();//커스텀뷰를 얻는다.
        TextView mytext = abView.findViewById(R.id.mytext);
        mytext.setText(R.string.find_id);

        // The hex colors are parsed once into ints used for the error and normal states of the
        // status texts.
        errorColor = Color.parseColor(errorColorHex);;
        normalColor = Color.parseColor(normalColorHex);;

        ServiceFactory factory = new ServiceFactory(this);  // create service factory
        factory.init(); // initialize factory

        api = factory.getApiService(); // get api service

        phoneEdit = findViewById(R.id.phone);
        phoneValidText = findViewById(R.id.phoneVaildText);
        smsNumberEdit = findViewById(R.id.smsNumber);
        smsValidText = findViewById(R.id.smsVaildText);

        smsButton = findViewById(R.id.sms_button);
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();
                if(validatePhone(phone, phoneValidText)) {
                    // Stops any running countdown so that a fresh code restarts the timer from
                    // three minutes.
                    countingDown = false;
                    if (smsThread != null && smsThread.getState() != Thread.State.TERMINATED) {
                        // tapped again from the main loop until the countdown thread has ended
                        smsButton.post(new Runnable() { public void run() { smsButton.performClick(); } });
                    } else {
                        if(smsThread != null)Log.d("smsThread", "" + smsThread.getState());
                        // A new code is requested only after the old countdown thread has
                        // terminated and no request is already pending.
                        if (!requesting) {
                            requesting = true;
                            requestSmsCode(phone, phoneValidText);
                        }
                    }
                }
            }
        });

        // 인증 진행 중 번호 바뀌면 인증 초기화
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a completed verification is reset; a code that was sent but not yet
                // verified stays pending for the edited number.
                if (verified) resetVerification();
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        ((Button) findViewById(R.id.button12)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();

                // Verified numbers go straight to the lookup. Otherwise the number must be valid,
                // a code must have been sent and the code field must be non-empty, and then
                // verifySmsCode with findAccounts true does the lookup on success.
                if(verified){
                    Log.d("findId", "findIdClick: "+verified);
                    findAccountsByPhone(phone);
                }else if (validatePhone(phone, phoneValidText)) {
                    Log.d("smsTest", "smsbuttonCheck: "+codeSent);
                    if (!codeSent) {
                        smsValidText.setTextColor(errorColor);
                        smsValidText.setText(R.string.new_please_get_verification_number);
                    } else {
                        if (smsNumberEdit.getText().toString().equals("")) {
                            Log.d("smsTest", "smsNumber: "+smsNumberEdit.getText().toString().equals(""));

                            smsValidText.setTextColor(errorColor);
                            smsValidText.setText(R.string.please_input_verification_number);
                        } else {
                            Log.d("smsTest", "else: "+(token != null));
                            verifySmsCode(phone, smsNumberEdit.getText().toString(), token, true);
                        }
                    }
                }
            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validates the number when the field loses focus, to show the error text early;
                // the result is ignored here.
                if(!hasFocus) {
                    String phone = phoneEdit.getText().toString();
                    validatePhone(phone, phoneValidText);
                }
            }
        });

        smsNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged",":"+start);
                // Once the field holds 6 or more characters, every further edit checks the code
                // again without a lookup, using whatever token the last send stored.
                if (smsNumberEdit.getText().toString().length() >= 6) {
                    verifySmsCode(phoneEdit.getText().toString(), smsNumberEdit.getText().toString(), token, false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

}
