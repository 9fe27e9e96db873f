/*
 * Fetches review data for rIdx with ProtocolMgr.requestSyncGet and keeps the GetReviewRes for
 * getResponse. A failure is stored through setException and leaves the empty default response in
 * place.
 */
package com.dorvovan.tiantian.framework.works.review;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetReviewReq;
import com.dorvovan.tiantian.framework.protocols.GetReviewRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetReview extends WorkWithSynch {
    private GetReviewRes respone = new GetReviewRes();
    private String rIdx;

    public WorkGetReview(String rIdx) {
        this.rIdx = rIdx;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The request is built inside the try block, so an exception from the GetReviewReq
            // constructor is caught and recorded just like a failed GET.
            respone = (GetReviewRes) pm.requestSyncGet(new GetReviewReq(context, rIdx));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetReviewRes getResponse() {
        return respone;
    }
}
