package com.dorvovan.tiantian.framework.protocol.exception;

/**
 * Raised by ProtocolMgr for an empty body or one that is not the JSON of the response type.
 */
public class BaseParseErrorException extends Exception {

    public BaseParseErrorException(String message) {
        super(message);
    }
}
