/*
 * Request that sends atIdx and refreshToken as parameters and expects a GetAccessTokenRes answer;
 * ProtocolMgr leaves out either one if it is null.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetAccessTokenReq extends BaseProtocolReq {
    public GetAccessTokenReq(Context context, String atIdx, String refreshToken) {
        super(context);
        getListParam().put("atIdx", atIdx);
        getListParam().put("refreshToken", refreshToken);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_GETTOKEN;
    }

    /**
     * ProtocolMgr casts the parsed answer to BaseProtocolRes, so this type must extend it.
     */
    @Override
    public Class<?> getResponseType() {
        return GetAccessTokenRes.class;
    }
}
