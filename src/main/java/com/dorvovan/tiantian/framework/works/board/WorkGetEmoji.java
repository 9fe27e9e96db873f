/*
 * Fetches the emoji list with a synchronous GET and holds the parsed response for getResponse to
 * read afterwards.
 */
package com.dorvovan.tiantian.framework.works.board;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetEmojiReq;
import com.dorvovan.tiantian.framework.protocols.GetEmojiRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetEmoji extends WorkWithSynch {
    /**
     * Starts as a default-constructed instance, so getResponse returns it, not null, before the
     * request runs or when the request throws.
     */
    private GetEmojiRes respone = new GetEmojiRes();

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // A result of another type fails the cast inside try, and that failure is caught and
            // recorded like a network error.
            respone = (GetEmojiRes) pm.requestSyncGet(new GetEmojiReq(context));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetEmojiRes getResponse() {
        return respone;
    }
}
