package com.welnotro.crickapp;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;
import com.welnotro.crickapp.stubserver.ApiServer;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement API server and the parts Robolectric leaves out, and waits for Volley's answers. */
final class TestApi {

    private TestApi() {
    }

    /** Call first in each test: the server once per JVM, Picasso's provider once per application. */
    static void start() {
        ApiServer.startOnce();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.welnotro.crickapp.com.squareup.picasso");
    }

    /** Runs the main looper until the condition holds; Volley delivers its answers there. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
