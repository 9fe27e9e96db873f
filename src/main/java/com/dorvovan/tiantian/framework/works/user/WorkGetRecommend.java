/*
 * Posts a GetRecommendReq built only from the application context, with no values from the caller,
 * and keeps the GetRecommendRes for getResponse.
 */
package com.dorvovan.tiantian.framework.works.user;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetRecommendReq;
import com.dorvovan.tiantian.framework.protocols.GetRecommendRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetRecommend extends WorkWithSynch {
    private GetRecommendRes respone = new GetRecommendRes();

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // This uses POST, not GET, even though this class adds no parameters. Failures leave
            // the empty default in place.
            respone = (GetRecommendRes) pm.requestSyncPost(new GetRecommendReq(context));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetRecommendRes getResponse() {
        return respone;
    }
}
