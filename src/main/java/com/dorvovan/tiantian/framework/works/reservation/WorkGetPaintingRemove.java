/*
 * Sends rIdx, rpSeq and rpType in a GetReservationPaintingRemoveReq through the shared ProtocolMgr
 * with requestSyncDelete. The reply from that call is not stored, so a caller can learn of a
 * failure only through the exception recorded by setException.
 */
package com.dorvovan.tiantian.framework.works.reservation;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetReservationPaintingRemoveReq;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetPaintingRemove extends WorkWithSynch {
    private String rIdx;
    private String rpSeq;
    private String rpType;

    public WorkGetPaintingRemove(String rIdx, String rpSeq, String rpType) {
        this.rIdx = rIdx;
        this.rpSeq = rpSeq;
        this.rpType = rpType;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            pm.requestSyncDelete(new GetReservationPaintingRemoveReq(context, rIdx, rpSeq, rpType));
        } catch (Exception e) {
            // Any exception is recorded rather than rethrown, including one thrown while the
            // request object is being built, so doSynchWork returns normally either way.
            setException(e);
            e.printStackTrace();
        }
    }
}
