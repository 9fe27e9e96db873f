/*
 * Loads reservation rIdx. doSynchWork builds a GetReservationDetailReq from the application
 * context, sends it with ProtocolMgr.requestSyncGet and casts the reply to GetReservationDetailRes
 * for getResponse.
 */
package com.dorvovan.tiantian.framework.works.reservation;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetReservationDetailReq;
import com.dorvovan.tiantian.framework.protocols.GetReservationDetailRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetReservationDetail extends WorkWithSynch {
    private GetReservationDetailRes respone = new GetReservationDetailRes();
    private String rIdx;

    public WorkGetReservationDetail(String rIdx) {
        this.rIdx = rIdx;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The cast expects ProtocolMgr to return the response type that goes with this
            // request. Any other type throws a ClassCastException, which the catch below records.
            respone = (GetReservationDetailRes) pm.requestSyncGet(new GetReservationDetailReq(context, rIdx));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetReservationDetailRes getResponse() {
        return respone;
    }
}
