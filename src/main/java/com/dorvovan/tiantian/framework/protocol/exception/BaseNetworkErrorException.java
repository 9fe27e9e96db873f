package com.dorvovan.tiantian.framework.protocol.exception;

/**
 * Raised by ProtocolMgr for no connection, a timeout or a broken transfer.
 */
public class BaseNetworkErrorException extends Exception {

    public BaseNetworkErrorException(String message) {
        super(message);
    }
}
