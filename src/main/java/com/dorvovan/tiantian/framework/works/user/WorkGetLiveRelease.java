/*
 * Posts uIdx, bnIdx and type in a GetLiveReleaseReq through requestSyncPost and keeps the reply as
 * a BaseProtocolRes. It mirrors WorkGetLiveLock, which sends the same three values in a
 * GetLiveLockReq.
 */
package com.dorvovan.tiantian.framework.works.user;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetLiveReleaseReq;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetLiveRelease extends WorkWithSynch {
    private BaseProtocolRes respone = new BaseProtocolRes();
    private String uIdx;
    private String bnIdx;
    private String type;

    public WorkGetLiveRelease(String uIdx, String bnIdx, String type) {
        this.uIdx = uIdx;
        this.bnIdx = bnIdx;
        this.type = type;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The three values go in constructor order. An exception from building the request or
            // from the POST is recorded below, and respone keeps its default.
            respone = (BaseProtocolRes) pm.requestSyncPost(new GetLiveReleaseReq(context, uIdx, bnIdx, type));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public BaseProtocolRes getResponse() {
        return respone;
    }
}
