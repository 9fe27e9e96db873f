/*
 * Request with no parameters sent to Constants.GET_EMOJI_LIST; the answer is parsed as
 * GetEmojiRes, so a change to that JSON shape has to be matched there.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetEmojiReq extends BaseProtocolReq {
    public GetEmojiReq(Context context) {
        super(context);
    }

    @Override
    protected String getApiPath() {
        return Constants.GET_EMOJI_LIST;
    }

    @Override
    public Class<?> getResponseType() {
        return GetEmojiRes.class;
    }
}
