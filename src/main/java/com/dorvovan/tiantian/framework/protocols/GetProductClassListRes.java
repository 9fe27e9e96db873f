/*
 * Holds a class-list reply made of an authorization part with two strings and a data part with a
 * count and a list of flat string entries. Fields are package-private with no setters or
 * initializers. Until the response is filled, the strings and the list stay null and count stays
 * 0.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetProductClassListRes extends BaseProtocolRes {
    authorization authorization ;

    public GetProductClassListRes.authorization getAuthorization() {
        return authorization;
    }

    /**
     * Declared without public, so code outside this package cannot name this type or call its
     * getters, even though getAuthorization itself is public.
     */
    class authorization {
        String loginType;
        String expired;

        public String getExpired() {
            return expired;
        }

        public String getLoginType() {
            return loginType;
        }
    }


    data data ;

    public GetProductClassListRes.data getData() {
        return data;
    }

    public class data {
        /**
         * count is stored separately from list, and nothing here makes it equal to list.size(), so
         * callers should not assume the two agree.
         */
        int count;
        ArrayList<list> list;

        public ArrayList<GetProductClassListRes.list> getList() {
            return list;
        }

        public int getCount() {
            return count;
        }
    }

    public class list {

        String pdIdx;
        String pdName;
        String pdPrice;
        String pdQty;
        String pdDesc;
        String ccCode;
        String ccType;
        String ccName;
        String ccPrice;
        String ccDuration;//class.ccDuration


        public String getPdIdx() {
            return pdIdx;
        }

        public String getPdName() {
            return pdName;
        }

        public String getPdPrice() {
            return pdPrice;
        }

        public String getPdQty() {
            return pdQty;
        }

        public String getPdDesc() {
            return pdDesc;
        }

        public String getCcCode() {
            return ccCode;
        }

        public String getCcType() {
            return ccType;
        }

        public String getCcName() {
            return ccName;
        }

        public String getCcPrice() {
            return ccPrice;
        }

        public String getCcDuration() {
            return ccDuration;
        }
    }
}
