/*
 * Sends new bank details (code, branch, account, owner) to the server as a synchronous PUT and
 * keeps the parsed reply for getResponse. It does not update the cached bank preferences;
 * WorkGetUserBank is the work that writes those keys locally.
 */
package com.dorvovan.tiantian.framework.works.user;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetUserBankUpdateReq;
import com.dorvovan.tiantian.framework.protocols.GetUserBankUpdateRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetUserBankUpdate extends WorkWithSynch {
    private GetUserBankUpdateRes respone = new GetUserBankUpdateRes();
    private String bcCode;
    private String biBranch;
    private String biAccount;
    private String biOwner;
    private static String TAG = "WorkGetUserBankUpdate";
    public WorkGetUserBankUpdate(String bcCode, String biBranch, String biAccount, String biOwner) {
        this.bcCode = bcCode;
        this.biBranch = biBranch;
        this.biAccount = biAccount;
        this.biOwner = biOwner;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr mgr = ProtocolMgr.getInstance(context);
        try {
            // All four values are Strings passed in constructor order, so swapping two arguments
            // here would compile and send them under the wrong fields.
            respone = (GetUserBankUpdateRes) mgr.requestSyncPut(new GetUserBankUpdateReq(context, bcCode, biBranch, biAccount, biOwner));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetUserBankUpdateRes getResponse(){
        return (GetUserBankUpdateRes) respone;
    }
}
