/*
 * Submits a new Q&A entry, including the bqFile value, through ProtocolMgr.uploadPutFile rather
 * than a GET or POST call. It runs as a synchronous step and keeps the parsed response.
 */
package com.dorvovan.tiantian.framework.works.board;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetQnaRegistReq;
import com.dorvovan.tiantian.framework.protocols.GetQnaRegistRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetQnaRegist extends WorkWithSynch {
    /**
     * Stays the instance created here when the upload or the cast throws, as the assignment is
     * then skipped.
     */
    private GetQnaRegistRes respone = new GetQnaRegistRes();
    private String bqType;
    private String bqTitle;
    private String bqContent;
    private String amCode;
    private String bqFile;

    public WorkGetQnaRegist(String bqType, String bqTitle, String bqContent, String amCode, String bqFile) {
        this.bqType = bqType;
        this.bqTitle = bqTitle;
        this.bqContent = bqContent;
        this.amCode = amCode;
        this.bqFile = bqFile;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // All five values go to the request as given, and none is checked here for null or
            // empty.
            respone = (GetQnaRegistRes) pm.uploadPutFile(new GetQnaRegistReq(context, bqType, bqTitle, bqContent, amCode, bqFile));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetQnaRegistRes getResponse() {
        return respone;
    }
}
