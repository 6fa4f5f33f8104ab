/*
 * Gives JavaScript installApk, which opens an APK in the system installer through the current
 * activity. On Android N and later only the file name is used: it is looked up inside the
 * activity's external files root and served through the FileProvider with read permission. Earlier
 * versions parse the given string itself as a URI.
 */
package com.didi.onemall.modules.install;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

public class InstallModule extends ReactContextBaseJavaModule {
    public InstallModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "InstallModule";
    }

    @ReactMethod
    public void installApk(String filePath) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // For example "/x/y/app.apk" becomes "app.apk" in the external files root, so any
                // directory in the argument is ignored.
                File apkFile = new File(activity.getExternalFilesDir(null), filePath.substring(filePath.lastIndexOf("/") + 1));
                Uri apkUri = FileProvider.getUriForFile(activity, "com.didi.onemall.provider", apkFile);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                // Here filePath must already be a full URI string, such as one with a file scheme;
                // a bare path parses to a URI without a scheme.
                intent.setDataAndType(Uri.parse(filePath), "application/vnd.android.package-archive");
            }
            activity.startActivity(intent);
        }
    }

    private void startInstallIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(filePath), "application/vnd.android.package-archive");
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }
    }
}
