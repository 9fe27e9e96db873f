/*
 * Loads banner data for a given page with a synchronous GET and keeps the parsed reply for the
 * caller. The constructor stores the page and the bnHasBanner value. doSynchWork passes both into
 * the request and runs it through the shared ProtocolMgr. getResponse hands back the result once
 * the work has run. Network, server and parse errors are printed and swallowed, so the stored
 * response keeps its earlier value.
 */
package com.dorvovan.tiantian.framework.works.apps;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocol.exception.BaseNetworkErrorException;
import com.dorvovan.tiantian.framework.protocol.exception.BaseParseErrorException;
import com.dorvovan.tiantian.framework.protocol.exception.BaseServerErrorException;
import com.dorvovan.tiantian.framework.protocols.GetBannerReq;
import com.dorvovan.tiantian.framework.protocols.GetBannerRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetBanner extends WorkWithSynch {
    /**
     * Package-private, unlike the private response fields of the other works. It starts as an
     * empty response so getResponse never returns null.
     */
    GetBannerRes respone = new GetBannerRes();
    private String page, bnHasBanner;

    public WorkGetBanner(String page, String bnHasBanner) {
        this.bnHasBanner = bnHasBanner;
        this.page = page;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr protoMgr = ProtocolMgr.getInstance(context);
        try {
            if (true) {
                GetBannerReq request = new GetBannerReq(context, page, bnHasBanner);
                // This work sends its request with requestSyncGet, where the other works here use
                // requestSyncPost.
                respone = (GetBannerRes) protoMgr.requestSyncGet(request);
            }
        } catch (BaseNetworkErrorException e) {
            // No exception is recorded with setException, so a failure shows up only as an
            // unchanged response.
            e.printStackTrace();
        } catch (BaseServerErrorException e) {
            e.printStackTrace();
        } catch (BaseParseErrorException e) {
            e.printStackTrace();
        }
    }

    public GetBannerRes getResponse() {
        return respone;
    }
}
