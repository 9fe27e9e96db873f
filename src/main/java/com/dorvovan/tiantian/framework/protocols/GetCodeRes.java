/*
 * Answer holding data.list, rows that each pair a cdCode with a cdNameZhCn; Gson leaves null any
 * field whose key is missing from the JSON.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetCodeRes extends BaseProtocolRes {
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
        String cdCode;
        String cdNameZhCn;

        public String getCdCode() {
            return cdCode;
        }

        public String getCdNameZhCn() {
            return cdNameZhCn;
        }
    }
}
