/*
 * Fetches one FAQ page filtered by bfType and bfTitle through a synchronous GET. It stores the
 * parsed response, and any exception goes to setException.
 */
package com.dorvovan.tiantian.framework.works.board;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetFaqListReq;
import com.dorvovan.tiantian.framework.protocols.GetFaqListRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetFaqList extends WorkWithSynch {
    /**
     * Stays the instance created here if the request or the cast throws, because the assignment is
     * skipped.
     */
    private GetFaqListRes respone = new GetFaqListRes();
    private int page;
    private String bfType;
    private String bfTitle;

    public WorkGetFaqList(int page, String bfType, String bfTitle) {
        this.page = page;
        this.bfType = bfType;
        this.bfTitle = bfTitle;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // page is turned into a string (page 1 becomes "1"), while the two filters pass
            // through unchanged, null included.
            respone = (GetFaqListRes) pm.requestSyncGet(new GetFaqListReq(context, String.valueOf(page), bfType, bfTitle));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public int getPage() {
        return page;
    }

    public GetFaqListRes getResponse() {
        return respone;
    }
}
