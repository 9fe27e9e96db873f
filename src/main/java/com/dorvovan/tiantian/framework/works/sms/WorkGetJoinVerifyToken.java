/*
 * Posts countryPhone, uPhone, smsToken, smsSecret and sslIdx in a GetJoinVerifyTokenReq with
 * requestSyncPost, and reads the reply as a GetLoginPhonecertRes.
 */
package com.dorvovan.tiantian.framework.works.sms;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetJoinVerifyTokenReq;
import com.dorvovan.tiantian.framework.protocols.GetLoginPhonecertRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetJoinVerifyToken extends WorkWithSynch {
    /**
     * The type here is GetLoginPhonecertRes, not a type named after the request. The cast in
     * doSynchWork must match what ProtocolMgr returns for GetJoinVerifyTokenReq; otherwise a
     * ClassCastException is recorded and this default stays.
     */
    private GetLoginPhonecertRes respone = new GetLoginPhonecertRes();
    private String countryPhone;
    private String uPhone;
    private String smsToken;
    private String smsSecret;
    private String sslIdx;

    public WorkGetJoinVerifyToken(String countryPhone, String uPhone, String smsToken, String smsSecret, String sslIdx) {
        this.countryPhone = countryPhone;
        this.uPhone = uPhone;
        this.smsToken = smsToken;
        this.smsSecret = smsSecret;
        this.sslIdx = sslIdx;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // All five values are passed exactly as given to the constructor, in the same order.
            respone = (GetLoginPhonecertRes) pm.requestSyncPost(new GetJoinVerifyTokenReq(context, countryPhone, uPhone, smsToken, smsSecret, sslIdx));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetLoginPhonecertRes getResponse() {
        return respone;
    }
}
