/*
 * Fetches one Q&A entry by bqIdx through a synchronous GET and keeps the parsed response for
 * reading after the work runs.
 */
package com.dorvovan.tiantian.framework.works.board;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetQnaViewReq;
import com.dorvovan.tiantian.framework.protocols.GetQnaViewRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetQnaDetail extends WorkWithSynch {
    /**
     * Holds the instance created here until the request succeeds, and a thrown exception leaves it
     * untouched.
     */
    private GetQnaViewRes respone = new GetQnaViewRes();
    private String bqIdx;

    public WorkGetQnaDetail(String bqIdx) {
        this.bqIdx = bqIdx;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // Failures, a wrong response type among them, are caught, recorded by setException and
            // printed rather than thrown.
            respone = (GetQnaViewRes) pm.requestSyncGet(new GetQnaViewReq(context, bqIdx));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetQnaViewRes getResponse() {
        return respone;
    }
}
