/*
 * Models the fee status reply as one data object with current and total amount and count strings;
 * nothing here assigns them, so getData() and each getter return null until outside code fills the
 * object, and numeric use needs parsing first.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetFeeStatusRes extends BaseProtocolRes {

    data data;

    public GetFeeStatusRes.data getData() {
        return data;
    }


    public class data {
        String amountCurrent;
        String amountTotal;
        String countCurrent;
        String countTotal;

        public String getAmountCurrent() {
            return amountCurrent;
        }

        public String getAmountTotal() {
            return amountTotal;
        }

        public String getCountCurrent() {
            return countCurrent;
        }

        public String getCountTotal() {
            return countTotal;
        }
    }
}
