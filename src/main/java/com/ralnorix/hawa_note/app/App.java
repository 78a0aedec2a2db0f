package com.ralnorix.hawa_note.app;

import android.app.Application;

import com.hjq.toast.ToastUtils;

public class App extends Application {
    public static App instance;
    // Set by the OAID callback that FlutterChannelPhone.firstGetOaid registers.
    public static String oaid;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtils.init(this);
    }
}
