/*
 * Builds the user update request for path user/update: each of the thirteen user fields given to
 * the constructor is put into getListParam under its own key when non-null. The request names
 * GetUserUpdateRes as its response type.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

//회원 정보 변경
public class GetUserUpdateReq extends BaseProtocolReq {
    /**
     * Thirteen positional String arguments; the compiler cannot catch swapped ones, such as uAddr1
     * and uAddr2. A null value leaves its key out, while an empty string is still sent.
     */
    public GetUserUpdateReq(Context context, String uId, String uPhoneCountry, String uPhone, String uPassword, String uEmail, String uBirthday, String uName, String uAddr1, String uAddr2, String uAddr3, String uAddr4, String uGender, String uWechat) {
        // super(context) must run first, as Java requires, and getListParam is used only after it,
        // once the base part of the object has been built.
        super(context);
        if (uId != null) {
            getListParam().put("uId", uId);
        }
        if (uPhoneCountry != null) {
            getListParam().put("uPhoneCountry", uPhoneCountry);
        }
        if (uPhone != null) {
            getListParam().put("uPhone", uPhone);
        }
        // uPassword goes into the same parameter map as the other fields; a caller that does not
        // want to send a password passes null, which keeps the uPassword key out of the map.
        if (uPassword != null) {
            getListParam().put("uPassword", uPassword);
        }
        if (uEmail != null) {
            getListParam().put("uEmail", uEmail);
        }
        if (uBirthday != null) {
            getListParam().put("uBirthday", uBirthday);
        }
        if (uName != null) {
            getListParam().put("uName", uName);
        }
        if (uAddr1 != null) {
            getListParam().put("uAddr1", uAddr1);
        }
        if (uAddr2 != null) {
            getListParam().put("uAddr2", uAddr2);
        }
        if (uAddr3 != null) {
            getListParam().put("uAddr3", uAddr3);
        }
        if (uAddr4 != null) {
            getListParam().put("uAddr4", uAddr4);
        }
        if (uGender != null) {
            getListParam().put("uGender", uGender);
        }
        if (uWechat != null) {
            getListParam().put("uWechat", uWechat);
        }
    }

    @Override
    protected String getApiPath() {
        return "user/update";
    }

    @Override
    public Class<?> getResponseType() {
        return GetUserUpdateRes.class;
    }
}
