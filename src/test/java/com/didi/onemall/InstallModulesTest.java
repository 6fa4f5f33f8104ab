/*
 * Drives DownloadModule and InstallModule, as the app's package creates them, against
 * Robolectric's download-manager, toast and activity shadows. One test follows a download from
 * enqueue to the install intent sent on completion. The other checks that installing goes through
 * the app's FileProvider and needs a live activity.
 */
package com.didi.onemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.didi.onemall.modules.install.DownloadModule;
import com.didi.onemall.modules.install.InstallModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The app's modules, as its React package creates them, install an update. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InstallModulesTest {
    private static final String APK = "application/vnd.android.package-archive";
    private AppHost host;

    @Before
    public void launch() throws Exception {
        host = new AppHost();
    }

    @Test
    public void downloadApkEnqueuesOnceAndInstallsWhenComplete() throws Exception {
        DownloadModule module = (DownloadModule) host.appPackage().createNativeModules(host.reactContext).get(0);
        module.downloadApk("https://updates.example/app/mall-6.1.0.apk");
        assertEquals("下载进度请查看通知栏", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) host.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(0));
        request.setStatus(DownloadManager.STATUS_PENDING); // as the system reports a queued download

        // A second call for the same URL while the first is pending must not enqueue again, so the
        // count stays 1.
        module.downloadApk("https://updates.example/app/mall-6.1.0.apk");
        assertEquals(1, downloads.getRequestCount());
        assertEquals(Uri.parse("https://updates.example/app/mall-6.1.0.apk"), request.getUri());
        assertEquals(APK, request.getMimeType());
        // The expected destination is the external "download" folder, with the URL's last path
        // segment as the file name.
        File apk = new File(host.activity.getExternalFilesDir("download"), "mall-6.1.0.apk");
        assertEquals(Uri.fromFile(apk), request.getDestination());

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries no download id, yet the install must still start for the finished
        // file.
        host.activity.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Idling the main looper delivers the queued broadcast before the assertion runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertInstallStarted("content://com.didi.onemall.provider/download/mall-6.1.0.apk");
    }

    @Test
    public void installApkViewsTheFileInExternalFilesOnlyWithAnActivity() throws Exception {
        InstallModule module = (InstallModule) host.appPackage().createNativeModules(host.reactContext).get(1);
        module.installApk("/storage/somewhere/mall-6.1.0.apk");
        // Only the file name of the given path survives: the URI is built under the provider's
        // "files" root.
        assertInstallStarted("content://com.didi.onemall.provider/files/mall-6.1.0.apk");

        // Once the host is destroyed the context has no current activity, so installApk must start
        // nothing.
        host.reactContext.onHostDestroy();
        module.installApk("/storage/somewhere/mall-6.1.0.apk");
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    private void assertInstallStarted(String uri) {
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(uri), intent.getData());
        assertEquals(APK, intent.getType());
        // Masking tests only the read-grant bit, so the intent may carry other flags as well.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
