/*
 * Builds a request to the path reservation that carries eight reservation keys, read back as
 * GetReservationAddNUpdateRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetReservationAddNUpdateReq extends BaseProtocolReq {

    public GetReservationAddNUpdateReq(Context context, String rIdx_, String ccCode_, String sIdx_, String rTimeStart_, String sbmIdx_, String tIdx_, String rRequestMemo_, String raAssignType_) {
        super(context);

        // Every key is put unconditionally, including rIdx, so a null argument reaches put as
        // null. This class makes no add-or-update choice of its own; it only forwards the given
        // values.
        getListParam().put("rIdx", rIdx_);
        getListParam().put("ccCode", ccCode_);
        getListParam().put("sIdx", sIdx_);
        getListParam().put("rTimeStart", rTimeStart_);
        getListParam().put("sbmIdx", sbmIdx_);
        getListParam().put("tIdx", tIdx_);
        getListParam().put("rRequestMemo", rRequestMemo_);
        getListParam().put("raAssignType", raAssignType_);
    }



    @Override
    protected String getApiPath() {
        return "reservation";
    }

    @Override
    public Class<?> getResponseType() {
        return GetReservationAddNUpdateRes.class;
    }
}
