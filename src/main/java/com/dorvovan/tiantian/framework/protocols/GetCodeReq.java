/*
 * Request whose path ends in cdDist and whose only parameter is cdUse, answered with GetCodeRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetCodeReq extends BaseProtocolReq {
    private String cdDist;

    public GetCodeReq(Context context, String cdDist, String cdUse) {
        super(context);
        this.cdDist = cdDist;
        getListParam().put("cdUse", cdUse);
    }

    @Override
    protected String getApiPath() {
        // cdDist is joined to the path with no separator or escaping; string concatenation turns a
        // null into the text null.
        return Constants.PROTOCOL_URL_CODE_LIST + cdDist;
    }

    @Override
    public Class<?> getResponseType() {
        return GetCodeRes.class;
    }
}
