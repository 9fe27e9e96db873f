/*
 * Builds the latest-score request for the path score/latest/, putting page, tIdx, smCode, amCode
 * and sbmTitle into the list parameters.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetScoreLatestReq extends BaseProtocolReq {

	public GetScoreLatestReq(Context context, String page, String tIdx, String smCode, String amCode, String sbmTitle) {
		super(context);
		// All five keys are put even when their value is null; there is no null filtering as in
		// GetReservationReq.
		getListParam().put("page",		page);
		getListParam().put("tIdx",		tIdx);
		getListParam().put("smCode",	smCode);
		getListParam().put("amCode",	amCode);
		getListParam().put("sbmTitle",	sbmTitle);
	}

	@Override
	protected String getApiPath() {
		return "score/latest/";
	}

	@Override
	public Class<?> getResponseType() {
		return GetScoreLatestRes.class;
	}
}
