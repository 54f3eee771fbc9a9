/*
 * Checks the server for a newer build, downloads it and hands it to the system installer.
 * checkVersion reads the version list and, for each type 1 entry with a versionCode above the
 * installed one, shows a dialog whose confirm button calls doUpdate. doUpdate downloads the APK to
 * external storage behind a progress dialog and offers a retry on failure. On success it checks
 * the file's signatures against the installed app before calling DownSuccess and install. install
 * picks a file or content URI by Android version and, from Android 8 on, first requires permission
 * to install unknown apps.
 */
package com.torronex.chinaphysics.compound.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;

import com.torronex.common.utils.util.BuildConfigHelper;
import com.torronex.common.utils.util.LogUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.http.api.service.DownloadCallback;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.version.Version;
import com.torronex.http.entity.version.VersionBean;
import com.torronex.http.project.HttpServiceVersion;
import com.fasterxml.jackson.core.util.VersionUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class VersionUtils {
    public static final String TAG = VersionUtil.class.getSimpleName();
    //请求安装未知应用来源的操作请求码
    public static final int REQUEST_CODE_INSTALL_PERMISSION = 10002;
    /**
     * Receives the downloaded file after its signature check passes and just before install is
     * started.
     */
    public interface DownSuccess{
        void onSuccess(File file);
    }
    /**
     * 版本检测更新
     */
    public static void checkVersion(final Activity context, final DownSuccess downSuccess){
        HttpServiceVersion.getVersion(new HttpCallback<VersionBean>() {
            @Override
            public void success(VersionBean versionBean) {
                // A false code shows a failure toast; an empty or null list does nothing.
                if(versionBean.isCode()){
                    if(versionBean.getData()!=null && versionBean.getData().size()!=0){
                        // Only entries with type 1 are compared, and each such newer entry shows
                        // its own dialog.
                        for (final Version version : versionBean.getData()){
                            if("1".equals(version.getType())){
                                // Starts at 15 and keeps that value if the package lookup throws.
                                int versionCode = 15;
                                try {
                                    versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                                } catch (PackageManager.NameNotFoundException e) {
                                    // The app's own package is always installed.
                                }
                                // The prompt appears only when the server versionCode is above the installed one.
                                if (versionCode < version.getVersionCode()){
                                    AlertHelper.confirm("版本更新","检测到新版本","以后再说", "立即更新", context, new AlertHelper.IAlertListener() {
                                        @Override                                        public void sure() {
                                            //立即更新
                                            doUpdate(version.getUrl(),context,downSuccess);
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                }
                            }
                        }
                    }
                }else{
                    ToastMng.toastShow("检查更新请求失败");
                }
            }

            @Override
            public void fail(HttpError httpError) {
                if (context != null) {
                    ToastMng.toastShow("检查更新请求失败");
                }
            }
        });
    }
    // 更新安装
    public static void doUpdate(final String downUrl, final Activity context, final DownSuccess downSuccess) {
        // The dialog helper is created once per download attempt and captured by every callback
        // below; a retry builds a new one.
        final AlertHelper ah = new AlertHelper(context);
        ah.initProgress("正在连接资源...");
        // The file is saved in the apk folder under the name after the URL's last slash; a URL
        // without a slash is used whole as the name.
        HttpServiceVersion.downloadUpdateFile(new DownloadCallback(downUrl,getSaveApkolderPath()+"/"+downUrl.substring(downUrl.lastIndexOf("/")+1)) {
            @Override
            public void progress(final long progress, final long total, final boolean done) {
                // The dialog text is updated through the activity's UI thread.
                runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if(ah!=null){
                            float progressValue = Float.parseFloat(String.valueOf(progress));
                            float totalValue = Float.parseFloat(String.valueOf(total));
                            // Shows done and total sizes with a two-decimal percentage: 5 MB of 20
                            // MB reads 5.0MB/20.0MB    25.00%. A zero total makes the float
                            // division give NaN or Infinity rather than throw.
                            ah.progress(BYTE2MB(progress) + "/" + BYTE2MB(total) +"    "+ String.format("%.2f", progressValue / totalValue * 100) + "%");
                        }
                    }
                });
            }

            @Override
            public void success(File file) {
                if(ah!=null){
                    ah.destoryProgress();
                }
                // A file that fails the check is deleted and never reaches the callback or the
                // installer.
                if (!isSignedBySameKey(context, file)) {
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    ToastMng.toastShow("更新包异常");
                    return;
                }
                downSuccess.onSuccess(file);
                install(context,file);
            }

            @Override
            public void fail(HttpCallback.HttpError httpError) {
                if(ah!=null){
                    runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            // Maps the error code to a message; codes other than network, data and
                            // request fall to a generic text.
                            String message;
                            int errorCode = httpError.getErrorCode();
                            switch (errorCode){
                                case HttpCallback.HttpError.ERROR_NETWORK:
                                    message = "网络中断,请检查网络";
                                    break;
                                case HttpCallback.HttpError.ERROR_DATA:
                                    message = "更新包异常";
                                    break;
                                case HttpCallback.HttpError.ERROR_REQUEST:
                                    message = "网络请求失败,请检查网络";
                                    break;
                                default:
                                    message = "未知异常";
                                    break;
                            }
                            // Turns the progress dialog into an error dialog whose retry button
                            // starts doUpdate again with the same URL and callback.
                            ah.changeProgressError("更新失败", message, "重新更新", new AlertHelper.IAlertListener() {
                                @Override
                                public void sure() {
                                    doUpdate(downUrl,context,downSuccess);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        }
                    });
                }
                LogUtils.e(TAG, "errorMsg" + httpError.getErrorMsg() + "\n" +
                        "\terrorCode:" + httpError.getErrorCode());
            }
        });
    }
    private static String getSaveApkolderPath(){
        // The folder is the external storage root, followed by the package name, followed by apk.
        return Environment.getExternalStorageDirectory().getPath() + "/" + BuildConfigHelper.getPackageName() + "/apk";
    }
    private static void apkInstall(Context context, File file) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
    public static void install(Activity activity, File apkFile) {
        // The signature is checked here too, since install is public and can be called with any
        // file.
        if (!isSignedBySameKey(activity, apkFile)) {
            ToastMng.toastShow("更新包异常");
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces any earlier flags, so the read-grant flag has to be added after it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match the app's declared FileProvider, or getUriForFile
            // throws IllegalArgumentException; the file must also lie in a path that provider
            // exposes.
            Uri contentUri = FileProvider.getUriForFile(activity,"com.torronex.chinaphysics.compound.fileprovider", apkFile);
            // Lets the installer read the content URI, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                // Without permission, the install stops after opening settings; it must be started
                // again, for example when REQUEST_CODE_INSTALL_PERMISSION comes back.
                if (!hasInstallPermission) {
                    //请求安装未知应用来源的权限
                    startInstallPermissionSettingActivity(activity);
                    return;
                }
            }
        }else {
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the system page where the user allows this package to install unknown apps; the result
     * returns to the activity with REQUEST_CODE_INSTALL_PERMISSION.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void startInstallPermissionSettingActivity(Activity activity) {
        Uri packageURI = Uri.parse("package:"+activity.getPackageName());
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
        activity.startActivityForResult(intent,REQUEST_CODE_INSTALL_PERMISSION);
    }

    private static boolean isSignedBySameKey(Context context, File apkFile) {
        // The check fails for a null context, a null file, or a path that is not a regular file.
        if (context == null || apkFile == null || !apkFile.isFile()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        // It also fails when the archive cannot be parsed, carries no signatures, or declares a
        // package name other than this app's.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Compares the certificate sets of the installed app and the archive, ignoring order
            // and duplicates; the installed app must have at least one certificate.
            return installed.signatures != null && installed.signatures.length > 0
                    && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void runOnUiThread(Context context, Runnable runnable) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).runOnUiThread(runnable);
        }
    }
    /***
     * 转换文件大小
     */
    private static String BYTE2MB(long byteNum) {
        // Picks the largest unit reached. 1536 bytes gives 1.5KB, 150 KB gives 150KB because
        // values above 100 drop their decimals, 512 bytes gives 512B, and gigabytes keep one
        // decimal.
        if (byteNum >= 1024*1024*1024) {
            return String.format("%.1fGB", (float) byteNum / (1024*1024*1024));
        } else if (byteNum >= 1024 * 1024) {
            float result = (float) byteNum / (1024 * 1024);
            return String.format(result > 100 ? "%.0fMB" : "%.1fMB", result);
        } else if (byteNum >= 1024) {
            float result = (float) byteNum / 1024;

            return String.format(result > 100 ? "%.0fKB" : "%.1fKB", result);
        } else {
            return String.format("%dB", byteNum);
        }
    }
}
