/*
 * Builds a student registration request for auth/regist/student, read back as GetRegistStudentRes.
 * Two constructors fill the parameter list. The short one writes the basic account keys. The long
 * one adds the sslIdx, sms, recommender, contact, address and s-prefixed keys. Every key either
 * constructor writes is put unconditionally, so a null argument goes to put as null rather than
 * being skipped.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetRegistStudentReq extends BaseProtocolReq {

    /**
     * Puts smCode, uCountry, uPhone, uPassword and uName only. It writes no uId key, so a caller
     * that must send uId needs the long constructor.
     */
    public GetRegistStudentReq(Context context, String smCode_, String uCountry_, String uPhone_, String uPassword_, String uName_, String verify) {
        super(context);

        getListParam().put("smCode", smCode_);
        getListParam().put("uCountry", uCountry_);
        getListParam().put("uPhone", uPhone_);
        getListParam().put("uPassword", uPassword_);
        getListParam().put("uName", uName_);

    }



    /**
     * Each argument goes to the key of the same name without the trailing underscore; for example,
     * uEmail_ goes to uEmail. All parameters are Strings in one long fixed order, so swapping two
     * arguments still compiles and sends each value under the wrong key.
     */
    public GetRegistStudentReq(Context context,
                               String smCode_, String uCountry_, String uPhone_, String uPassword_,
                               String sslIdx_, String smsToken_, String smsSecret_, String uId_,
                               String uName_, String smsTokenVerify_, String recommenderUId_,
                               String uEmail_, String uBirthday_, String uGender_,
                               String uAddr1_, String uAddr2_, String uAddr3_,
                               String uAddr4_,

                               String sLessonExp_, String sHasGradeExam_, String sGradeExamType_,
                               String sGrade_,String sCurrentCourse_) {
        super(context);


        getListParam().put("smCode", smCode_);
        getListParam().put("uCountry", uCountry_);
        getListParam().put("uPhone", uPhone_);
        getListParam().put("uPassword", uPassword_);
        getListParam().put("sslIdx", sslIdx_);
        getListParam().put("smsToken", smsToken_);
        getListParam().put("smsSecret", smsSecret_);
        getListParam().put("uId", uId_);
        getListParam().put("uName", uName_);
        getListParam().put("smsTokenVerify", smsTokenVerify_);
        getListParam().put("recommenderUId", recommenderUId_);
        getListParam().put("uEmail", uEmail_);
        getListParam().put("uBirthday", uBirthday_);
        getListParam().put("uGender", uGender_);
        getListParam().put("uAddr1", uAddr1_);
        getListParam().put("uAddr2", uAddr2_);
        getListParam().put("uAddr3", uAddr3_);
        getListParam().put("uAddr4", uAddr4_);


        getListParam().put("sLessonExp", sLessonExp_);
        getListParam().put("sHasGradeExam", sHasGradeExam_);
        getListParam().put("sGradeExamType", sGradeExamType_);
        getListParam().put("sGrade", sGrade_);
        getListParam().put("sCurrentCourse", sCurrentCourse_);
    }

    @Override
    protected String getApiPath() {
        return "auth/regist/student";
    }

    @Override
    public Class<?> getResponseType() {
        return GetRegistStudentRes.class;
    }
}
