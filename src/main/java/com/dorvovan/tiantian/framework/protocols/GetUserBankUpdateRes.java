/*
 * Models the reply to a bank account update: an authorization block with expired and loginType
 * strings, and a data class with no members. Nothing beyond that block and what the base class
 * holds can be read from it.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetUserBankUpdateRes extends BaseProtocolRes {
    authorization authorization;
    data data;

    public GetUserBankUpdateRes.authorization getAuthorization() {
        return authorization;
    }

    public GetUserBankUpdateRes.data getData() {
        return data;
    }

    public class authorization{
        String expired;
        String loginType;

        public String getExpired() {
            return expired;
        }

        public String getLoginType() {
            return loginType;
        }
    }

    public class data{}
}
