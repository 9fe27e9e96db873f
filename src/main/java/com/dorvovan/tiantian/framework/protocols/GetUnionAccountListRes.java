/*
 * Parsed list reply: data holds entries of uIdx, uId and uName, all as text, and stays null when
 * nothing was read into it.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetUnionAccountListRes extends BaseProtocolRes {
    ArrayList<data> data;

    public ArrayList<data> getData() {
        return data;
    }

    public class data {
        String uIdx;
        String uId;
        String uName;

        public String getuIdx() {
            return uIdx;
        }

        public String getuId() {
            return uId;
        }

        public String getuName() {
            return uName;
        }
    }
}
