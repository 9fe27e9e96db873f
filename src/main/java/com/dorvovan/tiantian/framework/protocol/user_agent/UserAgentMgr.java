/*
 * Builds a UserAgent from the app's version name and the telephony device id, and shares it
 * through a lazily created static instance. The constructor does all the work through init, so
 * getUserAgent only returns the stored value. Only the Context from the first getInstance call is
 * used; later calls get the same instance whatever Context they pass.
 */
package com.dorvovan.tiantian.framework.protocol.user_agent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

public class UserAgentMgr {
    private static String TAG = "UserAgentMgr";

    private static UserAgentMgr instance;
    private UserAgent userAgent;
    private Context context;

    public UserAgentMgr(Context context) {
        this.context = context;
        init();
    }

    public static UserAgentMgr getInstance(Context context)
    {
        if(instance == null)
            instance = new UserAgentMgr(context);

        return instance;
    }

    /**
     * Looks up the application's manifest meta-data bundle for this package; a failed package
     * lookup is logged rather than thrown.
     */
    private void getMetaData()
    {
        PackageManager manager = context.getPackageManager();
        String pName = context.getPackageName();
        Bundle bundle = null;
        try{
            ApplicationInfo ai = manager.getApplicationInfo(pName, PackageManager.GET_META_DATA);
            bundle = ai.metaData;
            if(bundle != null)
            {
                String str1 = bundle.getString("meta1");
            }
        }catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, e.toString());
        }
    }

    @SuppressLint("MissingPermission")
    private void init()
    {
        String id = "";
        String version = "0.0.0.1";
        PackageManager manager = context.getPackageManager();
        String pName = context.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(pName, 0);
            int versionCode = info.versionCode;
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        // "phone" is the value of Context.TELEPHONY_SERVICE.
        TelephonyManager manager1 = (TelephonyManager)context.getSystemService("phone");
        try {
            // If the phone-state permission is missing, a SecurityException is logged and id stays
            // empty.
            id = manager1.getDeviceId();
        } catch (SecurityException e) {
            Log.e(TAG, e.toString());
        }

        userAgent = new UserAgent(version, id);
    }

    public UserAgent getUserAgent()
    {
        return userAgent;
    }
}
