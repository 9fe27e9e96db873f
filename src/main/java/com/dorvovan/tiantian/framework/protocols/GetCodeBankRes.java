/*
 * Reply to the bank code request: an authorization block plus a data block holding a list of bank
 * entries. Each entry has a code, English and local names, a national key, a level and a use flag,
 * all kept as Strings. There are no setters; fields are filled by name during deserialization.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetCodeBankRes extends BaseProtocolRes {
    /**
     * Null if the response has no authorization object; callers should check before reading
     * expired or loginType.
     */
    authorization authorization;
    data data;

    public GetCodeBankRes.authorization getAuthorization() {
        return authorization;
    }

    public GetCodeBankRes.data getData() {
        return data;
    }

    public class authorization {
        String expired;
        String loginType;

        public String getExpired() {
            return expired;
        }

        public String getLoginType() {
            return loginType;
        }
    }

    public class data {
        ArrayList<list> list;

        public ArrayList<list> getList() {
            return list;
        }
    }

    /**
     * One bank entry. Choose between bcNameEng and bcNameLocal for display; bcCode is the value
     * that identifies the bank.
     */
    public class list {
        String bcCode;
        String bcDtRegist;
        String bcLevel;
        String bcNameEng;
        String bcNameLocal;
        /**
         * Matches the bcNational value sent by GetCodeBankReq.
         */
        String bcNational;
        String bcUse;

        public String getBcCode() {
            return bcCode;
        }

        public String getBcDtRegist() {
            return bcDtRegist;
        }

        public String getBcLevel() {
            return bcLevel;
        }

        public String getBcNameEng() {
            return bcNameEng;
        }

        public String getBcNameLocal() {
            return bcNameLocal;
        }

        public String getBcNational() {
            return bcNational;
        }

        public String getBcUse() {
            return bcUse;
        }
    }
}
