/*
 * Fetches painting entries for a reservation and types the reply as GetReservationPaintingRes.
 * rIdx is appended to PROTOCOL_URL_RESERVATION_PAINTING, and rpType is the single parameter.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetReservationPaintingReq extends BaseProtocolReq {
    private String rIdx;

    public GetReservationPaintingReq(Context context, String rIdx, String rpType) {
        super(context);
        this.rIdx = rIdx;
        // rpType goes in the parameter list, not the path, so requests for two types on one
        // reservation share the same path.
        getListParam().put("rpType", rpType);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_RESERVATION_PAINTING + rIdx;
    }

    @Override
    public Class<?> getResponseType() {
        return GetReservationPaintingRes.class;
    }
}
