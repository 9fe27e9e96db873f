/*
 * Builds the schedule request for the path schedule, putting the fixed smCode 10001 and the
 * caller's schedule fields into the list parameters. tsTimes is not sent as given: it is first
 * rotated by the hour offset in tsUtcAddHour. Every other field is passed through unchanged.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

public class GetScheduleAddNUpdateReq extends BaseProtocolReq {

	public GetScheduleAddNUpdateReq(Context context, String tsIdx, String tsTitle, String tsDtStart, String tsPeriods, String tsUtcAddHour, String tsTimes, String tsDays, String tsUse, String reserved) {
		super(context);

		getListParam().put("smCode", "10001");
		getListParam().put("tsIdx", tsIdx);
		getListParam().put("tsTitle", tsTitle);
		getListParam().put("tsDtStart", tsDtStart);
		getListParam().put("tsPeriods", tsPeriods);
		getListParam().put("tsUtcAddHour", tsUtcAddHour);

		// Integer.valueOf throws NumberFormatException when tsUtcAddHour is null or not an
		// integer, so the offset must be a plain number such as 9 or -5.
		int iUtc = Integer.valueOf(tsUtcAddHour);
		String strResultTimes = tsTimes;

		// Rotate the time slots (two characters per hour) by the UTC offset
		if (iUtc > 0) {
			// With tsTimes AABBCCDD and offset 1, this is substring(2,8)+substring(0,2), giving
			// BBCCDDAA. An offset whose double exceeds the length throws
			// StringIndexOutOfBoundsException.
			strResultTimes = tsTimes.substring(iUtc * 2, tsTimes.length()) + tsTimes.substring(0, iUtc * 2);
		} else if(iUtc < 0) {
			// A negative offset moves the tail to the front: AABBCCDD with offset -1 gives
			// substring(6,8)+substring(0,6), which is DDAABBCC. An offset of 0 leaves tsTimes as
			// it is.
			strResultTimes = tsTimes.substring(tsTimes.length() + iUtc * 2, tsTimes.length()) + tsTimes.substring(0, tsTimes.length() + iUtc * 2);
		}
		getListParam().put("tsTimes", strResultTimes);

		getListParam().put("tsDays", tsDays);
		getListParam().put("tsUse", tsUse);
	}
	
	@Override
	protected String getApiPath() {
		return "schedule";
	}

	@Override
	public Class<?> getResponseType() {
		return GetScheduleAddNUpdateRes.class;
	}
}
