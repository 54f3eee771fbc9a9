/*
 * Shows short toasts with the application context from BiKernel and does nothing while that
 * context is unset. The show step runs on the main thread: directly when the caller is already
 * there, otherwise posted to the main looper. Before showing, it cancels the previous toast kept
 * in a shared static field, so only the newest stays on screen.
 */
package com.torronex.common.utils.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torronex.common.kernel.BiKernel;

/**
 * Toast 管理。Callable from any thread: off the main thread the toast is posted to the main looper.
 * A new toast replaces the one still showing.
 */
public class ToastMng {
    private static final ToastMng instance = new ToastMng();
    /**
     * Read and written only inside the Runnable that runs on the main thread, so each new toast
     * can cancel the last one.
     */
    private static Toast toast;

    public static ToastMng getInstance() {
        return instance;
    }

    public void showToast(String msg) {
        toastShow(msg);
    }

    /**
     * Resolves the string through the same context, then shows it as a text toast; with no
     * context, nothing happens.
     */
    public static void toastShow(int resId) {
        Context context = BiKernel.getInstance().getContext();
        if (context != null) {
            toastShow(context.getString(resId));
        }
    }

    public static void toastShow(final String msg) {
        final Context context = BiKernel.getInstance().getContext();
        if (context == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // A new Handler is created for each call made off the main thread.
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
