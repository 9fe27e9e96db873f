/*
 * Logs in with an ID and password and saves the resulting session and profile values. doSynchWork
 * posts the credentials through ProtocolMgr. On a success reply it writes, in order, the tokens,
 * token index and user index, then the academy fields when present, then the first teacher's index
 * and exam flag, all into the MyProfile preferences. Any exception is recorded with setException
 * and printed, and getResponse returns the reply.
 */
package com.dorvovan.tiantian.framework.works.auth;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetLoginIdReq;
import com.dorvovan.tiantian.framework.protocols.GetLoginIdRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

/**
 * 로그인 (아이디 / 이메일 로그인)
 */
public class WorkGetLoginId extends WorkWithSynch {
    private static String TAG = WorkGetLoginId.class.getSimpleName();
    private GetLoginIdRes respone = new GetLoginIdRes();

    private String uId, uPassword;

    public WorkGetLoginId(String uId, String uPassword) {
        this.uId = uId;
        this.uPassword = uPassword;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr protoMgr = ProtocolMgr.getInstance(context);
        try {
            if (true) {
                GetLoginIdReq request = new GetLoginIdReq(context, uId, uPassword);
                respone = (GetLoginIdRes) protoMgr.requestSyncPost(request);
                // Nothing is written unless the server reports success, so a failed login leaves
                // the previous session values in place.
                if (respone.isSuccess()) {
                    PreferenceMgr pref = PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile);
                    pref.setString("accessToken", respone.getData().getAccessToken());
                    pref.setString("refreshToken",
                                   respone.getData().getRefreshToken());
                    pref.setString("atIdx", respone.getData().getAtIdx());
                    pref.setString("uIdx", respone.getData().getuIdx());

                    // The academy block may be absent from the reply. In that case appTitle,
                    // amCode, amLogo and modifyScoreSwitch keep whatever was stored before.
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

                    // Only element 0 of the teacher list is used. If the list is empty, get(0)
                    // throws after the tokens above have already been saved, and the catch below
                    // records that exception.
                    pref.setString("tIdx",
                                   ((GetLoginIdRes.teacher)respone.getData().getTeacher().get(0)).gettIdx());
                    pref.setString("tPassExam",
                                   ((GetLoginIdRes.teacher)respone.getData().getTeacher().get(0)).gettPassExam());
                }
            }
        } catch (Exception e) {
            // Records any exception, including one raised while storing the reply, so the caller
            // can detect it.
            setException(e);
            e.printStackTrace();
        }
    }

    public GetLoginIdRes getResponse() {
        return respone;
    }
}
