/*
 * Request for one rIdx: rIdx goes into the path, while type, memo and roomId are parameters; the
 * answer is read as BaseProtocolRes, so only the envelope fields are available.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetConnectionReq extends BaseProtocolReq {
    private String rIdx;

    public GetConnectionReq(Context context, String rIdx, String type, String memo, String roomId) {
        super(context);
        // rIdx is kept out of the parameter map, so it is sent only in the path and is not
        // repeated as a parameter.
        this.rIdx = rIdx;
        getListParam().put("type", type);
        getListParam().put("memo", memo);
        getListParam().put("roomId", roomId);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_RESERVATION_CONNECTION + rIdx;
    }

    @Override
    public Class<?> getResponseType() {
        return BaseProtocolRes.class;
    }
}
