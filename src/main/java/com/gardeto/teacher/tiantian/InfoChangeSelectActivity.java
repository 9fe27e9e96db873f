/*
 * Account settings screen for the signed-in teacher. onCreate reads the first Teacher2 record from
 * the default Realm to show the name, the id and a circle-cropped thumbnail, prints the app
 * version, and wires six rows that each open InfoChangeActivity with a different "type" extra.
 * Drop-out opens DropOutActivity. Logout goes through a confirmation dialog: its yes button first
 * requests push-token deletion, then signs out on the server. Only when sign-out succeeds does it
 * wipe the "tokens" preferences and all Realm data and open LoginActivity. The api, preferences
 * and editor fields are filled in onCreate and used by every later call.
 */
package com.gardeto.teacher.tiantian;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youji.TianTianTeacher.R;

import io.realm.Realm;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

public class InfoChangeSelectActivity extends AppCompatActivity {
    /**
     * Retrofit service built from ServiceFactory in onCreate and null until then, so the dialog
     * and token methods rely on onCreate having run.
     */
    ApiService api;
    SharedPreferences preferences;
    /**
     * A single editor is created once in onCreate. Logout calls clear() and commit() on it, which
     * empties every key in the "tokens" file, including RegId and accesstoken.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Realm object read through the realm field. It stays readable only while that instance is
     * open, which is why realm is closed in onDestroy rather than right after the read.
     */
    Teacher2 user;
    Realm realm;

    ImageView profileImage;
    TextView nameText;
    TextView versionText;

    LinearLayout privacyLayout;
    LinearLayout passwordLayout;
    LinearLayout phoneLayout;
    LinearLayout payLayout;
    LinearLayout etcLayout;
    LinearLayout otherLayout;

    TextView logoutText;
    TextView dropOutText;

    ImageView logoutIcon;
    ImageView dropOutIcon;


