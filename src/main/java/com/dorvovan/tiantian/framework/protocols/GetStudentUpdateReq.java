/*
 * Sends tIdx, sLessonExp, sGradeExamType, sGrade and sCurrentCourse as text parameters to
 * PROTOCOL_URL_STUDENT_UPDATE and reads the reply as GetStudentUpdateRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetStudentUpdateReq extends BaseProtocolReq {
    public GetStudentUpdateReq(Context context, String tIdx, String sLessonExp, String sGradeExamType, String sGrade, String sCurrentCourse) {
        super(context);
        // Each value is put under the same name as its constructor argument, so the parameter
        // names sent match the signature.
        getListParam().put("tIdx", tIdx);
        getListParam().put("sLessonExp", sLessonExp);
        getListParam().put("sGradeExamType", sGradeExamType);
        getListParam().put("sGrade", sGrade);
        getListParam().put("sCurrentCourse", sCurrentCourse);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_STUDENT_UPDATE;
    }

    @Override
    public Class<?> getResponseType() {
        return GetStudentUpdateRes.class;
    }
}
