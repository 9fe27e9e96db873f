/*
 * Request whose path is Constants.ENTER_CLASS followed by rIdx, with no parameters, answered with
 * GetJoinSigRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetJoinSigReq extends BaseProtocolReq {
    private String rIdx;

    public GetJoinSigReq(Context context, String rIdx) {
        super(context);
        // rIdx travels only in the path; it is never put into the parameter map.
        this.rIdx = rIdx;
    }

    @Override
    protected String getApiPath() {
        return Constants.ENTER_CLASS + rIdx;
    }

    @Override
    public Class<?> getResponseType() {
        return GetJoinSigRes.class;
    }
}
