/*
 * Requests one page of notices, filtered by bnPopup, with a synchronous GET. It keeps the parsed
 * response along with the page it asked for.
 */
package com.dorvovan.tiantian.framework.works.board;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetNotiListReq;
import com.dorvovan.tiantian.framework.protocols.GetNotiListRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetNotiList extends WorkWithSynch {
    private GetNotiListRes respone = new GetNotiListRes();
    private int page;
    /**
     * Passed through to the request unchanged, and no check is made here for null or empty.
     */
    private String bnPopup;

    public WorkGetNotiList(int page, String bnPopup) {
        this.page = page;
        this.bnPopup = bnPopup;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // page becomes a decimal string, so page 2 is sent as "2".
            respone = (GetNotiListRes) pm.requestSyncGet(new GetNotiListReq(context, String.valueOf(page), bnPopup));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public int getPage() {
        return page;
    }

    public GetNotiListRes getResponse() {
        return respone;
    }
}
