/*
 * Models a login response: Data holds the access and refresh tokens, an atIdx and a uIdx, an
 * academyMaster block, a list of Teacher records and a Student object. All nested classes are
 * inner (non-static), so each instance is tied to an enclosing GetUnionAccountLoginRes. Teacher
 * keeps its counters and codes as ints, while the similar teacher record in GetUserMeRes keeps
 * every field as a String. Values read from one therefore cannot be assigned to the other without
 * conversion.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.List;

public class GetUnionAccountLoginRes extends BaseProtocolRes {

    /**
     * data is private and nothing in this class assigns it, so a value can only arrive through
     * reflection; getData returns null until then.
     */
    private GetUnionAccountLoginRes.Data data;

    public Data getData() {
        return data;
    }


    /**
     * Data has getters for every field and setters for all of them except academyMaster, which
     * also differs by having package access instead of private.
     */
    public class Data {
        private String accessToken;
        private String atIdx;
        private String refreshToken;
        private String uIdx;
        academyMaster academyMaster;
        /**
         * teacher is a List, so several Teacher records can be held; getTeacher returns the stored
         * reference itself, not a copy, so a caller's changes to it are seen here.
         */
        private List<Teacher> teacher;
        private Student student;

        public String getAccessToken() {
            return accessToken;
        }

        public academyMaster getAcademyMaster() {
            return academyMaster;
        }

        public String getAtIdx() {
            return atIdx;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public List<Teacher> getTeacher() {
            return teacher;
        }

        public String getUIdx() {
            return uIdx;
        }

        /**
         * These setters let a caller replace a value after the response is built, for example
         * storing a new accessToken on the same object; they do no validation and accept null.
         */
        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setAtIdx(String atIdx) {
            this.atIdx = atIdx;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setTeacher(List<Teacher> teacher) {
            this.teacher = teacher;
        }

        public void setUIdx(String uIdx) {
            this.uIdx = uIdx;
        }

        public Student getStudent() {
            return student;
        }

        public void setStudent(Student student) {
            this.student = student;
        }
    }

    /**
     * Every field of academyMaster is a String, so the amArea1 to amArea4 values, the codes and
     * the dates all arrive as text. amLogo and modifyScoreSwitch have getters but no setters, so
     * changing them means writing the fields directly.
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
         * modifyScoreSwitch is a String, not a boolean, so reading it as a flag means comparing
         * its text.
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
     * Student declares no members, so getStudent yields either null or an object from which
     * nothing can be read.
     */
    public class Student {
    }

    /**
     * Teacher mixes types: counters, ratings, income, status and level are ints that read 0 when
     * unset, while tIdx, uIdx, grade and school details are Strings that read null.
     */
    public class Teacher {
        private int crCode;
        private String amCode;
        private String smCode;
        private int tAssignCancelCount;
        private int tAssignCount;
        private int tFinalRIdx;
        private int tFinalSIdx;
        private String tFinalSchool;
        private String tFinalSchoolMajor;
        private String tFinalSchoolName;
        private String tGrade;
        private String tGradeExamType;
        private String tHasGradeExam;
        private String tIdx;
        private int tLessonCount;
        private int tLevel;
        private int tPayIncome;
        private int tPayIncomeCount;
        /**
         * tRating, tRatingCount and tRatingSum are stored separately and nothing here derives one
         * from the others; a sum of 9 over a count of 2, for instance, leaves tRating at whatever
         * value was set.
         */
        private int tRating;
        private int tRatingCount;
        private int tRatingSum;
        private int tStatus;
        private String tTeachingExp;
        private String tUse;
        private String uIdx;
        /**
         * Unlike the other fields, tPassExam has package access, has no setter, and is read
         * through a getter named gettPassExam rather than one with the getT prefix used here.
         */
        String tPassExam;

        public String getAmCode() {
            return amCode;
        }

        public int getCrCode() {
            return crCode;
        }

        public String getSmCode() {
            return smCode;
        }

        /**
         * tAssignCancelCount and tAssignCount are independent ints; nothing here clamps them or
         * relates one to the other.
         */
        public int getTAssignCancelCount() {
            return tAssignCancelCount;
        }

        public int getTAssignCount() {
            return tAssignCount;
        }

        public int getTFinalRIdx() {
            return tFinalRIdx;
        }

        public int getTFinalSIdx() {
            return tFinalSIdx;
        }

        public String getTFinalSchool() {
            return tFinalSchool;
        }

        public String getTFinalSchoolMajor() {
            return tFinalSchoolMajor;
        }

        public String getTFinalSchoolName() {
            return tFinalSchoolName;
        }

        public String getTGrade() {
            return tGrade;
        }

        public String getTGradeExamType() {
            return tGradeExamType;
        }

        public String getTHasGradeExam() {
            return tHasGradeExam;
        }

        public String getTIdx() {
            return tIdx;
        }

        public int getTLessonCount() {
            return tLessonCount;
        }

        public int getTLevel() {
            return tLevel;
        }

        /**
         * tPayIncome is an int, so it holds at most 2,147,483,647; tPayIncomeCount is kept beside
         * it, and nothing here keeps the two in step.
         */
        public int getTPayIncome() {
            return tPayIncome;
        }

        public int getTPayIncomeCount() {
            return tPayIncomeCount;
        }

        public int getTRating() {
            return tRating;
        }

        public int getTRatingCount() {
            return tRatingCount;
        }

        public int getTRatingSum() {
            return tRatingSum;
        }

        public int getTStatus() {
            return tStatus;
        }

        public String getTTeachingExp() {
            return tTeachingExp;
        }

        public String getTUse() {
            return tUse;
        }

        /**
         * Teacher's uIdx is its own field, separate from the uIdx in Data; setting one does not
         * change the other.
         */
        public String getUIdx() {
            return uIdx;
        }

        public String gettPassExam() {
            return tPassExam;
        }

        public void setAmCode(String amCode) {
            this.amCode = amCode;
        }

        public void setCrCode(int crCode) {
            this.crCode = crCode;
        }

        public void setSmCode(String smCode) {
            this.smCode = smCode;
        }

        public void setTAssignCancelCount(int tAssignCancelCount) {
            this.tAssignCancelCount = tAssignCancelCount;
        }

        public void setTAssignCount(int tAssignCount) {
            this.tAssignCount = tAssignCount;
        }

        public void setTFinalRIdx(int tFinalRIdx) {
            this.tFinalRIdx = tFinalRIdx;
        }

        public void setTFinalSIdx(int tFinalSIdx) {
            this.tFinalSIdx = tFinalSIdx;
        }

        public void setTFinalSchool(String tFinalSchool) {
            this.tFinalSchool = tFinalSchool;
        }

        public void setTFinalSchoolMajor(String tFinalSchoolMajor) {
            this.tFinalSchoolMajor = tFinalSchoolMajor;
        }

        public void setTFinalSchoolName(String tFinalSchoolName) {
            this.tFinalSchoolName = tFinalSchoolName;
        }

        public void setTGrade(String tGrade) {
            this.tGrade = tGrade;
        }

        public void setTGradeExamType(String tGradeExamType) {
            this.tGradeExamType = tGradeExamType;
        }

        public void setTHasGradeExam(String tHasGradeExam) {
            this.tHasGradeExam = tHasGradeExam;
        }

        public void setTIdx(String tIdx) {
            this.tIdx = tIdx;
        }

        public void setTLessonCount(int tLessonCount) {
            this.tLessonCount = tLessonCount;
        }

        public void setTLevel(int tLevel) {
            this.tLevel = tLevel;
        }

        public void setTPayIncome(int tPayIncome) {
            this.tPayIncome = tPayIncome;
        }

        public void setTPayIncomeCount(int tPayIncomeCount) {
            this.tPayIncomeCount = tPayIncomeCount;
        }

        public void setTRating(int tRating) {
            this.tRating = tRating;
        }

        public void setTRatingCount(int tRatingCount) {
            this.tRatingCount = tRatingCount;
        }

        public void setTRatingSum(int tRatingSum) {
            this.tRatingSum = tRatingSum;
        }

        public void setTStatus(int tStatus) {
            this.tStatus = tStatus;
        }

        public void setTTeachingExp(String tTeachingExp) {
            this.tTeachingExp = tTeachingExp;
        }

        public void setTUse(String tUse) {
            this.tUse = tUse;
        }

        public void setUIdx(String uIdx) {
            this.uIdx = uIdx;
        }
    }
}
