/*
 * Collects a one-to-one inquiry (category, title, body, optional image) and posts it as a
 * multipart form with OkHttp. The category comes from a dialog filled from the host activity's
 * list, and the image comes from a Matisse picker whose result arrives in onActivityResult.
 * Submitting checks the fields, shows the activity's loading indicator and sends the request with
 * profile values from preferences. A successful reply is routed through handlerPopupConfirm to
 * show a confirmation popup and reload the inquiry list. A WorkerHttp listener, registered only
 * between onStart and onStop, shows the same popup when a WorkGetQnaRegist work finishes
 * successfully.
 */
package com.dorvovan.tiantian.ui.myoneinquiry.views;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Request;
import okhttp3.Response;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocols.GetCodeRes;
import com.dorvovan.tiantian.framework.protocols.GetQnaRegistRes;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.utils.MyGlideEngine;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.board.WorkGetQnaList;
import com.dorvovan.tiantian.framework.works.board.WorkGetQnaRegist;
import com.dorvovan.tiantian.ui.common.popup.PopupConfirm;
import com.dorvovan.tiantian.ui.myoneinquiry.activities.MyOneInquiryActivity;
import com.youji.TianTianTeacher.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/************************************************************
 * 1) 클레스명 : MyOneInquiryAddFragment 클레스
 * 4) 설명 : 1:1문의 기능 Fragment View
 ****************************************************************/
public class MyOneInquiryAddFragment extends Fragment implements View.OnClickListener {

    private View mainView; //현재 뷰
    private View header; //해더
    private SwipeRefreshLayout swipeContainer;         //손동작으로 새로 고침 기능
    private ImageView iv_detele; //이미지 삭제 버튼
    private TextView tvID; //문의 분류
    private EditText etTitle; //문의제목
    private EditText etBody; //문의 내용
    private ImageView ivAdd;    //문의 이미지
    /**
     * This handler is passed to WorkerHttp.addListener, so the work results for
     * mWorkResultListener are delivered through it.
     */
    private Handler handler = new Handler();

    /**
     * Request code for the image picker, matched again in onActivityResult.
     */
    private int REQUEST_CODE_CHOOSE = 10;
    /**
     * Holds the picker's returned paths. It is replaced on each successful pick and emptied by the
     * delete button.
     */
    private List<String> mPath;
    private ArrayList<GetCodeRes.list> list;    // 1:1문의 카테고리 리스트
    private String selectUri;   // 선택한 이미지의 Uri
    /**
     * The empty string means no category was chosen. The submit check tests for exactly that.
     */
    private String selectCdCode = "";   // 선택한 카테고리 코드
    /**
     * Shared by both success paths, and dismissed from inside its own confirm-button listener.
     */
    PopupConfirm popup;

    /************************************************************
     * 4) 매서드명 : init
     * 5) 매개변수 : mainView : 현재 뷰
     * 6) 매서드기능 : 초기화
     ****************************************************************/
    private void init(View mainView) {
        this.mainView = mainView;
        //카테고리 버튼을 눌렀을때
        this.mainView.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //카테고리 리스트를 가져옴
                list = ((MyOneInquiryActivity) MyOneInquiryActivity.context).getCategoryList();
                // The category list is read from the activity again on every tap. The names are
                // added in list order, so a dialog index points to the matching entry in list.
                List<String> listString = new ArrayList<>();
                //카테고리명을 가져옴
                for (int i=0; i<list.size(); i++)
                    listString.add(list.get(i).getCdNameZhCn());

                //1:1 문의 카테고리 Arraylist에 담은 카테고리를 보여줌
                final CharSequence[] items = listString.toArray(new String[list.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // which indexes list directly because items was built in the same order. That lets
                // the dialog set both the visible name and the stored code.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvID.setText(list.get(which).getCdNameZhCn());  // 설정한 카테고리명 tvID 텍스트에 보여줌
                        selectCdCode = list.get(which).getCdCode(); // 설정한 카테고리 코드 저장
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        //문의 이미지 삭제
        iv_detele = this.mainView.findViewById(R.id.iv_detele);
        iv_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both mPath and selectUri means the next submit sends no file part.
                mPath.clear();  //Listpath 비움
                selectUri = null;   // 선택한 이미지 해제
                ivAdd.setImageDrawable(getResources().getDrawable(R.drawable.add_icon));    // 이미지 뷰 버리기
                iv_detele.setVisibility(View.GONE); //삭제 이미지 버튼 지우기
            }
        });

