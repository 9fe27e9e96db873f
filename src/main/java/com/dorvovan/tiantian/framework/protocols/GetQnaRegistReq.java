/*
 * Builds a new question post that sends type, title, content and amCode as text parameters to
 * PROTOCOL_URL_BOARD_QNA_ADD. An optional file is attached by path.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetQnaRegistReq extends BaseProtocolReq {
    public GetQnaRegistReq(Context context, String bqType, String bqTitle, String bqContent, String amCode, String bqFile) {
        super(context);
        getListParam().put("bqType", bqType);
        getListParam().put("bqTitle", bqTitle);
        getListParam().put("bqContent", bqContent);
        getListParam().put("amCode", amCode);
        // A null bqFile adds neither key nor path, so the two file lists stay the same length and
        // the request goes out with no attachment.
        if (bqFile != null) {
            getFileKeyListParam().add("bqFile");
            getFilePathListParam().add(bqFile);
        }
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_BOARD_QNA_ADD;
    }

    @Override
    public Class<?> getResponseType() {
        return GetQnaRegistRes.class;
    }
}
