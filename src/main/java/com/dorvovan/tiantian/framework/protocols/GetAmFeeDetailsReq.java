/*
 * Requests one page of entries from the per-teacher academy settlement endpoint. The teacher index
 * goes into the path and the page number is sent as a string parameter.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetAmFeeDetailsReq extends BaseProtocolReq {
    String tIdx;
    public GetAmFeeDetailsReq(Context context, String tIdx, int page) {
        super(context);
        this.tIdx = tIdx;
        getListParam().put("page", ""+page);
    }

    @Override
    protected String getApiPath() {
        // For tIdx "42" this gives the path "fee/academySettle/42".
        return "fee/academySettle/"+tIdx;
    }
    @Override
    public Class<?> getResponseType() {
        return GetAmFeeDetailsRes.class;
    }
}
