/*
 * Signs up a teacher account with a synchronous POST carrying the code, country, phone, password,
 * name and ID. Nothing is saved to the preferences. The caller runs doSynchWork, then reads the
 * reply from getResponse or the exception recorded by setException.
 */
package com.dorvovan.tiantian.framework.works.auth;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetRegistTeacherReq;
import com.dorvovan.tiantian.framework.protocols.GetRegistTeacherRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

/**
 * 회원가입 ( 선생님 )
 */
public class WorkGetRegistTeacher extends WorkWithSynch {
    private static String TAG = WorkGetRegistTeacher.class.getSimpleName();
    private GetRegistTeacherRes respone = new GetRegistTeacherRes();

    private String smCode, uCountry, uPhone, uId, uPassword, uName;

    /**
     * The password comes before the name and ID, matching the order the request constructor
     * expects; keep the two in step when changing either.
     */
    public WorkGetRegistTeacher(String smCode, String uCountry, String uPhone, String uPassword,
            String uName, String uId) {
        this.smCode = smCode;
        this.uCountry = uCountry;
        this.uPhone = uPhone;
        this.uId = uId;
        this.uPassword = uPassword;
        this.uName = uName;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr protoMgr = ProtocolMgr.getInstance(context);
        try {
            if (true) {
                GetRegistTeacherReq request = new GetRegistTeacherReq(context,
                        smCode, uCountry, uPhone, uPassword, uName, uId);
                respone = (GetRegistTeacherRes) protoMgr.requestSyncPost(request);
            }
        } catch (Exception e) {
            // Any exception is recorded and printed, and the response then stays the empty
            // default.
            setException(e);
            e.printStackTrace();
        }
    }

    public GetRegistTeacherRes getResponse() {
        return respone;
    }
}
