/*
 * Request that sends page and bnHasBanner to PROTOCOL_URL_BOARD_NOTI_LIST and parses the answer as
 * GetBannerRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetBannerReq extends BaseProtocolReq {
    public GetBannerReq(Context context, String page, String bnHasBanner) {
        super(context);
        // page is a string, so the caller formats the number; ProtocolMgr sends it unchanged.
        getListParam().put("page", page);
        getListParam().put("bnHasBanner", bnHasBanner);
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_BOARD_NOTI_LIST;
    }

    @Override
    public Class<?> getResponseType() {
        return GetBannerRes.class;
    }
}
