/*
 * Builds an order request for the path order/buyparam/, with the response read as GetOrderBuyRes.
 * pdIdx, orEa and plType are always put into the parameter list. Each remaining argument is put
 * only when it is not null, so a caller leaves a field out by passing null.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetOrderBuyReq extends BaseProtocolReq {

    public GetOrderBuyReq(Context context, String pdIdx_, String orEa_, String plType_, String ncCode_, String orAddr1_, String orAddr2_, String orAddr3_, String orAddr4_, String orEmail_, String orPhone_) {
        super(context);

        getListParam().put("pdIdx", pdIdx_);
        getListParam().put("orEa", orEa_);
        getListParam().put("plType", plType_);


        // Example: with ncCode_ and orAddr1_ through orAddr4_ null and both email and phone given,
        // the list holds pdIdx, orEa, plType, orEmail and orPhone. An empty string is not null and
        // is still added.
        if(ncCode_ != null)
        {
            getListParam().put("ncCode", ncCode_);
        }

        if(orAddr1_ != null)
        {
            getListParam().put("orAddr1", orAddr1_);
        }

        if(orAddr2_ != null)
        {
            getListParam().put("orAddr2", orAddr2_);
        }

        if(orAddr3_ != null)
        {
            getListParam().put("orAddr3", orAddr3_);
        }

        if(orAddr4_ != null)
        {
            getListParam().put("orAddr4", orAddr4_);
        }

        if(orEmail_ != null)
        {
            getListParam().put("orEmail", orEmail_);
        }

        if(orPhone_ != null)
        {
            getListParam().put("orPhone", orPhone_);
        }
    }

    @Override
    public Class<?> getResponseType() {
        return GetOrderBuyRes.class;
    }

    @Override
    protected String getApiPath() {
        return "order/buyparam/";
    }
}
