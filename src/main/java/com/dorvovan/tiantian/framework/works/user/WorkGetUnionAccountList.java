/*
 * Fetches a GetUnionAccountListRes with requestSyncGet, using a GetUnionAccountListReq built only
 * from the application context. The constructor takes no parameters.
 */
package com.dorvovan.tiantian.framework.works.user;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetUnionAccountListReq;
import com.dorvovan.tiantian.framework.protocols.GetUnionAccountListRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetUnionAccountList extends WorkWithSynch {
    private GetUnionAccountListRes respone = new GetUnionAccountListRes();

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // If the GET or the cast fails, setException keeps the error and getResponse still
            // returns the empty default created with the field.
            respone = (GetUnionAccountListRes) pm.requestSyncGet(new GetUnionAccountListReq(context));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetUnionAccountListRes getResponse() {
        return respone;
    }
}
