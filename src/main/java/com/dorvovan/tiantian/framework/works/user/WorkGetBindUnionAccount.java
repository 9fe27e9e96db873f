/*
 * Sends a bind-account request built from the phone number, SMS token, SMS secret and sslIdx as a
 * synchronous PUT through ProtocolMgr. It keeps the parsed reply for getResponse and writes
 * nothing to preferences.
 */
package com.dorvovan.tiantian.framework.works.user;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetBindAccountReq;
import com.dorvovan.tiantian.framework.protocols.GetLoginPhonecertRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetBindUnionAccount extends WorkWithSynch {
    /**
     * Starts as an empty response, so getResponse still returns an object when the request throws
     * before this field is reassigned.
     */
    private GetLoginPhonecertRes response = new GetLoginPhonecertRes();
    private String uPhone;
    private String smsToken;
    private String smsSecret;
    private String sslIdx;

    public WorkGetBindUnionAccount(String uPhone,String smsToken, String smsSecret, String sslIdx) {
        this.uPhone = uPhone;
        this.smsToken = smsToken;
        this.smsSecret = smsSecret;
        this.sslIdx = sslIdx;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr mgr = ProtocolMgr.getInstance(context);
        try {
            // The reply is cast to GetLoginPhonecertRes, so a reply of another type throws
            // ClassCastException, which the catch below records.
            response = (GetLoginPhonecertRes) mgr.requestSyncPut(new GetBindAccountReq(context,uPhone,smsToken,smsSecret,sslIdx));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetLoginPhonecertRes getResponse(){
        return (GetLoginPhonecertRes) this.response;
    }

}
