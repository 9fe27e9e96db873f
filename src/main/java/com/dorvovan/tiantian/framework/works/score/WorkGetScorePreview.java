/*
 * Fetches a score preview for sbmIdx, optionally with an rIdx, through requestSyncGet. The two
 * shorter constructors both delegate to the three-argument one, which stores sbmIdx and rIdx for
 * doSynchWork.
 */
package com.dorvovan.tiantian.framework.works.score;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetScorePreviewReq;
import com.dorvovan.tiantian.framework.protocols.GetScorePreviewRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetScorePreview extends WorkWithSynch {
    private GetScorePreviewRes respone = new GetScorePreviewRes();
    private String sbmIdx;
    private String rIdx;

    public WorkGetScorePreview(String sbmTitle, String sbmIdx, String rIdx) {
        this.sbmIdx = sbmIdx;
        this.rIdx = rIdx;
    }

    /**
     * Delegates with rIdx set to null, so the request is built with a null rIdx.
     */
    public WorkGetScorePreview(String sbmTitle, String sbmIdx) {
        this(sbmTitle, sbmIdx, null);
    }

    /**
     * Delegates with null for the other two arguments, so sbmIdx is the only value that reaches
     * the request.
     */
    public WorkGetScorePreview(String sbmIdx) {
        this(null, sbmIdx, null);
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            respone = (GetScorePreviewRes) pm.requestSyncGet(new GetScorePreviewReq(context, sbmIdx, rIdx));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetScorePreviewRes getResponse() {
        return respone;
    }
}
