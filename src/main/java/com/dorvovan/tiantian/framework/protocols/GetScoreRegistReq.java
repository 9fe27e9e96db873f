/*
 * Registers a score book: smCode and sbmName go as plain parameters and each path in score as a
 * file, posted to PROTOCOL_URL_SCORE_REGIST.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

import java.util.ArrayList;

public class GetScoreRegistReq extends BaseProtocolReq {
    public GetScoreRegistReq(Context context, String smCode, String sbmName, ArrayList<String> score) {
        super(context);
        getListParam().put("smCode", smCode);
        getListParam().put("sbmName", sbmName);
        // Every file shares the key "score"; key and path are appended in pairs so both lists stay
        // equally long.
        for (String path : score) {
            getFileKeyListParam().add("score");
            getFilePathListParam().add(path);
        }
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_SCORE_REGIST;
    }

    @Override
    public Class<?> getResponseType() {
        return GetScoreRegistRes.class;
    }
}
