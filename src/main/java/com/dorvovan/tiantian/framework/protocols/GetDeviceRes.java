/*
 * Answer whose only payload is data.diIdx, a string; data is null when the JSON has no data key.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetDeviceRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        String diIdx;

        public String getDiIdx() {
            return diIdx;
        }
    }
}
