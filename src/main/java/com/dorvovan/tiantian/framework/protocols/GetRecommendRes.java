/*
 * Holds the reply to the recommend call: data carries a single inviteUrl string, which is null
 * while unset.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetRecommendRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        String inviteUrl;

        public String getInviteUrl() {
            return inviteUrl;
        }
    }
}
