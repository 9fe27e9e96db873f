/*
 * Reply type that adds nothing to BaseProtocolRes.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetReservationAddNUpdateRes extends BaseProtocolRes {
}
