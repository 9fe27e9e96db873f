package com.dorvovan.tiantian.framework.protocol.exception;

/**
 * Raised by ProtocolMgr for an HTTP status outside 2xx.
 */
public class BaseServerErrorException extends Exception {

    public BaseServerErrorException(String message) {
        super(message);
    }
}
