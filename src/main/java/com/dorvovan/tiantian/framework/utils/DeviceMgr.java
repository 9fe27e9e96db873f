package com.dorvovan.tiantian.framework.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device language, dialling code and the conversion between the server's UTC times and the
 * device's local time.
 */
public class DeviceMgr {

    // country (ISO 3166, lower case) -> international dialling code
    private static final String[] COUNTRY_PHONE = {"cn", "86", "hk", "852", "mo", "853", "tw", "886", "kr", "82", "jp", "81", "us", "1", "ca", "1"};

    /**
     * Language of the device, e.g. "zh".
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Dialling code of the SIM's country (of the device locale without a SIM), e.g. "86";
     * "86" for a country not in the list.
     */
    public static String getCountryPhone(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager == null ? "" : manager.getSimCountryIso();
        if (country == null || country.length() == 0)
            country = context.getResources().getConfiguration().locale.getCountry();

        for (int i = 0; i < COUNTRY_PHONE.length; i += 2) {
            if (COUNTRY_PHONE[i].equals(country.toLowerCase(Locale.ROOT)))
                return COUNTRY_PHONE[i + 1];
        }
        return "86";
    }

    /**
     * A server time (UTC wall clock read in the default zone) as the local time.
     */
    public static long convertUTCToLocalTime(long time) {
        return time + TimeZone.getDefault().getOffset(time);
    }

    public static long convertLocalTimeToUTC(long time) {
        return time - TimeZone.getDefault().getOffset(time);
    }

    /**
     * The device's UTC offset now in whole hours, e.g. "8" or "-5".
     */
    public static String convertUTCTime() {
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
    }
}
