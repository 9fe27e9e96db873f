/*
 * Builds a score-replace request that sends sbmIdx, the sbiIdxArray text, sbmName, smCode and rIdx
 * as parameters. It also appends rIdx to REPLACE_SCORE.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetReplaceScoreReq extends BaseProtocolReq {
    private String rIdx;

    public GetReplaceScoreReq(Context context, String sbmIdx, String sbiIdxArray, String sbmName, String smCode, String rIdx) {
        super(context);
        this.rIdx = rIdx;
        getListParam().put("sbmIdx", sbmIdx);
        // sbiIdxArray is one String, so any set of indexes must already be joined into text by the
        // caller.
        getListParam().put("sbiIdxArray", sbiIdxArray);
        getListParam().put("sbmName", sbmName);
        getListParam().put("smCode", smCode);
        getListParam().put("rIdx", rIdx);
    }

    @Override
    protected String getApiPath() {
        return Constants.REPLACE_SCORE + rIdx;
    }

    @Override
    public Class<?> getResponseType() {
        // The reply is read as GetReservationCancelRes, which adds nothing to the base fields.
        return GetReservationCancelRes.class;
    }
}
