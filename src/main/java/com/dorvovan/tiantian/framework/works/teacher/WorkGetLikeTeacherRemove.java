/*
 * Sends ltIdx and sIdx in a GetLikeTeacherRemoveReq with requestSyncDelete and keeps the typed
 * GetLikeTeacherRemoveRes. Unlike WorkGetPaintingRemove, the reply to this delete can be read
 * through getResponse.
 */
package com.dorvovan.tiantian.framework.works.teacher;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetLikeTeacherRemoveReq;
import com.dorvovan.tiantian.framework.protocols.GetLikeTeacherRemoveRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetLikeTeacherRemove extends WorkWithSynch {
    private GetLikeTeacherRemoveRes respone = new GetLikeTeacherRemoveRes();
    private String ltIdx;
    private String sIdx;

    public WorkGetLikeTeacherRemove(String ltIdx, String sIdx) {
        this.ltIdx = ltIdx;
        this.sIdx = sIdx;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // ltIdx goes first and sIdx second, the same order as in the constructor. Both are
            // Strings, so swapping them would still compile but would put each value in the
            // other's slot.
            respone = (GetLikeTeacherRemoveRes) pm.requestSyncDelete(new GetLikeTeacherRemoveReq(context, ltIdx, sIdx));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetLikeTeacherRemoveRes getResponse() {
        return respone;
    }
}
