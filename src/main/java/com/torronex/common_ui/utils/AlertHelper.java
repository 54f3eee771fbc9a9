/*
 * Creates and shows dialogs: a loading dialog, a static two-button confirm dialog, and an
 * update-progress dialog that can be swapped for an error dialog. Every public instance method
 * except isShowing first calls postedToMain, which re-posts the same call to the main looper when
 * invoked from another thread. Before showing, canShow refuses a null context or an Activity that
 * is finishing or destroyed. closeDialog dismisses only showing dialogs and swallows the exception
 * of a window already gone. The loading and progress dialogs are built once and reused; the error
 * dialog is rebuilt each time.
 */
package com.torronex.common_ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 对话框工具：加载框、确认框、更新进度框。
 * 构造时只保存Context（可能在Activity的字段初始化时创建），对话框在第一次使用时才创建。
 */
public class AlertHelper {

    private static final String LOADING_TEXT = "加载中...";

    private final Context context;
    /**
     * Shared by all instances and created lazily under the class lock in main().
     */
    private static Handler mainHandler;

    /**
     * Built on first show and reused, so its cancelable flag is set again on every show.
     */
    private Dialog loadingDialog;
    private Dialog progressDialog;
    /**
     * The text view inside progressDialog, kept so progress() and later initProgress calls can
     * change the message without rebuilding.
     */
    private TextView progressText;
    /**
     * Replaced on each changeProgressError call after the previous one is closed.
     */
    private Dialog errorDialog;

    /**
     * Only stores the context, so no dialog or view exists until first use.
     */
    public AlertHelper(Context context) {
        this.context = context;
    }

    /**
     * 确认/取消 监听
     */
    public interface IAlertListener {
        void sure();

        void cancel();
    }

    // ---------------------------------------------------------------- loading

    /**
     * 不可取消的加载框
     */
    public void showLoading() {
        showLoadingDialog(false);
    }

    /**
     * 可按返回键关闭的加载框
     */
    public void showCancelLoading() {
        showLoadingDialog(true);
    }

    private void showLoadingDialog(final boolean cancelable) {
        // Off the main thread, the same call with the same flag is queued on the main looper and
        // this invocation stops. The queued call passes this check because it runs on the main
        // thread.
        if (postedToMain(() -> showLoadingDialog(cancelable))) {
            return;
        }
        if (!canShow()) {
            return;
        }
        // The view is made once with LOADING_TEXT, so the loading text never changes.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(context)
                    .setView(createBusyView(LOADING_TEXT, null))
                    .create();
        }
        // Set on every show because one dialog serves both variants; for example,
        // showCancelLoading after showLoading lets the back key close it.
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        // A dialog already showing is left open, apart from the flag just set.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载框；没有显示、已关闭或Activity已销毁时什么也不做
     */
    public void dissmiss() {
        if (postedToMain(() -> dissmiss())) {
            return;
        }
        // closeDialog ignores a null or hidden dialog, so calling this before any showLoading does
        // nothing.
        closeDialog(loadingDialog);
    }

    /**
     * Not posted to the main thread; it reads the state at the moment of the call.
     */
    public boolean isShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    // ---------------------------------------------------------------- confirm

