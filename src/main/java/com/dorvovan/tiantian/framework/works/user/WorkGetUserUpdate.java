/*
 * Updates a user's profile. The thirteen u values gathered by the constructors are sent in a
 * GetUserUpdateReq through requestSyncPut, and the reply is kept as a GetUserUpdateRes. The
 * twelve-argument constructor leaves uWechat null; the thirteen-argument one sets all thirteen
 * values.
 */
package com.dorvovan.tiantian.framework.works.user;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetUserUpdateReq;
import com.dorvovan.tiantian.framework.protocols.GetUserUpdateRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetUserUpdate extends WorkWithSynch {
    /**
     * Empty default, replaced by the PUT's reply. After a failure it remains the default and the
     * error is held by setException.
     */
    private GetUserUpdateRes respone = new GetUserUpdateRes();
    private String uId;
    private String uPhoneCountry;
    private String uPhone;
    private String uPassword;
    private String uEmail;
    private String uBirthday;
    private String uName;
    private String uAddr1;
    private String uAddr2;
    private String uAddr3;
    private String uAddr4;
    private String uGender;
    private String uWechat;

    public WorkGetUserUpdate(String uId, String uPhoneCountry, String uPhone, String uPassword, String uEmail, String uBirthday, String uName, String uAddr1, String uAddr2, String uAddr3, String uAddr4, String uGender) {
        // Delegates with uWechat set to null, so the request receives a null uWechat.
        this(uId, uPhoneCountry, uPhone, uPassword, uEmail, uBirthday, uName, uAddr1, uAddr2, uAddr3, uAddr4, uGender, null);
    }

    public WorkGetUserUpdate(String uId, String uPhoneCountry, String uPhone, String uPassword, String uEmail, String uBirthday, String uName, String uAddr1, String uAddr2, String uAddr3, String uAddr4, String uGender, String uWechat) {
        this.uId = uId;
        this.uPhoneCountry = uPhoneCountry;
        this.uPhone = uPhone;
        this.uPassword = uPassword;
        this.uEmail = uEmail;
        this.uBirthday = uBirthday;
        this.uName = uName;
        this.uAddr1 = uAddr1;
        this.uAddr2 = uAddr2;
        this.uAddr3 = uAddr3;
        this.uAddr4 = uAddr4;
        this.uGender = uGender;
        this.uWechat = uWechat;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The thirteen strings are passed in the same order as the constructor parameters.
            // Because all of them are String, a reordering would compile silently, so this call
            // must stay aligned with the GetUserUpdateReq constructor.
            respone = (GetUserUpdateRes) pm.requestSyncPut(new GetUserUpdateReq(context, uId, uPhoneCountry, uPhone, uPassword, uEmail, uBirthday, uName, uAddr1, uAddr2, uAddr3, uAddr4, uGender, uWechat));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the default before doSynchWork runs or after it fails, and the server's reply after
     * success.
     */
    public GetUserUpdateRes getResponse() {
        return respone;
    }
}
