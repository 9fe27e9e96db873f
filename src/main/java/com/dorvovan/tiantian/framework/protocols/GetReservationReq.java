/*
 * Builds the reservation list request for the path reservation/myList. It always puts page, tIdx
 * and smCode into the list parameters, and adds rsStatus, rsStatusGroup and rDate only when they
 * are non-null. The public constants give status words and digit group codes that callers can pass
 * in.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetReservationReq extends BaseProtocolReq {

	/**
	 * The value of each status constant is its own name in capitals, so a match against them is an
	 * exact, case-sensitive string comparison.
	 */
	public static final String COMPLETE 		= "COMPLETE";
	public static final String CANCEL 			= "CANCEL";
	public static final String RUNNING 			= "RUNNING";
	public static final String FAIL 			= "FAIL";
	public static final String MISS 			= "MISS";
	public static final String TSTANDBY 		= "TSTANDBY";
	public static final String STANDBY 			= "STANDBY";
	public static final String SSTANDBY 		= "SSTANDBY";
	public static final String TEND 			= "TEND";
	public static final String NOTASSIGNED 		= "NOTASSIGNED";
	public static final String WAITING 			= "WAITING";
	public static final String SEND 			= "SEND";
	/**
	 * The group codes are the digit strings 1 through 5, separate from the word-valued status
	 * constants above; GROUP_COMPELTE keeps that spelling.
	 */
	public static final String GROUP_STANDBY  	= "1"; //대기중
	public static final String GROUP_COMPELTE 	= "2"; //수업완료
	public static final String GROUP_ABNORMALITY= "3"; //이상종료
	public static final String GROUP_MISS 		= "4"; //수업누락
	public static final String GROUP_CANCEL 	= "5"; //취소

	public GetReservationReq(Context context, String page, String tIdx, String rsStatus, String smCode, String rsStatusGroup, String rDate) {
		super(context);
		getListParam().put("page",			page);
		getListParam().put("tIdx",			tIdx);
		// A null filter is left out entirely instead of being put, so its key is absent from the
		// parameters.
		if(rsStatus!=null)
			getListParam().put("rsStatus",		rsStatus);
		if(rsStatusGroup!=null)
			getListParam().put("rsStatusGroup",	rsStatusGroup);
		if(rDate!=null)
			getListParam().put("rDate",	rDate);
		// Like page and tIdx, smCode is put unconditionally, even when it is null.
		getListParam().put("smCode",		smCode);
	}

	@Override
	protected String getApiPath() {
		return "reservation/myList";
	}

	@Override
	public Class<?> getResponseType() {
		return GetReservationRes.class;
	}
}
