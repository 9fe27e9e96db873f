/*
 * Requests PROTOCOL_URL_USER_ME with no parameters of its own, so only what BaseProtocolReq adds
 * is sent, and parses the reply as GetUserMeRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetUserMeReq extends BaseProtocolReq {
    public GetUserMeReq(Context context) {
        super(context);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_USER_ME;
    }

    @Override
    public Class<?> getResponseType() {
        return GetUserMeRes.class;
    }
}
