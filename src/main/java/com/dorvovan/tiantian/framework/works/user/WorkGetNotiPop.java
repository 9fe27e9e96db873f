/*
 * Sends bnPopup in a GetNoticePopReq through requestSyncGet and reads the reply as a GetBannerRes,
 * which getResponse returns.
 */
package com.dorvovan.tiantian.framework.works.user;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetBannerRes;
import com.dorvovan.tiantian.framework.protocols.GetNoticePopReq;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetNotiPop extends WorkWithSynch {
    private GetBannerRes respone = new GetBannerRes();
    private String bnPopup;

    public WorkGetNotiPop(String bnPopup) {
        this.bnPopup = bnPopup;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The reply type is GetBannerRes, not a type named after the request. The cast
            // succeeds only if ProtocolMgr returns that type for GetNoticePopReq; otherwise the
            // exception is recorded.
            respone = (GetBannerRes) pm.requestSyncGet(new GetNoticePopReq(context, bnPopup));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetBannerRes getResponse() {
        return respone;
    }
}
