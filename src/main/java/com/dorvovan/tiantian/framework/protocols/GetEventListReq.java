/*
 * Request that carries only page and is sent to PROTOCOL_URL_BOARD_EVENT_LIST.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetEventListReq extends BaseProtocolReq {
    public GetEventListReq(Context context, String page) {
        super(context);
        getListParam().put("page", page);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_BOARD_EVENT_LIST;
    }

    @Override
    public Class<?> getResponseType() {
        // The answer is parsed as GetNotiListRes rather than a class of its own, so its JSON has
        // to fit that class's fields.
        return GetNotiListRes.class;
    }
}
