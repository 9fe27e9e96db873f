/*
 * Builds a request that carries all of its inputs in the path itself: rIdx as a segment, and rpSeq
 * and rpType as a query string. It adds nothing to the list parameters.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetReservationPaintingRemoveReq extends BaseProtocolReq {

	String rIdx;
	String rpSeq;
	String rpType;

	public GetReservationPaintingRemoveReq(Context context, String rIdx, String rpSeq, String rpType) {
		super(context);
		this.rIdx = rIdx;
		this.rpSeq = rpSeq;
		this.rpType = rpType;
	}

	@Override
	protected String getApiPath() {
		// With rIdx 7, rpSeq 2 and rpType A this gives reservation/painting/7?rpSeq=2&rpType=A;
		// the values are concatenated exactly as passed.
		return "reservation/painting/" + rIdx + "?rpSeq=" + rpSeq + "&rpType=" + rpType;
	}

	@Override
	public Class<?> getResponseType() {
		return GetReservationPaintingRemoveRes.class;
	}
}
