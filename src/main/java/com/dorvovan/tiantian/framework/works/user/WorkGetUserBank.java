/*
 * Fetches the user's bank details with a synchronous GET. On success it caches the bank code,
 * branch, account and owner in the MyProfile preferences under bcCode, biBranch, biAccount and
 * biOwner. The response stays readable through getResponse, and exceptions go to setException.
 */
package com.dorvovan.tiantian.framework.works.user;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetUserBankReq;
import com.dorvovan.tiantian.framework.protocols.GetUserBankRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetUserBank extends WorkWithSynch {
    /**
     * Starts as an empty response, so getResponse returns an object even when the request throws
     * before this field is reassigned.
     */
    private GetUserBankRes respone = new GetUserBankRes();
    private static String TAG = "WorkGetUserBank";
    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr mgr = ProtocolMgr.getInstance(context);
        try {
            respone = (GetUserBankRes) mgr.requestSyncGet(new GetUserBankReq(context));
            // Only a successful response updates the cache; otherwise the stored bank values stay
            // as they were.
            if(respone.isSuccess()){
                PreferenceMgr pref = PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile);
                pref.setString("bcCode", respone.getData().getBcCode());
                pref.setString("biBranch", respone.getData().getBiBranch());
                pref.setString("biAccount", respone.getData().getBiAccount());
                pref.setString("biOwner", respone.getData().getBiOwner());
            }
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetUserBankRes getResponse(){
        return (GetUserBankRes) respone;
    }
}