        tvID = this.mainView.findViewById(R.id.tvID); // 카테고리 명 나타내는 곳
        etTitle = this.mainView.findViewById(R.id.etTitle);   // 문의 제목
        etBody = this.mainView.findViewById(R.id.etBody);     // 문의 설명
        ivAdd = this.mainView.findViewById(R.id.ivAdd);       // 문의 이미지

        //이미지 추가 버튼
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a single-image picker that can also take a photo through the given
                // file-provider authority. The chosen path returns to onActivityResult under
                // REQUEST_CODE_CHOOSE.
                Matisse.from(MyOneInquiryAddFragment.this)
                        .choose(MimeType.ofImage())
                        .theme(R.style.Matisse_Dracula)
                        .countable(false)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.youji.TianTianTeacher.fileprovider"))
                        .maxSelectable(1)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp150))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new MyGlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        });

        //더하기 버튼
        this.mainView.findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //입력한 정보에 맞추어 Api를 호출함
                ToastMgr toastMgr = ToastMgr.getInstance(getActivity());
                // The checks run in order: category, then title, then body. The first missing
                // field shows its message and returns before the loading indicator appears, so
                // nothing is sent.
                if (selectCdCode.isEmpty()) {// 카테고리를 선택하지 않은경우
                    toastMgr.toast(getString(R.string.consulting1));
                    return;
                } else if (etTitle.getText().toString().isEmpty() == true) {// 1:1 문의 제목을 입력되지 않은경우
                    toastMgr.toast(getString(R.string.consulting2));
                    return;
                } else if (etBody.getText().toString().isEmpty() == true) { ////1:1 문의 설명을 입력되지 않은경우
                    toastMgr.toast(getString(R.string.consulting3));
                    return;
                }
                MediaType jpgType = MediaType.parse("image/jpg");
                MultipartBody.Builder mRequestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("bqType", selectCdCode) // bqtype : 카테고리
                        .addFormDataPart("bqTitle", etTitle.getText().toString()) // bqTitle : 1:1 문의 제목
                        .addFormDataPart("bqContent", etBody.getText().toString()); // bqContent : 1:1문의 설명
                // The bqFile part is added only when a path was chosen and the file still exists.
                // Its filename is the full local path, and it is labelled image/jpg whatever the
                // actual format is.
                if (selectUri != null) {
                    //이미지 유무가 없으면 넘기고 이미지 유무가 있으면 포함 시킴
                    File file = new File(selectUri);
                    if (file.exists()) {
                        mRequestBody.addFormDataPart("bqFile", selectUri, RequestBody.create(jpgType, file)); //bqFile : 사용자 선택 이미지
                    }
                }
                ((MyOneInquiryActivity) MyOneInquiryActivity.context).showLoading();

                // The MyProfile preferences supply amCode, uIdx, diIdx and the access token.
                // amCode is added as a form field only when it is non-empty, but it is always sent
                // as a header.
                PreferenceMgr pre = PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.MyProfile);
                String amCode = pre.getString("amCode");
                if (amCode != null && amCode.isEmpty() == false)
                    mRequestBody.addFormDataPart("amCode", amCode);
                // The body is built only after all optional parts have been added, because the
                // builder cannot be changed once build() returns.
                RequestBody rB = mRequestBody.build();
                //헤더에 자신의 인증토큰을 포함
                Request request = new Request.Builder()
                        .header("Application", "teacher")
                        .header("Language", DeviceMgr.getLanguage(BaseApplication.getContext()))
                        .header("Service-key", "YOUR_SERVICE_KEY")
                        .header("amCode", pre.getString("amCode"))
                        .header("uIdx", pre.getString("uIdx"))
                        .header("diIdx", pre.getString("diIdx"))
                        .header("Authorization", pre.getString("accessToken"))
                        .url("https://api.service.example/v2/board/qna/")
                        .post(rB)
                        .build();

                //API 호출에 필요한 OkhttpClient 객체 생성
                OkHttpClient client = new OkHttpClient();
                //클라이언트 객체와 헤더정보를 포함한 새로 작성한 함수 사용
                Call call = client.newCall(request);
                //비동기 작업을 거치기 위해enqueue 함수 사용
                call.enqueue(new Callback() {
                    // On a network failure the exception text is shown and the loading indicator
                    // is hidden, and the form keeps its contents.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //API 작업 실패시 에러를 토스트 메세지로 전송
                        ToastMgr.getInstance(getActivity()).toast(e.toString());
                        ((MyOneInquiryActivity) MyOneInquiryActivity.context).dismissLoading();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //작업 성공시
                        String body = response.body().string();
                        //json파일을 gson을 이용해 클래스로 변환
                        Gson gson = new Gson();
                        //클래스 단위가 정해진 GetQnaRegistRes 의 클래스 단위로 변화
                        GetQnaRegistRes res;
                        // A JSON parse error becomes null, and Gson also returns null for an empty
                        // body. Because the loading indicator is hidden before the null check, a
                        // reply that cannot be read still clears it but shows no message.
                        try {
                            res = gson.fromJson(body, GetQnaRegistRes.class);
                        } catch (JsonParseException e) {
                            res = null;
                        }
                        ((MyOneInquiryActivity) MyOneInquiryActivity.context).dismissLoading();
                        if (res == null)
                            return;
                        if (res.isSuccess()) {
                            // Success is posted to handlerPopupConfirm, so the popup is built on
                            // the thread that created that Handler rather than on OkHttp's
                            // callback thread.
                            handlerPopupConfirm.sendEmptyMessage(0);
                            //문의사항 등록에 성공하였습니다.
                        } else {
                            // When the server rejects the inquiry, its own message text is shown
                            // and the form stays as filled in.
                            toastMgr.toast(res.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Any message shows the confirmation popup and at once starts a WorkGetQnaList for page 1. The
     * popup's confirm button only dismisses it and switches the activity to the list page.
     */
    public Handler handlerPopupConfirm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            popup = new PopupConfirm(getContext(), getString(R.string.umy_oneinquiry_add_confirm_title), getString(R.string.umy_oneinquiry_add_confirm_body), new View.OnClickListener() {
                @Override
                public void onClick(View v) { //팝업의 확인버튼을 누를시 이동하는 작업
                    popup.dismiss();                                   //팝업 끄기
                    ((MyOneInquiryActivity) MyOneInquiryActivity.context).setListPage();
                }
            });
            popup.show();
            WorkGetQnaList w = new WorkGetQnaList(1, null, "", null);
            w.start(); //API 호출을 위한 작업 호출
        }
    };

    //카메라 관련
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, or a cancelled pick, are ignored, and any earlier
        // selection is kept.
        if (requestCode == REQUEST_CODE_CHOOSE) {
            if (resultCode == getActivity().RESULT_OK) {

                mPath = Matisse.obtainPathResult(data);
                // maxSelectable(1) limits this to one path, and the last path in the loop becomes
                // selectUri. The media-scan broadcast registers the file, which covers photos
                // taken by the camera.
                for (int i = 0; i < mPath.size(); i++) {

                    iv_detele.setVisibility(View.VISIBLE); //이미지 지우기 버튼 추가
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mPath.get(i))));
                    selectUri = mPath.get(i);
                    ivAdd.setImageURI(Uri.parse(mPath.get(i)));
                }
            }
        }
    }

    private void setContent() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /************************************************************
     * 4) 매서드명 : onCreateView
     * 5) 매개변수 : LayoutInflater : xml 가져옴
     *              , ViewGroup : viewgroup 레아아웃 만듬
     *               , Bundle : Fragment 상태를 저장하고 복원함
     * 6) 매서드기능 : 초기화
     ****************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_one_inquiry_tab1, container, false);
        init(v);
        setContent();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is added in onStart and removed in onStop, so register results that finish
        // while the fragment is stopped show no popup.
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler); //API에 필요한 정보 입력
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);    //API listener 삭제
    }

    /**
     * Only the Stop state of a WorkGetQnaRegist work is handled, and only when the response code
     * equals RESPONSE_OK. A reply with a success flag shows the popup. A reply without it shows
     * the server message. Any other code is silently dropped.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, final Work work, State state) {
            switch (state) {
                case Start:
                    break;
                case Stop:
                    if (work instanceof WorkGetQnaRegist) {
                        WorkGetQnaRegist tw = (WorkGetQnaRegist) work;
                        if (tw.getResponse().getCode() == Constants.RESPONSE_OK) { //API가 성공하면
                            if (tw.getResponse().isSuccess()) {
                                popup = new PopupConfirm(getActivity(), getString(R.string.umy_oneinquiry_add_confirm_title), getString(R.string.umy_oneinquiry_add_confirm_body), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) { //팝업을 누를시 실행되는 함수
                                        popup.dismiss();
                                        ((MyOneInquiryActivity) MyOneInquiryActivity.context).setListPage();

                                        // Unlike handlerPopupConfirm, this path reloads list page
                                        // 1 only after the user confirms the popup.
                                        WorkGetQnaList w = new WorkGetQnaList(1, null, "", null);
                                        w.start();
                                    }
                                });
                                popup.show();
                            } else {
                                ToastMgr.getInstance(getActivity()).toast(tw.getResponse().getMessage());
                            }
                        }
                    }
                    break;
            }
        }
    };
}
