// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics kit: collects and sends no crash reports.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
}
