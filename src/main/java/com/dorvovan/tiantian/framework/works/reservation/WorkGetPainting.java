/*
 * Fetches data for rIdx and type with a synchronous GET. It keeps the parsed response and the type
 * it asked for.
 */
package com.dorvovan.tiantian.framework.works.reservation;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetReservationPaintingReq;
import com.dorvovan.tiantian.framework.protocols.GetReservationPaintingRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetPainting extends WorkWithSynch {
    /**
     * Keeps the instance created here when the request or the cast throws, because the assignment
     * is skipped.
     */
    private GetReservationPaintingRes respone = new GetReservationPaintingRes();
    private String rIdx;
    private String type;

    public WorkGetPainting(String rIdx, String type) {
        this.rIdx = rIdx;
        this.type = type;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // Both values go to the request as given, and exceptions, a failed cast included, are
            // stored through setException and printed.
            respone = (GetReservationPaintingRes) pm.requestSyncGet(new GetReservationPaintingReq(context, rIdx, type));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public String getType() {
        return type;
    }

    public GetReservationPaintingRes getResponse() {
        return respone;
    }
}
