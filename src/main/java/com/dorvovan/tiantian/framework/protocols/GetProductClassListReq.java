/*
 * Builds a request to product/classList that carries pdIdx, ccCode and ccType, with the response
 * read back as GetProductClassListRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetProductClassListReq  extends BaseProtocolReq{

    public GetProductClassListReq(Context context_, String pdIdx_, String ccCode_, String ccType_) {
        super(context_);

        // All three keys are put unconditionally, so a null argument reaches put as null rather
        // than being left out.
        getListParam().put("pdIdx", pdIdx_);
        getListParam().put("ccCode", ccCode_);
        getListParam().put("ccType", ccType_);
    }

    @Override
    public Class<?> getResponseType() {
        return GetProductClassListRes.class;
    }


    @Override
    protected String getApiPath() {
        return "product/classList";
    }
}
