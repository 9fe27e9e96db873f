/*
 * Sends a review to the server as one synchronous POST and keeps the server's reply. The review is
 * made of rIdx, five rate strings, rvtTag and rvComment. The constructor stores the values,
 * doSynchWork builds the request from the application context and stores the cast reply, and
 * getResponse hands that reply back. Failures are recorded through setException and printed, not
 * thrown to the caller.
 */
package com.dorvovan.tiantian.framework.works.review;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetReviewAddReq;
import com.dorvovan.tiantian.framework.protocols.GetReviewAddRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetReviewAdd extends WorkWithSynch {
	private static String TAG = WorkGetReviewAdd.class.getSimpleName();
	private String rIdx;
	private String rvRate0;
	private String rvRate1;
	private String rvRate2;
	private String rvRate3;
	private String rvRate4;
	private String rvtTag;
	private String rvComment;
	/**
	 * Starts as an empty response, so getResponse returns this instance if doSynchWork has not run
	 * or its request threw.
	 */
	private GetReviewAddRes respone = new GetReviewAddRes();
	
	public WorkGetReviewAdd(String rIdx, String rvRate0, String rvRate1, String rvRate2, 
			String rvRate3, String rvRate4, String rvtTag, String rvComment) {
		this.rIdx = rIdx;
		this.rvRate0 = rvRate0;
		this.rvRate1 = rvRate1;
		this.rvRate2 = rvRate2;
		this.rvRate3 = rvRate3;
		this.rvRate4 = rvRate4;
		this.rvtTag = rvtTag;
		this.rvComment = rvComment;
	}
	@Override
	public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
        	// The rates go in order 0 to 4, matching the request's parameter order; any exception,
        	// including a ClassCastException from the cast, is caught below.
        	respone = (GetReviewAddRes)pm.requestSyncPost(new GetReviewAddReq(context, rIdx, rvRate0, rvRate1, rvRate2, rvRate3, rvRate4, rvtTag, rvComment));
        } catch (Exception e) {
        	setException(e);
        	e.printStackTrace();
        }
	}
	public GetReviewAddRes getResponse() {
		return respone;
	}
}
