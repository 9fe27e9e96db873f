/*
 * Loads the address code list through a parameterless synchronous GET and holds the parsed
 * response for getResponse.
 */
package com.dorvovan.tiantian.framework.works.code;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetCodeAddressReq;
import com.dorvovan.tiantian.framework.protocols.GetCodeAddressRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetCodeAddress extends WorkWithSynch {
    /**
     * Keeps the instance created here when the request or the cast throws, since the assignment is
     * skipped.
     */
    private GetCodeAddressRes respone = new GetCodeAddressRes();

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // Exceptions are caught, passed to setException and printed, and doSynchWork itself
            // does not throw them.
            respone = (GetCodeAddressRes) pm.requestSyncGet(new GetCodeAddressReq(context));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetCodeAddressRes getResponse() {
        return respone;
    }
}
