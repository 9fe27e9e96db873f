/*
 * Builds a notice request for the path board/notice/ that carries the caller's popup value under
 * the key bnPopup, and names GetBannerRes as the class for its response.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetNoticePopReq extends BaseProtocolReq {
    public GetNoticePopReq(Context context, String popup) {
        super(context);
        this.bnPopup = popup;

        getListParam().put("bnPopup", this.bnPopup);
    }

    @Override
    public Class<?> getResponseType() {
        return GetBannerRes.class;
    }

    private String bnPopup;//	String		notice.bnPopup

    @Override
    protected String getApiPath() {
        return "board/notice/";
    }
}
