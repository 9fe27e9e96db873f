/*
 * Fetches the app's version information from the server with a synchronous POST and keeps the
 * parsed reply for the caller. doSynchWork builds the request from the application context, sends
 * it through the shared ProtocolMgr and replaces the stored response. getResponse returns that
 * reply, so read it only after doSynchWork has run. Network, server and parse errors are printed
 * and swallowed, which leaves the earlier response in place.
 */
package com.dorvovan.tiantian.framework.works.apps;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocol.exception.BaseNetworkErrorException;
import com.dorvovan.tiantian.framework.protocol.exception.BaseParseErrorException;
import com.dorvovan.tiantian.framework.protocol.exception.BaseServerErrorException;
import com.dorvovan.tiantian.framework.protocols.GetAppVersionReq;
import com.dorvovan.tiantian.framework.protocols.GetAppVersionRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetAppVersion extends WorkWithSynch {
    /**
     * Starts as an empty response, so getResponse never returns null, even before the work runs or
     * after a failed request.
     */
    private GetAppVersionRes respone = new GetAppVersionRes();

    private String diOs;

    public WorkGetAppVersion(String diOs) {
        this.diOs = diOs;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr protoMgr = ProtocolMgr.getInstance(context);
        try {
            if (true) {
                // The platform value sent is fixed to the literal "ANDROID".
                GetAppVersionReq request = new GetAppVersionReq(context, "ANDROID");
                respone = (GetAppVersionRes) protoMgr.requestSyncPost(request);
            }
        } catch (BaseNetworkErrorException e) {
            // Each failure is only printed and no exception is recorded with setException. The
            // caller therefore sees the default or previous response rather than an error.
            e.printStackTrace();
        } catch (BaseServerErrorException e) {
            e.printStackTrace();
        } catch (BaseParseErrorException e) {
            e.printStackTrace();
        }
    }

    public GetAppVersionRes getResponse() {
        return respone;
    }
}
