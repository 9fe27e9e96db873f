/*
 * Fetches data with a synchronous GET whose request carries only the application context, and
 * keeps the reply for getResponse. The constructor takes no input, so every instance sends the
 * same request. Errors are recorded through setException and printed.
 */
package com.dorvovan.tiantian.framework.works.teacher;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetTeacherExamReq;
import com.dorvovan.tiantian.framework.protocols.GetTeacherExamRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;
import com.dorvovan.tiantian.framework.works.schedule.WorkGetScheduleAddNUpdate;

public class WorkGetTeacherExam extends WorkWithSynch {
	private static String TAG = WorkGetScheduleAddNUpdate.class.getSimpleName();
	/**
	 * Empty until the GET succeeds.
	 */
	private GetTeacherExamRes respone = new GetTeacherExamRes();
	
	public WorkGetTeacherExam() {
		
	}
	@Override
	public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
        	// A failure here leaves the empty response in place and is stored through
        	// setException.
        	respone = (GetTeacherExamRes)pm.requestSyncGet(new GetTeacherExamReq(context));
        } catch (Exception e) {
        	setException(e);
        	e.printStackTrace();
        }
		
	}
	
	public GetTeacherExamRes getResponse() {
		return respone;
	}

}
