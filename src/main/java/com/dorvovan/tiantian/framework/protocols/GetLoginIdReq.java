/*
 * Builds an id-and-password login request that sends uId and uPassword to PROTOCOL_URL_LOGIN_ID.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetLoginIdReq extends BaseProtocolReq {
    public GetLoginIdReq(Context context, String uId, String uPassword) {
        super(context);
        getListParam().put("uId", uId);
        getListParam().put("uPassword", uPassword);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_LOGIN_ID;
    }

    @Override
    public Class<?> getResponseType() {
        // Unlike the live and logout calls, the reply is typed as GetLoginIdRes rather than the
        // base class.
        return GetLoginIdRes.class;
    }
}
