/*
 * Fetches the class count for reservation rIdx with ProtocolMgr.requestSyncGet and makes the typed
 * GetReservationClassCountRes available through getResponse.
 */
package com.dorvovan.tiantian.framework.works.reservation;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetReservationClassCountReq;
import com.dorvovan.tiantian.framework.protocols.GetReservationClassCountRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetReservationClassCount extends WorkWithSynch {
    /**
     * This is the empty default, replaced only when the GET returns. After a failure it is still
     * this untouched object, so the exception stored by setException is what marks the failure.
     */
    private GetReservationClassCountRes respone = new GetReservationClassCountRes();
    private String rIdx;

    public WorkGetReservationClassCount(String rIdx) {
        this.rIdx = rIdx;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            respone = (GetReservationClassCountRes) pm.requestSyncGet(new GetReservationClassCountReq(context, rIdx));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns what doSynchWork last stored: the default before it runs, and the server's reply
     * after a successful call.
     */
    public GetReservationClassCountRes getResponse() {
        return respone;
    }
}
