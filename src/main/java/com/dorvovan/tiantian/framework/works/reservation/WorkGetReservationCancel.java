/*
 * Cancels reservation rIdx. doSynchWork sends rIdx and rCancelMemo in a GetReservationCancelReq
 * with ProtocolMgr.requestSyncPut, casts the reply and keeps it for getResponse.
 */
package com.dorvovan.tiantian.framework.works.reservation;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetReservationCancelReq;
import com.dorvovan.tiantian.framework.protocols.GetReservationCancelRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetReservationCancel extends WorkWithSynch {
    /**
     * Starts as an empty response, so getResponse returns an object rather than null before
     * doSynchWork runs or after it fails. It becomes null only if the PUT itself returns null.
     */
    private GetReservationCancelRes respone = new GetReservationCancelRes();
    private String rIdx;
    private String rCancelMemo;

    public WorkGetReservationCancel(String rIdx, String rCancelMemo) {
        this.rIdx = rIdx;
        this.rCancelMemo = rCancelMemo;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            respone = (GetReservationCancelRes) pm.requestSyncPut(new GetReservationCancelReq(context, rIdx, rCancelMemo));
        } catch (Exception e) {
            // A failed request or a ClassCastException on the reply ends up here. The error is
            // kept through setException and respone stays unchanged.
            setException(e);
            e.printStackTrace();
        }
    }

    public GetReservationCancelRes getResponse() {
        return respone;
    }
}
