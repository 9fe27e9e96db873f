/*
 * Builds the review submission request for the path review/. It puts rIdx, five rating strings
 * rvRate0 to rvRate4, rvtTag and rvComment into the list parameters.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetReviewAddReq extends BaseProtocolReq {

	public GetReviewAddReq(Context context, String rIdx, String rvRate0, String rvRate1, String rvRate2, String rvRate3, String rvRate4, String rvtTag, String rvComment) {
		super(context);

		// Every key is put unconditionally, so a null argument is passed to put as null, unlike
		// GetReservationReq, which skips null filters.
		getListParam().put("rIdx",		rIdx);
		getListParam().put("rvRate0",	rvRate0);
		getListParam().put("rvRate1",	rvRate1);
		getListParam().put("rvRate2",	rvRate2);
		getListParam().put("rvRate3",	rvRate3);
		getListParam().put("rvRate4",	rvRate4);
		getListParam().put("rvtTag",	rvtTag);
		getListParam().put("rvComment",	rvComment);

	}

	@Override
	protected String getApiPath() {
		return "review/";
	}

	@Override
	public Class<?> getResponseType() {
		return GetReviewAddRes.class;
	}
}
