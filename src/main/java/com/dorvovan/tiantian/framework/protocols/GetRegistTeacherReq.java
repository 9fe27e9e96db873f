/*
 * Builds a teacher registration request for auth/regist/teacher, read back as GetRegistTeacherRes.
 * The long constructor puts the shared account, sms, recommender, contact and address keys,
 * followed by the t-prefixed teacher keys. The short constructor puts only six basic account keys.
 * Each key is put unconditionally, so null arguments reach put unchanged.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetRegistTeacherReq extends BaseProtocolReq {

    /**
     * All parameters are Strings in a long fixed order, so swapping two arguments compiles
     * silently and sends values under the wrong keys. Each argument goes to the key named like it
     * minus the trailing underscore; for example, tFinalSchoolMajor_ goes to tFinalSchoolMajor.
     */
    public GetRegistTeacherReq(Context context,
                               String smCode_, String uCountry_, String uPhone_, String uPassword_,
                               String sslIdx_, String smsToken_, String smsSecret_, String uId_,
                               String uName_, String smsTokenVerify_, String recommenderUId_,
                               String uEmail_, String uBirthday_, String uGender_,
                               String uAddr1_, String uAddr2_, String uAddr3_,
                               String uAddr4_,

                               String tTeachingExp_, String tFinalSchool_, String tFinalSchoolName_,
                               String tFinalSchoolMajor_, String tHasGradeExam_, String tGradeExamType_,
                               String tGrade_
                            ) {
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

        // Only this constructor writes the t-prefixed keys; a request built with the short
        // constructor sends none of them.
        getListParam().put("tTeachingExp", tTeachingExp_);
        getListParam().put("tFinalSchool", tFinalSchool_);
        getListParam().put("tFinalSchoolName", tFinalSchoolName_);
        getListParam().put("tFinalSchoolMajor", tFinalSchoolMajor_);
        getListParam().put("tHasGradeExam", tHasGradeExam_);
        getListParam().put("tGradeExamType", tGradeExamType_);
        getListParam().put("tGrade", tGrade_);
    }

    /**
     * Here uId_ is the last parameter, after uName_, while the long constructor takes uId_ before
     * uName_. Callers switching between the two forms must reorder their arguments, or the name
     * and id values end up under each other's keys.
     */
    public GetRegistTeacherReq(Context context, String smCode_, String uCountry_, String uPhone_, String uPassword_, String uName_, String uId_)
    {
        super(context);

        getListParam().put("smCode", smCode_);
        getListParam().put("uCountry", uCountry_);
        getListParam().put("uPhone", uPhone_);
        getListParam().put("uPassword", uPassword_);
        getListParam().put("uName", uName_);
        getListParam().put("uId", uId_);
    }


    @Override
    protected String getApiPath() {
        return "auth/regist/teacher";
    }

    @Override
    public Class<?> getResponseType() {
        return GetRegistTeacherRes.class;
    }
}
