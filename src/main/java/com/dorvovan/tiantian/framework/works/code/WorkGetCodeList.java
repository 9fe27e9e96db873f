/*
 * Fetches codes filtered by cdDist and cdUse through a synchronous GET and keeps the parsed
 * response for later reading.
 */
package com.dorvovan.tiantian.framework.works.code;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetCodeReq;
import com.dorvovan.tiantian.framework.protocols.GetCodeRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetCodeList extends WorkWithSynch {
    /**
     * Stays the instance created here if the request or the cast throws.
     */
    private GetCodeRes respone = new GetCodeRes();
    private String cdDist;
    private String cdUse;

    public WorkGetCodeList(String cdDist, String cdUse) {
        this.cdDist = cdDist;
        this.cdUse = cdUse;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // Both filters go to the request unchanged, and null or empty values are not checked
            // here.
            respone = (GetCodeRes) pm.requestSyncGet(new GetCodeReq(context, cdDist, cdUse));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetCodeRes getResponse() {
        return respone;
    }
}
