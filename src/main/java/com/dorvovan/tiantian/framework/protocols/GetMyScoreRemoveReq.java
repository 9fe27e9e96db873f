/*
 * Builds a removal request whose only input, sbmIdx, is appended to REMOVE_MY_SCORE; the parameter
 * list is left empty.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetMyScoreRemoveReq extends BaseProtocolReq {
    private String sbmIdx;

    public GetMyScoreRemoveReq(Context context, String sbmIdx) {
        super(context);
        this.sbmIdx = sbmIdx;
    }

    @Override
    protected String getApiPath() {
        // With sbmIdx "7" the path becomes REMOVE_MY_SCORE followed by "7".
        return Constants.REMOVE_MY_SCORE + sbmIdx;
    }

    @Override
    public Class<?> getResponseType() {
        return GetMyScoreRemoveRes.class;
    }
}
