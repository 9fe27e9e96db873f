/*
 * Fetches the bank code list with a synchronous GET that takes no parameters, and keeps the parsed
 * response.
 */
package com.dorvovan.tiantian.framework.works.code;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetCodeBankReq;
import com.dorvovan.tiantian.framework.protocols.GetCodeBankRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetBankList extends WorkWithSynch {
    /**
     * Remains the instance created here until the request succeeds, and is unchanged if the
     * request throws.
     */
    private GetCodeBankRes respone = new GetCodeBankRes();

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // A wrong result type fails the cast inside try and is recorded like any other
            // exception.
            respone = (GetCodeBankRes) pm.requestSyncGet(new GetCodeBankReq(context));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetCodeBankRes getResponse() {
        return respone;
    }
}
