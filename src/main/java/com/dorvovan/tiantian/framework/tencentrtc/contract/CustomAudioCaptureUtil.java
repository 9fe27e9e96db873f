package com.dorvovan.tiantian.framework.tencentrtc.contract;

/**
 * Custom audio capture for TRTC. The class room uses the SDK's own capture, so nothing here is
 * called; TRTCCloudListenerImpl only declares a field of this type.
 */
public class CustomAudioCaptureUtil {
}
