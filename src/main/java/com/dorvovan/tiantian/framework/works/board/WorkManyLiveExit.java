/*
 * Sends an exit POST for bnIdx as a synchronous step and keeps the returned base response.
 */
package com.dorvovan.tiantian.framework.works.board;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetManyLiveExitReq;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkManyLiveExit extends WorkWithSynch {
    /**
     * Keeps the instance created here if the request or the cast throws, because the assignment is
     * then skipped.
     */
    private BaseProtocolRes respone = new BaseProtocolRes();
    private String bnIdx;

    public WorkManyLiveExit(String bnIdx) {
        this.bnIdx = bnIdx;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // Exceptions are caught, stored with setException and printed, so they do not leave
            // doSynchWork.
            respone = (BaseProtocolRes) pm.requestSyncPost(new GetManyLiveExitReq(context, bnIdx));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public BaseProtocolRes getResponse() {
        return respone;
    }
}
