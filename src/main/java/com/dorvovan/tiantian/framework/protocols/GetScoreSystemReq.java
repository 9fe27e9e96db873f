/*
 * Asks the server for one page of score books, narrowed by tIdx, smCode, amCode and sbmTitle.
 * Every argument is put into the parameter list as given, and the call goes to
 * PROTOCOL_URL_SCORE_SYSTEM, its reply parsed as GetScoreSystemRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetScoreSystemReq extends BaseProtocolReq {
    public GetScoreSystemReq(Context context, String page, String tIdx, String smCode, String amCode, String sbmTitle) {
        super(context);
        getListParam().put("page", page);
        getListParam().put("tIdx", tIdx);
        getListParam().put("smCode", smCode);
        getListParam().put("amCode", amCode);
        getListParam().put("sbmTitle", sbmTitle);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_SCORE_SYSTEM;
    }

    @Override
    public Class<?> getResponseType() {
        return GetScoreSystemRes.class;
    }
}
