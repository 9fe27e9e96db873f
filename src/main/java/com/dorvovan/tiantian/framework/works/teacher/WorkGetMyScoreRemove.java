/*
 * Removes the record identified by sbmIdx with a synchronous DELETE and keeps the server's reply.
 * doSynchWork builds the request from the application context, and getResponse returns the reply
 * or, if the call failed, the empty response created with the object. Errors go to setException
 * and the stack trace.
 */
package com.dorvovan.tiantian.framework.works.teacher;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetMyScoreRemoveReq;
import com.dorvovan.tiantian.framework.protocols.GetMyScoreRemoveRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetMyScoreRemove extends WorkWithSynch {
	private static String TAG = WorkGetLikeTeacherRemove.class.getSimpleName();
	private String sbmIdx;
	private GetMyScoreRemoveRes respone = new GetMyScoreRemoveRes();
	
	public WorkGetMyScoreRemove(String sbmIdx) {
		this.sbmIdx = sbmIdx;
	}
	@Override
	public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
        	// A thrown error skips the assignment, so respone keeps its earlier value.
        	respone = (GetMyScoreRemoveRes)pm.requestSyncDelete(new GetMyScoreRemoveReq(context, sbmIdx));
        } catch (Exception e) {
        	setException(e);
        	e.printStackTrace();
        }
		
	}
	
	public GetMyScoreRemoveRes getResponse() {
		return respone;
	}

}
