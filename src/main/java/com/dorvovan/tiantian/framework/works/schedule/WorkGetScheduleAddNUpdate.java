/*
 * Creates or updates a schedule entry. The eight ts values from the constructor are posted with
 * requestSyncPost in a GetScheduleAddNUpdateReq, together with the value of
 * DeviceMgr.convertUTCTime, and the reply is kept as a GetScheduleAddNUpdateRes.
 */
package com.dorvovan.tiantian.framework.works.schedule;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetScheduleAddNUpdateReq;
import com.dorvovan.tiantian.framework.protocols.GetScheduleAddNUpdateRes;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetScheduleAddNUpdate extends WorkWithSynch {
    /**
     * Stays as this empty default until a POST succeeds. If the call throws, the default remains
     * and the error is what setException stored.
     */
    private GetScheduleAddNUpdateRes respone = new GetScheduleAddNUpdateRes();
    private String tsIdx;
    private String tsTitle;
    private String tsDtStart;
    private String tsPeriods;
    private String tsTimes;
    private String tsDays;
    private String tsUse;
    private String tsType;

    public WorkGetScheduleAddNUpdate(String tsIdx, String tsTitle, String tsDtStart, String tsPeriods, String tsTimes, String tsDays, String tsUse, String tsType) {
        this.tsIdx = tsIdx;
        this.tsTitle = tsTitle;
        this.tsDtStart = tsDtStart;
        this.tsPeriods = tsPeriods;
        this.tsTimes = tsTimes;
        this.tsDays = tsDays;
        this.tsUse = tsUse;
        this.tsType = tsType;
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // convertUTCTime is called here rather than in the constructor, so its value is taken
            // when doSynchWork runs. It sits fifth, between tsPeriods and tsTimes, so the
            // request's argument order differs from this class's constructor. Any exception it
            // throws is caught below.
            respone = (GetScheduleAddNUpdateRes) pm.requestSyncPost(new GetScheduleAddNUpdateReq(context, tsIdx, tsTitle, tsDtStart, tsPeriods, DeviceMgr.convertUTCTime(), tsTimes, tsDays, tsUse, tsType));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public GetScheduleAddNUpdateRes getResponse() {
        return respone;
    }
}
