// Stand-in for MobTech's SecVerify one-tap login, a sign-in service that can't be had here. It acts
// on the device's SIM: without a SIM operator it fails; with one it plays the login page and hands
// out fresh tokens. No network, no page drawn, so timeout and UI settings are ignored.
package com.mob.secverify;

import android.app.ActivityThread;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;

import java.util.UUID;

public class SecVerify {
    private static final OAuthPageEventResultCallback page = new OAuthPageEventResultCallback();
    private static boolean pageOpen;

    public static void setTimeOut(int millis) {
    }

    public static void setUiSettings(UiSettings uiSettings) {
    }

    public static void OtherOAuthPageCallBack(OAuthPageEventCallback callback) {
        callback.initCallback(page);
    }

    public static void preVerify(PreVerifyCallback callback) {
        if (simOperator().isEmpty()) {
            callback.onFailure(new VerifyException("no SIM operator on this device"));
        } else {
            callback.onComplete(null);
        }
    }

    public static void verify(VerifyCallback callback) {
        String operator = simOperator();
        if (operator.isEmpty()) {
            callback.onFailure(new VerifyException("no SIM operator on this device"));
            return;
        }
        pageOpen = true;
        OAuthPageEventResultCallback.fire(page.pageOpened);
        OAuthPageEventResultCallback.fire(page.loginBtnClicked);
        callback.onComplete(new VerifyResult(UUID.randomUUID().toString(), UUID.randomUUID().toString(), operator));
    }

    public static void finishOAuthPage() {
        if (pageOpen) {
            pageOpen = false;
            OAuthPageEventResultCallback.fire(page.pageClosed);
        }
    }

    private static String simOperator() {
        TelephonyManager tm = (TelephonyManager) ActivityThread.currentApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        return operator == null ? "" : operator;
    }
}
