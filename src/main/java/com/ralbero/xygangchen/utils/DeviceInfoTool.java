/*
 * Reads the SIM's line-1 phone number through the TelephonyManager of the application instance,
 * turning a refused phone-state permission into null instead of an exception.
 */
package com.ralbero.xygangchen.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ralbero.xygangchen.engine.HuApplication;

public class DeviceInfoTool {

    /**
     * 本机号码（SIM 卡 line1），取不到或无权限时返回 null
     */
    public static String getNativePhoneNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) HuApplication.sharedInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A value can still be null or empty when the SIM stores no number.
            return tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
