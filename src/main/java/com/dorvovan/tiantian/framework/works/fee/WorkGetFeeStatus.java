/*
 * Fetches the fee status through a parameterless synchronous GET and keeps the parsed response.
 */
package com.dorvovan.tiantian.framework.works.fee;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetFeeStatusReq;
import com.dorvovan.tiantian.framework.protocols.GetFeeStatusRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetFeeStatus extends WorkWithSynch {
    /**
     * Stays the instance created here until a result of the right type arrives, and a throw from
     * the request or the cast leaves it unchanged.
     */
    private GetFeeStatusRes respone = new GetFeeStatusRes();

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // Exceptions, a failed cast among them, are caught, stored by setException and
            // printed, and are not rethrown.
            respone = (GetFeeStatusRes) pm.requestSyncGet(new GetFeeStatusReq(context));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetFeeStatusRes getResponse() {
        return respone;
    }
}
