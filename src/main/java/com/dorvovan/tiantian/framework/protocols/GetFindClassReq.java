/*
 * Request with no parameters sent to PROTOCOL_URL_RESERVATION_FIND; it carries only the session
 * headers ProtocolMgr adds, and its answer is read as GetFindClassRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetFindClassReq extends BaseProtocolReq {
    public GetFindClassReq(Context context) {
        super(context);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_RESERVATION_FIND;
    }

    @Override
    public Class<?> getResponseType() {
        return GetFindClassRes.class;
    }
}
