/*
 * Fetches one page of score data with a synchronous GET, filtered by tIdx, smCode, amCode and
 * sbsTitle, and keeps the reply for getResponse. The request sent is a GetScoreLatestReq and its
 * reply is read as a GetScoreLatestRes. Errors go to setException and the stack trace, and the
 * response already held stays in place.
 */
package com.dorvovan.tiantian.framework.works.score;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetScoreLatestReq;
import com.dorvovan.tiantian.framework.protocols.GetScoreLatestRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetScoreHistory extends WorkWithSynch {
	private static String TAG = WorkGetScoreHistory.class.getSimpleName();
	
	private int page;  
	private String tIdx;     
	private String smCode;   
	private String amCode;  
	private String sbsTitle;
	
	/**
	 * Holds an empty response until doSynchWork assigns the server's reply.
	 */
	private GetScoreLatestRes respone = new GetScoreLatestRes();
	
	public WorkGetScoreHistory(int page, String tIdx, String smCode, String amCode, String sbsTitle) {
		this.page = page;
		this.tIdx = tIdx;
		this.smCode = smCode;
		this.amCode = amCode;
		this.sbsTitle = sbsTitle;
	}
	
	@Override
	public void doSynchWork() {
        Context context = BaseApplication.getContext();
        ProtocolMgr pm = ProtocolMgr.getInstance(context);
        try {
        	// The int page is turned into text for the request, so page 2 is sent as "2".
        	respone = (GetScoreLatestRes)pm.requestSyncGet(new GetScoreLatestReq(context, String.valueOf(page), tIdx, smCode, amCode, sbsTitle));
        } catch (Exception e) {
        	setException(e);
        	e.printStackTrace();
        }
		
	}
	
	public GetScoreLatestRes getResponse() {
		return respone;
	}

}
