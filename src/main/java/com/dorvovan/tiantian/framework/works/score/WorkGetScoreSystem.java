/*
 * Fetches one page of score system data with a synchronous GET, using the same page and filter
 * values as the score history work, and keeps the reply. It also exposes the requested page
 * through getPage, which lets a caller match a reply to the page it asked for. Errors are stored
 * via setException rather than thrown.
 */
package com.dorvovan.tiantian.framework.works.score;

import android.content.Context;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;
import com.dorvovan.tiantian.framework.protocols.GetScoreSystemReq;
import com.dorvovan.tiantian.framework.protocols.GetScoreSystemRes;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;

public class WorkGetScoreSystem extends WorkWithSynch {
	private static String TAG = WorkGetScoreSystem.class.getSimpleName();
	
	private int page;  
	private String tIdx;     
	private String smCode;   
	private String amCode;  
	private String sbsTitle;
	
	/**
	 * Stays this empty instance until a request returns; a failed request leaves it unchanged.
	 */
	private GetScoreSystemRes respone = new GetScoreSystemRes();
	
	public WorkGetScoreSystem(int page, String tIdx, String smCode, String amCode, String sbsTitle) {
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
        	// String.valueOf turns page 0 into "0"; no range check is made here, so a negative
        	// page is sent as given.
        	respone = (GetScoreSystemRes)pm.requestSyncGet(new GetScoreSystemReq(context, String.valueOf(page), tIdx, smCode, amCode, sbsTitle));
        } catch (Exception e) {
        	setException(e);
        	e.printStackTrace();
        }
		
	}
	
	public int getPage() {
		return page;
	}
	public GetScoreSystemRes getResponse() {
		return respone;
	}

}
