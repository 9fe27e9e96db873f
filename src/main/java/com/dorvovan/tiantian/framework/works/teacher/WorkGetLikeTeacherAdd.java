/*
 * Posts sIdx, tIdx and ccCode in a GetLikeTeacherAddReq with requestSyncPost. Only the base
 * BaseProtocolRes view of the reply is kept.
 */
package com.dorvovan.tiantian.framework.works.teacher;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetLikeTeacherAddReq;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetLikeTeacherAdd extends WorkWithSynch {
    private BaseProtocolRes respone = new BaseProtocolRes();
    private String sIdx;
    private String tIdx;
    private String ccCode;

    public WorkGetLikeTeacherAdd(String sIdx, String tIdx, String ccCode) {
        this.sIdx = sIdx;
        this.tIdx = tIdx;
        this.ccCode = ccCode;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The cast to the base type accepts any BaseProtocolRes subclass, so the specific
            // reply type returned for this request is not visible to callers.
            respone = (BaseProtocolRes) pm.requestSyncPost(new GetLikeTeacherAddReq(context, sIdx, tIdx, ccCode));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the empty default until a POST succeeds, so check the exception recorded by
     * setException before trusting it.
     */
    public BaseProtocolRes getResponse() {
        return respone;
    }
}
