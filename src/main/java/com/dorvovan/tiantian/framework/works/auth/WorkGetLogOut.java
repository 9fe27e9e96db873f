/*
 * Sends a logout POST with atIdx and refreshToken as a synchronous step. It keeps no response and
 * records any failure through setException.
 */
package com.dorvovan.tiantian.framework.works.auth;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetLogOutReq;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetLogOut extends WorkWithSynch {
    private String atIdx;
    private String refreshToken;

    public WorkGetLogOut(String atIdx, String refreshToken) {
        this.atIdx = atIdx;
        this.refreshToken = refreshToken;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The return value is dropped and the class exposes no response, so an exception
            // stored through setException is the only failure record it keeps.
            pm.requestSyncPost(new GetLogOutReq(context, atIdx, refreshToken));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }
}
