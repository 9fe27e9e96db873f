/*
 * Lets a signed-in teacher delete their account after typing the password twice and giving a
 * reason. The click handler checks the two fields locally, then verifyPassword checks the password
 * with a server token request, and only a successful check opens a confirmation dialog. Confirming
 * queues a request to drop the id stored under "RegId", then the unregister request. On success,
 * the "tokens" preferences are cleared, every Realm object is deleted and DropOutConfirm is shown.
 * apiService, prefs and prefsEditor are set in onCreate and shared by all these methods.
 */
package com.gardeto.teacher.tiantian;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.util.List;

import io.realm.Realm;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DropOutActivity extends androidx.appcompat.app.AppCompatActivity {
    Button dropOutButton;
    EditText passwordInput;
    EditText passwordConfirmInput;
    ApiService apiService;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    /**
     * First Teacher2 row in Realm, read once in onCreate. Its username is sent with the password
     * check.
     */
    Teacher2 userInfo;
    Realm realm;
    EditText reasonInput;

    /**
     * Reads "RegId" from the "tokens" preferences at call time; an empty value sends nothing. The
     * outcome is only logged and a network failure is ignored, so the account deletion goes ahead
     * either way.
     */
    public void deleteRegistrationToken () {
        String rid = prefs.getString("RegId", "");
        Log.d("Regid", "rid" + rid);
        if (!rid.equals("")) {

            Call<List<Object>> tokenCall = apiService.deleteToken(rid);

            tokenCall.enqueue(new Callback<List<Object>>() {
                            @Override
                            public void onResponse(Call<List<Object>> call, Response<List<Object>> response) {

                                Log.d("deleteToken", "" + response.code()  );

                                if (response.isSuccessful()) {
                                    Log.d("deleteToken", "" + response.body());

                                } else {
                                    try {
                                        Log.d("deleteTokenError", response.errorBody().string());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<List<Object>> call, Throwable t) {
                            }
                        }
            );
        }
    }
    /**
     * Sends the reason to the server. On success, in this order, it clears every key in "tokens"
     * (commit writes synchronously), deletes all objects from the default Realm in one transaction
     * through its own instance, closes the dialog, opens DropOutConfirm and finishes. An error
     * response is only logged and leaves the dialog open.
     */
    public void requestUnregister(final Dialog dialog, String reason) {

        Call<String> checkCall = apiService.unregister(reason);
        checkCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                Log.d("dropoutCall", call.toString() );
                Log.d("dropout", ""+ response.code());

                if (response.isSuccessful()) {
                    prefsEditor.clear();
                    prefsEditor.commit();
                    Log.d("intro", prefs.getString("accesstoken", ""));

                    Realm unregisterRealm = Realm.getDefaultInstance();
                    unregisterRealm.beginTransaction();
                    unregisterRealm.deleteAll();
                    unregisterRealm.commitTransaction();
                    unregisterRealm.close();
                    dialog.dismiss();
                    Intent confirmIntent = new Intent(DropOutActivity.this, DropOutConfirm.class);
                    startActivity(confirmIntent);
                    finish();
                } else {
                    try {
                        Log.d("dropout", ""+ response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    // getMessage can be null; the NullPointerException is caught so the logging
                    // below still runs. Only a host-resolution failure shows the network toast.
                    if (t.getMessage().contains("Unable to resolve host")) {
                        Toast.makeText(DropOutActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                Log.d("inventoryfail", "" + t.getMessage() );
                Log.d("dropout", ""+ t.getMessage());
            }
        }
        );
    }
    /**
     * Shows message in an untitled dialog built from reservation_fail_dialog; its single button
     * only dismisses it.
     */
    public void showErrorDialog (String message) {
        final Dialog failDialog = new Dialog(DropOutActivity.this);
        failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        failDialog.setContentView(R.layout.reservation_fail_dialog);

        failDialog.show();

        TextView errorText = failDialog.findViewById(R.id.textView57);

        errorText.setText(message);

        Button nextButton = failDialog.findViewById(R.id.button13);


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();

            }
        });
    }
    /**
     * Requests a token with the "password" grant for userName and password. A successful response
     * is taken to mean the password is right; the token itself is not kept. An error response
     * shows the mismatch dialog, and a network failure is only logged.
     */
    public void verifyPassword(String userName, String password, final String reason) {

        Call<TokenResponse> checkCall = apiService.getToken("password", userName, password);
        checkCall.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, final Response<TokenResponse> response) {
                TokenResponse tokenResponse = new TokenResponse();
                tokenResponse = response.body();

                Log.v("test", ":" + response.code());
                if (response.isSuccessful()) {

                    // The dialog warns that all information is deleted for good. Confirm starts
                    // the deletion; cancel only closes the dialog.
                    final Dialog dropOutDialog = new Dialog(DropOutActivity.this);
                    dropOutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dropOutDialog.setContentView(R.layout.reservation_update_dialog);

                    dropOutDialog.show();

                    TextView changeText = dropOutDialog.findViewById(R.id.textView45);

                    changeText.setText(getString(R.string.unregister_delete_all_info_and_not_recovered) + "\n" + getString(R.string.really_unregister));

                    Button cancelButton = dropOutDialog.findViewById(R.id.button11);

                    Button nextButton = dropOutDialog.findViewById(R.id.button14);

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dropOutDialog.dismiss();

                        }
                    });

                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both requests are only queued here, so the unregister request does
                            // not wait for the token deletion to finish.
                            deleteRegistrationToken();
                            requestUnregister(dropOutDialog, reason);

                        }
                    });
                } else {
                    final Dialog failDialog = new Dialog(DropOutActivity.this);
                    failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    failDialog.setContentView(R.layout.reservation_fail_dialog);

                    failDialog.show();

                    TextView errorText = failDialog.findViewById(R.id.textView57);

                    errorText.setText(getString(R.string.password_mismatch));

                    Button nextButton = failDialog.findViewById(R.id.button13);


                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            failDialog.dismiss();

                        }
                    });

                    try {
                        Log.d("Login", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                Log.v("testgetToken", t.toString());
            }
        }
        );
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_out);

        // custom action bar sttings
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.unregister);

        TextView titletext = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        titletext.setText(R.string.go_unregister);

        // The phone verification rows in the layout are hidden; this screen uses only the password
        // check.
        LinearLayout phoneVerification = findViewById(R.id.phonelayout1);
        LinearLayout phoneCheck2 = findViewById(R.id.phonelayout2);
        phoneVerification.setVisibility(View.GONE);
        phoneCheck2.setVisibility(View.GONE);

        dropOutButton = findViewById(R.id.dropoupdone);
        passwordInput = findViewById(R.id.editText8);
        passwordConfirmInput = findViewById(R.id.editText9);
        reasonInput = findViewById(R.id.reason);

        realm = Realm.getDefaultInstance();
        // Expects a stored Teacher2 row, because the click handler reads its username.
        userInfo = realm.where(Teacher2.class).findFirst();

        ServiceFactory serviceFactory = new ServiceFactory(this);
        serviceFactory.init();
        apiService = serviceFactory.getApiService();

        // Mode 0 is MODE_PRIVATE. The same file holds "RegId" and the access token, and both are
        // wiped on a successful deletion.
        prefs = getSharedPreferences("tokens", 0);
        prefsEditor = prefs.edit();
        dropOutButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: password empty, confirmation empty, then equality. Only an
                // equal, non-empty pair reaches the server.
                if (passwordInput.getText().toString().equals("")) {
                    showErrorDialog(getString(R.string.please_input_password));
                } else if (passwordConfirmInput.getText().toString().equals("")) {
                    showErrorDialog(getString(R.string.please_input_password_reenter));
                } else if (passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())) {
                    String password = passwordInput.getText().toString();
                    verifyPassword(userInfo.getUsername(), password, reasonInput.getText().toString());
                } else {
                    showErrorDialog(getString(R.string.password_mismatch));
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        // The activity's own Realm is closed before the superclass teardown.
        if (realm != null) {
            realm.close();
        }
        super.onDestroy();
    }
}
