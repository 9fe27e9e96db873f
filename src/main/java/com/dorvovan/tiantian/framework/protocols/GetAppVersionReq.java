/*
 * Request that carries the single parameter diOs and is answered with GetAppVersionRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetAppVersionReq extends BaseProtocolReq {
    public GetAppVersionReq(Context context, String diOs) {
        super(context);
        // If diOs is null, ProtocolMgr drops it and the request goes out with no parameters.
        getListParam().put("diOs", diOs);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_APP_VERSION;
    }

    @Override
    public Class<?> getResponseType() {
        return GetAppVersionRes.class;
    }
}
