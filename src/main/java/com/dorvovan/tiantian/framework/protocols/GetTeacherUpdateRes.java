/*
 * Response type for the teacher update; its data class declares no members, so the response
 * carries nothing beyond what its base class holds.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetTeacherUpdateRes extends BaseProtocolRes {
    data data;

    public GetTeacherUpdateRes.data getData() {
        return data;
    }
    public class data{

    }
}
