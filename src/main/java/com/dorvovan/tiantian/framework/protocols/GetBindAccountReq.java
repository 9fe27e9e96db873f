/*
 * Sends a phone number with its SMS verification values and an sslIdx to the account-binding
 * endpoint. The reply is parsed with the phone-login response class.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetBindAccountReq extends BaseProtocolReq {
    public GetBindAccountReq(Context context, String number, String identifyCode, String smsSecret, String sslIdx)
    {
        super(context);
        getListParam().put("uPhone", number);
        // The identifyCode argument is sent under the key smsToken, not under its own name.
        getListParam().put("smsToken", identifyCode);
        getListParam().put("smsSecret", smsSecret);
        getListParam().put("sslIdx", sslIdx);
    }


    @Override
    protected String getApiPath() { return "user/bindUnionAccount"; }

    @Override
    public Class<?> getResponseType() {
        // Shares GetLoginPhonecertRes with the phone login flow, so a change to that class affects
        // both.
        return GetLoginPhonecertRes.class;
    }
}
