// Stand-in for Tencent TRTC's com.tencent.trtc.TRTCStatistics: the statistics type of TRTCCloudListener; the
// TRTCCloud stand-in measures nothing and never reports it.
package com.tencent.trtc;

public class TRTCStatistics {
    public int rtt;
}
