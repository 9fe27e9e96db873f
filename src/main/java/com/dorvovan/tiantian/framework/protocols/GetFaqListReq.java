/*
 * Request for one page filtered by bfType and bfTitle, sent to PROTOCOL_URL_BOARD_FAQ_LIST and
 * parsed as GetFaqListRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetFaqListReq extends BaseProtocolReq {
    public GetFaqListReq(Context context, String page, String bfType, String bfTitle) {
        super(context);
        getListParam().put("page", page);
        // Either filter may be null; ProtocolMgr then leaves out that key instead of sending an
        // empty value.
        getListParam().put("bfType", bfType);
        getListParam().put("bfTitle", bfTitle);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_BOARD_FAQ_LIST;
    }

    @Override
    public Class<?> getResponseType() {
        return GetFaqListRes.class;
    }
}
