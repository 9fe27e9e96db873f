/*
 * Posts content and type for bnIdx in a live chat request as a synchronous step and keeps the
 * returned base response.
 */
package com.dorvovan.tiantian.framework.works.reservation;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetLiveChatReq;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetLiveChat extends WorkWithSynch {
    /**
     * Left as the instance created here if the request or the cast throws, since the assignment is
     * skipped.
     */
    private BaseProtocolRes respone = new BaseProtocolRes();
    private String content;
    private String bnIdx;
    private String type;

    public WorkGetLiveChat(String content, String bnIdx, String type) {
        this.content = content;
        this.bnIdx = bnIdx;
        this.type = type;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // All three values go through with no null or empty check, and a result not of the
            // base type fails the cast and is recorded.
            respone = (BaseProtocolRes) pm.requestSyncPost(new GetLiveChatReq(context, content, bnIdx, type));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public BaseProtocolRes getResponse() {
        return respone;
    }
}
