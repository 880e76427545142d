package com.veltador.in;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts stubs/railway_server.py, the stand-in for the railway API and the app's server, and
 * points the JVM's proxy settings at it, so the app's unchanged URLs reach it. The trust store
 * that holds its certificate is set by the build (surefire's argLine).
 */
final class StandIn {
    private static Process running;
    private static boolean custom;
    private static HttpServer fixed;

    /** Starts a stand-in with the given settings (see the script), replacing any earlier one. */
    static synchronized void start(String... settings) throws Exception {
        stop();
        custom = settings.length > 0;
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/railway_server.py", "--port", "0"));
        command.addAll(Arrays.asList(settings));
        running = new ProcessBuilder(command).directory(new File(System.getProperty("user.dir")))
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(running.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.startsWith("PORT ")) {
            throw new IllegalStateException("stand-in did not start: " + line);
        }
        int port = Integer.parseInt(line.substring(5));
        Thread drain = new Thread(() -> out.lines().forEach(l -> { }));
        drain.setDaemon(true);
        drain.start();
        proxy(port);
        Runtime.getRuntime().addShutdownHook(new Thread(running::destroy));
    }

    /** Answers every request with this body in place of the stand-in: a reply the API may send. */
    static synchronized void answer(String body) throws Exception {
        stop();
        custom = true;
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixed.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixed.start();
        proxy(fixed.getAddress().getPort());
    }

    private static void proxy(int port) {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    /** Starts the stand-in with its default settings unless such a one is running. */
    static synchronized void ensure() throws Exception {
        if (running == null || !running.isAlive() || custom) {
            start();
        }
    }

    /** Stops or resumes the stand-in's process; while it is held, requests wait as on a slow server. */
    static synchronized void hold(boolean held) throws Exception {
        new ProcessBuilder("kill", held ? "-STOP" : "-CONT", String.valueOf(running.pid())).start().waitFor();
    }

    static synchronized void stop() {
        if (fixed != null) {
            fixed.stop(0);
            fixed = null;
        }
        if (running != null) {
            running.destroy();
            running = null;
        }
    }
}
