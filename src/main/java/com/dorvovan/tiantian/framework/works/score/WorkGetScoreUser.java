/*
 * Fetches a page of score records for smCode, amCode and sbmTitle. The page number is turned into
 * a string and sent with those values in a GetScoreMeReq through requestSyncGet, and the reply is
 * kept as a GetScoreMeRes.
 */
package com.dorvovan.tiantian.framework.works.score;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetScoreMeReq;
import com.dorvovan.tiantian.framework.protocols.GetScoreMeRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetScoreUser extends WorkWithSynch {
    private GetScoreMeRes respone = new GetScoreMeRes();
    private int page;
    private String smCode;
    private String amCode;
    private String sbmTitle;

    public WorkGetScoreUser(int page, String smCode, String amCode, String sbmTitle) {
        this.page = page;
        this.smCode = smCode;
        this.amCode = amCode;
        this.sbmTitle = sbmTitle;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // Page 1 is sent as "1". The three strings are passed through unchanged, null
            // included.
            respone = (GetScoreMeRes) pm.requestSyncGet(new GetScoreMeReq(context, String.valueOf(page), smCode, amCode, sbmTitle));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the page given to the constructor, so each response can be paired with the page it
     * answers.
     */
    public int getPage() {
        return page;
    }

    public GetScoreMeRes getResponse() {
        return respone;
    }
}
