package com.dorvovan.tiantian.framework.protocol.exception;

/**
 * Never thrown: a Work holds it as its exception while no failure is set.
 */
public class BaseNoErrorException extends Exception {
}
