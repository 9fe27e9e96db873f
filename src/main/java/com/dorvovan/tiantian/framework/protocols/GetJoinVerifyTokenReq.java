/*
 * Request that sends uCountry, uPhone, smsToken, smsSecret and sslIdx to
 * PROTOCOL_URL_JOINVERIFYTOKEN; its answer is parsed as GetLoginPhonecertRes, so it shares that
 * class's fields.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetJoinVerifyTokenReq extends BaseProtocolReq {
    public GetJoinVerifyTokenReq(Context context, String uCountry, String uPhone, String smsToken, String smsSecret, String sslIdx) {
        super(context);
        // The keys must match the server's names exactly; ProtocolMgr drops a null value instead
        // of sending it empty.
        getListParam().put("uCountry", uCountry);
        getListParam().put("uPhone", uPhone);
        getListParam().put("smsToken", smsToken);
        getListParam().put("smsSecret", smsSecret);
        getListParam().put("sslIdx", sslIdx);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_JOINVERIFYTOKEN;
    }

    @Override
    public Class<?> getResponseType() {
        return GetLoginPhonecertRes.class;
    }
}
