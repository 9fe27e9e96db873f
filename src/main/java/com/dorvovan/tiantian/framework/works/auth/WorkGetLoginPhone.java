/*
 * Logs in by phone number, either with a phone and password or with a saved login token, and
 * stores the session values. The constructor chosen sets the mode: the one-argument form sets
 * loginToken, and the two-argument form sets the phone and password. doSynchWork builds the
 * matching request, posts it through ProtocolMgr and, on success, writes the same MyProfile keys
 * as the ID login. Errors go to setException and are printed, and getResponse returns the reply.
 */
package com.dorvovan.tiantian.framework.works.auth;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetLoginPhoneReq;
import com.dorvovan.tiantian.framework.protocols.GetLoginPhoneRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

/**
 * 로그인 (휴대폰번호 로그인)
 */
public class WorkGetLoginPhone extends WorkWithSynch {
    private static String TAG = WorkGetLoginPhone.class.getSimpleName();
    private GetLoginPhoneRes respone = new GetLoginPhoneRes();

    private String uPhone, uPassword;

    private String loginToken;    // 자동로그인시에만 사용

    public WorkGetLoginPhone(String loginToken) {
        this.loginToken = loginToken;
    }

    public WorkGetLoginPhone(String uPhone, String uPassword) {
        this.uPhone = uPhone;
        this.uPassword = uPassword;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr protoMgr = ProtocolMgr.getInstance(context);
        try {
            // Token login is chosen only for a non-null, non-empty token. For example, new
            // WorkGetLoginPhone("") falls through to the phone/password branch with both values
            // null.
            boolean isAutoLogin = loginToken != null && !loginToken.isEmpty();

            if (isAutoLogin) {
                GetLoginPhoneReq request = new GetLoginPhoneReq(context, loginToken);
                respone = (GetLoginPhoneRes) protoMgr.requestSyncPost(request);
            } else {
                GetLoginPhoneReq request = new GetLoginPhoneReq(context, uPhone, uPassword);
                respone = (GetLoginPhoneRes) protoMgr.requestSyncPost(request);
            }

            // Saving happens only on a success reply; on failure the stored session stays as it
            // was.
            if (respone.isSuccess()) {
                PreferenceMgr pref = PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile);
                pref.setString("accessToken", respone.getData().getAccessToken());
                pref.setString("refreshToken",
                               respone.getData().getRefreshToken());
                pref.setString("atIdx", respone.getData().getAtIdx());
                pref.setString("uIdx", respone.getData().getuIdx());

                // The academy fields are optional; without them the earlier stored academy values
                // remain.
                if (respone.getData().getAcademyMaster() != null) {
                    pref.setString("appTitle",
                                   respone.getData().getAcademyMaster().getAppTitle());
                    pref.setString("amCode",
                                   respone.getData().getAcademyMaster().getAmCode());
                    pref.setString("amLogo",
                                   respone.getData().getAcademyMaster().getAmLogo());
                    pref.setString("modifyScoreSwitch", respone.getData().getAcademyMaster()
                                       .getModifyScoreSwitch());
                }

                // Only the first teacher entry is stored. An empty list throws here after the
                // tokens are saved, and the catch below records it.
                pref.setString("tIdx",
                               ((GetLoginPhoneRes.teacher)respone.getData().getTeacher().get(0)).gettIdx());
                pref.setString("tPassExam",
                               ((GetLoginPhoneRes.teacher)respone.getData().getTeacher().get(0)).gettPassExam());
            }
        } catch (Exception e) {
            // Any exception from either branch or from storing the reply is recorded for the
            // caller.
            setException(e);
            e.printStackTrace();
        }
    }

    public GetLoginPhoneRes getResponse() {
        return respone;
    }
}
