/*
 * Holds the schedule delete reply; its data class is empty, so only whether data is null can be
 * read.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetScheduleDeleteRes extends BaseProtocolRes {

	data data;

	public data getData() {
		return data;
	}

	public class data {

	}
}
