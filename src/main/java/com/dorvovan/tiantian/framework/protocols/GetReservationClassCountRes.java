/*
 * Holds two count values, myClass and classEa, as strings inside data; for example "3" and "10"
 * must be parsed before any arithmetic.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetReservationClassCountRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        String myClass;
        String classEa;

        public String getMyClass() {
            return myClass;
        }

        public String getClassEa() {
            return classEa;
        }
    }
}
