/*
 * Holds the parsed score system reply: data carries the score count, the paging with its total
 * page count, and a list of groups, each a title with its score books.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetScoreSystemRes extends BaseProtocolRes {
    /**
     * Stays null unless the reply is read into it; nothing in this class sets it.
     */
    data data;

    public data getData() {
        return data;
    }

    /**
     * The nested classes are inner, not static, so each instance belongs to an enclosing
     * GetScoreSystemRes.
     */
    public class data {
        ArrayList<list> list;
        paging paging;
        /**
         * scoreCount and totalPage are kept as Strings, so callers convert them themselves.
         */
        String scoreCount;

        public ArrayList<list> getList() {
            return list;
        }

        public paging getPaging() {
            return paging;
        }

        public String getScoreCount() {
            return scoreCount;
        }
    }

    public class list {
        String sbsTitle;
        ArrayList<scoreBook> scoreBook;

        public String getSbsTitle() {
            return sbsTitle;
        }

        public ArrayList<scoreBook> getScoreBook() {
            return scoreBook;
        }
    }

    public class scoreBook {
        String sbmIdx;
        String sbmTitle;
        String rIdx;

        public String getSbmIdx() {
            return sbmIdx;
        }

        public String getSbmTitle() {
            return sbmTitle;
        }

        /**
         * Getter spelled getRidx for the field rIdx.
         */
        public String getRidx() {
            return rIdx;
        }
    }

    public class paging {
        String totalPage;

        public String getTotalPage() {
            return totalPage;
        }
    }
}
