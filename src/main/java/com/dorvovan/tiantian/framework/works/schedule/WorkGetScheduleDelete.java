/*
 * Deletes the schedule identified by tsIdx through ProtocolMgr.requestSyncDelete and keeps the
 * typed GetScheduleDeleteRes, so the server's reply can be read through getResponse.
 */
package com.dorvovan.tiantian.framework.works.schedule;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetScheduleDeleteReq;
import com.dorvovan.tiantian.framework.protocols.GetScheduleDeleteRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetScheduleDelete extends WorkWithSynch {
    private GetScheduleDeleteRes respone = new GetScheduleDeleteRes();
    private String tsIdx;

    public WorkGetScheduleDelete(String tsIdx) {
        this.tsIdx = tsIdx;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // If requestSyncDelete returns null, the cast yields null and replaces the default. In
            // that case getResponse returns null even though no exception was recorded.
            respone = (GetScheduleDeleteRes) pm.requestSyncDelete(new GetScheduleDeleteReq(context, tsIdx));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetScheduleDeleteRes getResponse() {
        return respone;
    }
}
