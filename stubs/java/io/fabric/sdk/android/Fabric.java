// Stand-in for Fabric's io.fabric.sdk.android.Fabric: with() starts no kit and reports nothing to any service.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
