/*
 * Builds the schedule delete request by appending tsIdx to the path schedule, and adds no list
 * parameters.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetScheduleDeleteReq extends BaseProtocolReq {

	public GetScheduleDeleteReq(Context context, String tsIdx) {
		super(context);
		this.tsIdx = tsIdx;
	}

	String tsIdx;

	@Override
	protected String getApiPath() {
		// With tsIdx 42 the path is schedule/42; the value read here is the one the constructor
		// stored.
		return "schedule/"+tsIdx;
	}

	@Override
	public Class<?> getResponseType() {
		return GetScheduleDeleteRes.class;
	}
}
