/*
 * Loads fee details for cmDate through a synchronous GET and holds the parsed response for
 * getResponse.
 */
package com.dorvovan.tiantian.framework.works.fee;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetFeeDetailReq;
import com.dorvovan.tiantian.framework.protocols.GetFeeDetailRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetFeeDetail extends WorkWithSynch {
    /**
     * Left as the instance created here whenever the request or its cast throws.
     */
    private GetFeeDetailRes respone = new GetFeeDetailRes();
    private String cmDate;

    public WorkGetFeeDetail(String cmDate) {
        this.cmDate = cmDate;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // cmDate is passed as given, with no format or null check here, and failures go to
            // setException.
            respone = (GetFeeDetailRes) pm.requestSyncGet(new GetFeeDetailReq(context, cmDate));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetFeeDetailRes getResponse() {
        return respone;
    }
}
