/*
 * Builds a phone login request in one of two ways: one constructor sends loginToken and remembers
 * it, and the other sends uPhone and uPassword and leaves loginToken null, which is what
 * getApiPath tests to pick the path.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetLoginPhoneReq extends BaseProtocolReq {

    private String loginToken;

    public GetLoginPhoneReq(Context context, String loginToken) {
        super(context);
        this.loginToken = loginToken;

        getListParam().put("loginToken", loginToken);
    }

    public GetLoginPhoneReq(Context context, String uPhone, String uPassword) {
        super(context);

        getListParam().put("uPhone", uPhone);
        getListParam().put("uPassword", uPassword);
    }

    @Override
    protected String getApiPath() {
        // A null token and an empty token both lead to the phone path, so new
        // GetLoginPhoneReq(ctx, "") sends only an empty loginToken parameter to auth/login/phone.
        if(loginToken == null || loginToken.isEmpty()) {
            return "auth/login/phone";
        } else {
            return "auth/jiguangLogin";
        }
    }

    @Override
    public Class<?> getResponseType() {
        return GetLoginPhoneRes.class;
    }
}
