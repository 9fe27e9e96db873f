/*
 * Requests one page of the monthly fee list through a synchronous GET and keeps the parsed
 * response with the page number.
 */
package com.dorvovan.tiantian.framework.works.fee;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetFeeMonthListReq;
import com.dorvovan.tiantian.framework.protocols.GetFeeMonthListRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetFeeMonthList extends WorkWithSynch {
    /**
     * Stays the instance created here when the request or the cast throws, as the assignment is
     * skipped.
     */
    private GetFeeMonthListRes respone = new GetFeeMonthListRes();
    private int page;

    public WorkGetFeeMonthList(int page) {
        this.page = page;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // page is passed as an int here, and any exception is stored through setException and
            // printed.
            respone = (GetFeeMonthListRes) pm.requestSyncGet(new GetFeeMonthListReq(context, page));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public int getPage() {
        return page;
    }

    public GetFeeMonthListRes getResponse() {
        return respone;
    }
}
