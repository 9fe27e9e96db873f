/*
 * Models the teacher exam response: data holds an int count and a list of question entries, each
 * with an int index, a question, three option strings, a right answer, and type and use strings.
 * Both nested classes are inner (non-static), so every instance needs an enclosing
 * GetTeacherExamRes. Every field of the two nested classes has both a getter and a setter, while
 * the outer data field has only a getter.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.List;

public class GetTeacherExamRes extends BaseProtocolRes {

    GetTeacherExamRes.data data;

    public GetTeacherExamRes.data getData() {
        return data;
    }

    public class data{
        /**
         * count is a plain int, so it reads 0 when never set; nothing here keeps it equal to the
         * size of list.
         */
        private int count;
        private List<GetTeacherExamRes.list> list;

        public int getCount() {
            return count;
        }

        public List<GetTeacherExamRes.list> getList() {
            return list;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setList(List<GetTeacherExamRes.list> list) {
            this.list = list;
        }
    }

    /**
     * The choices sit in three fixed fields, teOption1 to teOption3, and teRightAnswer is a
     * separate String; no code here checks that it matches one of the options.
     */
    public class list{
        private String teExamType;
        private int teIdx;
        private String teOption1;
        private String teOption2;
        private String teOption3;
        private String teQuestion;
        private String teRightAnswer;
        private String teUse;

        public String getTeExamType() {
            return teExamType;
        }

        public int getTeIdx() {
            return teIdx;
        }

        public String getTeOption1() {
            return teOption1;
        }

        public String getTeOption2() {
            return teOption2;
        }

        public String getTeOption3() {
            return teOption3;
        }

        public String getTeQuestion() {
            return teQuestion;
        }

        public String getTeRightAnswer() {
            return teRightAnswer;
        }

        public String getTeUse() {
            return teUse;
        }

        public void setTeExamType(String teExamType) {
            this.teExamType = teExamType;
        }

        public void setTeIdx(int teIdx) {
            this.teIdx = teIdx;
        }

        public void setTeOption1(String teOption1) {
            this.teOption1 = teOption1;
        }

        public void setTeOption2(String teOption2) {
            this.teOption2 = teOption2;
        }

        public void setTeOption3(String teOption3) {
            this.teOption3 = teOption3;
        }

        public void setTeQuestion(String teQuestion) {
            this.teQuestion = teQuestion;
        }

        public void setTeRightAnswer(String teRightAnswer) {
            this.teRightAnswer = teRightAnswer;
        }

        public void setTeUse(String teUse) {
            this.teUse = teUse;
        }
    }
}
