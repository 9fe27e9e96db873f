/*
 * Builds a request whose path embeds rIdx and whose list parameters carry rpSeq, rpContent, rpType
 * and rIdx again. GetReservationPaintingInputRes is returned as its response type.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetReservationPaintingInputReq extends BaseProtocolReq {

	/**
	 * Stored so that getApiPath can build the path later; the constructor sets it before anything
	 * can call that method.
	 */
	String rIdx;
	public GetReservationPaintingInputReq(Context context, String rIdx, String rpSeq, String rpContent, String rpType) {
		super(context);
		this.rIdx=rIdx;
		getListParam().put("rpSeq", rpSeq);
		getListParam().put("rpContent", rpContent);
		getListParam().put("rpType", rpType);
		getListParam().put("rIdx", rIdx);
	}

	@Override
	protected String getApiPath() {
		// With rIdx 12 the path is reservation/painting/12, and a null rIdx yields
		// reservation/painting/null.
		return "reservation/painting/"+rIdx;
	}

	@Override
	public Class<?> getResponseType() {
		return GetReservationPaintingInputRes.class;
	}
}
