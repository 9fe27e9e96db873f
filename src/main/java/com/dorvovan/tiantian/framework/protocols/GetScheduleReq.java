/*
 * Builds the schedule list request for the path schedule, with the fixed smCode 10001 and a page
 * value.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetScheduleReq extends BaseProtocolReq {

	public GetScheduleReq(Context context, String page) {
		super(context);
		getListParam().put("smCode", "10001");
		// String.valueOf on a String returns it unchanged, and returns the text null when page is
		// null.
		getListParam().put("page", String.valueOf(page));
	}
	
	@Override
	protected String getApiPath() {
		return "schedule";
	}

	@Override
	public Class<?> getResponseType() {
		return GetScheduleRes.class;
	}
}
