package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetNotiListRes extends BaseProtocolRes {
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
        String bnDtRegist;

        public String getBnDtRegist() {
            return bnDtRegist;
        }
    }
}
