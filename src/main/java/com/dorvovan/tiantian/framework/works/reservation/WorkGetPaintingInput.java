/*
 * Posts rIdx, rpSeq, rpContent and rpType in a painting input request as a synchronous step. It
 * keeps no response and records any failure through setException.
 */
package com.dorvovan.tiantian.framework.works.reservation;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetReservationPaintingInputReq;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetPaintingInput extends WorkWithSynch {
    private String rIdx;
    private String rpSeq;
    private String rpContent;
    private String rpType;

    /**
     * The four strings are stored unchecked, so null or empty values reach the request unchanged.
     */
    public WorkGetPaintingInput(String rIdx, String rpSeq, String rpContent, String rpType) {
        this.rIdx = rIdx;
        this.rpSeq = rpSeq;
        this.rpContent = rpContent;
        this.rpType = rpType;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The result is dropped and this work exposes none, so a caught exception stored
            // through setException is the only trace of a failure.
            pm.requestSyncPost(new GetReservationPaintingInputReq(context, rIdx, rpSeq, rpContent, rpType));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }
}
