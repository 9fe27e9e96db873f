/*
 * Holds a login reply: a top-level data object carrying two token strings, two identifier strings,
 * one academyMaster record and a list of teacher records. Every nested type is a non-static inner
 * class, so an instance can only exist with an enclosing GetLoginPhoneRes. All fields are
 * package-private and have no initializers, so each stays null until whatever fills the response
 * assigns it. Callers read the result through getData and then the nested getters, and nothing
 * here validates or converts any value.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetLoginPhoneRes  extends BaseProtocolRes{

    /**
     * The field and its type share the name data, which compiles because Java keeps type names and
     * variable names apart; getData returns this field, or null if it was never assigned.
     */
    data data ;

    public GetLoginPhoneRes.data getData() {
        return data;
    }

    /**
     * Read-only holder: it declares getters but no setters, so values can only be assigned by code
     * in this package or through reflection.
     */
    public class data {

        /**
         * The token strings are returned exactly as stored; this class does not check their
         * format, emptiness or expiry.
         */
        String refreshToken;
        String accessToken;


        String atIdx;
        String uIdx;

        academyMaster academyMaster;

        /**
         * Is null rather than an empty list when never assigned, so callers must check it before
         * iterating.
         */
        ArrayList<teacher> teacher;

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getAtIdx() {
            return atIdx;
        }



        public String getuIdx() {
            return uIdx;
        }


        public GetLoginPhoneRes.academyMaster getAcademyMaster() {
            return academyMaster;
        }


        /**
         * Returns the list object itself rather than a copy, so adding or removing entries through
         * it changes this response for every other reader.
         */
        public ArrayList<GetLoginPhoneRes.teacher> getTeacher() {
            return teacher;
        }

    }

    /**
     * Unlike data and teacher, this type has setters for most fields, so callers can overwrite
     * values after the response is filled. amLogo, amPerson and modifyScoreSwitch have getters
     * only and cannot be changed through this class.
     */
    public class academyMaster {

        String amCode;//학원.amCode
        String amName;//학원명.amName
        String amTel;//학원.amTel
        String amLogo;//학원.amLogo
        String amPerson;//학원.amPerson
        String amArea1;//학원.amArea1
        String amArea2;//학원.amArea2
        String amArea3;//학원.amArea3
        String amArea4;//학원.amArea4
        String amDtRegist;//학원.amDtRegist
        String amUse;//학원.amUse
        String appTitle;//학원.appTitle
        String modifyScoreSwitch;//학원.modifyScoreSwitch
        String teacherType;//학원.teacherType

        public String getAmCode() {
            return amCode;
        }

        /**
         * Each setter assigns without any check, so a null or empty argument replaces the stored
         * value as is.
         */
        public void setAmCode(String amCode) {
            this.amCode = amCode;
        }

        public String getAmName() {
            return amName;
        }

        public void setAmName(String amName) {
            this.amName = amName;
        }

        public String getAmTel() {
            return amTel;
        }

        public void setAmTel(String amTel) {
            this.amTel = amTel;
        }

        public String getAmLogo() {
            return amLogo;
        }

        public String getAmPerson() {
            return amPerson;
        }

        public String getAmArea1() {
            return amArea1;
        }

        public void setAmArea1(String amArea1) {
            this.amArea1 = amArea1;
        }

        public String getAmArea2() {
            return amArea2;
        }

        public void setAmArea2(String amArea2) {
            this.amArea2 = amArea2;
        }

        public String getAmArea3() {
            return amArea3;
        }

        public void setAmArea3(String amArea3) {
            this.amArea3 = amArea3;
        }

        public String getAmArea4() {
            return amArea4;
        }

        public void setAmArea4(String amArea4) {
            this.amArea4 = amArea4;
        }

        public String getAmDtRegist() {
            return amDtRegist;
        }

        public void setAmDtRegist(String amDtRegist) {
            this.amDtRegist = amDtRegist;
        }

        public String getAmUse() {
            return amUse;
        }

        public void setAmUse(String amUse) {
            this.amUse = amUse;
        }

        public String getAppTitle() {
            return appTitle;
        }

        public void setAppTitle(String appTitle) {
            this.appTitle = appTitle;
        }

        public String getModifyScoreSwitch() {
            return modifyScoreSwitch;
        }

        public String getTeacherType() {
            return teacherType;
        }

        public void setTeacherType(String teacherType) {
            this.teacherType = teacherType;
        }
    }

    /**
     * Read-only record with one getter per field. Every value is a String, including those named
     * as counts, ratings and income, so a caller that wants a number must parse it.
     * Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    public class teacher {

        String tIdx;
        String smCode;
        /**
         * This field is separate from data.uIdx even though the names match; nothing in this class
         * links or compares the two, so each must be read through its own getter.
         */
        String uIdx;
        String tStatus;
        String tLevel;
        String tGrade;
        String tRating;
        String tRatingSum;
        String tRatingCount;
        String tUse;
        String tTeachingExp;
        String tGradeExamType;
        String tFinalSIdx;
        String tFinalRIdx;

        String tFinalSchool;
        String tFinalSchoolName;
        String tFinalSchoolMajor;

        String tHasGradeExam;
        String tAssignCount;
        String tAssignCancelCount;
        String tPayIncomeCount;
        String tPayIncome;
        String tPassExam;
        String tLessonCount;
        String crCode;


        public String gettIdx() {
            return tIdx;
        }

        public String getSmCode() {
            return smCode;
        }



        public String gettStatus() {
            return tStatus;
        }

        public String gettLevel() {
            return tLevel;
        }

        public String gettGrade() {
            return tGrade;
        }

        public String gettRating() {
            return tRating;
        }

        public String gettRatingSum() {
            return tRatingSum;
        }

        public String gettRatingCount() {
            return tRatingCount;
        }

        public String gettUse() {
            return tUse;
        }

        public String gettTeachingExp() {
            return tTeachingExp;
        }

        public String gettGradeExamType() {
            return tGradeExamType;
        }

        public String gettFinalSIdx() {
            return tFinalSIdx;
        }

        public String gettFinalRIdx() {
            return tFinalRIdx;
        }

        public String gettFinalSchool() {
            return tFinalSchool;
        }

        public String gettFinalSchoolName() {
            return tFinalSchoolName;
        }

        public String gettFinalSchoolMajor() {
            return tFinalSchoolMajor;
        }

        public String gettHasGradeExam() {
            return tHasGradeExam;
        }

        public String gettAssignCount() {
            return tAssignCount;
        }

        public String gettAssignCancelCount() {
            return tAssignCancelCount;
        }

        public String gettPayIncomeCount() {
            return tPayIncomeCount;
        }

        public String gettPayIncome() {
            return tPayIncome;
        }

        public String gettPassExam() {
            return tPassExam;
        }

        public String gettLessonCount() {
            return tLessonCount;
        }

        public String getCrCode() {
            return crCode;
        }



        public String getuIdx() {
            return uIdx;
        }
    }
}
