package com.fenvovik.ysx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvovik.server.ShopServer;
import com.fenvovik.ysx.constant.ApiConstant;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Starts the shop server stand-in once per test JVM, with fresh data for each test. */
public final class TestServer {
    private TestServer() {
    }

    /** Starts the server (or resets the running one) and points the app at it; returns its base URL. */
    public static String start() {
        try {
            String base = System.getProperty(ShopServer.BASE_PROPERTY);
            if (base == null) {
                base = ShopServer.start().baseUrl();
            } else {
                HttpURLConnection conn = (HttpURLConnection) new URL(base + "__reset").openConnection();
                if (conn.getResponseCode() != 200) throw new IllegalStateException("reset failed");
                conn.disconnect();
            }
            ApiConstant.BASE_URL_PHP = base;
            return base;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (replies come back on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
