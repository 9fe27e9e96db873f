/*
 * Sends memo for reservation rIdx in a GetReservationEditMemoReq through
 * ProtocolMgr.requestSyncPut. The reply is kept only as the base type BaseProtocolRes.
 */
package com.dorvovan.tiantian.framework.works.reservation;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetReservationEditMemoReq;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetReservationEditMemo extends WorkWithSynch {
    private BaseProtocolRes respone = new BaseProtocolRes();
    private String rIdx;
    private String memo;

    public WorkGetReservationEditMemo(String rIdx, String memo) {
        this.rIdx = rIdx;
        this.memo = memo;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // Because the cast is to the base type, any BaseProtocolRes subclass the manager
            // returns is accepted. getResponse then exposes only the base type's members.
            respone = (BaseProtocolRes) pm.requestSyncPut(new GetReservationEditMemoReq(context, rIdx, memo));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public BaseProtocolRes getResponse() {
        return respone;
    }
}
