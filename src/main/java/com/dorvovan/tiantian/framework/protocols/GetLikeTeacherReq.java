/*
 * Request that carries only sIdx, sent to PROTOCOL_URL_LIKETEACHER and answered with
 * GetLikeTeacherRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetLikeTeacherReq extends BaseProtocolReq {
    public GetLikeTeacherReq(Context context, String sIdx) {
        super(context);
        // With a null sIdx, ProtocolMgr sends the request with no parameters at all.
        getListParam().put("sIdx", sIdx);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_LIKETEACHER;
    }

    @Override
    public Class<?> getResponseType() {
        return GetLikeTeacherRes.class;
    }
}
