/*
 * Calls the teacher test-status endpoint with no request parameters and expects a
 * GetChangeTestStatusRes reply.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetChangeTestStatusReq extends BaseProtocolReq {
    public GetChangeTestStatusReq(Context context)
    {
        super(context);
    }

    @Override
    protected String getApiPath() { return "teacher/changeTestStatus"; }

    @Override
    public Class<?> getResponseType() {  return GetChangeTestStatusRes.class; }
}
