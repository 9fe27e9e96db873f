/*
 * Holds the reply to an access-token request: a data block with the token pair, two index strings
 * and a list of teacher records. None of the classes have setters. The fields are filled by name
 * when the response is deserialized, so renaming a field changes which response key fills it.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetAccessTokenRes  extends BaseProtocolRes {
    /**
     * Stays null if the response has no data object, so callers should check getData before using
     * it.
     */
    data data;

    public GetAccessTokenRes.data getData() {
        return data;
    }

    /**
     * Carries the token fields. A non-static inner class, so each instance belongs to an enclosing
     * GetAccessTokenRes.
     */
    public class data {
        String atAccessToken;
        String atIdx;
        String refreshToken;
        String uIdx;
        /**
         * May be null or empty when the response lists no teacher entries.
         */
        ArrayList<teacher> teacher;

        /**
         * The getter name drops the "at" prefix of the field it returns.
         */
        public String getAccessToken() {
            return atAccessToken;
        }

        public String getAtIdx() {
            return atIdx;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getuIdx() {
            return uIdx;
        }

        public ArrayList<teacher> getTeacher() {
            return teacher;
        }
    }

    /**
     * One teacher record. Every value, counts included, is kept as a String, so callers must parse
     * numbers themselves and handle null for missing keys.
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
        String tPayIncome;
        String tPayIncomeCount;
        /**
         * tRating, tRatingCount and tRatingSum arrive as three separate strings; nothing here
         * combines them.
         */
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

        public String getuIdx() {
            return uIdx;
        }
    }
}
