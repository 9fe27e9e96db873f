/*
 * Builds a cancel request whose path ends with rIdx and whose only parameter is rCancelMemo, read
 * back as GetReservationCancelRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetReservationCancelReq extends BaseProtocolReq {

    public GetReservationCancelReq(Context context, String param_rIdx, String param_rCancelMemo) {
        super(context);
        this.rIdx = param_rIdx;

        getListParam().put("rCancelMemo", param_rCancelMemo);
    }

    @Override
    protected String getApiPath() {
        // Example: rIdx "57" gives reservation/assign/cancel/57. A null rIdx is concatenated as
        // the text null.
        return "reservation/assign/cancel/" + rIdx;
    }

    @Override
    public Class<?> getResponseType() {
        return GetReservationCancelRes.class;
    }

    String rIdx;

}
