/*
 * Sends four bank account values as parameters to user/bank, the same path GetUserBankReq uses,
 * and names GetUserBankUpdateRes as its response type.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

//계좌 정보 수정
public class GetUserBankUpdateReq extends BaseProtocolReq {
    public GetUserBankUpdateReq(Context context, String bcCode, String biBranch, String biAccount, String biOwner) {
        super(context);
        // No null check guards these puts, unlike GetUserUpdateReq, so every key is handed to put
        // whatever its value.
        getListParam().put("bcCode", bcCode);
        getListParam().put("biBranch", biBranch);
        getListParam().put("biAccount", biAccount);
        getListParam().put("biOwner", biOwner);
    }

    @Override
    protected String getApiPath() {
        return "user/bank";
    }

    @Override
    public Class<?> getResponseType() {
        return GetUserBankUpdateRes.class;
    }
}
