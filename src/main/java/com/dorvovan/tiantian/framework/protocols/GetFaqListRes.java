/*
 * Answer with one page: data.list holds rows of bfTitle, bfContent and an optional nested
 * bfFileNameUrl, and data.paging gives totalPage.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetFaqListRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        ArrayList<list> list;
        paging paging;

        public ArrayList<list> getList() {
            return list;
        }

        public paging getPaging() {
            return paging;
        }
    }

    public class list {
        String bfTitle;
        String bfContent;
        /**
         * Null when the row's JSON has no bfFileNameUrl key.
         */
        bfFileNameUrl bfFileNameUrl;

        public String getBfTitle() {
            return bfTitle;
        }

        public String getBfContent() {
            return bfContent;
        }

        public bfFileNameUrl getBfFileNameUrl() {
            return bfFileNameUrl;
        }
    }

    public class bfFileNameUrl {
        String large;

        public String getLarge() {
            return large;
        }
    }

    public class paging {
        /**
         * totalPage is a string; a caller that pages must parse it and can compare it with the
         * page it sent in GetFaqListReq to know when to stop.
         */
        String totalPage;

        public String getTotalPage() {
            return totalPage;
        }
    }
}
