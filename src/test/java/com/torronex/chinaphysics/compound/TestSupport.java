package com.torronex.chinaphysics.compound;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.backend.StandInBackend;

import static org.junit.Assert.fail;

/**
 * Shared test helpers: the stand-in backend and waiting for replies that arrive on the main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in backend (once per JVM; sets chinaphysics.baseUrl) and resets its data. */
    public static StandInBackend backend() {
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
}
