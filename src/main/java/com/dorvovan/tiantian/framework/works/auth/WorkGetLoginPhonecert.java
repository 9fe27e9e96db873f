/*
 * Completes a phone login confirmed by SMS and stores the session values like the other login
 * works. Four constructors fill progressively more fields: first the phone and SMS values, then
 * uIdx, then either uId and uPassword or the byPass flag. Any field a constructor does not set
 * stays null, or false for byPass. doSynchWork passes every field to one request, posts it and, on
 * success, saves the tokens, indexes, academy fields and first teacher's values into MyProfile.
 * Errors go to setException, and getResponse returns the reply.
 */
package com.dorvovan.tiantian.framework.works.auth;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetLoginPhonecertReq;
import com.dorvovan.tiantian.framework.protocols.GetLoginPhonecertRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

/**
 * 로그인 (휴대폰번호 로그인)
 */
public class WorkGetLoginPhonecert extends WorkWithSynch {
    private static String TAG = WorkGetLoginPhonecert.class.getSimpleName();
    private GetLoginPhonecertRes respone = new GetLoginPhonecertRes();

    /**
     * The SMS values are supplied by every constructor.
     */
    private String uPhone, smsToken, smsSecret, sslIdx;
    /**
     * Set only by the five-, six- and seven-argument constructors; null otherwise.
     */
    private String uIdx;
    /**
     * Set only by the seven-argument constructor; null otherwise.
     */
    private String uId, uPassword;

    /**
     * Defaults to false; only the constructor taking a boolean can set it.
     */
    private boolean byPass = false;

    public WorkGetLoginPhonecert(String uPhone, String smsToken, String smsSecret, String sslIdx) {
        this.uPhone = uPhone;
        this.smsToken = smsToken;
        this.smsSecret = smsSecret;
        this.sslIdx = sslIdx;
    }

    public WorkGetLoginPhonecert(String uPhone, String smsToken, String smsSecret, String sslIdx, String uIdx) {
        this.uPhone = uPhone;
        this.smsToken = smsToken;
        this.smsSecret = smsSecret;
        this.sslIdx = sslIdx;
        this.uIdx = uIdx;
    }

    public WorkGetLoginPhonecert(String uPhone, String smsToken, String smsSecret, String sslIdx, String uIdx, String uId,
            String uPassword) {
        this.uPhone = uPhone;
        this.smsToken = smsToken;
        this.smsSecret = smsSecret;
        this.sslIdx = sslIdx;
        this.uIdx = uIdx;
        this.uId = uId;
        this.uPassword = uPassword;
    }

    public WorkGetLoginPhonecert(String uPhone, String smsToken, String smsSecret, String sslIdx, String uIdx,
            boolean byPass) {
        this.uPhone = uPhone;
        this.smsToken = smsToken;
        this.smsSecret = smsSecret;
        this.sslIdx = sslIdx;
        this.uIdx = uIdx;
        this.byPass = byPass;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr protoMgr = ProtocolMgr.getInstance(context);
        try {
            if (true) {
                // All fields go into the same request whichever constructor was used. For example,
                // the four-argument form sends uIdx, uId and uPassword as null and byPass as
                // false.
                GetLoginPhonecertReq request = new GetLoginPhonecertReq(context,
                        uPhone, smsToken, smsSecret, sslIdx, uIdx, uId, uPassword, byPass);
                respone = (GetLoginPhonecertRes) protoMgr.requestSyncPost(request);
                // Values are stored only when the server reports success.
                if (respone.isSuccess()) {
                    PreferenceMgr pref = PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile);
                    pref.setString("accessToken", respone.getData().getAccessToken());
                    pref.setString("refreshToken",
                                   respone.getData().getRefreshToken());
                    pref.setString("atIdx", respone.getData().getAtIdx());
                    pref.setString("uIdx", respone.getData().getuIdx());

                    // The academy block is optional; without it the earlier academy values stay
                    // stored.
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

                    // Only element 0 of the teacher list is read. An empty list throws after the
                    // tokens are saved, and that exception is recorded below.
                    pref.setString("tIdx",
                                   ((GetLoginPhonecertRes.teacher)respone.getData().getTeacher().get(0)).gettIdx());
                    pref.setString("tPassExam",
                                   ((GetLoginPhonecertRes.teacher)respone.getData().getTeacher().get(0)).gettPassExam());
                }
            }
        } catch (Exception e) {
            // Records any exception from the request or from storing the reply so the caller can
            // detect it.
            setException(e);
            e.printStackTrace();
        }
    }

    public GetLoginPhonecertRes getResponse() {
        return respone;
    }
}
