/*
 * Static helpers that read app and device facts: the channel from manifest meta-data, the carrier
 * from the SIM's MCC+MNC, language, model, Android ID and IMEI. getAndroidId and getIMEI go
 * through App.instance, so they need App.onCreate to have run. The channel and IMEI lookups turn a
 * missing package or a denied permission into an empty string.
 */
package com.ralnorix.hawa_note.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralnorix.hawa_note.app.App;

import java.util.Locale;

public class SystemUtil {

    // 渠道：清单里 meta-data CHANNEL 的值
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, and a missing
            // CHANNEL key also gives "".
            return info.metaData == null ? "" : info.metaData.getString("CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // 运营商：由 SIM 卡的 MCC+MNC 判断
    public static String getSubscriptionOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        // A null operator becomes "", because a switch on a null String throws. "" and any
        // unlisted code, such as 31026, fall through to "unknown".
        switch (operator == null ? "" : operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "China Mobile";
            case "46001": case "46006": case "46009":
                return "China Unicom";
            case "46003": case "46005": case "46011":
                return "China Telecom";
            default:
                return "unknown";
        }
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(App.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 无权限或 Android 10 起设备拒绝时返回 ""
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) App.instance.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists only from API 26, so earlier levels use getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
