/*
 * Gson fills data and its list from the JSON keys of the same names; an absent key leaves its
 * field null, so getData() and getList() can both return null.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetCodeAddressRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        ArrayList<list> list;

        public ArrayList<list> getList() {
            return list;
        }
    }

    public class list {
        /**
         * Every field is kept as the string the server sends, including addrIdx, addrParentIdx and
         * addrDepth; a caller compares or parses them itself.
         */
        String addrIdx;
        String addrParentIdx;
        String addrDepth;
        String addrName;
        String addrPinyin;

        public String getAddrIdx() {
            return addrIdx;
        }

        public String getAddrParentIdx() {
            return addrParentIdx;
        }

        public String getAddrDepth() {
            return addrDepth;
        }

        public String getAddrName() {
            return addrName;
        }

        public String getAddrPinyin() {
            return addrPinyin;
        }
    }
}
