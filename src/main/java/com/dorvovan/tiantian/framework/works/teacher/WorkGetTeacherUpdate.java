/*
 * Sends tIdx and the five other teacher values from the constructor in a GetTeacherUpdateReq
 * through requestSyncPut, and keeps the reply as a GetTeacherUpdateRes for getResponse.
 */
package com.dorvovan.tiantian.framework.works.teacher;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetTeacherUpdateReq;
import com.dorvovan.tiantian.framework.protocols.GetTeacherUpdateRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetTeacherUpdate extends WorkWithSynch {
    /**
     * The empty default stays in place if the PUT throws or the cast fails. It becomes null only
     * if the manager returns null.
     */
    private GetTeacherUpdateRes respone = new GetTeacherUpdateRes();
    private String tIdx;
    private String tTeachingExp;
    private String tFinalSchool;
    private String tFinalSchoolName;
    private String tGradeExamType;
    private String tGrade;

    public WorkGetTeacherUpdate(String tIdx, String tTeachingExp, String tFinalSchool, String tFinalSchoolName, String tGradeExamType, String tGrade) {
        this.tIdx = tIdx;
        this.tTeachingExp = tTeachingExp;
        this.tFinalSchool = tFinalSchool;
        this.tFinalSchoolName = tFinalSchoolName;
        this.tGradeExamType = tGradeExamType;
        this.tGrade = tGrade;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The six strings go in constructor order. Because all of them are String, the
            // compiler cannot catch a reordering, so keep this list aligned with the
            // GetTeacherUpdateReq constructor.
            respone = (GetTeacherUpdateRes) pm.requestSyncPut(new GetTeacherUpdateReq(context, tIdx, tTeachingExp, tFinalSchool, tFinalSchoolName, tGradeExamType, tGrade));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetTeacherUpdateRes getResponse() {
        return respone;
    }
}
