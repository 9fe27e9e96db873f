/*
 * Answer with no fields of its own; only the BaseProtocolRes envelope is read.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetLikeTeacherRemoveRes extends BaseProtocolRes {
}
