/*
 * Holds the token reply: data carries a secret string and an sslIdx string, both read through
 * getters and null while unset.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetRequestTokenRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        String secret;
        String sslIdx;

        public String getSecret() {
            return secret;
        }

        public String getSslIdx() {
            return sslIdx;
        }
    }
}
