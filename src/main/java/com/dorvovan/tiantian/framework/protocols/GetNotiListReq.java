/*
 * Requests one page of the notice board list from PROTOCOL_URL_BOARD_NOTI_LIST and types the reply
 * as GetNotiListRes. It passes the page and bnPopup values as text parameters, and page is a
 * String, so the first page is passed as text rather than an int.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetNotiListReq extends BaseProtocolReq {
    public GetNotiListReq(Context context, String page, String bnPopup) {
        super(context);
        getListParam().put("page", page);
        getListParam().put("bnPopup", bnPopup);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_BOARD_NOTI_LIST;
    }

    @Override
    public Class<?> getResponseType() {
        return GetNotiListRes.class;
    }
}
