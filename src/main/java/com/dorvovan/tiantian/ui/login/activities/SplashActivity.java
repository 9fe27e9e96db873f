/*
 * Gates app start-up. On first run the protocol dialog must be accepted, which is stored as
 * protocolFlag in the Settings prefs, or the process exits. After that, missing runtime
 * permissions are requested, and a denial leads to a dialog that opens the app settings. Once
 * permissions are settled, init starts a one-second timer. If a uIdx is stored in MyProfile, init
 * also requests an access token. timeHandler opens Home or Intro once three ticks have passed and
 * finishState is set, either by init or by the token listener.
 */
package com.dorvovan.tiantian.ui.login.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocol.user_agent.UserAgentMgr;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.auth.WorkGetAccessToken;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.login.popup.ProtocolDialog;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    /**
     * Built in onCreate. Its click handler dismisses it before acting on the chosen button.
     */
    ProtocolDialog protocolDialog;

    private Handler handler = new Handler();

    /**
     * setPermissions and onActivityResult check this list and request only the entries not yet
     * granted.
     */
    private String[] permissions = {
        Manifest.permission.CAMERA,                      // 카메라
        Manifest.permission.RECORD_AUDIO,               // 오디오
        Manifest.permission.READ_PHONE_STATE,           // 전화번호
        Manifest.permission.READ_EXTERNAL_STORAGE,      // 스토리지
        Manifest.permission.WRITE_EXTERNAL_STORAGE      // 스토리지
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
        // Passing null drops every pending tick, so the timer cannot start another activity after
        // this one is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so a token that arrives while the screen is stopped
        // still releases the timer.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);

        setContentView(R.layout.activity_splash);

        PreferenceMgr preferenceMgr = PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.Settings);
        protocolDialog = new ProtocolDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                protocolDialog.dismiss();
                switch (view.getId()) {
                    case R.id.tv_agr:
                        // Once saved, later launches skip the dialog and go straight to
                        // setPermissions.
                        preferenceMgr.setBoolean("protocolFlag", true);
                        setPermissions();
                        break;
                    case R.id.tv_ref:
                        // Refusing the protocol ends the whole process, not just this activity.
                        System.exit(0);
                        break;
                    default:
                        break;
                }
            }
        });

        if (preferenceMgr.getBoolean("protocolFlag")) {
            setPermissions();
        } else {
            protocolDialog.show();
        }
    }

    private void setPermissions(){
        // Below API 23, permissions are granted at install time, so init runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                int checkPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, permission);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            if (!mPermissionList.isEmpty()) {// 허용되지 않은 권한 요청
                // This uses request code 1. The answer arrives in onRequestPermissionsResult,
                // which does not check the code.
                androidx.core.app.ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 1);
            } else {
                init();
            }
        } else {
            init();
        }
    }

    /**
     * Set to true by init when no uIdx is stored, or by the token listener. Until then the timer
     * keeps ticking without navigating.
     */
    private boolean finishState = false;    // 스플래시 딜레이

    public Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what counts ticks: 0 is sent at once, then 1, 2 and 3 follow one second apart,
            // so navigation happens about 3 seconds after init at the earliest. If finishState is
            // still false at tick 3, ticks 4, 5 and onward continue every second until it is set.
            if (msg.what >= 3 && finishState == true) {
                PreferenceMgr preferenceMgr = PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.MyProfile);
                Intent intent = null;
                // A stored non-empty uIdx leads to Home, with the pslLanding extras forwarded from
                // the launch intent. Otherwise MyProfile is reset and Intro is opened.
                if(preferenceMgr.getString("uIdx") != null && preferenceMgr.getString("uIdx").length() > 0){
                    intent = new Intent(SplashActivity.this, HomeActivity.class);
                    intent.putExtra("pslLanding",getIntent().getStringExtra("pslLanding"));
                    intent.putExtra("pslLandingKey",getIntent().getStringExtra("pslLandingKey"));
                }
                else{
                    PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.MyProfile).reset();
                    intent = new Intent(SplashActivity.this, IntroActivity.class);
                }
                startActivity(intent);
                finish();
            } else {
                // Reschedules with what + 1, which is how the tick count grows.
                timeHandler.sendEmptyMessageDelayed(msg.what + 1, 1000);   // 1초후 다시 호출됨
            }
        }
    };

    private void init() {

        // The returned instance is discarded, so the call is made only for what getInstance sets
        // up before the token request.
        UserAgentMgr.getInstance(BaseApplication.getContext());


        // Tick 0 is sent immediately; handleMessage schedules every later tick.
        timeHandler.sendEmptyMessage(0);

        //사용자 정보 가져오기
        PreferenceMgr preferenceMgr = PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.MyProfile);
        // The token is fetched only for a stored user. Without one, the timer is released at once
        // and reaches Intro at tick 3.
        if(preferenceMgr.getString("uIdx") != null && preferenceMgr.getString("uIdx").length() > 0){
            //로그인 토큰 가져오기
            new WorkGetAccessToken().start();
        }else{
            finishState = true;
        }
    }

    private void setContent() {
    }

    /**
     * The dialog cannot be cancelled. The positive button opens this app's details in Settings
     * with request code 123, and the negative button exits the process.
     */
    private void showDialogTipUserGoToAppSettting() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.BDAlertDialog)
                .setTitle(getString(R.string.permissions_title))
                .setMessage(getString(R.string.permissions_content))
                .setPositiveButton(getString(R.string.access_permissions), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 123);
                    }
                })
                .setNegativeButton(getString(R.string.call_exit_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                }).setCancelable(false);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from Settings, the permissions are checked again. Any still missing are
        // requested again with code 1; otherwise init runs.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> mPermissionList = new ArrayList<>();
                for (String permission : permissions) {
                    int checkPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, permission);
                    if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(permission);
                    }
                }
                if (!mPermissionList.isEmpty()) {// 허용되지 않은 권한 요청
                    androidx.core.app.ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 1);
                } else {
                    init();
                }
            } else {
                init();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, leaves the screen waiting
        // with no timer started.
        if (grantResults.length > 0) {
            List<String> mPermissionList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            if (!mPermissionList.isEmpty()) {//사용자가 권한을 거부한 경우 설정 화면 안내
                showDialogTipUserGoToAppSettting();
            } else {
                init();
            }
        }
    }

    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            // Only WorkGetAccessToken results in the Stop state are handled.
            if (work instanceof WorkGetAccessToken) {
                if (state == State.Stop) {
                    WorkGetAccessToken w = (WorkGetAccessToken) work;
                    // Success releases the timer by setting finishState. A refusal shows the
                    // server message, clears the MyProfile prefs and restarts at Intro. A failed
                    // request also releases the timer, so the stored tokens go on to Home.
                    if (w.getResponse().getCode() == Constants.RESPONSE_OK) {
                        if (w.getResponse().isSuccess()) {
                            finishState = true;
                        } else {
                            ToastMgr.getInstance(SplashActivity.this).toast(w.getResponse().getMessage());
                            // finishState stays false in this branch, so the timer never
                            // navigates, and onDestroy then drops its pending ticks.
                            finish();
                            PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.MyProfile).reset();
                            Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        finishState = true;
                    }
                }
            }
        }
    };
}
