package com.torronex.chinaphysics.compound.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torronex.chinaphysics.compound.TestSupport;
import com.torronex.chinaphysics.compound.ui.activity.AtyHomePager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;

import standin.backend.StandInBackend;
import standin.backend.Store;
import standin.host.ShadowStrictJarFile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 12: the app update — check on opening the home screen, download with progress, signer check, install.
 * The update packages and the app's signing certificate come from stubs/backend/tools/make-update-apks.sh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStrictJarFile.class)
public class AppUpdateJobsTest {
    private static final String PKG = "com.torronex.chinaphysics.compound";
    private static final String APK = "download/chinaphysics-compound-16.apk";
    private StandInBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        androidVersion().put("versionCode", 16); // a newer Android version is published (versions.json holds the current one)
    }

    /** Job 1: an Android entry (type "1") above the app's versionCode 15 is offered; otherwise no prompt. */
    @Test
    public void newerAndroidVersionIsOffered() {
        TestSupport.loginToHome("demo");
        AlertDialog prompt = waitForDialog("检测到新版本");
        assertEquals("版本更新", shadowOf(prompt).getTitle().toString());
        assertEquals("以后再说", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("立即更新", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(prompt.isShowing());

        // The Android entry at the app's own version; the iOS entry (type "2", 30) does not count.
        androidVersion().put("versionCode", 15);
        TestSupport.loginToHome("demo");
        TestSupport.waitUntil(() -> backend.log().stream().filter(l -> l.startsWith("POST getAppVersion")).count() == 2);
        settle();
        assertEquals(1, prompts());
    }

    /** Issue 22: the installed version counts, so an app already at the published version 16 is not offered it. */
    @Test
    public void publishedVersionAlreadyInstalledIsNotOffered() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(PKG).versionCode = 16;
        TestSupport.loginToHome("demo");
        TestSupport.waitUntil(() -> backend.log().stream().anyMatch(l -> l.startsWith("POST getAppVersion")));
        settle();
        assertEquals(0, prompts());
    }

    /** The mended slip: a failed check request tells the user (it only did so without a context). */
    @Test
    public void failedCheckIsToasted() throws IOException {
        System.setProperty("chinaphysics.baseUrl", deadBaseUrl());
        Robolectric.buildActivity(AtyHomePager.class, new Intent(RuntimeEnvironment.getApplication(), AtyHomePager.class)
                .putExtra("isvisitor", true)).setup();
        TestSupport.waitUntil(() -> ShadowToast.showedToast("检查更新请求失败"));
    }

    /** Job 2, broken connection: the progress dialog turns into 更新失败 with the code's message and 重新更新. */
    @Test
    public void brokenDownloadOffersRetry() throws IOException {
        androidVersion().put("url", deadBaseUrl() + APK);
        AlertDialog progress = startUpdate(TestSupport.loginToHome("demo"));
        assertEquals("正在连接资源...", text(progress));

        AlertDialog error = waitForDialog("网络中断,请检查网络");
        assertEquals("更新失败", shadowOf(error).getTitle().toString());
        assertFalse(progress.isShowing());
        AlertDialog again = choose(error, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(progress, again);
        assertEquals("正在连接资源...", text(again));
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != again
                && "网络中断,请检查网络".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("重新更新", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * Jobs 2 and 3: the package downloads with progress, passes the package/signer check and is handed to the
     * installer through the FileProvider, after the home screen comes back from the "install unknown apps" setting.
     */
    @Test
    public void updateFromAppSignerIsInstalledThroughFileProvider() throws Exception {
        installAppSignedBy("app-signer.pem");
        AtyHomePager home = TestSupport.loginToHome("demo");
        drainStarted(home);
        AlertDialog progress = startUpdate(home);
        assertEquals("正在连接资源...", text(progress));
        TestSupport.waitUntil(() -> !progress.isShowing());
        assertTrue(text(progress), text(progress).endsWith("    100.00%"));
        byte[] served = Store.resourceOrNull(APK);
        File apk = new File(Environment.getExternalStorageDirectory(), PKG + "/apk/chinaphysics-compound-16.apk");
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

        // Installing unknown apps is not allowed yet: the setting opens for result 10002, the install waits.
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals("package:" + PKG, settings.intent.getDataString());
        assertEquals(10002, settings.requestCode);
        drainStarted(home);

        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(PKG + ".fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = home.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(served, readAll(in));
        }
    }

    /** Job 3, failing check: the same package signed by another key is deleted and "更新包异常" shown. */
    @Test
    public void updateFromOtherSignerIsRejected() throws Exception {
        installAppSignedBy("app-signer.pem");
        androidVersion().put("url", "download/chinaphysics-compound-16-foreign.apk");
        AtyHomePager home = TestSupport.loginToHome("demo");
        drainStarted(home);
        startUpdate(home);
        TestSupport.waitUntil(() -> "更新包异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), PKG + "/apk/chinaphysics-compound-16-foreign.apk").exists());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // ---- helpers ----

    private JSONObject androidVersion() {
        for (JSONObject v : backend.store().versions) {
            if ("1".equals(v.getString("type"))) return v;
        }
        throw new IllegalStateException("no Android entry in versions.json");
    }

    /** The installed app as the device would have it: signed with the certificate in the given test resource. */
    private void installAppSignedBy(String certResource) throws Exception {
        try (InputStream in = getClass().getResourceAsStream(certResource)) {
            byte[] der = CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded();
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            shadowOf(pm).getInternalMutablePackageInfo(PKG).signatures = new Signature[]{new Signature(der)};
        }
    }

    /** Waits for the update prompt and chooses 立即更新; returns the progress dialog as it first shows. */
    private static AlertDialog startUpdate(AtyHomePager home) {
        return choose(waitForDialog("检测到新版本"), DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Clicks a dialog button and runs the main looper one task at a time until the next 版本更新 or 更新失败 dialog
     * shows: the download runs on at once and a full idle could already finish it.
     */
    private static AlertDialog choose(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        for (int i = 0; i < 1000; i++) {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != dialog && d.isShowing() && "版本更新".equals(String.valueOf(shadowOf(d).getTitle()))) return d;
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        throw new AssertionError("no progress dialog");
    }

    /** Drops the screen starts recorded so far (the log-in's start of the home screen). */
    private static void drainStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ;
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    private static AlertDialog waitForDialog(String message) {
        TestSupport.waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int prompts() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "检测到新版本".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) n++;
        }
        return n;
    }

    /** Lets a late reply arrive (there is nothing to wait for when no prompt comes). */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            TestSupport.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text shown in a dialog's custom view (the progress dialog's message line). */
    private static String text(Dialog dialog) {
        TextView tv = firstText(dialog.findViewById(android.R.id.custom));
        assertNotNull(tv);
        return tv.getText().toString();
    }

    private static TextView firstText(View v) {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    private static String deadBaseUrl() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
