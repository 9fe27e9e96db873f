/*
 * Builds a fee status request with no parameters: only the context goes to the base class, and the
 * overrides give the API path and GetFeeStatusRes as the reply type.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetFeeStatusReq extends BaseProtocolReq {

    public GetFeeStatusReq(Context context) {
        super(context);
    }

    @Override
    protected String getApiPath() {
        return "fee/status/";
    }

    @Override
    public Class<?> getResponseType() {
        return GetFeeStatusRes.class;
    }
}
