/*
 * Launch screen that decides where the app goes next. onCreate sets up crash reporting, the
 * default Realm, the "tokens" preferences, JPush and the Retrofit service, then calls
 * checkVersion. If the server reports a newer version, an update dialog is shown. Otherwise, after
 * a 2-second delay, notices are fetched page by page, and the first "popup" notice with an http or
 * https image is shown in an image dialog. Navigation ends at ReservationActivity, LoginActivity,
 * NoticeDetailActivity or a url viewer, and this activity then finishes. Several fallbacks pick
 * ReservationActivity when an access token is stored and LoginActivity when it is not.
 */
package com.gardeto.teacher.tiantian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.crashlytics.android.Crashlytics;
import com.youji.TianTianTeacher.R;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import org.apache.commons.validator.routines.UrlValidator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;

public class IntroActivity extends Activity {

    /**
     * Built in onCreate before checkVersion, which is the first call to use it.
     */
    ApiService api;
    /**
     * Shared target intent, reassigned by the routing callbacks just before startActivity.
     */
    Intent intent;
    SharedPreferences preferences;
    Realm realm;
    /**
     * Accumulates notices across the pages in loadNotices. It is created empty in onCreate and
     * never cleared, so it holds every page fetched during this launch.
     */
    ArrayList<Notice> notices;
    /**
     * Set true in onResume and false in onPause, alongside the JPush lifecycle calls. Because it
     * is static, it is one flag for the whole process, not one per instance.
     */
    public static boolean isForeground = false;


