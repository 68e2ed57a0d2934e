// Stands in for com.core.androidlibraly.util.SystemUtils from the maker's own Android library, which is not served.
package com.core.androidlibraly.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.core.androidlibraly.util.preferences.SettingsManager;

import java.util.Locale;
import java.util.UUID;

public class SystemUtils {
    private static final String KEY_INSTALL_ID = "com.core.androidlibraly.INSTALL_ID";

    /**
     * The device's ANDROID_ID; where the system has none, an id made once for this install and kept in the settings.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = SettingsManager.getAppsettingString(context, KEY_INSTALL_ID, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                SettingsManager.setAppsetting(context, KEY_INSTALL_ID, id);
            }
        }
        return id;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * The SIM operator's name in upper case (callers compare it with names such as "VIETTEL"); "" without a SIM.
     */
    public static String getSimOperatorNam(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm.getSimOperatorName();
        return name == null ? "" : name.toUpperCase(Locale.US);
    }
}
