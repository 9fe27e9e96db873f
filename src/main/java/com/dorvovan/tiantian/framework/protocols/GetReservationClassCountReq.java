/*
 * Queries a count for one reservation by appending rIdx to PROTOCOL_URL_RESERVATION_CLASS_COUNT
 * and types the reply as GetReservationClassCountRes. It sends no parameters.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetReservationClassCountReq extends BaseProtocolReq {
    private String rIdx;

    public GetReservationClassCountReq(Context context, String rIdx) {
        super(context);
        this.rIdx = rIdx;
    }

    @Override
    protected String getApiPath() {
        // A null rIdx would append the text "null" to the path.
        return Constants.PROTOCOL_URL_RESERVATION_CLASS_COUNT + rIdx;
    }

    @Override
    public Class<?> getResponseType() {
        return GetReservationClassCountRes.class;
    }
}
