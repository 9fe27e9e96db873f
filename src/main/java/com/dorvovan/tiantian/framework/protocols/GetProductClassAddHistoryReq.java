/*
 * Builds a request to class/addHistory that carries ccCode and orderby, with responses read as
 * GetProductClassAddHistoryRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetProductClassAddHistoryReq extends BaseProtocolReq {

    /**
     * These are strings a caller can pass as orderby_. They are static but not final, so an
     * assignment anywhere changes them for every later request.
     */
    public static String CIADTINASC = "ciaDtInAsc";
    public static String CIADTENDASC= "ciaDtEndAsc";


    public GetProductClassAddHistoryReq(Context context, String ccCode_, String orderby_) {
        super(context);

        getListParam().put("ccCode", ccCode_);
        getListParam().put("orderby", orderby_);

    }

    @Override
    public Class<?> getResponseType() {
        return GetProductClassAddHistoryRes.class;
    }

    @Override
    protected String getApiPath() {
        return "class/addHistory";
    }
}
