/*
 * Loads one event's detail by bnIdx through a synchronous GET and stores the parsed response for
 * getResponse to read later.
 */
package com.dorvovan.tiantian.framework.works.board;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetEventViewReq;
import com.dorvovan.tiantian.framework.protocols.GetEventViewRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetEventDetail extends WorkWithSynch {
    /**
     * Keeps the instance created here when the request or the cast throws, since the assignment is
     * then skipped.
     */
    private GetEventViewRes respone = new GetEventViewRes();
    private String bnIdx;

    public WorkGetEventDetail(String bnIdx) {
        this.bnIdx = bnIdx;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // bnIdx is handed to the request as given, and a null value is not checked here.
            respone = (GetEventViewRes) pm.requestSyncGet(new GetEventViewReq(context, bnIdx));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetEventViewRes getResponse() {
        return respone;
    }
}
