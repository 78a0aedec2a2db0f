/*
 * Answers device and app queries from Dart over the "phone" method channel and performs a few
 * device actions. Queries for identifiers, the MAC address, operator, language, channel,
 * notification state and the public download path delegate mostly to SystemUtil and reply through
 * callbackMainThread. OAID takes two steps: "firstGetOaid" starts a lookup whose callback stores
 * the value in App.oaid, and "getOaid" later reads that field. The action cases "openPushSetting",
 * "vibrate", "installApk" and "firstGetOaid" send no value back. Names not listed get
 * notImplemented.
 */
package com.ralnorix.hawa_note.channel;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.ralnorix.hawa_note.app.App;
import com.ralnorix.hawa_note.utils.ApkUtil;
import com.ralnorix.hawa_note.utils.OaidUtils;
import com.ralnorix.hawa_note.utils.SystemUtil;
import com.ralnorix.hawa_note.utils.TipHelp;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class FlutterChannelPhone implements MethodChannel.MethodCallHandler {
    private final FlutterEngine flutterEngine;
    private final FlutterActivity mActivity;

    private final Handler handler;

    public FlutterChannelPhone(FlutterEngine flutterEngine, FlutterActivity mActivity) {
        this.flutterEngine = flutterEngine;
        this.mActivity = mActivity;
        handler = new Handler(Looper.getMainLooper());
    }

    public void registerWith() {
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "com.ralnorix.hawaNote/phone");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        switch (call.method) {
            case "getIDFA":
                getIDFA(result);
                break;
            case "getMac":
                // The MAC is worked out on the calling thread; only the reply is posted.
                callbackMainThread(result, getMacAddress());
                break;
            case "getBuildDate":
                getBuildDate(result);
                break;
            case "getIMEI":
                getIMEI(result);
                break;
            case "firstGetOaid":
                firstGetOaid();
                break;
            case "getOaid":
                getOaid(result);
                break;
            case "openPushSetting":
                openPushSetting();
                break;
            case "checkPushOpen":
                checkPushOpen(result);
                break;
            case "vibrate":
                // The null check avoids unboxing a missing argument: {} vibrates with 50, while
                // {time: 200} passes 200 on to TipHelp.Vibrate.
                Integer time = call.argument("time");
                vibrate(result, time == null ? 50 : time );
                break;
            case "getDeviceName":
                getDeviceName(result);
                break;
            case "getSystemLanguage":
                getSystemLanguage(result);
                break;
            case "getNetCompany":
                getNetCompany(result);
                break;
            case "getChannel":
                getChannel(result);
                break;
            case "installApk":
                String apkPath = call.argument("apkPath");
                // apkPath is handed over as received, even when it is null.
                ApkUtil.installApp(mActivity,apkPath);
                break;
            case "getPublicDownloadPath":
                // Absolute path of the shared Downloads directory, returned as a plain String.
                String pathAbsolute = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                callbackMainThread(result, pathAbsolute);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    //获取渠道
    private void getChannel(MethodChannel.Result result) {
        callbackMainThread(result, SystemUtil.getChannel(mActivity));
    }

    //获取运营商
    private void getNetCompany(MethodChannel.Result result) {
        callbackMainThread(result, SystemUtil.getSubscriptionOperatorType(mActivity));
    }

    //获取系统语言
    private void getSystemLanguage(MethodChannel.Result result) {
        callbackMainThread(result, SystemUtil.getSystemLanguage());
    }

    //获取设备名
    private void getDeviceName(MethodChannel.Result result) {
        callbackMainThread(result, SystemUtil.getSystemModel());
    }

    //获取设备唯一标识符
    private void getIDFA(MethodChannel.Result result) {
        // Although Dart calls "getIDFA", the reply is whatever SystemUtil.getAndroidId() returns.
        callbackMainThread(result, SystemUtil.getAndroidId());
    }

    //获取设备唯一标识符
    private void firstGetOaid() {
        // The lookup result is written to the static App.oaid from inside the callback, so it
        // lands there only once OaidUtils invokes it.
        new OaidUtils(oaid -> App.oaid = oaid).getDeviceIds(mActivity);
    }

    //设备唯一标识符
    private void getOaid(MethodChannel.Result result) {
        // Maps null to "", so Dart gets a String even when called before firstGetOaid has produced
        // a value.
        callbackMainThread(result, App.oaid == null ? "" :App.oaid );
    }

    //IMEI
    private void getIMEI(MethodChannel.Result result) {
        callbackMainThread(result, SystemUtil.getIMEI());
    }


    //查看推送开启
    private void checkPushOpen(MethodChannel.Result result) {
        // Starts at false, so a thrown exception makes the reply read as notifications being off,
        // not as an error.
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(mActivity).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        callbackMainThread(result, isOpened);
    }


    //打开设置页面
    private void openPushSetting() {
        Intent intent = new Intent();
        // Both branches use the same settings action. From API 26 the package goes in
        // EXTRA_APP_PACKAGE; older versions get the "app_package" and "app_uid" extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", mActivity.getPackageName());
            intent.putExtra("app_uid", mActivity.getApplicationInfo().uid);
        }
        // Sets FLAG_ACTIVITY_NEW_TASK on the settings intent before it is started from the
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    //手机震动
    private void vibrate(MethodChannel.Result result, int time) {
        TipHelp.Vibrate(mActivity, time);
    }

    //编译时间
    private void getBuildDate(MethodChannel.Result result) {
        // The reply is a fixed string literal, not a value read from the build, so it stays the
        // same until this line is edited.
        callbackMainThread(result, "2022-01-07 06:32:33");
    }


    //mac地址
    private String getMacAddress() {
        try {
            // Only the interface named "wlan0" (case-insensitive) is read; every other interface
            // is skipped.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 interface with no hardware address returns "" at once, while a missing
                // wlan0 falls through to the fixed fallback below.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macAddress = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, and negative bytes
                    // print unsigned: bytes 0x0A, 0xFF give "0A:FF:".
                    macAddress.append(String.format("%02X:", b));
                }

                // Drops the trailing colon ("0A:FF:" becomes "0A:FF"); the guard keeps an empty
                // address from failing here and leaves it as "".
                if (macAddress.length() > 0) {
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                return macAddress.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returned when no wlan0 interface exists or the lookup throws.
        return "02:00:00:00:00:00";
    }

    /**
     * Each query reply goes through here so Result.success runs on the main looper.
     */
    private void callbackMainThread(final MethodChannel.Result result, final Object o) {
        handler.post(() -> result.success(o));
    }
}
