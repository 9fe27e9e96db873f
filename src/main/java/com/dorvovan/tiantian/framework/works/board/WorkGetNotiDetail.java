/*
 * Loads a single notice's detail by bnIdx through a synchronous GET and keeps the parsed response
 * for getResponse.
 */
package com.dorvovan.tiantian.framework.works.board;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetNotiViewReq;
import com.dorvovan.tiantian.framework.protocols.GetNotiViewRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetNotiDetail extends WorkWithSynch {
    /**
     * Replaced only by a result that arrives and casts correctly; otherwise the instance created
     * here remains.
     */
    private GetNotiViewRes respone = new GetNotiViewRes();
    private String bnIdx;

    public WorkGetNotiDetail(String bnIdx) {
        this.bnIdx = bnIdx;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // Any exception, a failed cast included, is stored through setException and printed,
            // and is not rethrown.
            respone = (GetNotiViewRes) pm.requestSyncGet(new GetNotiViewReq(context, bnIdx));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetNotiViewRes getResponse() {
        return respone;
    }
}
