/*
 * Models a fee detail reply as plain string data: the response exposes one data holder, which
 * carries three lists of row objects, and each row is a flat set of string fields with one getter
 * each. Nothing in the file assigns a field, so every getter returns null until outside code fills
 * the objects, and a list that is absent comes back as null, not empty. Callers go from getData()
 * to one of the three list getters and then to the per-row getters, and parse any numeric-looking
 * string themselves.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetFeeDetailRes extends BaseProtocolRes {
    /**
     * Null until populated; check getData() before reaching the lists, since calling a list getter
     * on a missing data object throws NullPointerException.
     */
    data data;

    public GetFeeDetailRes.data getData() {
        return data;
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing GetFeeDetailRes; creating
     * one by hand needs the form res.new data().
     */
    public class data {
        ArrayList<list1> list1;
        /**
         * All three lists use list1 as their element type, so getList2() and getList3() also hand
         * back list1 rows, and code typed against list2 or list3 elements will not compile against
         * them.
         */
        ArrayList<list1> list2;
        ArrayList<list1> list3;

        public ArrayList<GetFeeDetailRes.list1> getList1() {
            return list1;
        }

        public ArrayList<GetFeeDetailRes.list1> getList2() {
            return list2;
        }

        public ArrayList<GetFeeDetailRes.list1> getList3() {
            return list3;
        }
    }

    /**
     * Every field is a String, including the amount and count fields; to total crAmount over a
     * list, each value must be parsed first, and Integer.parseInt throws NumberFormatException on
     * null or non-numeric text, so rows need checking before arithmetic.
     */
    public class list1 {
        String ccCode;
        String ccDuration;
        String ccName;
        String ccPrice;
        String ccType;

        /**
         * The Normal and Abnormal variants sit beside crAmount and crCount, but nothing here
         * checks that the parts add up to those totals, so a caller relying on that must compare
         * them itself.
         */
        String crAbnormalAmount;
        String crAbnormalCount;
        String crAbnormalUncount;
        String crAmount;
        String crCount;
        String crNormalAmount;
        String crNormalCount;
        String crNormalUncount;


        String smCode;

        public String getCcCode() {
            return ccCode;
        }

        public String getCcDuration() {
            return ccDuration;
        }

        public String getCcName() {
            return ccName;
        }

        public String getCcPrice() {
            return ccPrice;
        }

        public String getCcType() {
            return ccType;
        }

        public String getCrAbnormalAmount() {
            return crAbnormalAmount;
        }

        public String getCrAbnormalCount() {
            return crAbnormalCount;
        }

        public String getCrAbnormalUncount() {
            return crAbnormalUncount;
        }

        public String getCrAmount() {
            return crAmount;
        }

        public String getCrCount() {
            return crCount;
        }

        public String getCrNormalAmount() {
            return crNormalAmount;
        }

        public String getCrNormalCount() {
            return crNormalCount;
        }

        public String getCrNormalUncount() {
            return crNormalUncount;
        }

        public String getSmCode() {
            return smCode;
        }
    }
    /**
     * Mirrors list1 field for field and getter for getter; a field added to one of list1, list2 or
     * list3 is not picked up by the others, so they have to be kept in step by hand.
     */
    public class list2 {
        String ccCode;
        String ccDuration;
        String ccName;
        String ccPrice;
        String ccType;

        String crAbnormalAmount;
        String crAbnormalCount;
        String crAbnormalUncount;
        String crAmount;
        String crCount;
        String crNormalAmount;
        String crNormalCount;
        String crNormalUncount;


        String smCode;

        public String getCcCode() {
            return ccCode;
        }

        public String getCcDuration() {
            return ccDuration;
        }

        public String getCcName() {
            return ccName;
        }

        public String getCcPrice() {
            return ccPrice;
        }

        public String getCcType() {
            return ccType;
        }

        public String getCrAbnormalAmount() {
            return crAbnormalAmount;
        }

        public String getCrAbnormalCount() {
            return crAbnormalCount;
        }

        public String getCrAbnormalUncount() {
            return crAbnormalUncount;
        }

        public String getCrAmount() {
            return crAmount;
        }

        public String getCrCount() {
            return crCount;
        }

        public String getCrNormalAmount() {
            return crNormalAmount;
        }

        public String getCrNormalCount() {
            return crNormalCount;
        }

        public String getCrNormalUncount() {
            return crNormalUncount;
        }

        public String getSmCode() {
            return smCode;
        }
    }
    /**
     * Third copy of the same row shape as list1 and list2, again with no field assignments of its
     * own.
     */
    public class list3 {
        String ccCode;
        String ccDuration;
        String ccName;
        String ccPrice;
        String ccType;

        String crAbnormalAmount;
        String crAbnormalCount;
        String crAbnormalUncount;
        String crAmount;
        String crCount;
        String crNormalAmount;
        String crNormalCount;
        String crNormalUncount;


        String smCode;

        public String getCcCode() {
            return ccCode;
        }

        public String getCcDuration() {
            return ccDuration;
        }

        public String getCcName() {
            return ccName;
        }

        public String getCcPrice() {
            return ccPrice;
        }

        public String getCcType() {
            return ccType;
        }

        public String getCrAbnormalAmount() {
            return crAbnormalAmount;
        }

        public String getCrAbnormalCount() {
            return crAbnormalCount;
        }

        public String getCrAbnormalUncount() {
            return crAbnormalUncount;
        }

        public String getCrAmount() {
            return crAmount;
        }

        public String getCrCount() {
            return crCount;
        }

        public String getCrNormalAmount() {
            return crNormalAmount;
        }

        public String getCrNormalCount() {
            return crNormalCount;
        }

        public String getCrNormalUncount() {
            return crNormalUncount;
        }

        public String getSmCode() {
            return smCode;
        }
    }
}
