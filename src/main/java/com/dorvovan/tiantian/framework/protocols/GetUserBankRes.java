/*
 * Models the bank account response. It has an authorization block with expired and loginType
 * strings, and a data block of seven strings: bcCode, the bi-prefixed fields and uIdx. Fields have
 * package access and only getters, so nothing in this class sets them. Every nested class is
 * inner, so each instance needs an enclosing GetUserBankRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetUserBankRes extends BaseProtocolRes {
    authorization authorization;
    data data;

    public GetUserBankRes.authorization getAuthorization() {
        return authorization;
    }

    public GetUserBankRes.data getData() {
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

    public class data{
        String bcCode;
        String biAccount;
        String biBranch;
        String biDtRegist;
        String biIdx;
        String biOwner;
        String uIdx;

        public String getBcCode() {
            return bcCode;
        }

        public String getBiAccount() {
            return biAccount;
        }

        public String getBiBranch() {
            return biBranch;
        }

        public String getBiDtRegist() {
            return biDtRegist;
        }

        public String getBiIdx() {
            return biIdx;
        }

        public String getBiOwner() {
            return biOwner;
        }

        public String getuIdx() {
            return uIdx;
        }
    }
}
