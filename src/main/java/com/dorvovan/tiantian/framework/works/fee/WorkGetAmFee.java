/*
 * Requests one page of fee details for tIdx with a synchronous GET. It keeps the parsed response
 * and the page number.
 */
package com.dorvovan.tiantian.framework.works.fee;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetAmFeeDetailsReq;
import com.dorvovan.tiantian.framework.protocols.GetAmFeeDetailsRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetAmFee extends WorkWithSynch {
    /**
     * Keeps the instance created here when the request or the cast throws, because the assignment
     * is skipped.
     */
    private GetAmFeeDetailsRes respone = new GetAmFeeDetailsRes();
    private String tIdx;
    private int page;

    public WorkGetAmFee(String tIdx, int page) {
        this.tIdx = tIdx;
        this.page = page;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // Unlike the board list works, this passes page to the request as an int, not a
            // string.
            respone = (GetAmFeeDetailsRes) pm.requestSyncGet(new GetAmFeeDetailsReq(context, tIdx, page));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public int getPage() {
        return page;
    }

    public GetAmFeeDetailsRes getResponse() {
        return respone;
    }
}
