/*
 * Requests one page from PROTOCOL_URL_SCORE_ME and types the reply as GetScoreMeRes. It sends
 * page, smCode, amCode and sbmTitle as text parameters.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetScoreMeReq extends BaseProtocolReq {
    /**
     * All four arguments are put under keys spelled like their names, and the page number is
     * passed as text.
     */
    public GetScoreMeReq(Context context, String page, String smCode, String amCode, String sbmTitle) {
        super(context);
        getListParam().put("page", page);
        getListParam().put("smCode", smCode);
        getListParam().put("amCode", amCode);
        getListParam().put("sbmTitle", sbmTitle);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_SCORE_ME;
    }

    @Override
    public Class<?> getResponseType() {
        return GetScoreMeRes.class;
    }
}
