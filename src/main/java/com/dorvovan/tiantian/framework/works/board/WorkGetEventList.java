/*
 * Requests one page of the event list with a synchronous GET and keeps the response, which uses
 * the notice-list response type.
 */
package com.dorvovan.tiantian.framework.works.board;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetEventListReq;
import com.dorvovan.tiantian.framework.protocols.GetNotiListRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetEventList extends WorkWithSynch {
    private GetNotiListRes respone = new GetNotiListRes();
    /**
     * Sent as text and also returned by getPage, so a result can be matched to the page it asked
     * for.
     */
    private int page;

    public WorkGetEventList(int page) {
        this.page = page;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The int page becomes a decimal string, so page 3 is sent as "3".
            respone = (GetNotiListRes) pm.requestSyncGet(new GetEventListReq(context, String.valueOf(page)));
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
