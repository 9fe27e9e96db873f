/*
 * Fetches one question by appending bqIdx to PROTOCOL_URL_BOARD_QNA_VIEW and types the reply as
 * GetQnaViewRes. It sends no parameters.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetQnaViewReq extends BaseProtocolReq {
    private String bqIdx;

    public GetQnaViewReq(Context context, String bqIdx) {
        super(context);
        this.bqIdx = bqIdx;
    }

    @Override
    protected String getApiPath() {
        // With bqIdx "12" the path is the view constant followed by "12".
        return Constants.PROTOCOL_URL_BOARD_QNA_VIEW + bqIdx;
    }

    @Override
    public Class<?> getResponseType() {
        return GetQnaViewRes.class;
    }
}
