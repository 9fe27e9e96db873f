/*
 * Posts uIdx, bnIdx, status, type and registrationId in a GetLiveUserReq with requestSyncPost.
 * There is no response field, so the reply is dropped and only an exception recorded by
 * setException reports a failure.
 */
package com.dorvovan.tiantian.framework.works.user;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetLiveUserReq;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetLiveUser extends WorkWithSynch {
    private String uIdx;
    private String bnIdx;
    private String status;
    private String type;
    private String registrationId;

    public WorkGetLiveUser(String uIdx, String bnIdx, String status, String type, String registrationId) {
        this.uIdx = uIdx;
        this.bnIdx = bnIdx;
        this.status = status;
        this.type = type;
        this.registrationId = registrationId;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The return value of requestSyncPost is ignored here, so a reply the server marks as
            // unsuccessful does not count as a failure in this class.
            pm.requestSyncPost(new GetLiveUserReq(context, uIdx, bnIdx, status, type, registrationId));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }
}
