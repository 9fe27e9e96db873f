/*
 * Builds a phone-certification login request and names GetLoginPhonecertRes as its reply type. It
 * sends the phone number, SMS token and secret, sslIdx, user index, id, password and a bypass flag
 * to PROTOCOL_URL_LOGIN_PHONECERT.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetLoginPhonecertReq extends BaseProtocolReq {
    public GetLoginPhonecertReq(Context context, String uPhone, String smsToken, String smsSecret, String sslIdx, String uIdx, String uId, String uPassword, boolean byPass) {
        super(context);
        getListParam().put("uPhone", uPhone);
        getListParam().put("smsToken", smsToken);
        getListParam().put("smsSecret", smsSecret);
        getListParam().put("sslIdx", sslIdx);
        getListParam().put("uIdx", uIdx);
        getListParam().put("uId", uId);
        getListParam().put("uPassword", uPassword);
        // String.valueOf turns the boolean into text, so the parameter value is "true" or "false".
        getListParam().put("byPass", String.valueOf(byPass));
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_LOGIN_PHONECERT;
    }

    @Override
    public Class<?> getResponseType() {
        return GetLoginPhonecertRes.class;
    }
}
