/*
 * Updates a reservation memo, and the reply is a bare BaseProtocolRes. rIdx picks the reservation
 * through the path suffix, while the memo text travels as the rRequestMemo parameter.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetReservationEditMemoReq extends BaseProtocolReq {
    /**
     * Unlike the memo, rIdx is not put into the parameter list, so it reaches the server only
     * through the path.
     */
    private String rIdx;

    public GetReservationEditMemoReq(Context context, String rIdx, String rRequestMemo) {
        super(context);
        this.rIdx = rIdx;
        getListParam().put("rRequestMemo", rRequestMemo);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_RESERVATION_EDIT_MEMO + rIdx;
    }

    @Override
    public Class<?> getResponseType() {
        return BaseProtocolRes.class;
    }
}
