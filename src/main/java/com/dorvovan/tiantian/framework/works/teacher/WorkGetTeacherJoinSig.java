/*
 * Sends a synchronous PUT for the given rIdx and keeps the reply as a GetJoinSigRes. doSynchWork
 * builds the request from the application context, and getResponse returns the reply, or the empty
 * default if the call failed. Errors are stored via setException.
 */
package com.dorvovan.tiantian.framework.works.teacher;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetJoinSigReq;
import com.dorvovan.tiantian.framework.protocols.GetJoinSigRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetTeacherJoinSig extends WorkWithSynch {
	private String rIdx;
	private GetJoinSigRes respone = new GetJoinSigRes();
	public WorkGetTeacherJoinSig(String rIdx) {
		this.rIdx = rIdx;
	}
	@Override
	public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
        	// rIdx is the only value sent besides the context.
        	respone = (GetJoinSigRes)pm.requestSyncPut(new GetJoinSigReq(context, rIdx));
        } catch (Exception e) {
        	setException(e);
        	e.printStackTrace();
        }
		
	}
	public GetJoinSigRes getResponse() {
		return respone;
	}
}
