// Stand-in for Matisse's com.zhihu.matisse.internal.entity.CaptureStrategy: where Matisse's camera capture would
// save. The system picker the stand-in opens has no capture, so it is only accepted.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
