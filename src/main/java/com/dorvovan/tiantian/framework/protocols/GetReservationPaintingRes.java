/*
 * Holds a list of painting entries, each with a sequence value rpSeq and content rpContent, both
 * strings.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetReservationPaintingRes extends BaseProtocolRes {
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
         * Because rpSeq is text, String ordering compares characters, so "10" sorts before "9"
         * unless it is parsed first.
         */
        String rpSeq;
        String rpContent;

        public String getRpSeq() {
            return rpSeq;
        }

        public String getRpContent() {
            return rpContent;
        }
    }
}
