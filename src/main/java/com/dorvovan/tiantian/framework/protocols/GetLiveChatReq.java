/*
 * Builds a live-question request that puts content, bnIdx and type into the parameter list and
 * targets the fixed LIVE_QUESTION path.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetLiveChatReq extends BaseProtocolReq {
    public GetLiveChatReq(Context context, String content, String bnIdx, String type) {
        super(context);
        getListParam().put("content", content);
        getListParam().put("bnIdx", bnIdx);
        getListParam().put("type", type);
    }

    @Override
    protected String getApiPath() {
        return Constants.LIVE_QUESTION;
    }

    @Override
    public Class<?> getResponseType() {
        // The reply carries only what BaseProtocolRes holds, because no subclass with data fields
        // is named.
        return BaseProtocolRes.class;
    }
}
