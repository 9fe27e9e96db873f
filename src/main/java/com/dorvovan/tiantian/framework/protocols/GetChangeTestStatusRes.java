/*
 * Reply to the test-status change, with an empty data class.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetChangeTestStatusRes extends BaseProtocolRes {
    data data;
    public class data{}
}
