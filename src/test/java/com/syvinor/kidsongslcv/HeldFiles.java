package com.syvinor.kidsongslcv;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

/**
 * A file host whose downloads hang (or are missing): put in front of the app as its HTTP proxy
 * while a test needs a download that is still running, or one that fails. Answers every
 * request: with status 404, or with a long body of which only the first bytes come until
 * close().
 */
public final class HeldFiles implements AutoCloseable {
    private final HttpServer http;
    private final CountDownLatch released = new CountDownLatch(1);
    private final String oldPort = System.getProperty("http.proxyPort");

    public HeldFiles(boolean missing) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            try {
                if (missing) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                ex.sendResponseHeaders(200, 1_000_000);
                OutputStream out = ex.getResponseBody();
                out.write(new byte[1000]);
                out.flush();
                released.await();
            } catch (InterruptedException | IOException e) {
                // the app went away
            } finally {
                ex.close();
            }
        });
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
    }

    /** Hands the app back to the proxy it had before. */
    @Override
    public void close() {
        released.countDown();
        http.stop(0);
        System.setProperty("http.proxyPort", oldPort);
    }
}
