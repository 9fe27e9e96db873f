/*
 * Asks the server, with a synchronous GET, which teachers are available for a given tIdx, start
 * time and ccCode, and keeps the reply for getResponse. The three values are fixed at construction
 * and sent unchanged. Errors during the request are stored via setException and printed.
 */
package com.dorvovan.tiantian.framework.works.teacher;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetAvailableTeacherReq;
import com.dorvovan.tiantian.framework.protocols.GetAvailableTeacherRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetAvailableTeacher extends WorkWithSynch {
	private static String TAG = WorkGetAvailableTeacher.class.getSimpleName();
	private String tIdx;
	private String rTimeStart;
	private String ccCode;
	/**
	 * Stays the empty default if the GET throws.
	 */
	private GetAvailableTeacherRes respone = new GetAvailableTeacherRes();
	
	public WorkGetAvailableTeacher(String tIdx, String rTimeStart, String ccCode) {
		this.tIdx = tIdx;
		this.rTimeStart = rTimeStart;
		this.ccCode = ccCode;
	}
	@Override
	public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
        	// The start time is passed as the caller's string, with no parsing or formatting here.
        	respone = (GetAvailableTeacherRes)pm.requestSyncGet(new GetAvailableTeacherReq(context, tIdx, rTimeStart, ccCode));
        } catch (Exception e) {
        	setException(e);
        	e.printStackTrace();
        }
		
	}
	
	public GetAvailableTeacherRes getResponse() {
		return respone;
	}

}
