/*
 * Builds a paged fee statistic request: the constructor turns the page number into a string
 * parameter (page 3 becomes "3", with no range check), and the overrides supply the API path and
 * GetFeeMonthListRes as the reply class.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetFeeMonthListReq extends BaseProtocolReq {

    public GetFeeMonthListReq(Context context, int page) {
        super(context);

        getListParam().put("page", String.valueOf(page));
    }

    @Override
    protected String getApiPath() {
        return "fee/statistic/";
    }

    @Override
    public Class<?> getResponseType() {
        return GetFeeMonthListRes.class;
    }
}
