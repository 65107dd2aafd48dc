package com.lornelor.dxxw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in (stubs/backend) as its own process, once per test JVM, with the
 * data file named by the system property backend.data (the test data by default); resets its
 * store before each test and lets tests wait on the main looper while a request completes.
 */
public final class TestBackend {

    private static final String STARTED = "dxxw.test.backend";

    private TestBackend() {
    }

    /**
     * Starts the stand-in if this JVM has not yet, then resets its store to the data file.
     * Retrofit picks its platform by the VM name once per class loader: on a phone (Dalvik) it hands
     * answers to the main thread. The test classes run in their own sandbox (instrumentedPackages),
     * so Retrofit is first met here and is given the phone's platform.
     */
    public static void start() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        synchronized (System.class) {
            if (System.getProperty(STARTED) == null) {
                File root = new File(System.getProperty("user.dir"));
                String data = System.getProperty("backend.data", "src/test/resources/backend-data.json");
                ProcessBuilder pb = new ProcessBuilder("bash", "stubs/backend/run.sh", data)
                        .directory(root).redirectErrorStream(true);
                final Process process = pb.start();
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    process.destroy();
                    try {
                        process.waitFor();
                    } catch (InterruptedException ignored) {
                    }
                }));
                BufferedReader out = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = out.readLine()) != null && !line.contains("backend ready")) {
                    System.out.println("[backend] " + line);
                }
                if (line == null) {
                    throw new IllegalStateException("backend stand-in did not start");
                }
                Thread drain = new Thread(() -> {
                    try {
                        while (out.readLine() != null) {
                            // keeps the pipe empty
                        }
                    } catch (Exception ignored) {
                    }
                });
                drain.setDaemon(true);
                drain.start();
                System.setProperty(STARTED, "true");
            }
        }
        call("POST", "/_test/reset");
        // Each test is a new process for the app: no audio service outlives the last one.
        com.lornelor.dxxw.activity.AudioPlayService.audioPlayService = null;
        // nor FileProvider's roots, which hold the last test's storage folders
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** A control call to the stand-in on this machine; returns the body. */
    public static String call(String method, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + pathAndQuery.replace(" ", "%20")).openConnection();
        c.setRequestMethod(method);
        if ("POST".equals(method)) {
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        }
    }

    /** Runs the main looper until the condition holds, as the app waits on a response. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting on the main looper");
    }
}
