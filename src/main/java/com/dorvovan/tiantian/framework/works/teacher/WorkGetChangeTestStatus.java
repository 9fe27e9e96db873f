/*
 * Sends a synchronous PUT whose request takes only the application context, and keeps the reply
 * for getResponse. The request is built fresh on each doSynchWork call. Any exception is recorded
 * via setException and printed.
 */
package com.dorvovan.tiantian.framework.works.teacher;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetChangeTestStatusReq;
import com.dorvovan.tiantian.framework.protocols.GetChangeTestStatusRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetChangeTestStatus extends WorkWithSynch {
	/**
	 * Empty until the PUT returns a reply.
	 */
	private GetChangeTestStatusRes respone = new GetChangeTestStatusRes();
	
	public WorkGetChangeTestStatus() {
	}
	@Override
	public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
        	// A reply of another type fails the cast and is caught as an Exception below.
        	respone = (GetChangeTestStatusRes)pm.requestSyncPut(new GetChangeTestStatusReq(context));
        } catch (Exception e) {
        	setException(e);
        	e.printStackTrace();
        }
		
	}
	
	public GetChangeTestStatusRes getResponse() {
		return respone;
	}

}
