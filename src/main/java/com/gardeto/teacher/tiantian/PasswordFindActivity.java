package com.gardeto.teacher.tiantian;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordFindActivity extends AppCompatActivity
{
    EditText inputId; // 아이디 입력창
    Button button32; // 다음 버튼
    EditText inputPassword21;// 새 비밀번호 입력창
    EditText inputPassword22; // 불확인 입력창
    TextView textView151; // 남은 시간 표시 창
    Button SmstokenButton2; // 인증토큰 버튼
    EditText inputPhone2; // 핸드폰번호 입력창
    TextView AuthorizedConfirmationButton2; // 인증 버튼
    EditText confirmation2; // 인증번호 입력창

    String smsToken; // 가장 최근의 smsTokent

    String newPassword; // 새로운 비밀번호

    /**
     * Starts true but only matters once a countdown thread is running.
     */
    volatile boolean timerRunning = true; // 타이머

    /**
     * Identifies the newest countdown thread; older threads stop when it changes.
     */
    volatile int timerGeneration = 0; // 타이머 세대

    /**
     * Guards against sending a second SMS request while one is still outstanding.
     */
    boolean tokenRequestPending = false; // 인증토큰 요청 대기 변수

    /**
     * Gate for the "next" button; only the verification response changes it.
     */
    boolean verified = false; // 인증완료 변수

    /* HTTP 통신 변수들 */
    ApiService apiService;


    /**
     * Reuses the failure dialog layout for every message, including non-error ones.
     */
    public void showDialog(String msg)
    {
        Dialog newDialog = new Dialog(PasswordFindActivity.this);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newDialog.setContentView(R.layout.reservation_fail_dialog);
        newDialog.show();
        TextView dialogError = newDialog.findViewById(R.id.textView57);
        dialogError.setText(msg);
        Button ok = newDialog.findViewById(R.id.button13);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() // 백버튼을 눌렀을 때
    {
        Intent intent = new Intent(PasswordFindActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_find);

        androidx.appcompat.app.ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.title_center);
        mActionBar.setTitle(R.string.app_name);

        View mCustomView = mActionBar.getCustomView();
        TextView textview = mCustomView.findViewById(R.id.mytext);
        textview.setText(R.string.reset_password);

        final TextView passwordErrorText = findViewById(R.id.pw_errortext); // 비밀번호 오류 메시지
        final TextView confirmPasswordErrorText = findViewById(R.id.pw_errortext2); // 비밀번호 불확인 오류 메시지

        inputId = findViewById(R.id.inputId); // 아이디 입력창
        button32 = findViewById(R.id.button32); // 다음 버튼
        inputPassword21 = findViewById(R.id.inputPassword21);// 새 비밀번호 입력창
        inputPassword22 = findViewById(R.id.inputPassword22); // 불확인 입력창
        textView151 = findViewById(R.id.textView151); // 남은 시간 표시 창
        SmstokenButton2 = findViewById(R.id.SmstokenButton2); // 인증토큰 버튼
        inputPhone2 = findViewById(R.id.inputPhone2); // 핸드폰번호 입력창
        AuthorizedConfirmationButton2 = findViewById(R.id.AuthorizedConfirmationButton2); // 인증 버튼
        confirmation2 = findViewById(R.id.confirmation2); // 인증번호 입력창

        /* HTTP 통신을 위한 객체 생성 */
        ServiceFactory serviceFactory = new ServiceFactory(this);
        serviceFactory.build(); // 빌드
        apiService = serviceFactory.createApiService(); // apiService(ApiService Interface)를 생성

        /* 다른 객체 생성 */
        PhoneValidator phoneValidator = new PhoneValidator();

        button32.setOnClickListener(new View.OnClickListener() { // 다음 버튼을 눌렀을 때
            @Override
            public void onClick(View v) {

                // Stored before validation, so the field can hold a rejected value; resetPassword
                // only runs on the final branch.
                newPassword = inputPassword21.getText().toString();

                String teacher_id = inputId.getText().toString(); // 아이디 입력창에 입력된 문자열
                String phoneNumber = inputPhone2.getText().toString(); // 핸드폰번호 입력창에 입력된 문자열
                String password1 = inputPassword21.getText().toString(); // 비밀번호1 입력창에 입력된 문자열


                // The checks run in this order, and only the first failing one shows a dialog.
                // Verification must succeed, and the new password must be at least 6 characters
                // and match the confirmation, before any request is sent.
                if (teacher_id.equals("")) // 아이디를 입력하지 않았을 경우
                {
                    showDialog(getString(R.string.please_input_id));
                }
                else if (phoneNumber.equals("")) // 핸드폰번호를 입력하지 않았을 경우
                {
                    showDialog(getString(R.string.please_enter_mobilephonenumber_when_signup));
                }
                else if (phoneValidator.isValid(phoneNumber) == false) // 핸드폰번호 형식이 올바르지 않을 경우
                {
                    showDialog(getString(R.string.incorrect_mobilephone_type));
                }
                else if (confirmation2.getText().toString().equals("")) // 인증번호를 입력하지 않았을 경우
                {
                    showDialog(getString(R.string.please_input_verification_number));
                }
                else if (verified == false) // 인증되지 않았을 경우
                {
                    showDialog(getString(R.string.incorrect_verification_number));
                }
                else if (password1.equals("")) // 새 비밀번호를 입력하지 않았을 경우
                {
                    showDialog(getString(R.string.new_password));
                }
                else if (password1.length() < 6) // 비밀번호가 6자 미만일경우
                {
                    showDialog(getString(R.string.password_over_5digit));
                }
                else if (inputPassword22.getText().toString().equals("")) // 비밀번호 불확인 창에 아무것도 입력하지 않았을 경우
                {
                    showDialog(getString(R.string.please_input_new_password));
                }
                else if (password1.equals(inputPassword22.getText().toString()) == false) // 두 비밀번호의 입력값이 다를 경우
                {
                    showDialog(getString(R.string.password_mismatch));
                }
                else // 정상적으로 입력했을 경우
                {
                    Log.d("password", teacher_id);
                    // The arguments are phone, new password, typed code, latest smsToken and id.
                    // The code is passed in the recordToken position.
                    resetPassword(inputPhone2.getText().toString(), newPassword, confirmation2.getText().toString(), smsToken, teacher_id); // 비밀번호 재설정
                }

            }
        });

        inputPassword21.addTextChangedListener(new TextWatcher() { // 비밀번호 입력창 이벤트 처리
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only updates the inline hint. The "next" button repeats the same
                // 6-character rule.
                if (inputPassword21.getText().toString().length() < 6)
                { // 비밀번호가 6자 미만일 경우
                    passwordErrorText.setText(getString(R.string.password_over_5digit));
                }
                else
                { // 비밀번호 형식이 올바를 경우
                    passwordErrorText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        inputPassword22.addTextChangedListener(new TextWatcher() { // 비밀번호 불확인 창 이벤트처리
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs only when the confirmation field changes. Editing the first password
                    // afterwards does not refresh this message.
                    if (inputPassword21.getText().toString().equals(inputPassword22.getText().toString()) == false) { // 두 비밀번호의 입력값이 다를 경우
                        confirmPasswordErrorText.setText(getString(R.string.password_mismatch));
                    } else {
                        confirmPasswordErrorText.setText(""); // 비밀번호 불확인 오류 메시지를 없앰
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        SmstokenButton2.setOnClickListener(new View.OnClickListener() { // 인증토큰 버튼을 눌렀을 때
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(PasswordFindActivity.this); // 오류메시지 표시를 위한 다이얼로그 객체 생성
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.reservation_fail_dialog);

                /* 다른 객체 생성 */
                PhoneValidator phoneValidator = new PhoneValidator();

                // The empty check comes first, so an empty field gets its own message instead of
                // the format error.
                if ( inputPhone2.getText().toString().equals("") ) // 핸드폰번호를 입력하지 않았을 경우
                {
                    dialog.show();
                    TextView dialogError = dialog.findViewById(R.id.textView57);
                    dialogError.setText( getString(R.string.input_mobile_phone_number) );
                    Button ok = dialog.findViewById(R.id.button13);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                }
                else if (phoneValidator.isValid(inputPhone2.getText().toString()) == true ) // 핸드폰 번호가 맞다면
                {
                    // Stops any countdown thread that is still running before a new token is
                    // requested. The success callback sets the flag back to true before it starts
                    // a new thread.
                    timerRunning = false; // 타이머 종료
                    requestSmsToken(inputPhone2.getText().toString()); // 인증토큰 발급 요청
                }
                else // 핸드폰 번호형식이 올바르지 않을 경우
                {
                    dialog.show();
                    TextView dialogError = dialog.findViewById(R.id.textView57);
                    dialogError.setText( getString(R.string.incorrect_mobilephone_type) );
                    Button ok = dialog.findViewById(R.id.button13);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                }

                // In the valid-phone branch this dialog is never shown, so the listener has no
                // effect there.
                Button ok = dialog.findViewById(R.id.button13); // 확인버튼을 눌렀을 때
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss(); // 다이얼로그를 닫음
                    }
                });
            }
        });

        confirmation2.addTextChangedListener(new TextWatcher() { // 인증번호 창 이벤트 처리
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged", "afterTextChanged");
                // Verification is sent each time an edit leaves exactly six characters. Editing
                // the code again and returning to six sends another request. Before any token
                // request, smsToken is still null and is passed as null.
                if (confirmation2.getText().toString().length() == 6)
                { // 인증번호가 6자일 경우
                    verifySmsCode(inputPhone2.getText().toString(), confirmation2.getText().toString(), smsToken);
                }
            }
        });

    }


    /**
     * The handler is created when the activity is constructed on the main thread, so handleMessage
     * runs there. That lets the timer thread update textView151 through it. The message codes are
     * 0 for a tick, 1 for time over, and 2 for verified.
     */
    public Handler messageHandler = new Handler() // 타이머 표시를 위한 핸들러
    {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) // 타이머 작동 중일 때
            {
                SimpleDateFormat simpleDate = new SimpleDateFormat("mm:ss"); // MM:SS 형태
                // arg1 holds the remaining time in milliseconds, not seconds. It is formatted as
                // if it were an epoch time, so only the minute and second fields show. For
                // example, 59,900 ms shows as "00:59".
                String strDate = simpleDate.format(msg.arg1); // 남은 시간을 string 형태로 변환
                textView151.setText(strDate);
            }

            if(msg.what == 1) // 시간이 모두 지났을 경우 '시간 초과'문구 표시
            {
                textView151.setText(getString(R.string.time_over));
            }

            if(msg.what == 2) // 인증이 완료되었을 경우 인증 성공 문구 표시
            {
                textView151.setText("");
                AuthorizedConfirmationButton2.setText(getString(R.string.verification_success));

            }
        }
    };



    public void verifySmsCode(String phoneNumber, String code, String smsToken) {
        Call<ApiResponse> verify = apiService.verifySmsCode(phoneNumber, code, smsToken); // 인증코드 확인을 위한 HTTP Response 변수
        verify.enqueue(new Callback<ApiResponse>() { // Callback
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                Log.d("afterTextChanged", ""+  response.code()); // 응답 코드 출력

                if (response.isSuccessful()) { // 200 코드를 받았을 경우

                    // Any result other than "fail" counts as success.
                    if (response.body().getResult().equals("fail") ) // 전송코드가 실패일 경우
                    {
                        verified = false; // 인증완료 변수를 false 상태로
                        AuthorizedConfirmationButton2.setText( getString(R.string.verification_failure) ); // 다시 인증해달라는 문구 표시
                    }
                    else // 전송 코드가 성공일 경우
                    {
                        verified = true; // 인증 완료 변수를 true 상태로
                        timerRunning = false; // 타이머 종료
                        Message msg = Message.obtain(); // 메시지 변수를 생성
                        msg.what = 2; // 인증 완료 문구가 표시된다.
                        messageHandler.sendMessage(msg); // 생성한 메시지 객체를 메시지 핸들러로 보냄.

                        // 버튼, 입력창비활성화
                        SmstokenButton2.setEnabled(false);
                        confirmation2.setEnabled(false);
                        inputPhone2.setEnabled(false);
                    }
                }
                else { // 200 코드가 아닌 다른 코드를 받았을 경우
                    try { Log.d("afterTextChanged", ":" + response.errorBody().string()); }
                    catch(IOException e) { e.printStackTrace(); }
                    // A non-2xx response clears an earlier success, so the reset stays blocked.
                    verified = false; // 인증완료 변수를 false 로
                }
            }

            // A network failure leaves verified unchanged and shows nothing to the user.
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) { //HTTP 실패 시 PASS.
            }
        });

    }

    public void requestSmsToken(String phoneNumber) { // 인증토큰발급 명령 함수

        // Ignores taps while a token request is in flight, so one tap sends one SMS. Every
        // callback path (success, error code, failure) clears the flag so the user can try again.
        if (tokenRequestPending == false) {

            tokenRequestPending = true; // 대기변수를 true로

            Call<ApiResponse> testSmsToken = apiService.requestSmsToken(phoneNumber); // HTTP Response 변수
            testSmsToken.enqueue(new Callback<ApiResponse>() { // Callback
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                    if (response.isSuccessful()) { // 200 코드를 받았을 경우

                        tokenRequestPending = false; // 대기변수를 false 상태로

                        ApiResponse apiResponse = new ApiResponse(); // HTTP 응답으로받은 변수를 담을 객체 생성
                        apiResponse = response.body();
                        // Keeps only the latest token. Both verifySmsCode and resetPassword send
                        // this value, so an earlier code no longer matches after a new request.
                        smsToken = apiResponse.getSmsToken(); // smstoken 을 저장

                        // 입력한 전화번호로 인증번호가 전송되었다는 메시지를 표시하는 다이얼로그
                        Dialog dialog = new Dialog(PasswordFindActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.reservation_fail_dialog);
                        dialog.show();
                        TextView dialogError = dialog.findViewById(R.id.textView57);
                        dialogError.setText( getString(R.string.verification_sent_input_verification_number) );
                        Button ok = dialog.findViewById(R.id.button13);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        // Must be set before the thread starts, or its loop would exit at once.
                        timerRunning = true; // 타이머 실행
                        final int generation = ++timerGeneration; // 이 타이머의 세대

                        // 1분 짜리 타이머가 작동하는 쓰레드
                        new Thread(new Runnable() {
                            @Override
                            public void run()
                            {
                                Calendar cal_before = Calendar.getInstance(); //현재 시간
                                Calendar cal_after = Calendar.getInstance();
                                cal_after.add(Calendar.MINUTE, 1); // 현재시간에서 1분이 더해진 변수

                                int sec = 0;

                                // Despite its name, sec holds milliseconds here. It starts at
                                // 60,000, one minute.
                                long diff = cal_after.getTimeInMillis() - cal_before.getTimeInMillis();
                                sec = (int)diff;

                                // The loop ends when the deadline passes or when timerRunning is
                                // cleared. It is cleared by a successful verification or by a new
                                // token request.
                                while ( sec >= 0 && timerRunning == true && generation == timerGeneration ) // 0 초가 될때까지 + 타이머 실행 변수가 true 인 한 반복
                                {
                                    Calendar cal_now = Calendar.getInstance(); // 현재 시간
                                    diff = cal_after.getTimeInMillis() - cal_now.getTimeInMillis(); // 타이머가 종료될 시간과 현재시간과의 차이.

                                    sec = (int)diff;

                                    Message msg = Message.obtain(); // 메시지 변수 생성
                                    msg.what = 0; // 타이머가 작동중일 때 동작 (핸들러 시작)
                                    msg.arg1 = sec; // 계산된 남은 시간(밀리초)을 메시지 Parameter로 전송
                                    messageHandler.sendMessage(msg); // 메시지 핸들러로 전송

                                    try
                                    {
                                        // Sends about ten updates per second, so the displayed
                                        // second changes without a visible lag.
                                        Thread.sleep(100); // 0.1 초간 쓰레드 정지
                                    }
                                    catch(InterruptedException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                                // Skipped when the loop ended because timerRunning was cleared.
                                // That keeps "time over" from replacing the success text or a
                                // newer countdown.
                                if ( timerRunning == true && generation == timerGeneration ) // 타이머가 모두 지났을 경우
                                {
                                    Message msg = Message.obtain(); // 메시지 변수 생성
                                    msg.what = 1; // 시간이 모두 지났을 때 동작
                                    msg.arg1 = 0; // 값 0 전송
                                    messageHandler.sendMessage(msg); // 메시지 핸들러로 전송
                                }

                            }
                        }

                        ).start(); // 쓰레드 시작

                    }
                    else { // 200 코드가 아닌 다른 값을 받았을 경우
                        tokenRequestPending = false; // 대기변수를 false 상태로
                        try { Log.d("testSmsToken error", response.errorBody().string()); } // 에러 메시지 출력
                        catch (IOException e) { e.printStackTrace(); }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    tokenRequestPending = false; // 대기변수를 false 상태로
                    try
                    {
                        // getMessage() may return null; the catch below covers that case. Only a
                        // DNS failure shows the no-network toast. Other failures are only logged.
                        if ( t.getMessage().contains("Unable to resolve host") )
                        {
                            Toast.makeText(PasswordFindActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
                        }
                    } // 현재 접속 가능한 네트워크 연결이 없을 경우, 토스트 메시지로 알려주기
                    catch(NullPointerException e) { e.printStackTrace(); }
                    Log.d("testSmsToken fail", "" + t.getMessage());
                }
            });

        }

    }

    public void resetPassword( final String phoneNumber, String newPassword , String recordToken, String smsToken, String loginId)
    {
        // The caller passes the verification code typed into confirmation2 as recordToken. Keep
        // the argument order in step with that call and with ApiService.resetPassword.
        Call < Void > newPW = apiService.resetPassword(phoneNumber, newPassword, recordToken, smsToken, loginId);



        newPW.enqueue(new Callback<Void>() { // Callback
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d("p.w code", "" + response.code() ); // 응답 코드 출력
                // Any 2xx counts as success; the response body is Void and is not read.
                if (response.isSuccessful()) { // 200 코드를 받았을 경우
                    // On success, finishing this activity drops the filled form, so going back
                    // from the confirmation screen opens a new, empty form.
                    Intent intent = new Intent(PasswordFindActivity.this, PasswordFindConfirmActivity.class);
                    startActivity(intent);
                    finish();
                }
                else { // 200코드가 아닌 다른 코드를 받았을 경우
                    try {
                        String errorMsg = response.errorBody().string();
                        Log.d("p.w error", errorMsg);
                        // Reads the three characters at indexes 8 to 10 of the raw error body as
                        // the error code, so the body must be at least 11 characters long. Only
                        // "101" shows a dialog; every other code is logged only.
                        String errorCode = errorMsg.substring(8, 11);
                        if ( errorCode.equals("101")) // 아이디 또는 핸드폰번호가 잘못되었을 경우
                        {
                            showDialog(getString(R.string.incorrect_id_phonenumber));
                        }

                    }
                    catch(IOException e) { e.printStackTrace(); }
                    catch(StringIndexOutOfBoundsException e) { e.printStackTrace(); }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d("p.w fail", "" + t.getMessage());
            }
        });
    }
}
