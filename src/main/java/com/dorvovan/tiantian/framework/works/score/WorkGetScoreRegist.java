/*
 * Sends smCode, sbmName and the score list in a GetScoreRegistReq through
 * ProtocolMgr.uploadPutFile rather than a requestSync method. The reply is cast to
 * GetScoreRegistRes for getResponse.
 */
package com.dorvovan.tiantian.framework.works.score;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetScoreRegistReq;
import com.dorvovan.tiantian.framework.protocols.GetScoreRegistRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

import java.util.ArrayList;

public class WorkGetScoreRegist extends WorkWithSynch {
    private GetScoreRegistRes respone = new GetScoreRegistRes();
    private String smCode;
    private String sbmName;
    private ArrayList<String> score;

    public WorkGetScoreRegist(String smCode, String sbmName, ArrayList<String> score) {
        this.smCode = smCode;
        this.sbmName = sbmName;
        // The caller's list is stored by reference and read only when doSynchWork builds the
        // request. Any change the caller makes to it before then is what gets sent.
        this.score = score;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // Failures in building the request or in the upload are recorded by setException in
            // the same way as in the other works.
            respone = (GetScoreRegistRes) pm.uploadPutFile(new GetScoreRegistReq(context, smCode, sbmName, score));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetScoreRegistRes getResponse() {
        return respone;
    }
}
