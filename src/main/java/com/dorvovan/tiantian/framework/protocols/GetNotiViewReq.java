/*
 * Fetches a single notice by appending bnIdx to PROTOCOL_URL_BOARD_NOTI_VIEW and types the reply
 * as GetNotiViewRes. It sends no parameters.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetNotiViewReq extends BaseProtocolReq {
    /**
     * Read only by getApiPath; it is never put into the parameter list.
     */
    private String bnIdx;

    public GetNotiViewReq(Context context, String bnIdx) {
        super(context);
        this.bnIdx = bnIdx;
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_BOARD_NOTI_VIEW + bnIdx;
    }

    @Override
    public Class<?> getResponseType() {
        return GetNotiViewRes.class;
    }
}
