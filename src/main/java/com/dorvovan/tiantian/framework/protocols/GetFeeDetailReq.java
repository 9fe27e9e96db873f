/*
 * Requests the fee detail for one date, with no extra parameters, and expects a GetFeeDetailRes
 * reply.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetFeeDetailReq extends BaseProtocolReq {
    String cmDate;
    public GetFeeDetailReq(Context context, String cmDate) {
        super(context);
        this.cmDate = cmDate;
    }

    @Override
    protected String getApiPath() {
        // Appends cmDate to the path as given, so "2020-01" becomes "fee/detail/2020-01".
        return "fee/detail/"+cmDate;
    }

    @Override
    public Class<?> getResponseType() {
        return GetFeeDetailRes.class;
    }
}
