/*
 * Sends uCountry and uPhone to PROTOCOL_URL_REQUESTTOKEN and types the reply as
 * GetRequestTokenRes. That reply carries a secret and an sslIdx, and GetLoginPhonecertReq also
 * takes an sslIdx argument.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetRequestTokenReq extends BaseProtocolReq {
    public GetRequestTokenReq(Context context, String uCountry, String uPhone) {
        super(context);
        getListParam().put("uCountry", uCountry);
        getListParam().put("uPhone", uPhone);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_REQUESTTOKEN;
    }

    @Override
    public Class<?> getResponseType() {
        return GetRequestTokenRes.class;
    }
}
