/*
 * Checks that BaseProtocolReq reads DEV_MODE again on every getURL call, switching between the
 * production HTTPS host and the development HTTP host with its port.
 */
package com.dorvovan.tiantian.framework.protocol;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class BaseProtocolReqTest {

    private final BaseProtocolReq req = new BaseProtocolReq(null) {
        @Override
        protected String getApiPath() {
            return "user/me";
        }

        @Override
        public Class<?> getResponseType() {
            return Object.class;
        }
    };

    @After
    public void productionAgain() {
        // DEV_MODE is static, so resetting it here keeps later tests in production mode.
        Constants.DEV_MODE = false;
    }

    @Test
    public void urlFollowsTheDevelopmentSwitchEachTimeItIsBuilt() {
        assertEquals("https://api.service.example/v2/user/me", req.getURL());
        Constants.DEV_MODE = true;
        assertEquals("http://dev-api.service.example:41010/v2/user/me", req.getURL());
    }
}
