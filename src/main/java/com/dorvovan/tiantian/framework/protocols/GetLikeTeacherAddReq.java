/*
 * Request that sends sIdx, tIdx and ccCode to PROTOCOL_URL_LIKETEACHER_ADD.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetLikeTeacherAddReq extends BaseProtocolReq {
    public GetLikeTeacherAddReq(Context context, String sIdx, String tIdx, String ccCode) {
        super(context);
        getListParam().put("sIdx", sIdx);
        getListParam().put("tIdx", tIdx);
        getListParam().put("ccCode", ccCode);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_LIKETEACHER_ADD;
    }

    @Override
    public Class<?> getResponseType() {
        // Only the envelope is parsed: a caller learns the result from isSuccess, message and
        // errorCode, and Gson skips any other keys in the JSON.
        return BaseProtocolRes.class;
    }
}
