package com.welnotro.crickapp;

import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.welnotro.crickapp.stubserver.ApiServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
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

    /** What a finished pull-down gesture does: the layout shows its spinner and calls its refresh listener. */
    static void pull(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs body while the app's homeLiveScore requests are answered as by a server with no match in play, {"score":[]}. */
    static void withNothingLive(Runnable body) throws IOException {
        answering("homeLiveScore", 200, "{\"score\":[]}", body);
    }

    /**
     * Runs body while the app's requests to an endpoint are answered with the given status and JSON: they reach a
     * second local server, as through a proxy; every other request goes on as usual.
     */
    static void answering(String endpoint, int status, String json, Runnable body) throws IOException {
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", ex -> {
            byte[] answer = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        other.start();
        try {
            watch(endpoint, new AtomicInteger(), new Proxy(Proxy.Type.HTTP, other.getAddress()), body);
        } finally {
            other.stop(0);
        }
    }

    /** Runs body counting in asked the requests the app sends to an endpoint; they go on to the server unchanged. */
    static void counting(String endpoint, AtomicInteger asked, Runnable body) {
        watch(endpoint, asked, Proxy.NO_PROXY, body);
    }

    private static void watch(String endpoint, AtomicInteger asked, Proxy via, Runnable body) {
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (!uri.getPath().endsWith("/" + endpoint)) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                asked.incrementAndGet();
                return Collections.singletonList(via);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            body.run();
        } finally {
            ProxySelector.setDefault(before);
        }
    }

    /** The live worker threads of every Volley request queue; each running queue has five. */
    static Set<Thread> requestThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher) {
                threads.add(thread);
            }
        }
        return threads;
    }
}
