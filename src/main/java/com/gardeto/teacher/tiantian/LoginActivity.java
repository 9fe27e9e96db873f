/*
 * Signs a teacher in. The login button checks that both fields are filled. login then trades the
 * credentials for access and refresh tokens, which it stores in the "tokens" preferences.
 * requestUserInfo next fetches the account and caches it in Realm. Only an account whose user type
 * is "instructor" goes on to ReservationActivity; any other type has its Realm data deleted, its
 * tokens cleared and a toast shown. Realm is opened in onCreate and closed in onDestroy, and both
 * user-info callbacks return early once it is closed.
 */
package com.gardeto.teacher.tiantian;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.youji.TianTianTeacher.R;

import io.realm.Realm;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    View loginButton;
    EditText idEditText;
    EditText passwordEditText;
    ApiService apiService;
    SharedPreferences tokenPrefs;
    SharedPreferences.Editor tokenPrefsEditor;
    Realm realm;
    TextView joinButton;
    /**
     * Sent as the first argument of getToken, ahead of the id and password.
     */
    String passwordKey = "password";
    TextView findPasswordButton;
    TextView findIdButton;
    /**
     * Set from the user-info response body; its user type decides whether the login is kept.
     */
    Teacher2 user;

    /**
     * Guards against sending a second login while one is in flight. The click handler sets it
     * before calling login. It is cleared on network failure, on rejected credentials, and once a
     * user-info response has been handled.
     */
    boolean requesting = false;

    /**
     * Called from login only after both tokens have been committed, so the token preferences are
     * written before this request starts.
     */
    public void requestUserInfo() {
        apiService.getMyInfo().enqueue(new Callback<Teacher2>() {
            @Override
            public void onResponse(Call<Teacher2> call, Response<Teacher2> response) {
                // The activity may be destroyed while the call is pending, and using a closed
                // Realm would throw, so the response is dropped; requesting stays set on this
                // path.
                if (realm.isClosed()) {
                    return;
                }
                // 응답 성공
                if (response.isSuccessful()) {
                    final Teacher2 teacher = response.body();
                    user = response.body();
                    // The whole account is stored first; copyToRealmOrUpdate replaces a cached row
                    // with the same primary key instead of adding a second one on a repeat login.
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(teacher);
                    realm.commitTransaction();
                    // Only the exact string "instructor" continues; any other value, including a
                    // different letter case, takes the sign-out branch.
                    if(user.getUserType().equals("instructor")) {
                        // The stored teacher is read back by id and its detail is attached through
                        // copyToRealm in a second transaction, so the row points at a managed copy
                        // of the detail.
                        realm.beginTransaction();
                        Teacher2 teacher2 = realm.where(Teacher2.class).equalTo("id", response.body().getId()).findFirst();
                        teacher2.setDetail(realm.copyToRealm(response.body().getDetail()));

                        realm.commitTransaction();

                        Teacher2 myInstructor = realm.where(Teacher2.class).equalTo("id", response.body().getId()).findFirst();

                        requesting = false;

                        // finish removes the login screen, so back from ReservationActivity does
                        // not return here.
                        Intent i = new Intent(LoginActivity.this, ReservationActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        // A non-instructor account is not kept: every Realm object is deleted and
                        // the tokens saved moments earlier are cleared, which leaves the app
                        // signed out.
                        realm.beginTransaction();
                        realm.deleteAll();
                        realm.commitTransaction();

                        requesting = false;

                        tokenPrefsEditor.clear();
                        tokenPrefsEditor.commit();

                        //강사가 아닌 학생이 로그인 하는경우
                        Toast.makeText(LoginActivity.this, getString(R.string.student_download_studentapp), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A rejected user-info request also discards the tokens, undoing the login;
                    // only the status code is logged and no dialog appears.
                    requesting = false;
                    tokenPrefsEditor.clear();
                    tokenPrefsEditor.commit();
                    Log.v("testgetMyInfo", ":" + response.code());
                }
            }

            // On a network failure the tokens stay saved and the screen does not change; the
            // cached teacher's user name is logged only when a profile exists.
            @Override
            public void onFailure(Call<Teacher2> call, Throwable t) {
                requesting = false;
                if (realm.isClosed()) {
                    return;
                }
                Teacher2 teacher = realm.where(Teacher2.class).findFirst();
                if(teacher != null && teacher.getProfile() != null) {
                    Log.d("test", teacher.getUserName());
                }
            }
        });
    }

    //메시지가 기입된 dialog를 생성하는 메서드
    public void showErrorDialog(String reason) {
        // Reuses the reservation_fail_dialog layout as a general one-button message box whose
        // button only dismisses it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reservation_fail_dialog);
        dialog.show();
        ((TextView)dialog.findViewById(R.id.textView57)).setText(reason);

        Button confirm = dialog.findViewById(R.id.button13);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The caller sets requesting before calling. A successful answer chains into requestUserInfo,
     * and any non-2xx answer is treated as a wrong id or password and shown in a dialog.
     */
    public void login(String id, String password) {
        apiService.getToken(passwordKey, id, password).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                TokenResponse token = new TokenResponse();
                token =response.body();
                Log.v("test", ":"+response.code());
                if(response.isSuccessful()) {
                    // Both tokens go into one synchronous commit before requestUserInfo is called.
                    tokenPrefsEditor.putString("accesstoken", token.getAccessToken());
                    tokenPrefsEditor.putString("refreshtoken", token.getRefreshToken());;
                    tokenPrefsEditor.commit();

                    requestUserInfo();

                } else {
                    requesting = false;
                    showErrorDialog(getString(R.string.incorrect_id_password));
                    Log.v("testgetToken","아이디or비밀번호 오류");
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                // Cleared first so the user can retry even if the message handling below fails.
                requesting = false;
                // getMessage can be null, which makes contains throw; the catch absorbs that so
                // the callback still finishes.
                try{
                    // Only a host-resolution failure shows the not-connected toast; other failures
                    // are only logged.
                    if(t.getMessage().contains("Unable to resolve host")){
                        Toast.makeText(LoginActivity.this,getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
                    }
                    Log.d("testgetToken", t.getMessage());
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Back ends the whole app rather than returning to an earlier screen: finishAffinity closes
     * every activity in the task and System.exit stops the process.
     */
    @Override
    public void onBackPressed(){
        finish();
        finishAffinity();
        System.runFinalization();
        System.exit(0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.legacy_login);

        joinButton = findViewById(R.id.Join);

        loginButton = findViewById(R.id.Loginbutton);
        idEditText = findViewById(R.id.editID);
        passwordEditText = findViewById(R.id.editPassword);
        findPasswordButton = findViewById(R.id.textView7);
        findIdButton = findViewById(R.id.id_find_button);


        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // Get preference manager for token
        tokenPrefs = getSharedPreferences("tokens", MODE_PRIVATE);
        // A single editor is kept for the activity's lifetime and reused by every token write and
        // clear in both callbacks.
        tokenPrefsEditor = tokenPrefs.edit();

        // This instance is shared by both network callbacks and closed in onDestroy.
        realm = Realm.getDefaultInstance();

        ServiceFactory factory = new ServiceFactory(this);
        factory.init();
        apiService = factory.getApiService();

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, SignUpFragmentVerActivity.class);

                startActivity(intent);
            }
        });

        //로그인 버튼 클릭시 효과
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = idEditText.getText().toString();
                String password = passwordEditText.getText().toString();

                // All three branches show the same prompt; login is attempted only when both id
                // and password are non-empty.
                if(id.equals("") && password.equals("")) {
                    showErrorDialog(getString(R.string.input_id_password));
                } else {
                    if (id.equals("")) {
                        showErrorDialog(getString(R.string.input_id_password));
                    } else {
                        if (password.equals("")) {
                            showErrorDialog(getString(R.string.input_id_password));
                        } else {
                            // A tap while a request is pending is ignored without any message.
                            if (!requesting) {
                                requesting = true;
                                login(id, password);
                            }
                        }
                    }
                }
            }
        });

        //비밀번호 찾기 화면으로 이동
        findPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Password recovery finishes the login screen first, unlike the join and find-id
                // buttons, which leave it on the back stack.
                finish();
                Intent intent = new Intent(LoginActivity.this, PasswordFindActivity.class);

                startActivity(intent);
            }
        });

        // 아이디찾기 화면으로 이동
        findIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, FindIdByPhoneActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing here is what makes late callbacks see isClosed and return early.
        realm.close();
    }

}
