/*
 * Models the current-user response: data holds a user record and a list of teacher records, and
 * user in turn points at a usProfileImgUrl with large, original and thumb strings. Every field has
 * package access and only a getter, so values are written directly rather than set through
 * methods. All nested classes are inner, so each instance belongs to an enclosing GetUserMeRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetUserMeRes extends BaseProtocolRes {
    data data;

    public GetUserMeRes.data getData() {
        return data;
    }

    public class data{
        /**
         * teacher is an ArrayList that may hold several records, or be empty or null, so callers
         * must check both before indexing into it; getTeacher returns the stored list itself, not
         * a copy.
         */
        ArrayList<GetUserMeRes.teacher> teacher;
        user user;

        public ArrayList<GetUserMeRes.teacher> getTeacher() {
            return teacher;
        }

        public GetUserMeRes.user getUser() {
            return user;
        }
    }

    /**
     * user keeps both usProfileImg, a single String, and usProfileImgUrl, an object with three
     * strings; they are separate fields, and nothing here derives one from the other.
     */
    public class user{
        String atIdx;
        String amCode;
        String msCode;
        String pmCode;
        String usProfileImg;
        usProfileImgUrl usProfileImgUrl;
        /**
         * usRecommenderCount is a String, so arithmetic on it needs parsing, which fails for null
         * or non-numeric text.
         */
        String usRecommenderCount;
        String usRecommenderUIdx;
        String mCode;
        String uAddr1;
        String uAddr2;
        String uAddr3;
        String uAddr4;
        /**
         * uBirthday, uDtRegist and uDtSecede are raw Strings; no date parsing happens here, so
         * their format is whatever was written into them.
         */
        String uBirthday;
        String uDtRegist;
        String uDtSecede;
        String uEmail;
        String uGender;
        String uId;
        String uIdx;
        String uIp;
        String uName;
        String uPhone;
        String uPhoneCountry;
        String uStatus;
        String uType;
        String uWechat;

        public String getAmCode() {
            return amCode;
        }

        public String getAtIdx() {
            return atIdx;
        }

        public String getMsCode() {
            return msCode;
        }

        public String getPmCode() {
            return pmCode;
        }

        public String getUsProfileImg() {
            return usProfileImg;
        }

        public GetUserMeRes.usProfileImgUrl getUsProfileImgUrl() {
            return usProfileImgUrl;
        }

        public String getUsRecommenderCount() {
            return usRecommenderCount;
        }

        public String getUsRecommenderUIdx() {
            return usRecommenderUIdx;
        }

        public String getmCode() {
            return mCode;
        }

        public String getuAddr1() {
            return uAddr1;
        }

        public String getuAddr2() {
            return uAddr2;
        }

        public String getuAddr3() {
            return uAddr3;
        }

        public String getuAddr4() {
            return uAddr4;
        }

        public String getuBirthday() {
            return uBirthday;
        }

        public String getuDtRegist() {
            return uDtRegist;
        }

        public String getuDtSecede() {
            return uDtSecede;
        }

        public String getuEmail() {
            return uEmail;
        }

        public String getuGender() {
            return uGender;
        }

        public String getuId() {
            return uId;
        }

        public String getuIdx() {
            return uIdx;
        }

        public String getuIp() {
            return uIp;
        }

        public String getuName() {
            return uName;
        }

        public String getuPhone() {
            return uPhone;
        }

        public String getuPhoneCountry() {
            return uPhoneCountry;
        }

        public String getuStatus() {
            return uStatus;
        }

        public String getuType() {
            return uType;
        }

        public String getuWechat() {
            return uWechat;
        }
    }

    /**
     * teacher keeps every value, counts and ratings included, as a String, unlike the int fields
     * of GetUnionAccountLoginRes.Teacher. A caller needing a number must parse it, and a null or
     * empty value makes Integer.parseInt throw NumberFormatException.
     */
    public class teacher{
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
         * tRating, tRatingCount and tRatingSum are independent strings; nothing here computes one
         * from the others.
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

        /**
         * Getters in this class put a lowercase t after get, as in gettAssignCount, whereas
         * GetUnionAccountLoginRes.Teacher reads the same field through getTAssignCount.
         */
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

    /**
     * usProfileImgUrl has the same three fields as GetScorePreviewRes.sbiFileNameUrl but is a
     * separate inner class with no setters. Values cannot be passed between the two without
     * copying field by field.
     */
    public class usProfileImgUrl{
        String large;
        String original;
        String thumb;

        public String getLarge() {
            return large;
        }

        public String getOriginal() {
            return original;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