    /**
     * Returns null when the package lookup fails; checkVersion passes the result straight to
     * isVersionOlder.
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
     * Requests three settings in one comma-separated key list and reads the results by position:
     * item 0's value is the latest version and item 2's value is the download url. If the
     * installed version is older, the update dialog is shown; otherwise notices load from page 1
     * after 2 seconds. An error response or a network failure waits 2 seconds and then routes by
     * the stored access token.
     */
    public void checkVersion() {
        Call<ArrayList<PracticeItem>> call = api.getSettings("atv,popup_noti,atdownurl");
        call.enqueue(new Callback<ArrayList<PracticeItem>>() {
            @Override
            public void onResponse(Call<ArrayList<PracticeItem>> call, Response<ArrayList<PracticeItem>> response) {
                Log.d("versionCheck code", response.code() + "");
                if (response.isSuccessful()) {
                    final ArrayList<PracticeItem> versions = response.body();
                    Log.d("versionCheck", getVersionName(getApplicationContext()) +":"+versions.get(0).getValue());
                    // Both strings need at least three dot-separated numeric parts for
                    // isVersionOlder. For example, installed "1.2.3" against "1.3.0" shows the
                    // update dialog.
                    if (isVersionOlder(getVersionName(getApplicationContext()), versions.get(0).getValue())) {
                        showUpdateDialog(versions.get(2).getValue());
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadNotices(1);
                            }
                        }, 2000);
                    }
                } else {
                    try {

                        Log.d("versionCheck error", response.errorBody().string() + "");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!preferences.getString("accesstoken", "").equals("")) {
                                    intent = new Intent(IntroActivity.this, ReservationActivity.class);

                                } else {
                                    intent = new Intent(IntroActivity.this, LoginActivity.class);
                                }
                                startActivity(intent);
                                finish();
                            }
                        }, 2000);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Call<ArrayList<PracticeItem>> call, Throwable t) {
                Log.d("versionCheck fail", t.getMessage() + "");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!preferences.getString("accesstoken", "").equals("")) {
                            intent = new Intent(IntroActivity.this, ReservationActivity.class);

                        } else {
                            intent = new Intent(IntroActivity.this, LoginActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Fetches notices 100 per page and keeps requesting the next page while a page comes back
     * full. For example, 230 notices take three requests (100, 100, 30); when the total is a
     * multiple of 100, one extra request returns an empty page. Once a short page arrives, the
     * whole accumulated list is scanned. A non-2xx response goes to LoginActivity without checking
     * the access token, while a network failure routes by the token.
     */
    public void loadNotices(final int page) {
        Call<ArrayList<Notice>> call = api.getNotices(page, 100, 0);
        call.enqueue(new Callback<ArrayList<Notice>>() {
            @Override
            public void onResponse(Call<ArrayList<Notice>> call, Response<ArrayList<Notice>> response) {
                Log.d("Notice", response.code() + "");
                if (response.isSuccessful()) {
                    notices.addAll(response.body());
                    // A page with fewer than 100 items is taken as the last page.
                    if (response.body().size() != 100) {
                        // Scans in order and stops at the first notice whose type is "popup". A
                        // valid http/https image url shows the popup; any other url opens
                        // ReservationActivity. If no popup is found, reaching the last index opens
                        // ReservationActivity. Neither branch checks the access token.
                        for (int i = 0; i < notices.size(); i++) {
                            if (notices.get(i).getType().equals("popup")) {
                                String[] schemes = {"http", "https"};
                                UrlValidator urlValidator = new UrlValidator(schemes);
                                String url = notices.get(i).getImageUrl();
                                String title =  notices.get(i).getTitle();
                                String content = notices.get(i).getContent();
                                long date = notices.get(i).getDate();

                                if (urlValidator.isValid(url)) {

                                    try {
                                        showPopup(url,title,content,date);
                                    } catch (WindowManager.BadTokenException e) {
                                        e.printStackTrace();
                                        // showPopup throws BadTokenException when the dialog
                                        // cannot attach to this activity's window. The trace is
                                        // printed and the method returns without starting another
                                        // screen.
                                        return;
                                    }
                                } else {
                                    startActivity(new Intent(IntroActivity.this, ReservationActivity.class));
                                    finish();
                                }

                                return;

                            } else if (i == notices.size()-1) {
                                startActivity(new Intent(IntroActivity.this, ReservationActivity.class));
                                finish();
                                return;
                            }

                        }
                        // The loop body never runs for an empty list, so that case is handled
                        // separately here.
                        if (notices.isEmpty()) {
                            startActivity(new Intent(IntroActivity.this, ReservationActivity.class));
                            finish();
                        }
                    } else {
                        loadNotices(page+1);
                    }
                } else {
                    intent = new Intent(IntroActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Notice>> call, Throwable t) {
                if (!preferences.getString("accesstoken", "").equals("")) {
                    intent = new Intent(IntroActivity.this, ReservationActivity.class);

                } else {
                    intent = new Intent(IntroActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Reuses reservation_fail_dialog with a new-version message. The button is relabelled as a
     * download button only when url passes the http/https check. downloadable is final so the
     * anonymous click handler can read it. Tapping dismisses the dialog and, after 2 seconds,
     * either opens url or routes by the access token, then finishes.
     */
    public void showUpdateDialog(String url) {
        final Dialog dialog = new Dialog(IntroActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reservation_fail_dialog);
        dialog.show();

        TextView mainText = dialog.findViewById(R.id.textView57);
        mainText.setText(getString(R.string.new_version_released));

        final boolean downloadable;

        String[] schemes = {"http","https"};
        if (new UrlValidator(schemes).isValid(url)) {
            Button downloadBtn = dialog.findViewById(R.id.button13);
            downloadBtn.setText(getString(R.string.download));
            downloadable = true;
        } else {
            downloadable = false;
        }

        ((Button) dialog.findViewById(R.id.button13)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (downloadable) {
                            // The url goes out as an ACTION_VIEW intent, and finishing here means
                            // the app does not continue to notices or login.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                            startActivity(intent);
                            finish();
                        } else {
                            Log.d("intro",""+preferences.getString("accesstoken", "").equals(""));
                            if (!preferences.getString("accesstoken", "").equals("")) {
                                intent = new Intent(IntroActivity.this, ReservationActivity.class);

                            } else {
                                intent = new Intent(IntroActivity.this, LoginActivity.class);
                            }
                            startActivity(intent);
                            finish();
                        }


                    }
                }, 2000);
            }
        });
    }

    /**
     * Shows the notice image in a dialog sized from the screen width: 60% wide, with height four
     * thirds of the width. For example, a 1080-pixel-wide screen gives 648 by 864. The close
     * button and the cancel listener route by the access token. Tapping the image opens
     * NoticeDetailActivity with the notice's title, content, image url and date. Each handler
     * starts the next screen, then finishes this one and dismisses the dialog.
     */
    public void showPopup(String url,String title,String content,long date) {
        final Dialog dialog = new Dialog(IntroActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_dialog_imageview);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        float screenHeight = getResources().getDisplayMetrics().heightPixels;
        float screenWidth = getResources().getDisplayMetrics().widthPixels;

        float dialogWidth = (float) (screenWidth*0.6);

        params.width = (int) dialogWidth;
        params.height = (int)(dialogWidth*4/3);

        dialog.getWindow().setAttributes(params);
        // Back and outside touches do not cancel the dialog, so the user leaves through the close
        // button or the image.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        ImageView imageView = dialog.findViewById(R.id.textView57);

        Log.d("Popup url",url);
        com.bumptech.glide.Glide.with(getApplicationContext()).load(url).into(imageView);

        ImageView closeBtn = dialog.findViewById(R.id.button13);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!preferences.getString("accesstoken", "").equals("")) {
                    intent = new Intent(IntroActivity.this, ReservationActivity.class);

                } else {
                    intent = new Intent(IntroActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!preferences.getString("accesstoken", "").equals("")) {
                    intent = new Intent(IntroActivity.this, ReservationActivity.class);

                } else {
                    intent = new Intent(IntroActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
                dialog.dismiss();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroActivity.this, NoticeDetailActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("content",content);
                intent.putExtra("image",url);
                intent.putExtra("date",date);
                startActivity(intent);
                finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * Compares dotted versions part by part: the major part first, the minor part only if the
     * majors are equal, and the patch part only if both are equal. It returns true only when
     * myVersion is strictly lower. For example, "1.2.3" vs "2.0.0" is true at the major part,
     * "1.4.0" vs "1.3.9" is false at the minor part, and equal versions give false. Parts beyond
     * the third are ignored, and a non-numeric part makes Integer.parseInt throw
     * NumberFormatException.
     */
    public boolean isVersionOlder(String myVersion, String queryVersion) {

        String[] myVers = myVersion.split("\\.");
        String[] queryVers = queryVersion.split("\\.");

        boolean result;

        if (Integer.parseInt(myVers[0]) < Integer.parseInt(queryVers[0])) {
            result = true;
        } else if (Integer.parseInt(myVers[0]) == Integer.parseInt(queryVers[0])){
            if (Integer.parseInt(myVers[1]) < Integer.parseInt(queryVers[1])) {
                result = true;
            } else if (Integer.parseInt(myVers[1]) == Integer.parseInt(queryVers[1])){
                if (Integer.parseInt(myVers[2]) < Integer.parseInt(queryVers[2])) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.legacy_intro);

        notices = new ArrayList<Notice>();

        realm = Realm.getDefaultInstance();

        preferences = getSharedPreferences("tokens",MODE_PRIVATE);

        JPushInterface.init(getApplicationContext());

        ServiceFactory apiFactory = new ServiceFactory(this);
        apiFactory.build();
        api = apiFactory.getService();

        // Runs last because it uses api and, through its callbacks, preferences and notices, all
        // of which are assigned above.
        checkVersion();
    }

    @Override
    protected void onDestroy() {
        if (realm != null) {
            realm.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        isForeground = true;
        JPushInterface.onResume(this);
        super.onResume();
    }
}
