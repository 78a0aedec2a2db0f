/*
 * Opens the system installer on an APK, handing it a content URI with a read grant instead of a
 * raw file path.
 */
package com.ralnorix.hawa_note.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkUtil {
    // 调起系统安装器；路径下没有文件时什么也不做
    public static void installApp(Activity activity, String apkPath) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            return;
        }
        // The authority is the package name plus .fileprovider, which gives
        // com.ralnorix.hawa_note.fileprovider in the tests.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the start work even from a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
