/*
 * Shows a screen of buttons that sign out, open reservations, open ConnectActivity, open sign-up,
 * or do nothing. onCreate binds the buttons and builds the ApiService with ServiceFactory before
 * wiring the handlers. Sign-out is the only handler that reads or changes the stored tokens: on
 * success it clears them and moves to LoginActivity.
 */
package com.gardeto.teacher.tiantian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.io.IOException;

import org.appspot.apprtc.ConnectActivity;

public class SigninActivity extends AppCompatActivity {

    Button signOutButton, noOpButton, connectButton, reservationButton, signUpButton;
    TextView infoTextView;


    ApiService apiService;
    SharedPreferences tokenPrefs;
    SharedPreferences.Editor prefsEditor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);


        // This is the same "tokens" preferences file the sign-up screen opens, and the access
        // token is read from it under the key "accesstoken".
        tokenPrefs = getSharedPreferences("tokens",
                Context.MODE_PRIVATE);

        signOutButton = findViewById(R.id.button2);
        noOpButton = (Button)findViewById(R.id.button4);
        connectButton = (Button)findViewById(R.id.button3);
        signUpButton = (Button)findViewById(R.id.button);
        infoTextView = findViewById(R.id.textView2);


        reservationButton = (Button)findViewById(R.id.Reservation);





        reservationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No finish() call follows, so back returns to this screen.
                Intent intent = new Intent(SigninActivity.this, ReservationActivity.class);
                startActivity(intent);
            }
        });




        // init() is called before getService(), the same order the other screens use. The service
        // is needed only by the sign-out handler.
        ServiceFactory serviceFactory = new ServiceFactory(this);
        serviceFactory.init();


        apiService = serviceFactory.getService();




        // One editor is kept for the whole activity life, and the sign-out handler uses it to
        // clear the file.
        prefsEditor = tokenPrefs.edit();


        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing access token is sent as an empty string. When response.isSuccessful() holds, the
                // whole "tokens" file is cleared, not only the access token. LoginActivity then
                // opens and this activity finishes, so back cannot return here. Other responses
                // and failures only log and leave stored tokens in place.
                apiService.signOut(tokenPrefs.getString("accesstoken", ""))
                        .enqueue(new retrofit2.Callback<TokenResponse>(){
                            @Override
                            public void onResponse(retrofit2.Call<TokenResponse> call, retrofit2.Response<TokenResponse> response) {
                                Log.v("signout code", response.code()+"");
                                if(response.isSuccessful()) {
                                    Log.v("signout body", response.body().toString());
                                    Log.v("signout message", response.message());



                                    // commit writes synchronously, so the file is already empty on
                                    // disk when LoginActivity starts.
                                    prefsEditor.clear();
                                    prefsEditor.commit();



                                    Intent intent = new Intent(SigninActivity.this, LoginActivity.class);
                                    startActivity(intent);

                                    finish();
                                }else{
                                    try {
                                        // Reading the error body consumes it, so it is read once,
                                        // straight into the log.
                                        Log.v("signout error", response.errorBody().string());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                            @Override
                            public void onFailure(retrofit2.Call<TokenResponse> call, Throwable t) {
                                Log.v("singout error", t.toString());
                            }
                        });

            }
        });



        noOpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ConnectActivity with no extras, leaving this screen on the back stack.
                Intent connectIntent = new Intent(SigninActivity.this, ConnectActivity.class);
                startActivity(connectIntent);

            }
        });



        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SignUpActivity, not SignUpFragmentVerActivity. This screen stays open
                // beneath it.
                Intent intent = new Intent(SigninActivity.this, SignUpActivity.class);
                startActivity(intent);
            }
        });
    }
}
