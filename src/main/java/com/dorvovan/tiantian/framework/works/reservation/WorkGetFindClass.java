/*
 * Fetches class search data through a parameterless synchronous GET and keeps the parsed response.
 * It is also the base of WorkGetFindClassHome.
 */
package com.dorvovan.tiantian.framework.works.reservation;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetFindClassReq;
import com.dorvovan.tiantian.framework.protocols.GetFindClassRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetFindClass extends WorkWithSynch {
    /**
     * Keeps the instance created here when the request or the cast throws, because the assignment
     * is skipped.
     */
    private GetFindClassRes respone = new GetFindClassRes();

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // Caught exceptions go to setException, and doSynchWork does not rethrow them.
            respone = (GetFindClassRes) pm.requestSyncGet(new GetFindClassReq(context));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetFindClassRes getResponse() {
        return respone;
    }
}