    /**
     * Reads versionName for this app's own package. If the lookup throws NameNotFoundException,
     * the trace is printed and null is returned, so the caller's "Ver " + result shows "Ver null".
     */
    public String getVersionName(Context context){
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Asks the server to drop the push registration id stored under "RegId". An empty or missing
     * id (default "") sends nothing. The request is asynchronous and its outcome is only logged: a
     * non-2xx response logs the error body, and a network failure is ignored. Logout therefore
     * neither waits on nor depends on this call.
     */
    public void deleteToken() {
        String regid = preferences.getString("RegId", "");
        if (!regid.equals("")) {
            Call<List<Object>> callPush = api.deletePushToken(regid);
            callPush.enqueue(new Callback<List<Object>>() {
                @Override
                public void onResponse(Call<List<Object>> call1, Response<List<Object>> response) {
                    Log.d("deleteToken", response.code() + "");
                    if (response.isSuccessful()) {
                        Log.d("deleteToken", response.body() + "");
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
            });
        }
    }

    /**
     * Shows a confirmation dialog that reuses the reservation_update_dialog layout with the logout
     * question as its text. The no button only dismisses the dialog. The yes button starts both
     * requests without waiting for either, and the dialog stays open until the sign-out callback
     * dismisses it.
     */
    public void showLogoutDialog() {
        final Dialog dialog = new Dialog(InfoChangeSelectActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reservation_update_dialog);
        dialog.show();

        TextView mainText = dialog.findViewById(R.id.textView45);
        mainText.setText(getString(R.string.do_you_want_logout));

        Button noBtn = dialog.findViewById(R.id.button11);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button yesBtn = dialog.findViewById(R.id.button14);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called before the sign-out request so that RegId is read from preferences now,
                // before a successful sign-out clears them.
                deleteToken();

                // Sends the stored access token, or "" when none is stored.
                Call<TokenResponse> callPush = api.signOut(preferences.getString("accesstoken", ""));

                callPush.enqueue(new Callback<TokenResponse>() {
                    @Override
                    public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {

                        Log.v("signout code", call.request().url() + "");

                        Log.v("signout code", response.code() + "");
                        if (response.isSuccessful()) {
                            // Only a 2xx response reaches here. The local session is erased before
                            // the login screen opens.
                            prefsEditor.clear();
                            prefsEditor.commit();

                            // A separate Realm instance does the wipe inside one transaction and
                            // is closed at once. deleteAll removes every object of every type, not
                            // just Teacher2. The activity's own realm field stays open until
                            // onDestroy.
                            Realm logoutRealm = Realm.getDefaultInstance();
                            logoutRealm.beginTransaction();
                            logoutRealm.deleteAll();
                            logoutRealm.commitTransaction();
                            logoutRealm.close();

                            dialog.dismiss();
                            Intent intent = new Intent(InfoChangeSelectActivity.this, LoginActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so pressing back
                            // from LoginActivity does not return to the signed-out settings.
                            finish();
                        } else {
                            // On a server-side rejection the dialog closes and the body is logged.
                            // Preferences, Realm and the current screen are left as they are, so
                            // the user stays signed in locally.
                            try {
                                dialog.dismiss();
                                Log.v("signout error", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TokenResponse> call, Throwable t) {
                        dialog.dismiss();
                        // Only an unresolved-host failure shows the no-network toast. getMessage()
                        // can return null; the resulting NullPointerException is swallowed, so
                        // that case shows no toast.
                        try {
                            if (t.getMessage().contains("Unable to resolve host")) {
                                Toast.makeText(InfoChangeSelectActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
                            }
                        } catch (NullPointerException e) {

                        }

                        Log.v("singout error", t.toString());
                    }
                });
            }
        });
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_info_change_select);

        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);

        getSupportActionBar().setTitle(R.string.modify_done);
        getSupportActionBar().setElevation(0);

        privacyLayout = findViewById(R.id.my_edit_privacy);
        passwordLayout = findViewById(R.id.my_edit_pw);
        phoneLayout = findViewById(R.id.my_edit_phone);
        payLayout = findViewById(R.id.my_edit_pay);
        etcLayout = findViewById(R.id.my_edit_etc);
        otherLayout = findViewById(R.id.my_edit_other);

        profileImage = findViewById(R.id.imageView26);
        nameText = findViewById(R.id.textView23);
        versionText = findViewById(R.id.textView30);

        // The same "tokens" preferences file that logout clears; it holds RegId and accesstoken.
        preferences = getSharedPreferences("tokens", MODE_PRIVATE);
        prefsEditor = preferences.edit();

        ServiceFactory factory = new ServiceFactory(this);
        factory.build();
        api = factory.getService();

        logoutText = findViewById(R.id.textView182);
        dropOutText = findViewById(R.id.textView183);

        logoutIcon = findViewById(R.id.imageView57);
        dropOutIcon = findViewById(R.id.imageView58);

        profileImage.setClipToOutline(true);

        realm = Realm.getDefaultInstance();
        // findFirst returns null when no Teacher2 is stored. In that case the name and picture
        // keep their layout defaults.
        user = realm.where(Teacher2.class).findFirst();
        if (user != null) {
            // Shown as the name followed by the id in parentheses; for example, name "A" with id
            // "7" becomes "A(7)".
            nameText.setText(user.getName() + "(" + user.getUserId() + ")");
            // The full image url is only logged; the thumbnail url is what gets loaded.
            // getProfileImage() is dereferenced without a null check, so this block requires a
            // stored user to have a profile image.
            Log.d("imgurl", user.getProfileImage().getUrl());
            com.bumptech.glide.Glide.with(getApplicationContext()).load(user.getProfileImage().getThumbnailUrl()).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(profileImage);
        }

        // Each of the six rows opens the same InfoChangeActivity, and only the "type" extra
        // differs. Privacy sends "info", password "password", phone "phone" and pay "bank". Note
        // that etcLayout sends "piano" and otherLayout sends "etc".
        privacyLayout.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 Intent intent = new Intent(InfoChangeSelectActivity.this, InfoChangeActivity.class);
                                                 intent.putExtra("type", "info");
                                                 startActivity(intent);
                                             }
                                         }

        );
        passwordLayout.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  Intent intent = new Intent(InfoChangeSelectActivity.this, InfoChangeActivity.class);
                                                  intent.putExtra("type", "password");
                                                  startActivity(intent);
                                              }
                                          }

        );
        phoneLayout.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               Intent intent = new Intent(InfoChangeSelectActivity.this, InfoChangeActivity.class);
                                               intent.putExtra("type", "phone");
                                               startActivity(intent);
                                           }
                                       }

        );
        payLayout.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             Intent intent = new Intent(InfoChangeSelectActivity.this, InfoChangeActivity.class);
                                             intent.putExtra("type", "bank");
                                             startActivity(intent);
                                         }
                                     }

        );
        etcLayout.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             Intent intent = new Intent(InfoChangeSelectActivity.this, InfoChangeActivity.class);
                                             intent.putExtra("type", "piano");
                                             startActivity(intent);
                                         }
                                     }

        );
        otherLayout.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               Intent intent = new Intent(InfoChangeSelectActivity.this, InfoChangeActivity.class);
                                               intent.putExtra("type", "etc");
                                               startActivity(intent);
                                           }
                                       }

        );

        versionText.setText("Ver " + getVersionName(this));

        // Logout and drop-out each have a text and an icon with identical handlers, so either view
        // triggers the same action.
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog();
            }
        });

        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog();
            }
        });

        dropOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InfoChangeSelectActivity.this, DropOutActivity.class);
                startActivity(intent);
            }
        });

        dropOutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InfoChangeSelectActivity.this, DropOutActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate; user must not be read after this point.
        realm.close();
    }
}
