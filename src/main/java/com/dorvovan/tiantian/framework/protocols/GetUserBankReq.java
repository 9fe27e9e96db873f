/*
 * Request for the user's bank account details at path user/bank; it adds no parameters and names
 * GetUserBankRes as its response type.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

//계좌 정보 리턴
public class GetUserBankReq extends BaseProtocolReq {
    public GetUserBankReq(Context context) {
        super(context);
    }

    @Override
    protected String getApiPath() {
        return "user/bank";
    }

    @Override
    public Class<?> getResponseType() {
        return GetUserBankRes.class;
    }


}
