/*
 * Models a login reply: the data block carries access and refresh token strings, index strings,
 * one academyMaster object and an ArrayList of teacher objects. Nothing here reads or validates
 * the tokens; they are handed out as plain strings, and each getter returns null until outside
 * code fills the field. academyMaster is the only nested class with setters, so its values can be
 * changed after they are filled in, while data and teacher expose only getters.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetLoginIdRes extends BaseProtocolRes {

    data data;

    public GetLoginIdRes.data getData() {
        return data;
    }

    public class data {
        academyMaster academyMaster;
        /**
         * accessToken and refreshToken are independent fields, and nothing here checks that either
         * is present, so a reply missing one yields null from its getter.
         */
        String accessToken;
        String atIdx;
        String refreshToken;
        /**
         * A list, not a single object, so a login can carry zero, one or several teacher entries;
         * it is null when absent, so check it before calling get(0).
         */
        ArrayList<GetLoginIdRes.teacher> teacher;
        String uIdx;

        public GetLoginIdRes.academyMaster getAcademyMaster() {
            return academyMaster;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getAtIdx() {
            return atIdx;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public ArrayList<GetLoginIdRes.teacher> getTeacher() {
            return teacher;
        }

        public String getuIdx() {
            return uIdx;
        }
    }

    /**
     * Every field except amLogo and modifyScoreSwitch has a setter, so those two keep only the
     * value filled in from outside. The others can be overwritten in place, and any holder of the
     * same academyMaster object sees the change.
     */
    public class academyMaster {
        String amArea1;
        String amArea2;
        String amArea3;
        String amArea4;
        String amCode;
        String amDtRegist;
        String amLogo;
        String amName;
        String amPerson;
        String amTel;
        String amUse;
        String appTitle;
        /**
         * modifyScoreSwitch and teacherType are strings, so compare them with equals, not ==,
         * because two distinct String objects with equal text are not ==.
         */
        String modifyScoreSwitch;
        String teacherType;

        public String getAmArea1() {
            return amArea1;
        }

        public String getAmArea2() {
            return amArea2;
        }

        public String getAmArea3() {
            return amArea3;
        }

        public String getAmArea4() {
            return amArea4;
        }

        public String getAmCode() {
            return amCode;
        }

        public String getAmDtRegist() {
            return amDtRegist;
        }

        public String getAmLogo() {
            return amLogo;
        }

        public String getAmName() {
            return amName;
        }

        public String getAmPerson() {
            return amPerson;
        }

        public String getAmTel() {
            return amTel;
        }

        public String getAmUse() {
            return amUse;
        }

        public String getAppTitle() {
            return appTitle;
        }

        public String getModifyScoreSwitch() {
            return modifyScoreSwitch;
        }

        public String getTeacherType() {
            return teacherType;
        }

        /**
         * Each setter stores the given reference without a check, so passing null clears the field
         * and later getters return null.
         */
        public void setAmArea1(String amArea1) {
            this.amArea1 = amArea1;
        }

        public void setAmArea2(String amArea2) {
            this.amArea2 = amArea2;
        }

        public void setAmArea3(String amArea3) {
            this.amArea3 = amArea3;
        }

        public void setAmArea4(String amArea4) {
            this.amArea4 = amArea4;
        }

        public void setAmCode(String amCode) {
            this.amCode = amCode;
        }

        public void setAmDtRegist(String amDtRegist) {
            this.amDtRegist = amDtRegist;
        }

        public void setAmName(String amName) {
            this.amName = amName;
        }

        public void setAmPerson(String amPerson) {
            this.amPerson = amPerson;
        }

        public void setAmTel(String amTel) {
            this.amTel = amTel;
        }

        public void setAmUse(String amUse) {
            this.amUse = amUse;
        }

        public void setAppTitle(String appTitle) {
            this.appTitle = appTitle;
        }

        public void setTeacherType(String teacherType) {
            this.teacherType = teacherType;
        }
    }
    /**
     * tRating, tRatingCount and tRatingSum are stored separately, and nothing here derives one
     * from another, so they stay as sent even if they disagree. Numeric use needs parsing first:
     * Double.parseDouble("4.5") gives 4.5, while null throws NullPointerException.
     */
    public class teacher {
        String crCode;
        String smCode;
        String tAssignCancelCount;
        String tAssignCount;
        String tFinalRIdx;
        String tFinalSIdx;
        String tFinalSchool;
        String tFinalSchoolMajor;
        String tFinalSchoolName;
        String tGrade;
        String tGradeExamType;
        String tHasGradeExam;
        String tIdx;
        String tLessonCount;
        String tLevel;
        String tPassExam;
        String tPayIncome;
        String tPayIncomeCount;
        String tRating;
        String tRatingCount;
        String tRatingSum;
        String tStatus;
        String tTeachingExp;
        String tUse;
        String uIdx;

        public String getCrCode() {
            return crCode;
        }

        public String getSmCode() {
            return smCode;
        }

        public String gettAssignCancelCount() {
            return tAssignCancelCount;
        }

        public String gettAssignCount() {
            return tAssignCount;
        }

        public String gettFinalRIdx() {
            return tFinalRIdx;
        }

        public String gettFinalSIdx() {
            return tFinalSIdx;
        }

        public String gettFinalSchool() {
            return tFinalSchool;
        }

        public String gettFinalSchoolMajor() {
            return tFinalSchoolMajor;
        }

        public String gettFinalSchoolName() {
            return tFinalSchoolName;
        }

        public String gettGrade() {
            return tGrade;
        }

        public String gettGradeExamType() {
            return tGradeExamType;
        }

        public String gettHasGradeExam() {
            return tHasGradeExam;
        }

        public String gettIdx() {
            return tIdx;
        }

        public String gettLessonCount() {
            return tLessonCount;
        }

        public String gettLevel() {
            return tLevel;
        }

        public String gettPassExam() {
            return tPassExam;
        }

        public String gettPayIncome() {
            return tPayIncome;
        }

        public String gettPayIncomeCount() {
            return tPayIncomeCount;
        }

        public String gettRating() {
            return tRating;
        }

        public String gettRatingCount() {
            return tRatingCount;
        }

        public String gettRatingSum() {
            return tRatingSum;
        }

        public String gettStatus() {
            return tStatus;
        }

        public String gettTeachingExp() {
            return tTeachingExp;
        }

        public String gettUse() {
            return tUse;
        }

        /**
         * Getter names keep the lowercase letter after get, as in gettIdx and getuIdx, so callers
         * must use those exact spellings.
         */
        public String getuIdx() {
            return uIdx;
        }
    }
}
