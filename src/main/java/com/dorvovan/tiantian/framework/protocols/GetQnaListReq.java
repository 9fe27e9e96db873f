/*
 * Requests one page of the question board from PROTOCOL_URL_BOARD_QNA_LIST and types the reply as
 * GetQnaListRes. It filters by type, title and status values, all sent as text parameters.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetQnaListReq extends BaseProtocolReq {
    /**
     * page is a String like the filters, so a caller passes "1" rather than 1.
     */
    public GetQnaListReq(Context context, String page, String bqType, String bqTitle, String bqStatus) {
        super(context);
        getListParam().put("page", page);
        getListParam().put("bqType", bqType);
        getListParam().put("bqTitle", bqTitle);
        getListParam().put("bqStatus", bqStatus);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_BOARD_QNA_LIST;
    }

    @Override
    public Class<?> getResponseType() {
        return GetQnaListRes.class;
    }
}
