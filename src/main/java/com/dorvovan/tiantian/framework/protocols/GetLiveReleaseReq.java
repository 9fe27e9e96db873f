/*
 * Builds a live-release request shaped like the lock request. It sends uIdx, bnIdx and type as
 * parameters and also places bnIdx at the end of the path.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetLiveReleaseReq extends BaseProtocolReq {
    /**
     * Read only by getApiPath, which needs it after construction.
     */
    private String bnIdx;

    public GetLiveReleaseReq(Context context, String uIdx, String bnIdx, String type) {
        super(context);
        this.bnIdx = bnIdx;
        getListParam().put("uIdx", uIdx);
        getListParam().put("bnIdx", bnIdx);
        getListParam().put("type", type);
    }

    @Override
    protected String getApiPath() {
        // Concatenation with bnIdx "42" gives LIVE_RELEASE followed by "42"; a null bnIdx becomes
        // the text "null".
        return Constants.LIVE_RELEASE + bnIdx;
    }

    @Override
    public Class<?> getResponseType() {
        return BaseProtocolRes.class;
    }
}
