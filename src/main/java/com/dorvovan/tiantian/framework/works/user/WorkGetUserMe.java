/*
 * Loads the signed-in user's profile with a synchronous GET. On success it copies the user fields,
 * profile image URLs and the first teacher entry's details into the MyProfile preferences. The
 * response is kept for getResponse whether or not it reports success. Exceptions, including those
 * raised while copying nested fields, are passed to setException rather than thrown.
 */
package com.dorvovan.tiantian.framework.works.user;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetUserMeReq;
import com.dorvovan.tiantian.framework.protocols.GetUserMeRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetUserMe extends WorkWithSynch {
    /**
     * Starts as an empty response, so getResponse returns an object even if the GET throws before
     * this field is reassigned.
     */
    private GetUserMeRes respone = new GetUserMeRes();
    private static String TAG = "WorkGetUserMe";

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr mgr = ProtocolMgr.getInstance(context);
        try {
            respone = (GetUserMeRes) mgr.requestSyncGet(new GetUserMeReq(context));
            // Keys are written one by one, so an exception partway through leaves the earlier keys
            // updated and the later ones unchanged. A null image URL object or an empty teacher
            // list can cause this.
            if(respone.isSuccess()){
                PreferenceMgr pref = PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile);
                pref.setString("uName", respone.getData().getUser().getuName());
                pref.setString("uId", respone.getData().getUser().getuId());
                pref.setString("uPhoneCountry", respone.getData().getUser().getuPhoneCountry());
                pref.setString("uPhone", respone.getData().getUser().getuPhone());
                String birth = respone.getData().getUser().getuBirthday();
                // A birthday longer than ten characters keeps only its first ten, e.g.
                // "1990-01-01T00:00:00" is stored as "1990-01-01". Null values and values of ten
                // characters or fewer are stored unchanged.
                if(birth != null && birth.length() > 10){
                    pref.setString("uBirthday", respone.getData().getUser().getuBirthday().substring(0, 10));
                }else{
                    pref.setString("uBirthday", birth);
                }

                pref.setString("uEmail", respone.getData().getUser().getuEmail());
                pref.setString("uAddr1", respone.getData().getUser().getuAddr1());
                pref.setString("uAddr2", respone.getData().getUser().getuAddr2());
                pref.setString("uAddr3", respone.getData().getUser().getuAddr3());
                pref.setString("uAddr4", respone.getData().getUser().getuAddr4());
                pref.setString("uGender", respone.getData().getUser().getuGender());
                pref.setString("uWechat", respone.getData().getUser().getuWechat());
                pref.setString("uStatus", respone.getData().getUser().getuStatus());
                // These three keys are the same ones WorkGetProfileImage writes after an upload,
                // so whichever of the two works runs last sets the stored URLs.
                pref.setString("usProfileImg_thumb", respone.getData().getUser().getUsProfileImgUrl().getThumb());
                pref.setString("usProfileImg_large", respone.getData().getUser().getUsProfileImgUrl().getLarge());
                pref.setString("usProfileImg_original", respone.getData().getUser().getUsProfileImgUrl().getOriginal());

                //Teacher
                pref.setString("tFinalSchool", respone.getData().getTeacher().get(0).gettFinalSchool());
                pref.setString("tFinalSchoolName", respone.getData().getTeacher().get(0).gettFinalSchoolName());
                pref.setString("tFinalSchoolMajor", respone.getData().getTeacher().get(0).gettFinalSchoolMajor());
                pref.setString("tGradeExamType", respone.getData().getTeacher().get(0).gettGradeExamType());
                pref.setString("tGrade", respone.getData().getTeacher().get(0).gettGrade());
                pref.setString("tTeachingExp", respone.getData().getTeacher().get(0).gettTeachingExp());

                // Only get(0) is read, so any further teacher entries in the response are not
                // cached.
                pref.setString("tRating", respone.getData().getTeacher().get(0).gettRating());
            }
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetUserMeRes getResponse(){
        return (GetUserMeRes) respone;
    }
}
