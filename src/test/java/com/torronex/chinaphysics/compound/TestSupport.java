package com.torronex.chinaphysics.compound;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.torronex.chinaphysics.compound.ui.activity.AtyHomePager;
import com.torronex.chinaphysics.compound.ui.activity.login.AtyLogin;
import com.torronex.chinaphysics.compound.utils.LoginUtil;
import com.torronex.http.utils.ParamUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: the stand-in backend and waiting for replies that arrive on the main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the stand-in backend (once per JVM; sets chinaphysics.baseUrl) and resets its data. Also re-enables
     * ButterKnife's click debouncer: a test that ends right after a click leaves it off (its re-enable was queued
     * on that test's main looper), and the next test's first click would be swallowed. And it reads the animation
     * clock once outside a frame: that clock outlives a test and keeps the last time it reported, so a scroll started
     * in a frame (the home banner scrolls by itself) would take that later time as its start and run the clock on.
     */
    public static StandInBackend backend() {
        AnimationUtils.currentAnimationTimeMillis();
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        StandInBackend backend = StandInBackend.start();
        backend.reset();
        return backend;
    }

    /** Runs everything queued on the main looper. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper and sleeps in a loop until cond holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Builds and shows the activity that {@code from} started last, as the system would. */
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in with password 123456 through the app's LoginUtil on the login screen; returns the home screen it opens. */
    public static AtyHomePager loginToHome(String account) {
        AtyLogin login = Robolectric.buildActivity(AtyLogin.class).setup().get();
        LoginUtil.login(login, account, ParamUtils.encryptBASE64("123456".getBytes()));
        waitUntil(login::isFinishing);
        return follow(login);
    }

    /** True when the stand-in backend was sent action with every one of parts in its data. */
    public static boolean sent(String action, String... parts) {
        return StandInBackend.start().log().stream().anyMatch(l -> l.startsWith("POST " + action + " ")
                && Arrays.stream(parts).allMatch(l::contains));
    }

    /** Binds row pos of the list's adapter into a fresh holder, as the RecyclerView would. */
    @SuppressWarnings("unchecked")
    public static RecyclerView.ViewHolder bind(RecyclerView list, int pos) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h;
    }

    /** Clicks row pos (its view id, or the row itself for 0) and runs the main looper. */
    public static void click(RecyclerView list, int pos, int id) {
        View row = bind(list, pos).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        idle();
    }

    /** The title_tv text of every row of the list's adapter. */
    public static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View t = bind(list, i).itemView.findViewById(R.id.title_tv);
            if (t instanceof TextView) out.add(((TextView) t).getText().toString());
        }
        return out;
    }

    /** Starts load-more and waits until it has ended (the layout hides its footer 300 ms after the reply). */
    public static void loadMore(BGARefreshLayout refresh) {
        refresh.beginLoadingMore();
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !refresh.isLoadingMore();
        });
    }

    /** Points the app at a closed loopback port, so its requests fail, until backend() or StandInBackend.start(). */
    public static void offline() {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("chinaphysics.baseUrl", "http://127.0.0.1:" + s.getLocalPort() + "/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