    /**
     * 两个按钮的确认框
     *
     * @param cancelText 左侧（取消）按钮文字，点击回调 cancel()
     * @param sureText   右侧（确定）按钮文字，点击回调 sure()
     */
    public static void confirm(String title, String message, String cancelText, String sureText, Context ctx, final IAlertListener l) {
        // Static and without a postedToMain step, so it runs entirely on the caller's thread.
        if (ctx == null) {
            return;
        }
        // A non-Activity context, such as the application context, skips this check.
        if (ctx instanceof Activity && isActivityGone((Activity) ctx)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before the listener is called; with a null listener the button
                        // only closes the dialog.
                        dialog.dismiss();
                        if (l != null) {
                            l.cancel();
                        }
                    }
                })
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (l != null) {
                            l.sure();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (l != null) {
                            l.cancel();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // ---------------------------------------------------------------- update progress

    /**
     * 显示不可取消的进度框（版本更新下载）
     */
    public void initProgress(final String msg) {
        if (postedToMain(() -> initProgress(msg))) {
            return;
        }
        // Any error dialog still showing is closed first, even when canShow then refuses.
        closeDialog(errorDialog);
        if (!canShow()) {
            return;
        }
        if (progressDialog == null) {
            // A one-element array lets createBusyView hand back the TextView it builds along with
            // the layout.
            TextView[] holder = new TextView[1];
            LinearLayout view = createBusyView(msg, holder);
            progressText = holder[0];
            progressDialog = new AlertDialog.Builder(context)
                    .setTitle("版本更新")
                    .setView(view)
                    .create();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } else if (progressText != null) {
            progressText.setText(msg);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 更新进度框中的文字
     */
    public void progress(final String text) {
        if (postedToMain(() -> progress(text))) {
            return;
        }
        // Before the first initProgress there is no text view, so updates are dropped.
        if (progressText != null) {
            progressText.setText(text);
        }
    }

    /**
     * 关闭进度框（可在任意线程调用）
     */
    public void destoryProgress() {
        if (postedToMain(() -> destoryProgress())) {
            return;
        }
        // The dialog and its text view are kept, so the next initProgress shows the same dialog
        // again with new text.
        closeDialog(progressDialog);
    }

    /**
     * 把进度框换成错误提示框：sureText按钮回调 sure()（如重新更新），“取消”按钮或返回键回调 cancel()
     */
    public void changeProgressError(final String title, final String msg, final String sureText, final IAlertListener l) {
        if (postedToMain(() -> changeProgressError(title, msg, sureText, l))) {
            return;
        }
        // The progress dialog and any old error dialog are closed even when canShow then refuses.
        closeDialog(progressDialog);
        closeDialog(errorDialog);
        if (!canShow()) {
            return;
        }
        // Built anew on each call because the title, message, button text and listener can differ.
        errorDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (l != null) {
                            l.sure();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (l != null) {
                            l.cancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (l != null) {
                            l.cancel();
                        }
                    }
                })
                .create();
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
    }

    // ---------------------------------------------------------------- helpers

    private LinearLayout createBusyView(String text, TextView[] textHolder) {
        // Lays out an indeterminate 36dp spinner followed by the text in a horizontal row with
        // 16dp padding and 15sp text.
        int pad = dp(16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        layout.addView(bar, new LinearLayout.LayoutParams(dp(36), dp(36)));
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setPadding(pad, 0, 0, 0);
        layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (textHolder != null) {
            textHolder[0] = tv;
        }
        return layout;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: dp(16) at density 1.33 gives 21.28 + 0.5 = 21.78, truncated
        // to 21.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private boolean canShow() {
        if (context == null) {
            return false;
        }
        // Non-Activity contexts always pass; an Activity passes only while it is neither finishing
        // nor destroyed.
        return !(context instanceof Activity) || !isActivityGone((Activity) context);
    }

    private static boolean isActivityGone(Activity activity) {
        // Activity.isDestroyed exists from API level 17.
        return activity.isFinishing() || activity.isDestroyed();
    }

    private static void closeDialog(Dialog dialog) {
        // Hidden or never-built dialogs are skipped.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException ignored) {
            // 窗口已随Activity销毁
        }
    }

    /**
     * Synchronized because postedToMain calls this from background threads, and only one handler
     * should be created.
     */
    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Off the main thread, posts the call there and returns true; on the main thread returns false (run it now).
     */
    private static boolean postedToMain(Runnable call) {
        // Compares loopers, so a background thread with its own looper still counts as off the
        // main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        // Calls posted from one thread run on the main thread in the order posted, for example
        // initProgress before progress.
        main().post(call);
        return true;
    }
}
