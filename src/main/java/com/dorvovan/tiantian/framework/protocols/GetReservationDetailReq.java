/*
 * Fetches one reservation's details by appending rIdx to PROTOCOL_URL_RESERVATION_DETAIL and types
 * the reply as GetReservationDetailRes. The parameter list stays empty.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetReservationDetailReq extends BaseProtocolReq {
    /**
     * Read only by getApiPath.
     */
    private String rIdx;

    public GetReservationDetailReq(Context context, String rIdx) {
        super(context);
        this.rIdx = rIdx;
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_RESERVATION_DETAIL + rIdx;
    }

    @Override
    public Class<?> getResponseType() {
        return GetReservationDetailRes.class;
    }
}
