/*
 * Sends index and bnIdx in an emoji POST request as a synchronous step and keeps the returned base
 * response for getResponse.
 */
package com.dorvovan.tiantian.framework.works.board;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetSendEmojiReq;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetSendEmoji extends WorkWithSynch {
    /**
     * Left as the instance created here when the request or the cast throws, since the assignment
     * is skipped.
     */
    private BaseProtocolRes respone = new BaseProtocolRes();
    private String index;
    private String bnIdx;

    public WorkGetSendEmoji(String index, String bnIdx) {
        this.index = index;
        this.bnIdx = bnIdx;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The result is cast to the base response type, and any other type raises a
            // ClassCastException that is caught and recorded below.
            respone = (BaseProtocolRes) pm.requestSyncPost(new GetSendEmojiReq(context, index, bnIdx));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public BaseProtocolRes getResponse() {
        return respone;
    }
}
