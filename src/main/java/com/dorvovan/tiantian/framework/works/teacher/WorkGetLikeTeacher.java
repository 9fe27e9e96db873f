/*
 * Fetches, with a synchronous GET, data for the given sIdx and keeps the reply for getResponse.
 * Only sIdx is set by the constructor and sent with the request. Errors are recorded through
 * setException and printed.
 */
package com.dorvovan.tiantian.framework.works.teacher;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetLikeTeacherReq;
import com.dorvovan.tiantian.framework.protocols.GetLikeTeacherRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetLikeTeacher extends WorkWithSynch {
	private static String TAG = WorkGetLikeTeacher.class.getSimpleName();
	private String sIdx;
	private String rTimeStart;
	private String ccCode;
	/**
	 * Remains this empty response when the GET fails.
	 */
	private GetLikeTeacherRes respone = new GetLikeTeacherRes();
	
	public WorkGetLikeTeacher(String sIdx) {
		this.sIdx = sIdx;
	}
	@Override
	public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
        	// The request is built from the application context and sIdx alone.
        	respone = (GetLikeTeacherRes)pm.requestSyncGet(new GetLikeTeacherReq(context, sIdx));
        } catch (Exception e) {
        	setException(e);
        	e.printStackTrace();
        }
		
	}
	
	public GetLikeTeacherRes getResponse() {
		return respone;
	}

}
