/*
 * Sends uIdx and uId, the same fields that GetUnionAccountListRes entries carry, as text
 * parameters to UNION_ACCOUNT_LOGIN and parses the reply as GetUnionAccountLoginRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetUnionAccountLoginReq extends BaseProtocolReq {
    public GetUnionAccountLoginReq(Context context, String uIdx, String uId) {
        super(context);
        getListParam().put("uIdx", uIdx);
        getListParam().put("uId", uId);
    }

    @Override
    protected String getApiPath() {
        return Constants.UNION_ACCOUNT_LOGIN;
    }

    @Override
    public Class<?> getResponseType() {
        return GetUnionAccountLoginRes.class;
    }
}
