/*
 * Requests one page of reservations through a synchronous GET, filtered by tIdx, rsStatus, smCode
 * and the optional rDate and rsStatusGroup, and keeps the parsed response. Three public
 * constructors choose which optional filters are set and leave the rest null.
 */
package com.dorvovan.tiantian.framework.works.reservation;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetReservationReq;
import com.dorvovan.tiantian.framework.protocols.GetReservationRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetMyList extends WorkWithSynch {
    private GetReservationRes respone = new GetReservationRes();
    private String rDate;
    private int page;
    private String tIdx;
    private String rsStatus;
    private String smCode;
    private String rsStatusGroup;

    /**
     * Private, so callers must pick one of the public overloads, and each overload fills the
     * filters it lacks with null.
     */
    private WorkGetMyList(String rDate, int page, String tIdx, String rsStatus, String smCode, String rsStatusGroup) {
        this.rDate = rDate;
        this.page = page;
        this.tIdx = tIdx;
        this.rsStatus = rsStatus;
        this.smCode = smCode;
        this.rsStatusGroup = rsStatusGroup;
    }

    /**
     * Chosen by an int first argument: for example (1, "t", "s", "c") leaves both rDate and
     * rsStatusGroup null.
     */
    public WorkGetMyList(int page, String tIdx, String rsStatus, String smCode) {
        this(null, page, tIdx, rsStatus, smCode, null);
    }

    public WorkGetMyList(int page, String tIdx, String rsStatus, String smCode, String rsStatusGroup) {
        this(null, page, tIdx, rsStatus, smCode, rsStatusGroup);
    }

    /**
     * Told apart from the int-first overloads by its leading String rDate, and only rsStatusGroup
     * is null here.
     */
    public WorkGetMyList(String rDate, int page, String tIdx, String rsStatus, String smCode) {
        this(rDate, page, tIdx, rsStatus, smCode, null);
    }

    @Override
    public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
            // The arguments are reordered for the request: page goes first as a string (2 becomes
            // "2"), rsStatusGroup comes after smCode, and rDate goes last.
            respone = (GetReservationRes) pm.requestSyncGet(new GetReservationReq(context, String.valueOf(page), tIdx, rsStatus, smCode, rsStatusGroup, rDate));
        } catch (Exception e) {
            setException(e);
            e.printStackTrace();
        }
    }

    public int getPage() {
        return page;
    }

    public String getRsStatusGroup() {
        return rsStatusGroup;
    }

    public GetReservationRes getResponse() {
        return respone;
    }
}
