/*
 * Posts index and bnIdx as text parameters to SEND_EMOJI; the reply is read as a plain
 * BaseProtocolRes, so only the base response fields come back to the caller.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetSendEmojiReq extends BaseProtocolReq {
    public GetSendEmojiReq(Context context, String index, String bnIdx) {
        super(context);
        getListParam().put("index", index);
        getListParam().put("bnIdx", bnIdx);
    }

    @Override
    protected String getApiPath() {
        return Constants.SEND_EMOJI;
    }

    @Override
    public Class<?> getResponseType() {
        return BaseProtocolRes.class;
    }
}
