/*
 * Requests one page of fee detail rows for a given date. The date goes into the path; the filter
 * code and page number are sent as parameters, and the reply is a GetFeeDetailListRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetFeeDetailListReq extends BaseProtocolReq {
    String cmDate;
    public GetFeeDetailListReq(Context context, String cmDate, String filterCode, int page) {
        super(context);
        this.cmDate = cmDate;
        // The filterCode argument is sent under the key detailCode.
        getListParam().put("detailCode", filterCode);
        getListParam().put("page", String.valueOf(page));
    }

    @Override
    protected String getApiPath() {
        // For cmDate "2020-01" the path is "fee/detailList/2020-01"; the string is appended as
        // given, with no encoding.
        return "fee/detailList/"+cmDate;
    }

    @Override
    public Class<?> getResponseType() {
        return GetFeeDetailListRes.class;
    }
}
