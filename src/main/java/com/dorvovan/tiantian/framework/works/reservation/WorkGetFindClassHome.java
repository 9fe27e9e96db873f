/*
 * Runs the same request as WorkGetFindClass under its own type and adds nothing.
 */
package com.dorvovan.tiantian.framework.works.reservation;

public class WorkGetFindClassHome extends WorkGetFindClass {
}
