/*
 * Updates a student's details on the server with a synchronous PUT carrying tIdx and four student
 * values, and stores the reply. The constructor captures the values, doSynchWork sends them using
 * the application context, and getResponse returns the reply afterwards. A failure is passed to
 * setException and printed, not thrown, so callers do not see it as an exception.
 */
package com.dorvovan.tiantian.framework.works.student;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetStudentUpdateReq;
import com.dorvovan.tiantian.framework.protocols.GetStudentUpdateRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetStudentUpdate extends WorkWithSynch {
	private static String TAG = WorkGetStudentUpdate.class.getSimpleName();
	private String tIdx;
	private String sLessonExp;
	private String sGradeExamType;
	private String sGrade;
	private String sCurrentCourse;
	/**
	 * Replaced only when the PUT returns; otherwise this empty response stays.
	 */
	private GetStudentUpdateRes respone = new GetStudentUpdateRes();
	
	public WorkGetStudentUpdate(String tIdx, String sLessonExp, String sGradeExamType, String sGrade,
			String sCurrentCourse) {
		this.tIdx = tIdx;
		this.sLessonExp = sLessonExp;
		this.sGradeExamType = sGradeExamType;
		this.sGrade = sGrade;
		this.sCurrentCourse = sCurrentCourse;
	}
	@Override
	public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
        	// Arguments keep the constructor's order, which the request constructor takes by
        	// position.
        	respone = (GetStudentUpdateRes)pm.requestSyncPut(new GetStudentUpdateReq(context, tIdx, sLessonExp, sGradeExamType, sGrade, sCurrentCourse));
        } catch (Exception e) {
        	setException(e);
        	e.printStackTrace();
        }
	}
	public GetStudentUpdateRes getResponse() {
		return respone;
	}
}
