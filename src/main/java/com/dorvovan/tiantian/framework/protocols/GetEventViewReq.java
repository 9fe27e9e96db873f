/*
 * Request for one entry: bnIdx is appended to PROTOCOL_URL_BOARD_EVENT_VIEW, no parameters are
 * sent, and the answer is read as GetEventViewRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetEventViewReq extends BaseProtocolReq {
    private String bnIdx;

    public GetEventViewReq(Context context, String bnIdx) {
        super(context);
        // bnIdx is kept out of the parameter map, so it appears only in the path.
        this.bnIdx = bnIdx;
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_BOARD_EVENT_VIEW + bnIdx;
    }

    @Override
    public Class<?> getResponseType() {
        return GetEventViewRes.class;
    }
}
