/*
 * Takes two separate integer updates, a progress and a value, from whatever drives it.
 */
package com.dorvovan.tiantian.framework.tencentrtc.contract;

public interface MetronomeProgress
{
    void setProgress(int value);

    void setValue(int value);

}
