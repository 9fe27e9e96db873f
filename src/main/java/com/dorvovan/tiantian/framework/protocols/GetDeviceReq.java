/*
 * Registers the device with the server. The constructor collects the Android ID, push token, OS
 * version, manufacturer, model, IMEI and app version into the request parameters. Every lookup
 * that can fail is wrapped so that a failure leaves a default value in place and the request is
 * still built.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;

import java.lang.reflect.Method;

public class GetDeviceReq extends BaseProtocolReq {
    public GetDeviceReq(Context context, String pushToken) {
        super(context);
        getListParam().put("diDeviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        getListParam().put("diPushToken", pushToken);
        getListParam().put("diOs", "ANDROID");
        getListParam().put("diOsVer", Build.VERSION.RELEASE);
        getListParam().put("diManufacturer", Build.MANUFACTURER);
        getListParam().put("diModel", Build.MODEL);
        String imei = "";
        try {
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei(int) is looked up by reflection at runtime. Where the method is missing or
            // access is denied, the exception is swallowed and imei stays "".
            Method method = phoneMgr.getClass().getMethod("getImei", int.class);
            imei = (String)method.invoke(phoneMgr, 0);
            try {
                // An empty IMEI is replaced with the Android ID. A null result makes isEmpty
                // throw; the inner catch swallows it and imei stays null.
                if(imei.isEmpty())
                    imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }catch (Exception e){}
        }catch (Exception e){}

        getListParam().put("imei", imei);

        // Sent as the app version only when the package info cannot be read.
        String appVersion = "2.0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {}

        getListParam().put("diAppVer", appVersion);
    }

    @Override
    protected String getApiPath() {
        return "apps/device";
    }

    @Override
    public Class<?> getResponseType() {
        return GetDeviceRes.class;
    }
}
