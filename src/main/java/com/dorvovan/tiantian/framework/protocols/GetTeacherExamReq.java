/*
 * Request for the teacher exam questions: it adds no parameters, uses the path teacher/teacherExam
 * and names GetTeacherExamRes as its response type.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

/**
 * 강사 시험 문제 조회
 */
public class GetTeacherExamReq extends BaseProtocolReq {
    public GetTeacherExamReq(Context context) {
        super(context);
    }

    @Override
    protected String getApiPath() {
        return "teacher/teacherExam";
    }

    @Override
    public Class<?> getResponseType() {
        return GetTeacherExamRes.class;
    }
}
