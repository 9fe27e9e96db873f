/*
 * Request with no parameters, sent to PROTOCOL_URL_CODE_ADDRESS with only the session headers that
 * ProtocolMgr adds, and parsed as GetCodeAddressRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetCodeAddressReq extends BaseProtocolReq {
    public GetCodeAddressReq(Context context) {
        super(context);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_CODE_ADDRESS;
    }

    @Override
    public Class<?> getResponseType() {
        return GetCodeAddressRes.class;
    }
}
