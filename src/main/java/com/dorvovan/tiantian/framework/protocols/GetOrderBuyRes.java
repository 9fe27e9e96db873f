/*
 * Order response whose nested data class declares no fields, so getData exposes nothing to read.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetOrderBuyRes  extends BaseProtocolRes{

    data data ;
    public GetOrderBuyRes.data getData() {
        return data;
    }

    public class data {

    }
}
