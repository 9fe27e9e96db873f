/*
 * Posts countryPhone and uPhone in a GetRequestTokenReq through ProtocolMgr.requestSyncPost and
 * keeps the GetRequestTokenRes for getResponse.
 */
package com.dorvovan.tiantian.framework.works.sms;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetRequestTokenReq;
import com.dorvovan.tiantian.framework.protocols.GetRequestTokenRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetRequestToken extends WorkWithSynch {
    private GetRequestTokenRes respone = new GetRequestTokenRes();
    private String countryPhone;
    private String uPhone;

    public WorkGetRequestToken(String countryPhone, String uPhone) {
        this.countryPhone = countryPhone;
        this.uPhone = uPhone;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // An exception from the request constructor or from the POST is caught below, so
            // doSynchWork does not pass exceptions on to its caller. A failure shows only through
            // setException, and respone remains the empty default.
            respone = (GetRequestTokenRes) pm.requestSyncPost(new GetRequestTokenReq(context, countryPhone, uPhone));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetRequestTokenRes getResponse() {
        return respone;
    }
}
