/*
 * Signs up a student account with a synchronous POST carrying the code, country, phone, password,
 * name and ID. Unlike the login works, it saves nothing to the preferences. The caller reads the
 * outcome from getResponse after doSynchWork and checks the base worker for any exception recorded
 * with setException.
 */
package com.dorvovan.tiantian.framework.works.auth;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetRegistStudentReq;
import com.dorvovan.tiantian.framework.protocols.GetRegistStudentRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

/**
 * 회원가입 (수강생)
 */
public class WorkGetRegistStudent extends WorkWithSynch {
    private static String TAG = WorkGetRegistStudent.class.getSimpleName();
    private GetRegistStudentRes respone = new GetRegistStudentRes();

    private String smCode, uCountry, uPhone, uName;
    private String uId;
    private String uPassword;

    /**
     * The parameter order puts the password before the name and ID. The request constructor takes
     * the same order, so swapped arguments here would silently send values in the wrong fields.
     */
    public WorkGetRegistStudent(String smCode, String uCountry, String uPhone, String uPassword,
            String uName,
            String uId) {
        this.smCode = smCode;
        this.uCountry = uCountry;
        this.uPhone = uPhone;
        this.uPassword = uPassword;
        this.uName = uName;
        this.uId = uId;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr protoMgr = ProtocolMgr.getInstance(context);
        try {
            if (true) {
                GetRegistStudentReq request = new GetRegistStudentReq(context,
                        smCode, uCountry, uPhone, uPassword, uName, uId);
                respone = (GetRegistStudentRes) protoMgr.requestSyncPost(request);
            }
        } catch (Exception e) {
            // Any exception is recorded and printed, and the response then stays the empty
            // default.
            setException(e);
            e.printStackTrace();
        }
    }

    public GetRegistStudentRes getResponse() {
        return respone;
    }
}
