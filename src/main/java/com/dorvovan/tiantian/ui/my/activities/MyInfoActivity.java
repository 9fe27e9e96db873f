/*
 * Shows the signed-in user's profile from the MyProfile preference store and lets the user open an
 * editor for each field or replace the profile picture. On start it registers a result listener
 * with the shared HTTP worker and fires three requests: the user record, a code list and a bank
 * list. The listener runs through the activity's handler and redraws the view, or fills the grade
 * and bank labels, when each request stops successfully. A Matisse image pick returns in
 * onActivityResult, which uploads the image with a direct OkHttp multipart post, stores the
 * returned URLs in preferences and posts to handlerSetContent so the view redraws on the main
 * thread.
 */
package com.dorvovan.tiantian.ui.my.activities;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr.PrefName;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetCodeBankRes;
import com.dorvovan.tiantian.framework.protocols.GetCodeRes;
import com.dorvovan.tiantian.framework.protocols.GetProfileImageRes;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.utils.MyGlideEngine;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.code.WorkGetBankList;
import com.dorvovan.tiantian.framework.works.code.WorkGetCodeList;
import com.dorvovan.tiantian.framework.works.user.WorkGetProfileImage;
import com.dorvovan.tiantian.framework.works.user.WorkGetUserMe;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.youji.TianTianTeacher.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.List;

    public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

        /**
         * Request code passed to Matisse's forResult in onClick and compared in onActivityResult
         * to recognise the picker's answer; both sides read this one field, so changing it keeps
         * them in step.
         */
        private int REQUEST_CODE_CHOOSE = 10;

        /**
         * Passed to WorkerHttp with the listener; built with the no-argument constructor while the
         * activity is constructed on the main thread, so it is bound to the main looper and
         * callbacks delivered through it may touch views.
         */
        private Handler handler = new Handler();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_myinfo);

            init();
            setContent();
        }

        @Override
        public void onStart() {
            super.onStart();
            // The listener is added before the works start so their completion is observed, and it
            // is removed in onStop. Because this runs on every start, returning from an edit
            // screen re-fetches all three and shows the new values.
            WorkerHttp.getInstance().addListener(mWorkResultListener, this.handler);

            new WorkGetUserMe().start();
            // The response's list is matched against the stored tGradeExamType in the listener's
            // WorkGetCodeList branch.
            new WorkGetCodeList("10003","Y").start();
            new WorkGetBankList().start();
        }

        @Override
        public void onStop() {
            super.onStop();
            WorkerHttp.getInstance().removeListener(mWorkResultListener);
        }

        /**
         * Wires the avatar frame, the name row and the thirteen edit rows to the single onClick
         * below.
         */
        private void init(){
            findViewById(R.id.flUser).setOnClickListener(this);
            findViewById(R.id.llUserName).setOnClickListener(this);
            findViewById(R.id.btn1).setOnClickListener(this);
            findViewById(R.id.btn2).setOnClickListener(this);
            findViewById(R.id.btn3).setOnClickListener(this);
            findViewById(R.id.btn4).setOnClickListener(this);
            findViewById(R.id.btn5).setOnClickListener(this);
            findViewById(R.id.btn6).setOnClickListener(this);
            findViewById(R.id.btn7).setOnClickListener(this);
            findViewById(R.id.btn8).setOnClickListener(this);
            findViewById(R.id.btn9).setOnClickListener(this);
            findViewById(R.id.btn10).setOnClickListener(this);
            findViewById(R.id.btn11).setOnClickListener(this);
            findViewById(R.id.btn12).setOnClickListener(this);
            findViewById(R.id.btn13).setOnClickListener(this);
        }

        /**
         * Reads only cached MyProfile preferences and makes no request, so it can be called again
         * whenever those values change: after WorkGetUserMe succeeds, or after an upload through
         * handlerSetContent.
         */
        private void setContent(){
            ImageView ivUser = findViewById(R.id.ivbUser);
            TextView tvUserName = findViewById(R.id.tvUserName);
            TextView tvUserID = findViewById(R.id.tvUserID);
            TextView tvPhoneNumber = findViewById(R.id.tvPhoneNumber);
            TextView tvEmail = findViewById(R.id.tvEmail);
            TextView tvBirthday = findViewById(R.id.tvBirthday);
            TextView tvSex = findViewById(R.id.tvSex);
            TextView tvAddress = findViewById(R.id.tvAddress);
            TextView tvSchool = findViewById(R.id.tvSchool);
            TextView tvPianoYear = findViewById(R.id.tvPianoYear);

            // Shows the stored thumbnail URL rounded, with R.drawable.avatar1 passed as the
            // fallback drawable.
            ImageLoaderMgr.getInstance(this).DisplayImageRound(PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("usProfileImg_thumb"), ivUser, R.drawable.avatar1);
            tvUserName.setText(PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("uName"));
            tvUserID.setText("ID : " + PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("uId"));
            tvPhoneNumber.setText(PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("uPhone"));
            tvEmail.setText(PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("uEmail"));
            // Only "M" and "F" set a label; any other stored value leaves tvSex with whatever text
            // it already had.
            if (PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("uGender").equals("M"))
                tvSex.setText(getString(R.string.my_myinfo_edit_sex_info2));
            else if (PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("uGender").equals("F"))
                tvSex.setText(getString(R.string.my_myinfo_edit_sex_info3));

            // Joins the second, third and fourth address parts with single spaces, so empty parts
            // leave extra spaces, for example "A" "" "C" gives "A  C".
            tvAddress.setText(PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("uAddr2") + " " + PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("uAddr3") + " " + PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("uAddr4"));
            // Each of the four experience codes selects its own string resource; any other value
            // leaves tvPianoYear unchanged.
            if (PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("tTeachingExp").equals("10001"))
                tvPianoYear.setText(getString(R.string.my_myinfo_edit_pianoyear_data0));
            else if (PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("tTeachingExp").equals("10002"))
                tvPianoYear.setText(getString(R.string.my_myinfo_edit_pianoyear_data1));
            else if (PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("tTeachingExp").equals("10003"))
                tvPianoYear.setText(getString(R.string.my_myinfo_edit_pianoyear_data2));
            else if (PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("tTeachingExp").equals("10004"))
                tvPianoYear.setText(getString(R.string.my_myinfo_edit_pianoyear_data3));
            tvBirthday.setText(PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("uBirthday"));
            tvSchool.setText(PreferenceMgr.getInstance(this, PrefName.MyProfile).getString("tFinalSchoolName"));
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // A cancelled picker or any other request code falls through with only the super call.
            if (requestCode== REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
                List<String> mPaths;
                Matisse.obtainResult(data);

                // The path list drives the upload; the result of obtainResult above is not kept.
                mPaths = Matisse.obtainPathResult(data);
                // Each selected path becomes its own request, though maxSelectable(1) in onClick
                // limits the picker to one image. Paths whose file no longer exists are skipped
                // before any loading indicator is shown.
                for (int i = 0 ; i < mPaths.size() ; i++){

                    MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    File file = new File(mPaths.get(i));
                    if(!file.exists()){
                        continue;
                    }
                    // The form part is named profileImage, uses the full path as its filename and
                    // is always declared as image/jpg, whatever the picked file's format.
                    builder.addFormDataPart("profileImage" , mPaths.get(i), RequestBody.create(MEDIA_TYPE_JPG, file));
                    // Shown once per file sent; each request's failure or response callback
                    // dismisses it.
                    showLoading();
                    // 실제 보내는 부분
                    PreferenceMgr prefs = PreferenceMgr.getInstance(BaseApplication.getContext(), PrefName.MyProfile);
                    RequestBody requestBody = builder.build();
                    // Identity headers and the access token come from the MyProfile preferences of
                    // the current session; Language comes from the device setting.
                    Request request = new Request.Builder()
                            .addHeader("Application","student")
                            .addHeader("Language",DeviceMgr.getLanguage(BaseApplication.getContext()))
                            .addHeader("Service-key","YOUR_SERVICE_KEY")
                            .addHeader("amCode",prefs.getString("amCode"))
                            .addHeader("uIdx",prefs.getString("uIdx"))
                            .addHeader("diIdx",prefs.getString("diIdx"))
                            .addHeader("Authorization",prefs.getString("accessToken"))
                            .url("https://api.service.example/v2/user/profileImage").post(requestBody).build();
                    // A new client is built for each file.
                    OkHttpClient client = new OkHttpClient();
                    // The call runs asynchronously, and OkHttp invokes these callbacks on its own
                    // background thread, not the main thread.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            ToastMgr.getInstance(MyInfoActivity.this).toast(e.toString());
                            dismissLoading();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Gson gson = new Gson();
                            // The body can be read only once, so it is kept as a string before
                            // parsing.
                            String strContent = response.body().string();
                            GetProfileImageRes res;
                            try {
                                // Malformed JSON yields null, and the method then returns quietly
                                // once the loading indicator is dismissed.
                                res = gson.fromJson(strContent, GetProfileImageRes.class);
                            } catch (JsonParseException e) {
                                res = null;
                            }
                            dismissLoading();
                            if(res == null)
                                return;
                            if(res.isSuccess()){
                                PreferenceMgr prefs = PreferenceMgr.getInstance(MyInfoActivity.this, PrefName.MyProfile);
                                // Three image sizes are stored, but setContent reads only the
                                // thumbnail.
                                prefs.setString("usProfileImg_thumb", res.getData().getUsProfileImgUrl().getThumb());
                                prefs.setString("usProfileImg_large", res.getData().getUsProfileImgUrl().getLarge());
                                prefs.setString("usProfileImg_original", res.getData().getUsProfileImgUrl().getOriginal());
                                // setContent touches views, so it is posted to the main-looper
                                // handler instead of being called on the OkHttp thread.
                                handlerSetContent.sendEmptyMessage(0);
                            }else{
                                ToastMgr.getInstance(MyInfoActivity.this).toast(res.getMessage());
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.flUser :
                    // Opens the picker for a single image, with camera capture through the given
                    // FileProvider authority; the choice comes back to onActivityResult under
                    // REQUEST_CODE_CHOOSE.
                    Matisse.from(MyInfoActivity.this).choose(MimeType.ofImage()).theme(R.style.Matisse_Dracula).countable(false)
                        .capture(true).captureStrategy(new CaptureStrategy(true, "com.youji.TianTianTeacher.fileprovider"))
                        .maxSelectable(1).gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp150)).restrictOrientation(-1)
                        .thumbnailScale(0.85f).imageEngine(new MyGlideEngine()).forResult(REQUEST_CODE_CHOOSE);
                    break;
                // The name row and btn1 share this case, so both open the name editor.
                case R.id.llUserName :
                case R.id.btn1 :
                    gotoActivity(MyInfo_EditNameActivity.class);
                    break;
                case R.id.btn2 :
                    gotoActivity(MyInfo_EditIDActivity.class);
                    break;
                case R.id.btn3 :
                    gotoActivity(MyInfo_EditPhoneNumberActivity.class);
                    break;
                case R.id.btn4 :
                    gotoActivity(MyInfo_EditPasswordActivity.class);
                    break;
                case R.id.btn5 :
                    gotoActivity(MyInfo_EditEmailActivity.class);
                    break;
                case R.id.btn6 :
                    gotoActivity(MyInfo_EditBirthdayActivity.class);
                    break;
                case R.id.btn7 :
                    gotoActivity(MyInfo_EditSexActivity.class);
                    break;
                case R.id.btn8 :
                    gotoActivity(MyInfo_EditWechatActivity.class);
                    break;
                case R.id.btn9 :
                    gotoActivity(MyInfo_EditAddressActivity.class);
                    break;
                case R.id.btn10 :
                    gotoActivity(MyInfo_EditSchoolActivity.class);
                    break;
                case R.id.btn11 :
                    gotoActivity(MyInfo_EditGradeActivity.class);
                    break;
                case R.id.btn12 :
                    gotoActivity(MyInfo_EditPianoYearActivity.class);
                    break;
                case R.id.btn13 :
                    gotoActivity(MyInfo_EditBankActivity.class);
                    break;
            }
        }

        /**
         * One listener serves every work type and dispatches by instanceof. Each branch ignores
         * states other than Stop, returns silently when the transport code is not RESPONSE_OK, and
         * then either applies the data or toasts the server's message.
         */
        private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if(work instanceof WorkGetUserMe){
                if(state != State.Stop)
                    return;
                WorkGetUserMe w = (WorkGetUserMe)work;
                if(w.getResponse().getCode()!=Constants.RESPONSE_OK) //非法数据 没有检查是否能解析成功
                    return;
                if(w.getResponse().isSuccess()){
                    // Redraws from preferences; nothing from the response is read here.
                    setContent();
                }else{  //后台返回错误信息
                    ToastMgr.getInstance(MyInfoActivity.this).toast(w.getResponse().getMessage());
                }
            }else if(work instanceof WorkGetProfileImage){
                if(state != State.Stop)
                    return;
                WorkGetProfileImage w = (WorkGetProfileImage)work;
                if(w.getResponse().getCode()!=Constants.RESPONSE_OK) //非法数据 没有检查是否能解析成功
                    return;
                if(w.getResponse().isSuccess()){
                    setContent();
                }else{  //后台返回错误信息
                    ToastMgr.getInstance(MyInfoActivity.this).toast(w.getResponse().getMessage());
                }
            } else if(work instanceof WorkGetCodeList){
                if(state != State.Stop)
                    return;
                WorkGetCodeList w = (WorkGetCodeList)work;
                if(w.getResponse().getCode()!=Constants.RESPONSE_OK) //非法数据 没有检查是否能解析成功
                    return;
                if(w.getResponse().isSuccess()){
                    PreferenceMgr prefs = PreferenceMgr.getInstance(MyInfoActivity.this, PrefName.MyProfile);
                    TextView tvPianoRanking = findViewById(R.id.tvPianoRanking);

                    // An empty tGradeExamType skips the lookup and leaves tvPianoRanking
                    // unchanged. Otherwise the first entry whose cdCode matches sets the label to
                    // that entry's Chinese name followed by tGrade: a name N with grade 5 shows
                    // "N5". With no match the label is not touched.
                    if(prefs.getString("tGradeExamType").length() > 0){
                        for(int i = 0 ; i < w.getResponse().getData().getList().size() ; i++){
                            // List entries are cast to GetCodeRes.list to reach the code and name
                            // fields.
                            if(((GetCodeRes.list) w.getResponse().getData().getList().get(i)).getCdCode().equals(prefs.getString("tGradeExamType"))){
                                tvPianoRanking.setText(((GetCodeRes.list) w.getResponse().getData().getList().get(i)).getCdNameZhCn() + prefs.getString("tGrade"));
                                break;
                            }
                        }
                    }
                }else{  //后台返回错误信息
                    ToastMgr.getInstance(MyInfoActivity.this).toast(w.getResponse().getMessage());
                }
            } else if(work instanceof WorkGetBankList){
                if(state != State.Stop)
                    return;
                WorkGetBankList w = (WorkGetBankList)work;
                if(w.getResponse().getCode()!=Constants.RESPONSE_OK) //非法数据 没有检查是否能解析成功
                    return;
                if(w.getResponse().isSuccess()){
                    PreferenceMgr prefs = PreferenceMgr.getInstance(MyInfoActivity.this, PrefName.MyProfile);
                    TextView tvBank = findViewById(R.id.tvBank);

                    // The same lookup as for grades: the first bank whose bcCode matches the
                    // stored bcCode sets tvBank to its local name, and an empty stored code or no
                    // match leaves the label unchanged.
                    if(prefs.getString("bcCode").length() > 0){
                        for(int i = 0 ; i < w.getResponse().getData().getList().size() ; i++){
                            if(((GetCodeBankRes.list) w.getResponse().getData().getList().get(i)).getBcCode().equals(prefs.getString("bcCode"))){
                                tvBank.setText(((GetCodeBankRes.list) w.getResponse().getData().getList().get(i)).getBcNameLocal());
                                break;
                            }
                        }
                    }
                }else{  //后台返回错误信息
                    ToastMgr.getInstance(MyInfoActivity.this).toast(w.getResponse().getMessage());
                }
            }
        }
    };

        /**
         * Built on the main thread, so any message sent to it, whatever its what value, runs
         * setContent on the main looper.
         */
        public Handler handlerSetContent = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                setContent();
            }
        };
}
