/*
 * Builds the teacher update request for path teacher/update, putting each non-null constructor
 * argument into getListParam under its own t-prefixed key.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

//강사 정보 변경
public class GetTeacherUpdateReq extends BaseProtocolReq{
    public GetTeacherUpdateReq(Context context, String idx, String teachingExp, String finalSchool, String finalSchoolName, String gradeExamType, String grade) {
        super(context);
        // Each argument is guarded separately, so a caller can send a partial update: passing null
        // for grade, for example, leaves tGrade out of the parameters, while an empty string is
        // still put.
        if (idx != null) {
            getListParam().put("tIdx", idx);
        }
        if (teachingExp != null) {
            getListParam().put("tTeachingExp", teachingExp);
        }
        if (finalSchool != null) {
            getListParam().put("tFinalSchool", finalSchool);
        }
        if (finalSchoolName != null) {
            getListParam().put("tFinalSchoolName", finalSchoolName);
        }
        if (gradeExamType != null) {
            getListParam().put("tGradeExamType", gradeExamType);
        }
        if (grade != null) {
            getListParam().put("tGrade", grade);
        }
    }

    @Override
    protected String getApiPath() {
        return "teacher/update";
    }

    @Override
    public Class<?> getResponseType() {
        return GetTeacherUpdateRes.class;
    }
}
