/*
 * Fetches one page of fee detail entries for cmDate and detailCode through a synchronous GET. It
 * keeps the response along with the code and page it asked for.
 */
package com.dorvovan.tiantian.framework.works.fee;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetFeeDetailListReq;
import com.dorvovan.tiantian.framework.protocols.GetFeeDetailListRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetFeeDetailList extends WorkWithSynch {
    /**
     * Keeps the instance created here if the request or the cast throws, since the assignment is
     * skipped.
     */
    private GetFeeDetailListRes respone = new GetFeeDetailListRes();
    private String cmDate;
    private int detailCode;
    private int page;

    public WorkGetFeeDetailList(String cmDate, int detailCode, int page) {
        this.cmDate = cmDate;
        this.detailCode = detailCode;
        this.page = page;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // detailCode is sent as a string (5 becomes "5"), while page stays an int.
            respone = (GetFeeDetailListRes) pm.requestSyncGet(new GetFeeDetailListReq(context, cmDate, String.valueOf(detailCode), page));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public int getDetailCode() {
        return detailCode;
    }

    public int getPage() {
        return page;
    }

    public GetFeeDetailListRes getResponse() {
        return respone;
    }
}
