/*
 * Posts rIdx, type, memo and roomId in a connection request as a synchronous step. It keeps no
 * response and records any failure through setException.
 */
package com.dorvovan.tiantian.framework.works.reservation;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetConnectionReq;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetConnection extends WorkWithSynch {
    private String rIdx;
    private String type;
    private String memo;
    private String roomId;

    /**
     * All four values are stored as given and are not checked anywhere in this class.
     */
    public WorkGetConnection(String rIdx, String type, String memo, String roomId) {
        this.rIdx = rIdx;
        this.type = type;
        this.memo = memo;
        this.roomId = roomId;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The return value is discarded, so this work exposes no result, and an exception set
            // through setException is its only failure record.
            pm.requestSyncPost(new GetConnectionReq(context, rIdx, type, memo, roomId));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }
}
