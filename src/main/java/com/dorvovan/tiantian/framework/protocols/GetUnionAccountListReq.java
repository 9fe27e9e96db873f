/*
 * Requests UNION_ACCOUNT_LIST without parameters of its own and parses the reply as
 * GetUnionAccountListRes, whose entries carry the same uIdx and uId fields that
 * GetUnionAccountLoginReq sends.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetUnionAccountListReq extends BaseProtocolReq {
    public GetUnionAccountListReq(Context context) {
        super(context);
    }

    @Override
    protected String getApiPath() {
        return Constants.UNION_ACCOUNT_LIST;
    }

    @Override
    public Class<?> getResponseType() {
        return GetUnionAccountListRes.class;
    }
}
