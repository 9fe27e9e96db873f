/*
 * Gets a new access token using the stored refresh token and token index. The constructor reads
 * atIdx and refreshToken from the MyProfile preferences, capturing whatever the last login or
 * refresh left there. doSynchWork posts them through ProtocolMgr and, on success, overwrites
 * accessToken, refreshToken and atIdx with the returned values. Failures are recorded with
 * setException and printed, and getResponse returns the parsed reply.
 */
package com.dorvovan.tiantian.framework.works.auth;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetAccessTokenReq;
import com.dorvovan.tiantian.framework.protocols.GetAccessTokenRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

/**
 * 엑세스 토큰
 */
public class WorkGetAccessToken extends WorkWithSynch {
    private static String TAG = WorkGetAccessToken.class.getSimpleName();
    private GetAccessTokenRes respone = new GetAccessTokenRes();

    private String refreshToken;
    private String atIdx;

    /**
     * The stored values are read when the object is built, not when the work runs. A token saved
     * between construction and doSynchWork is not picked up, so build a fresh instance for each
     * refresh.
     */
    public WorkGetAccessToken() {
        Context context = BaseApplication.getContext();
        PreferenceMgr pref = PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile);

        atIdx = pref.getString("atIdx");
        refreshToken = pref.getString("refreshToken");
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr protoMgr = ProtocolMgr.getInstance(context);
        try {
            if (true) {
                GetAccessTokenReq request = new GetAccessTokenReq(context, atIdx, refreshToken);
                respone = (GetAccessTokenRes) protoMgr.requestSyncPost(request);
                // All three keys are replaced together, and only on success, so the next refresh
                // uses the rotated refresh token and index. On failure the old pair stays stored.
                if (respone.isSuccess()) {
                    PreferenceMgr pref = PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile);
                    pref.setString("accessToken", respone.getData().getAccessToken());
                    pref.setString("refreshToken", respone.getData().getRefreshToken());
                    pref.setString("atIdx", respone.getData().getAtIdx());
                }
            }
        } catch (Exception e) {
            // Any exception, from the request or from reading the reply, is recorded with
            // setException for the caller.
            setException(e);
            e.printStackTrace();
        }
    }

    public GetAccessTokenRes getResponse() {
        return respone;
    }
}
