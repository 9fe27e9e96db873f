/*
 * Fetches the review for a reservation by appending rIdx to PROTOCOL_URL_REVIEW_GET and types the
 * reply as GetReviewRes. Nothing goes in the parameter list.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetReviewReq extends BaseProtocolReq {
    /**
     * Read only by getApiPath after construction.
     */
    private String rIdx;

    public GetReviewReq(Context context, String rIdx) {
        super(context);
        this.rIdx = rIdx;
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_REVIEW_GET + rIdx;
    }

    @Override
    public Class<?> getResponseType() {
        return GetReviewRes.class;
    }
}
