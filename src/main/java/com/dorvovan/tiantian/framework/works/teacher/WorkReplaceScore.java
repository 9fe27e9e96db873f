/*
 * Posts sbmIdx, sbiIdxArray, sbmName, smCode and rIdx to the server as one synchronous request and
 * keeps the reply. The request is a GetReplaceScoreReq, and its reply is cast to
 * GetReservationCancelRes. Errors are stored via setException and printed, so getResponse then
 * returns the empty default.
 */
package com.dorvovan.tiantian.framework.works.teacher;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetReplaceScoreReq;
import com.dorvovan.tiantian.framework.protocols.GetReservationCancelRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkReplaceScore extends WorkWithSynch {
	private static String TAG = WorkReplaceScore.class.getSimpleName();
	private String sbmIdx; 
	/**
	 * A single String passed through as is; this class neither splits nor joins it.
	 */
	private String sbiIdxArray;
	private String sbmName;
	private String smCode;   
	private String rIdx;
	private GetReservationCancelRes respone = new GetReservationCancelRes();
	
	public WorkReplaceScore(String sbmIdx, String sbiIdxArray, String sbmName, String smCode, String rIdx) {
		this.sbmIdx = sbmIdx;
		this.sbiIdxArray = sbiIdxArray;
		this.sbmName = sbmName;
		this.smCode = smCode;
		this.rIdx = rIdx;
	}
	@Override
	public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
        	// Values go in constructor order; any exception, including a failed cast, is caught
        	// below.
        	respone = (GetReservationCancelRes)pm.requestSyncPost(new GetReplaceScoreReq(context, sbmIdx, sbiIdxArray, sbmName, smCode, rIdx));
        } catch (Exception e) {
        	setException(e);
        	e.printStackTrace();
        }
	}
	
	public GetReservationCancelRes getResponse() {
		return respone;
	}
}
