/*
 * Sends five string parameters to the fixed LIVE_USER endpoint: user index, board index, status,
 * type and registration id. It expects a reply with only the base response fields.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetLiveUserReq extends BaseProtocolReq {
    /**
     * Each argument is put under a key spelled exactly like its parameter name, so renaming a key
     * changes what the server receives.
     */
    public GetLiveUserReq(Context context, String uIdx, String bnIdx, String status, String type, String registrationId) {
        super(context);
        getListParam().put("uIdx", uIdx);
        getListParam().put("bnIdx", bnIdx);
        getListParam().put("status", status);
        getListParam().put("type", type);
        getListParam().put("registrationId", registrationId);
    }

    @Override
    protected String getApiPath() {
        return Constants.LIVE_USER;
    }

    @Override
    public Class<?> getResponseType() {
        return BaseProtocolRes.class;
    }
}
