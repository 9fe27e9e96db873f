/*
 * Logs in as another linked account by POSTing uIdx and uid. On success it overwrites the
 * MyProfile preferences with the new account's tokens, ids, academy values and first teacher
 * entry. The response is returned by getResponse, and any exception is handed to setException.
 */
package com.dorvovan.tiantian.framework.works.user;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetUnionAccountLoginReq;
import com.dorvovan.tiantian.framework.protocols.GetUnionAccountLoginRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetUnionAccountLogin extends WorkWithSynch {
    private GetUnionAccountLoginRes respone = new GetUnionAccountLoginRes();

    private String uid;
    private String uidx;

    /**
     * The first argument is uIdx and is stored in uidx, while uid comes second; the request is
     * then built with uidx before uid.
     */
    public WorkGetUnionAccountLogin(String uIdx, String uid) {
        this.uid = uid;
        this.uidx = uIdx;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr mgr = ProtocolMgr.getInstance(context);
        try {
            respone = (GetUnionAccountLoginRes) mgr.requestSyncPost(new GetUnionAccountLoginReq(context,uidx,uid));
            if(respone.isSuccess()){
                PreferenceMgr pref = PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile);
                // Tokens and ids are written first, so if a later step throws, these new values
                // are already saved while the remaining keys keep the earlier account's values.
                pref.setString("accessToken", respone.getData().getAccessToken());
                pref.setString("refreshToken", respone.getData().getRefreshToken());
                pref.setString("atIdx", respone.getData().getAtIdx());
                pref.setString("uIdx", respone.getData().getUIdx());
                // The switched account's academy values replace the first account's; without an
                // academy object they are removed.
                GetUnionAccountLoginRes.academyMaster am = respone.getData().getAcademyMaster();
                pref.setString("appTitle", am == null ? null : am.getAppTitle());
                pref.setString("amCode", am == null ? null : am.getAmCode());
                pref.setString("amLogo", am == null ? null : am.getAmLogo());
                pref.setString("modifyScoreSwitch", am == null ? null : am.getModifyScoreSwitch());

                // Only the first teacher entry is read, and an empty teacher list throws
                // IndexOutOfBoundsException, which the catch records. Appending "" stores the
                // value's string form, e.g. 42 becomes "42".
                pref.setString("tIdx", respone.getData().getTeacher().get(0).getTIdx()+"");
                pref.setString("tPassExam", respone.getData().getTeacher().get(0).gettPassExam());

            }
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetUnionAccountLoginRes getResponse(){
        return (GetUnionAccountLoginRes) this.respone;
    }
}
