/*
 * Calls UNBIND_UNION_ACCOUNT with no parameters of its own, so only what BaseProtocolReq adds is
 * sent; the reply is read as a plain BaseProtocolRes with the base fields.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetUnbindAccountReq extends BaseProtocolReq {
    public GetUnbindAccountReq(Context context) {
        super(context);
    }

    @Override
    protected String getApiPath() {
        return Constants.UNBIND_UNION_ACCOUNT;
    }

    @Override
    public Class<?> getResponseType() {
        return BaseProtocolRes.class;
    }
}
