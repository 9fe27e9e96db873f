/*
 * Sends a GetUnbindAccountReq built only from the application context through requestSyncPut, and
 * keeps the reply as a BaseProtocolRes for getResponse.
 */
package com.dorvovan.tiantian.framework.works.user;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetUnbindAccountReq;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class workGetUnbindAccount extends WorkWithSynch {
    private BaseProtocolRes respone = new BaseProtocolRes();

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The cast to the base type accepts any subclass. If the call throws, the error is
            // recorded and respone keeps its empty default.
            respone = (BaseProtocolRes) pm.requestSyncPut(new GetUnbindAccountReq(context));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public BaseProtocolRes getResponse() {
        return respone;
    }
}
