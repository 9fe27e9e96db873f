/*
 * Request with tIdx, rTimeStart and ccCode as parameters, passed as the strings given and answered
 * with GetAvailableTeacherRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetAvailableTeacherReq extends BaseProtocolReq {
    public GetAvailableTeacherReq(Context context, String tIdx, String rTimeStart, String ccCode) {
        super(context);
        // Each put replaces any earlier value for that key; a null value stays in the map but
        // ProtocolMgr does not send it.
        getListParam().put("tIdx", tIdx);
        getListParam().put("rTimeStart", rTimeStart);
        getListParam().put("ccCode", ccCode);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_AVAILABLETEACHER;
    }

    @Override
    public Class<?> getResponseType() {
        return GetAvailableTeacherRes.class;
    }
}
