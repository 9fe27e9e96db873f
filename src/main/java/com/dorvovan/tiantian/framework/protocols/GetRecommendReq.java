/*
 * Asks PROTOCOL_URL_RECOMMEND for an invite link. It sends no parameters and adds no path suffix,
 * so apart from what the base class takes from the context, every instance builds the same
 * request.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetRecommendReq extends BaseProtocolReq {
    public GetRecommendReq(Context context) {
        super(context);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_RECOMMEND;
    }

    @Override
    public Class<?> getResponseType() {
        return GetRecommendRes.class;
    }
}
