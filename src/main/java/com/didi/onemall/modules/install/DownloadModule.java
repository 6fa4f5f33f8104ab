/*
 * Gives JavaScript a download-then-install flow for an APK. downloadApk skips the request if the
 * download this module last enqueued is still pending or running. Otherwise it enqueues a new
 * download with the system DownloadManager and registers a receiver for completion broadcasts. On
 * success the receiver calls installApk, which opens the saved file with an install intent. mId,
 * mDownloadManager and mApkFilePath carry state between these steps, so downloadApk must run
 * before the receiver or installApk.
 */
package com.didi.onemall.modules.install;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

public class DownloadModule extends ReactContextBaseJavaModule {
    private Context mContext;
    private DownloadManager mDownloadManager;
    /**
     * Id of the most recently enqueued download, 0 until the first enqueue; both the duplicate
     * check and the receiver query by it.
     */
    private long mId;
    private DownloadBroadcast mReceiver;
    private static String MIMETYPE = "application/vnd.android.package-archive";
    /**
     * Absolute path the last download was written to, read later by installApk.
     */
    private String mApkFilePath;

    public DownloadModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        return "DownloadModule";
    }

    @ReactMethod
    public void downloadApk(String downloadUrl) {
        if (mContext == null) {
            return;
        }
        Toast.makeText(mContext, "下载进度请查看通知栏", Toast.LENGTH_SHORT).show();
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // 已有下载在等待或进行中时不再重复下载
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mId);
        Cursor cursor = mDownloadManager.query(query);

        if (cursor != null) {
            // A waiting or active row ends the call, and the cursor is closed first because the
            // early return skips the close below.
            while (cursor.moveToNext()) {
                cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int downloadStatus = cursor.getInt(columnIndex);

                if (downloadStatus == DownloadManager.STATUS_PENDING || downloadStatus == DownloadManager.STATUS_RUNNING) {
                    cursor.close();
                    return;
                }
            }
            cursor.close();
        }

        mApkFilePath = new File(mContext.getExternalFilesDir("download"), downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1)).getAbsolutePath();
        File apkFile = new File(mApkFilePath);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setMimeType(MIMETYPE);
        request.setDestinationUri(Uri.fromFile(apkFile));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()));
        Log.d("lm", "downloadApk: " + mApkFilePath);

        // The new id replaces the old one, so later checks and the receiver follow only this
        // download.
        mId = mDownloadManager.enqueue(request);

        // receiver
        mReceiver = new DownloadBroadcast();
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // A fresh receiver is registered on each enqueue and unregisters itself after its first
        // broadcast.
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    class DownloadBroadcast extends BroadcastReceiver {

        /**
         * Only a completion broadcast whose row shows a successful status leads to installApk.
         * Every branch ends by unregistering, so each receiver handles exactly one broadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(mId);
                Cursor cursor = mDownloadManager.query(query);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int downloadStatus = cursor.getInt(columnIndex);

                        if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                            mDownloadManager.getUriForDownloadedFile(mId);
                            installApk();
                        }
                    }
                    cursor.close();
                }
            } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                Toast.makeText(context, "Clicked", Toast.LENGTH_SHORT).show();
            }

            // 解除广播
            mContext.unregisterReceiver(this);
        }
    }

    /**
     * On Android N and later the file is served as a FileProvider content URI with read permission
     * granted; older versions pass the raw file URI. Nothing happens when no activity is attached.
     */
    public void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File apkFile = new File(mApkFilePath);
                Uri apkUri = FileProvider.getUriForFile(activity, "com.didi.onemall.provider", apkFile);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, MIMETYPE);
            } else {
                intent.setDataAndType(Uri.fromFile(new File(mApkFilePath)), MIMETYPE);
            }
            activity.startActivity(intent);
        }
    }
}
