/*
 * Requests a preview of one score and types the reply as GetScorePreviewRes. sbmIdx is appended to
 * PROTOCOL_URL_SCORE_PREVIEW, while rIdx is sent as a parameter.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetScorePreviewReq extends BaseProtocolReq {
    /**
     * Kept only for the path; rIdx is not stored because it lives in the parameter list.
     */
    private String sbmIdx;

    public GetScorePreviewReq(Context context, String sbmIdx, String rIdx) {
        super(context);
        this.sbmIdx = sbmIdx;
        getListParam().put("rIdx", rIdx);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_SCORE_PREVIEW + sbmIdx;
    }

    @Override
    public Class<?> getResponseType() {
        return GetScorePreviewRes.class;
    }
}
