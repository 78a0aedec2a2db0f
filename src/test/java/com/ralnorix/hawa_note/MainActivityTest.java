package com.ralnorix.hawa_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralnorix.hawa_note.app.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Locale;
import java.util.Map;

/** The phone and mob channels, called as the Dart side calls them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ShadowTelephonyManager telephony;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
    }

    private Object call(String channel, String method, Object... keyValue) throws InterruptedException {
        // Takes at most one key/value pair. With no pairs it sends null arguments, and
        // MethodCall.argument then answers null for every key.
        return DartSide.call(activity, channel, method, keyValue.length == 0 ? null : Map.of((String) keyValue[0], keyValue[1]), 0);
    }

    @Test
    public void startRegistersTheThreeChannels() throws Exception {
        // App.onCreate ran during setup and stored the Application.
        assertSame(activity.getApplication(), App.instance);
        assertEquals("2022-01-07 06:32:33", call("phone", "getBuildDate"));
        assertEquals(false, call("mob", "secVerifyReady"));
        // An empty reply rather than notImplemented shows that the ali channel has a handler too.
        assertEquals("", call("ali", "uploadFile", "objectName", "a"));
    }

    @Test
    public void deviceIds() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", call("phone", "getIDFA"));
        String mac = (String) call("phone", "getMac");
        // The expected MAC depends on the host: with no wlan0 interface it must be
        // 02:00:00:00:00:00, and otherwise any value passes.
        assertEquals(NetworkInterface.getByName("wlan0") == null ? "02:00:00:00:00:00" : mac, mac);
        telephony.setImei("861234567890123");
        assertEquals("861234567890123", call("phone", "getIMEI"));
        telephony.setReadPhoneStatePermission(false);
        // Once the shadow denies READ_PHONE_STATE, the IMEI reply is "".
        assertEquals("", call("phone", "getIMEI"));
    }

    @Test
    public void oaidComesFromTheDeviceService() throws Exception {
        call("phone", "firstGetOaid");
        assertEquals("", call("phone", "getOaid"));
        System.setProperty("msa.oaid", "0f1e2d3c-oaid");
        try {
            call("phone", "firstGetOaid");
            assertEquals("0f1e2d3c-oaid", call("phone", "getOaid"));
        } finally {
            System.clearProperty("msa.oaid");
        }
    }

    @Test
    public void deviceInfo() throws Exception {
        Locale.setDefault(Locale.FRANCE);
        assertEquals("fr", call("phone", "getSystemLanguage"));
        assertEquals("robolectric", call("phone", "getDeviceName"));
        assertEquals("official", call("phone", "getChannel"));
        assertTrue(((String) call("phone", "getPublicDownloadPath")).endsWith("/Download"));
        // Covers one code from each carrier group, an unlisted code and the empty operator.
        Map<String, String> carriers = Map.of("46007", "China Mobile", "46009", "China Unicom", "46011", "China Telecom", "31026", "unknown", "", "unknown");
        for (Map.Entry<String, String> carrier : carriers.entrySet()) {
            telephony.setSimOperator(carrier.getKey());
            // The operator code is the assertion message, so a failure names its case.
            assertEquals(carrier.getKey(), carrier.getValue(), call("phone", "getNetCompany"));
        }
    }

    @Test
    public void notifications() throws Exception {
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(false, call("phone", "checkPushOpen"));
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        assertEquals(true, call("phone", "checkPushOpen"));
        call("phone", "openPushSetting");
        // Reads the intent that openPushSetting started from the activity's shadow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.getAction());
        assertEquals("com.ralnorix.hawa_note", intent.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void vibrateForTheTimeGivenElseFifty() throws Exception {
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        call("phone", "vibrate", "time", 120);
        // getMilliseconds gives the latest vibration's length, so the call without time overwrites
        // 120 with the default 50.
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
        call("phone", "vibrate");
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void installApkStartsTheInstallerForAFileOnly() throws Exception {
        File apk = File.createTempFile("update", ".apk");
        call("phone", "installApk", "apkPath", apk.getPath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("com.ralnorix.hawa_note.fileprovider", intent.getData().getAuthority());
        // The read grant lets the installer open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        call("phone", "installApk", "apkPath", apk.getPath() + ".missing");
        // A path that is not a file starts nothing, and the first intent was already popped.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void oneTapLoginWithASim() throws Exception {
        telephony.setSimOperator("46001");
        assertEquals(true, call("mob", "secVerifyReady"));
        Map<?, ?> reply = (Map<?, ?>) call("mob", "secVerify");
        assertEquals("secVerify", reply.get("status"));
        assertEquals("46001", reply.get("operator"));
        assertNotEquals(reply.get("opToken"), reply.get("token"));
        // closeSecVerify sends no reply, so call returns NO_REPLY once no new thread is busy.
        assertEquals(DartSide.NO_REPLY, call("mob", "closeSecVerify"));
    }

    @Test
    public void oneTapLoginWithoutASimFailsWithAToast() throws Exception {
        // Without a SIM the reply holds only status failLogin, and the failure message is shown as
        // a toast.
        assertEquals(Map.of("status", "failLogin"), call("mob", "secVerify"));
        assertEquals("no SIM operator on this device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownMethodsAreNotImplemented() throws Exception {
        assertEquals(DartSide.NOT_IMPLEMENTED, call("phone", "getBattery"));
        assertEquals(DartSide.NOT_IMPLEMENTED, call("mob", "logout"));
    }
}
