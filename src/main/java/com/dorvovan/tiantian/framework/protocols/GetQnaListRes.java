/*
 * Holds one page of question-board entries plus paging totals. Each entry carries the question's
 * title, type, content, status, registration value, an attached image link, and the answer with
 * its date. Paging gives totalPage and totalRecords. Every value is a String, and every getter
 * returns null while its field is unset.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetQnaListRes extends BaseProtocolRes {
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

    /**
     * Each element of the list is one question, and the answer fields sit beside the question
     * fields in the same object.
     */
    public class list {
        String bqTitle;
        String bqType;
        String bqContent;
        String bqStatus;
        String bqDtRegist;
        bqFileNameUrl bqFileNameUrl;
        String bqAnswer;
        String bqDtAnswer;

        public String getBqTitle() {
            return bqTitle;
        }

        public String getBqType() {
            return bqType;
        }

        public String getBqContent() {
            return bqContent;
        }

        public String getBqStatus() {
            return bqStatus;
        }

        public String getBqDtRegist() {
            return bqDtRegist;
        }

        public bqFileNameUrl getBqFileNameUrl() {
            return bqFileNameUrl;
        }

        public String getBqAnswer() {
            return bqAnswer;
        }

        public String getBqDtAnswer() {
            return bqDtAnswer;
        }
    }

    /**
     * Gives only a large link, whereas the bqFileNameUrl in GetQnaViewRes gives only thumb.
     */
    public class bqFileNameUrl {
        String large;

        public String getLarge() {
            return large;
        }
    }

    /**
     * Both totals are strings, so with totalPage "3" a caller must parse it to 3 before using it
     * to stop paging.
     */
    public class paging {
        String totalPage;
        String totalRecords;

        public String getTotalPage() {
            return totalPage;
        }

        public String getTotalRecords() {
            return totalRecords;
        }
    }
}
