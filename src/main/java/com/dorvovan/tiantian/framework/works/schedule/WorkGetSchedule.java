/*
 * Fetches one page of schedules. The int page is turned into a string for GetScheduleReq, sent
 * with requestSyncGet, and the GetScheduleRes that comes back is kept for getResponse.
 */
package com.dorvovan.tiantian.framework.works.schedule;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetScheduleReq;
import com.dorvovan.tiantian.framework.protocols.GetScheduleRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetSchedule extends WorkWithSynch {
    private GetScheduleRes respone = new GetScheduleRes();
    private int page;

    public WorkGetSchedule(int page) {
        this.page = page;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // String.valueOf gives the plain decimal form, so page 3 is sent as "3" and -3 as
            // "-3". No range check is done here.
            respone = (GetScheduleRes) pm.requestSyncGet(new GetScheduleReq(context, String.valueOf(page)));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the page this work was built with, so a caller can match a response to the page it
     * requested.
     */
    public int getPage() {
        return page;
    }

    public GetScheduleRes getResponse() {
        return respone;
    }
}
