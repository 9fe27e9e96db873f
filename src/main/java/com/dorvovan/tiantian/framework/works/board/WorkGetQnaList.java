/*
 * Requests one page of Q&A entries filtered by type, title and status through a synchronous GET.
 * It keeps the parsed response and the page number.
 */
package com.dorvovan.tiantian.framework.works.board;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetQnaListReq;
import com.dorvovan.tiantian.framework.protocols.GetQnaListRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetQnaList extends WorkWithSynch {
    /**
     * Keeps the instance created here when the request or the cast throws, since the assignment
     * never happens.
     */
    private GetQnaListRes respone = new GetQnaListRes();
    private int page;
    private String bqType;
    private String bqTitle;
    private String bqStatus;

    public WorkGetQnaList(int page, String bqType, String bqTitle, String bqStatus) {
        this.page = page;
        this.bqType = bqType;
        this.bqTitle = bqTitle;
        this.bqStatus = bqStatus;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // Only page is converted (page 4 becomes "4"), and the three filters go to the request
            // exactly as given.
            respone = (GetQnaListRes) pm.requestSyncGet(new GetQnaListReq(context, String.valueOf(page), bqType, bqTitle, bqStatus));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public int getPage() {
        return page;
    }

    public GetQnaListRes getResponse() {
        return respone;
    }
}
