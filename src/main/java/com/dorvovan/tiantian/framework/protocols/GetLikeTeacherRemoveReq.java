/*
 * Builds a request against the teacher/likeTeacher path: the constructor puts ltIdx and sIdx into
 * the parameter map exactly as given, with no null or empty check, and the reply is typed as
 * GetLikeTeacherRemoveRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetLikeTeacherRemoveReq extends BaseProtocolReq {

    public GetLikeTeacherRemoveReq(Context context, String ltIdx, String sIdx) {
        super(context);

        getListParam().put("ltIdx", ltIdx);
        getListParam().put("sIdx", sIdx);
    }

    @Override
    protected String getApiPath() {
        return "teacher/likeTeacher";
    }

    @Override
    public Class<?> getResponseType() {
        return GetLikeTeacherRemoveRes.class;
    }
}
