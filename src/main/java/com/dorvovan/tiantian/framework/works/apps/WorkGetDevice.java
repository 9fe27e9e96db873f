/*
 * Sends the device's push token to the server and remembers the device index the server returns.
 * doSynchWork posts the token through ProtocolMgr. On a success reply it writes the returned diIdx
 * into the MyProfile preferences, where later code can read it. Any exception is recorded with
 * setException and printed, and getResponse exposes the parsed reply.
 */
package com.dorvovan.tiantian.framework.works.apps;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetDeviceReq;
import com.dorvovan.tiantian.framework.protocols.GetDeviceRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

/**
 * 디바이스 정보 업데이트
 */
public class WorkGetDevice extends WorkWithSynch {
    private static String TAG = WorkGetDevice.class.getSimpleName();
    /**
     * Empty default, so getResponse is non-null before the work runs or after a failure.
     */
    private GetDeviceRes respone = new GetDeviceRes();

    private String diPushToken;

    public WorkGetDevice(String pushToken) {
        this.diPushToken = pushToken;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr protoMgr = ProtocolMgr.getInstance(context);
        try {
            if (true) {
                GetDeviceReq request = new GetDeviceReq(context, diPushToken);
                respone = (GetDeviceRes) protoMgr.requestSyncPost(request);
                // diIdx is stored only when the server reports success; a failed reply leaves the
                // previously stored value untouched.
                if (respone.isSuccess()) {
                    PreferenceMgr pref = PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile);
                    pref.setString("diIdx", respone.getData().getDiIdx());
                }
            }
        } catch (Exception e) {
            // Any exception thrown while sending the request or storing the result is handed to
            // the base worker. Callers can then tell failure apart from a normal reply.
            setException(e);
            e.printStackTrace();
        }
    }

    public GetDeviceRes getResponse() {
        return respone;
    }
}
