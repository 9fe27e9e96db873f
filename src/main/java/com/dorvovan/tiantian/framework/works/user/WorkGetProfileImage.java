/*
 * Uploads the image at the given Uri as a PUT file upload. When the server reports success, it
 * stores the returned thumb, large and original image URLs in the MyProfile preferences. The
 * parsed response stays available through getResponse, and failures go to setException instead of
 * being thrown.
 */
package com.dorvovan.tiantian.framework.works.user;

import android.content.Context;
import android.net.Uri;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetProfileImageReq;
import com.dorvovan.tiantian.framework.protocols.GetProfileImageRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetProfileImage extends WorkWithSynch {
    private static String TAG = "WorkGetProfileImage";
    private GetProfileImageRes respone = new GetProfileImageRes();
    private Uri profileImage;

    public WorkGetProfileImage(Uri thumb) {
        profileImage = thumb;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr mgr = ProtocolMgr.getInstance(context);
        try {
            respone = (GetProfileImageRes) mgr.uploadPutFile(new GetProfileImageReq(context,profileImage));
            // Preferences are only touched on success, so a failed upload leaves the previously
            // stored image URLs in place.
            if(respone.isSuccess()){
                PreferenceMgr pref = PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile);
                // These keys match the ones WorkGetUserMe writes, so either work refreshes the
                // same cached profile image URLs.
                pref.setString("usProfileImg_thumb", respone.getData().getUsProfileImgUrl().getThumb());
                pref.setString("usProfileImg_large", respone.getData().getUsProfileImgUrl().getLarge());
                pref.setString("usProfileImg_original", respone.getData().getUsProfileImgUrl().getOriginal());
            }
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetProfileImageRes getResponse(){
        return (GetProfileImageRes) respone;
    }
}
