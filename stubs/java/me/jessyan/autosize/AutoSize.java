// Stand-in for AndroidAutoSize's me.jessyan.autosize.AutoSize: autoConvertDensityOfGlobal sets the activity's and
// the application's density so that the screen width is the manifest meta-data design_width_in_dp (without that
// meta-data the system density stays); cancelAdapt restores the system density. No automatic adaptation of
// every activity, fragment or font setting.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class AutoSize {
    public static void autoConvertDensityOfGlobal(Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int designWidthInDp = 0;
        try {
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            designWidthInDp = metaData == null ? 0 : metaData.getInt("design_width_in_dp");
        } catch (PackageManager.NameNotFoundException ignored) {
            // the own package is always found
        }
        float density = designWidthInDp <= 0 ? system.density
                : (float) activity.getResources().getDisplayMetrics().widthPixels / designWidthInDp;
        setDensity(activity, density, density * system.scaledDensity / system.density);
    }

    public static void cancelAdapt(Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        setDensity(activity, system.density, system.scaledDensity);
    }

    private static void setDensity(Activity activity, float density, float scaledDensity) {
        for (Resources resources : new Resources[] {activity.getResources(), activity.getApplication().getResources()}) {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            metrics.density = density;
            metrics.scaledDensity = scaledDensity;
            metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        }
    }
}
