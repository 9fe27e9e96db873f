/*
 * Sends only bnIdx to the fixed MANY_LIVE_EXIT endpoint and reads the reply as a bare
 * BaseProtocolRes. Unlike the lock and release requests, the index stays out of the path.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetManyLiveExitReq extends BaseProtocolReq {
    public GetManyLiveExitReq(Context context, String bnIdx) {
        super(context);
        getListParam().put("bnIdx", bnIdx);
    }

    @Override
    protected String getApiPath() {
        return Constants.MANY_LIVE_EXIT;
    }

    @Override
    public Class<?> getResponseType() {
        return BaseProtocolRes.class;
    }
}
