/*
 * Asks for the bank code list in the device's language and expects a GetCodeBankRes reply.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;

public class GetCodeBankReq extends BaseProtocolReq {
    public GetCodeBankReq(Context context) {
        super(context);
        // The language string from DeviceMgr.getLanguage is sent as bcNational, the same key each
        // returned bank entry carries.
        getListParam().put("bcNational", DeviceMgr.getLanguage(context));
    }

    @Override
    protected String getApiPath() {
        return "code/bank";
    }

    @Override
    public Class<?> getResponseType() {
        return GetCodeBankRes.class;
    }
}
